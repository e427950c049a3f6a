/*
 * Builds a header bar holding a default toolbar and an image view that loadImage fills from a
 * path. The toolbar's menu ignores item taps and only forwards dismissal to the listener given to
 * the constructor.
 */
package app.photo.picker.view;

import app.model.icon.IconNameModel;
import app.ui.listener.EmptyMenuActionAdapter;
import app.ui.listener.MenuActionListener;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.style.PhotoOptionLoader;
import app.ui.toolbar.ToolbarView;

import app.common.image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 照片顶部栏
 */
public class PhotoPreviewHeader extends LinearLayout {

    private ImageView imageView;

    public PhotoPreviewHeader(Context context, MenuActionListener onToolbarListener) {
        super(context);
        // The toolbar is created against this view before initView adds the image view, so the
        // image view comes after it.
        initListener(context, onToolbarListener);
        initView(context);
    }


    private void initView(Context context) {
        imageView = new ImageView(context);
        imageView.setPadding(Dimens.DP_10,Dimens.DP_10,Dimens.DP_10,Dimens.DP_10 );
        // The image view takes the full bar size, with 10dp padding on each side.
        addView(imageView, new LayoutParams(-1, -1));
    }

    private void initListener(Context context, final MenuActionListener listener) {
        ToolbarView.createDefault(this,
                IconCache.getInstance().warmIcon(),
                LanguageManager.getInstance().getStrings().mTextMyVideo,
                PhotoOptionLoader.loadPhotoOptions(),
                false, new EmptyMenuActionAdapter() {

                    @Override
                    public void onMenuItemSelected(IconNameModel item) {
                        //don't handle here
                    }

                    @Override
                    public void onMenuDismiss() {
                        // The listener may be null; in that case the dismissal is simply dropped.
                        if (listener != null) {
                            listener.onMenuDismiss();
                        }
                    }
                });
    }

    public static PhotoPreviewHeader create(Activity context, MenuActionListener onToolbarListener) {
        return new PhotoPreviewHeader(context, onToolbarListener);
    }


    public void loadImage(String path) {
        // Each call starts a new ImageLoader request into the same image view.
        new ImageLoader()
                .with(getContext())
                .load(path)
                .into(imageView)
                .start();
    }
}
