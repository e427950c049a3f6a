/*
 * Shows a vertical list of photos with nested scrolling off; each photo is a rounded image 150 dp
 * tall, centred in a full-width row. setup builds an anonymous BeanAdapter that creates
 * ThumbnailHolder rows over this view's own photos list. It gives the adapter the handler, the
 * context, the holder map and this view as click listener. setup also installs a
 * LinearLayoutManager that prints and swallows layout exceptions and caps smooth-scroll timing.
 * setPhotos refills the shared list in place and notifies the adapter. A row click opens
 * PhotoPreviewPage with the whole list and the clicked position.
 */
package app.gallery.view;

import app.common.ScreenMetrics;
import app.gallery.adapter.BeanAdapter;
import app.gallery.adapter.BeanViewHolder;
import app.gallery.adapter.HeaderFooterRecyclerView;
import app.photo.ThumbnailHolder;
import a.a.a.i.community.PhotoPreviewPage;
import app.ui.image.PaddedRatioImageView;
import app.ui.listener.ItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoGridView extends RelativeLayout implements ItemClickListener<PhotoBean> {
    private HeaderFooterRecyclerView recyclerView;
    private BeanAdapter adapter;
    /**
     * The adapter holds this same list instance through setBeans, so the list must only be changed
     * in place, never reassigned.
     */
    private ArrayList<PhotoBean> photos = new ArrayList<>();
    private Context context;
    private LinearLayoutManager layoutManager;
    private HashMap<String, ThumbnailHolder> viewHolders=new HashMap<>();

    public PhotoGridView(Context context) {
        super(context);
        // Descendants of this view never receive focus.
        setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        this.context = context;
        setup(context);
    }

    /**
     * Field initializers run right after super(context) and before the constructor body. This
     * handler therefore exists when setup passes it to the adapter, even though it is declared
     * below. The no-argument Handler binds to the constructing thread's Looper, so the view must
     * be built on a Looper thread such as the main thread.
     */
    private Handler handler = new Handler();

    private void setup(Context context) {
        recyclerView = new HeaderFooterRecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        (adapter = new BeanAdapter<PhotoBean>() {
            @Override
            public BeanViewHolder createViewHolder(View itemView, int viewType) {
                return new ThumbnailHolder(itemView);
            }

            @Override
            public View createItemView(Context context, int viewType) {
                PaddedRatioImageView ms = new PaddedRatioImageView(context);
                ms.setCornerRadius(ScreenMetrics.getInstance().dpToPx(8));
                // The width wraps the image and the height is fixed at 150 dp, matching the row
                // height set below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenMetrics.getInstance().dpToPx(150));
                params.gravity = Gravity.CENTER;
                ms.setTag("RecyclerImageView");
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.addView(ms, params);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.getInstance().dpToPx(150)));
                return linearLayout;
            }

            @Override
            public int getItemViewType(int position) {
                // Every row uses the same view type.
                return 0;
            }
        }).setBeans(photos);
        adapter.setHandler(handler);
        adapter.setContext(context);
        adapter.setHolderCache(viewHolders);
        adapter.setItemClickListener(this);
        // Kept in a field because the smooth scroller reads it back through layoutManagerOf.
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public static PhotoGridView create(Activity context) {
        PhotoGridView photoGridView = new PhotoGridView(context);
        return photoGridView;
    }

    /**
     * 创建多行布局管理器实例，重写相应方法用于捕获列表未知异常
     *
     * @return 多行布局管理器
     */
    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // A layout exception is printed and swallowed, so it does not propagate out of the
                // layout pass.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(contextOf(PhotoGridView.this)) {

                    // 限制单次滚动的计算距离，避免滚动时间过长
                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // Any distance above 3000 px is timed as 3000 px; a 9000 px request gets
                        // the duration of a 3000 px one.
                        return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                    }

                    /**
                     * 根据Item的位置计算出移动的方向
                     * 通过x和y的正负判断是往上移动还是往下移动
                     *
                     * 参考
                     * {@link LinearLayoutManager#computeScrollVectorForPosition(int)}
                     */
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the stored layout manager, which is this same instance once
                        // setup has assigned createLayoutManager's result.
                        return layoutManagerOf(PhotoGridView.this).computeScrollVectorForPosition(targetPosition);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
    }

    /**
     * These static accessors let the anonymous scroller classes reach the view's fields.
     */
    public static Context contextOf(PhotoGridView photoGridView) {
        return photoGridView.context;
    }

    public static LinearLayoutManager layoutManagerOf(PhotoGridView photoGridView) {
        return photoGridView.layoutManager;
    }

    @Override
    public void onItemClick(View itemView, int position, PhotoBean item) {
        // The context must be an Activity. create() guarantees that, but the public constructor
        // accepts any Context.
        PhotoPreviewPage.openPreview((Activity) context, photos, position);
    }

    public void setPhotos(List<PhotoBean> photos) {
        // The argument must be non-null. Its elements are copied into the shared list, so later
        // changes to the caller's list do not reach the adapter until setPhotos is called again.
        this.photos.clear();
        this.photos.addAll(photos);
        adapter.notifyDataSetChanged();
    }
}
