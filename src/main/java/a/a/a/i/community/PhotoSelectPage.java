/*
 * Photo picker page built as a vertical LinearLayout holding a toolbar and a PhotoPickerFragment
 * view. openSelect first asks for storage permission and, only once it is granted, builds the
 * extras (already selected photos, counts, camera support, size limit) and launches the page. The
 * extras reach the picker through restoreState, either from setIntentBean when the picker already
 * exists or from onShow after createView. Activity results are forwarded to the picker, and both
 * the back key and the toolbar's dismiss action finish the activity.
 */
package a.a.a.i.community;

import a.a.a.i.base.PluginPage;

import app.data.PlayerParams;
import app.model.icon.IconNameModel;
import app.permission.ui.StoragePermissionActivity;
import app.photo.picker.view.PhotoPickerFragment;
import app.ui.toolbar.ToolbarView;
import app.ui.listener.EmptyMenuActionAdapter;
import app.ui.listener.PermissionResultAdapter;
import app.ui.style.ColorStateLists;
import app.ui.style.IconCache;
import app.ui.style.LanguageManager;
import app.ui.style.PhotoOptionLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

/**
 * 相册选择器页
 */
public class PhotoSelectPage extends PluginPage<LinearLayout> {
    public ToolbarView photoView;
    public PhotoPickerFragment photoPresenter;

    public static void openPage(Context context, PlayerParams bean) {
        launch(context, bean);
    }

    public static void openSelect(final Context context, final boolean supportCamera,
                                  final int num, final int maxNum, final long maxSize,
                                  final ArrayList<PhotoBean> selectedPhotos) {
        // Nothing is launched if the permission is refused, since only onPermissionSuc builds and
        // sends the intent; the parameters are final so the anonymous callback can capture them.
        StoragePermissionActivity.requestStoragePermission(context, new PermissionResultAdapter() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data_selected", selectedPhotos);
                intent.putExtra("num", num);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("support_camera", supportCamera);
                // has_title is true here, while AlbumPage and PhotoPreviewPage pass false.
                intent.putExtra("has_title", true);
                intent.putExtra("f_translucent", 0);
                intent.putExtra("max_size", maxSize);

                PlayerParams intentBean = new PlayerParams();
                intentBean.fragmentClassName = PhotoSelectPage.class.getName();
                intentBean.dataIntent = intent;
                openPage(context, intentBean);
            }
        });
    }

    @Override
    public void setIntentBean(PlayerParams intentBean) {
        super.setIntentBean(intentBean);
        // photoPresenter exists only after createView; if the bean arrives earlier, the same
        // extras are applied again in onShow.
        if (photoPresenter != null) {
            photoPresenter.restoreState(intentBean.dataIntent.getExtras());
        }
    }

    @Override
    public LinearLayout createView(Activity activity, LayoutInflater inflater) {

        LinearLayout ll_nav = (LinearLayout) (new LinearLayout(activity));
        ll_nav.setOrientation(LinearLayout.VERTICAL);

        {
            // Dismissing the toolbar menu goes through onBackPressed, so it finishes the activity.
            photoView = ToolbarView.create(ll_nav, IconCache.getInstance().backIcon(), LanguageManager.getInstance().getStrings().mTextChoosePhoto, new ColorStateList(ColorStateLists.SELECTED_STATES, new int[]{0, -1}), PhotoOptionLoader.loadPhotoOptions(), false, new EmptyMenuActionAdapter() {
                @Override
                public void onMenuDismiss() {
                    PhotoSelectPage.this.onBackPressed();
                }

                @Override
                public void onMenuItemSelected(IconNameModel itemBean) {
                    // Any menu item selection releases the picker; itemBean is not inspected.
                    photoPresenter.release();
                }
            });

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height sized to its
            // content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.TOP;
            photoView.setLayoutParams(params);
        }

        {
            photoPresenter = PhotoPickerFragment.newInstance(activity);
            // With MATCH_PARENT height and weight 17, the picker takes the space left in the
            // vertical layout; the toolbar's params carry no weight, so only the presence of a
            // weight matters here, not its value.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 17.0F);
            ll_nav.addView(photoPresenter, params);
        }

        return ll_nav;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs once after createView; restoreState applies the extras and loads the photos.
        if (photoPresenter != null) {
            photoPresenter.restoreState(intentBean.dataIntent.getExtras());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before createView are dropped, because the picker does not exist
        // yet.
        if (photoPresenter != null) {
            photoPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the activity and returns true to mark the press as handled.
        activity.finish();
        return true;
    }
}
