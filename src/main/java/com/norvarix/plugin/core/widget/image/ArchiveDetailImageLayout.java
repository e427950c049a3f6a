/*
 * A relative layout that shows photos in a vertical recycler view and opens a picture viewer when
 * one is tapped. The adapter is handed the photoBeans list itself, so setEntityData refills that
 * same list and notifies the adapter rather than passing a new one. The layout also acts as the
 * adapter's click listener, passing the full list and the tapped position to PictureFragment.
 */
package com.norvarix.plugin.core.widget.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.community.PhotoBean;
import com.norvarix.plugin.core.listener.OnItemClickListener;
import com.norvarix.plugin.core.widget.icon.RecyclerImageView;
import com.norvarix.plugin.core.widget.recycler.BaseNewAdapter;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.core.widget.recycler.CustomRecyclerView;
import com.norvarix.plugin.feature.adapter.photo.ImageHolder;
import com.norvarix.plugin.feature.fragment.community.PictureFragment;
import com.norvarix.plugin.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArchiveDetailImageLayout extends RelativeLayout implements OnItemClickListener<PhotoBean> {
    private Context mContext;
    private ArrayList<PhotoBean> photoBeans = new ArrayList<>();
    /**
     * Created on the constructing thread's looper, so the layout must be built on a thread that
     * has one, normally the main thread.
     */
    private Handler mHandler = new Handler();
    private CustomRecyclerView mRecyclerView;
    private HashMap<String, ImageHolder> mHolderMap = new HashMap<>();
    private BaseNewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public ArchiveDetailImageLayout(Context context) {
        super(context);
        // Blocking descendant focus stops any row from taking focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mContext = context;
        addContentListLayout(context);
    }

    private void addContentListLayout(Context context) {
        mRecyclerView = new CustomRecyclerView(context);
        // With nested scrolling off, the list does not pass scroll deltas to an enclosing
        // nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new BaseNewAdapter<PhotoBean>() {

            @Override
            public BaseNewHolder getBaseNewHolder(View convertView, int viewType) {
                return new ImageHolder(convertView);
            }

            @Override
            public View getItemLayout(Context context, int viewType) {
                // Each row is a full-width, 150 dp tall centered linear layout holding one
                // RecyclerImageView of the same height with 8 dp corners, whose width follows the
                // image ratio.
                RecyclerImageView recyclerImageView = new RecyclerImageView(context);
                recyclerImageView.setRadius(DisplayUtils.getIns().dip2px(8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.getIns().dip2px(150));
                layoutParams.gravity = Gravity.CENTER;
                recyclerImageView.setTag("RecyclerImageView");
                LinearLayout layout = new LinearLayout(context);
                layout.addView(recyclerImageView, layoutParams);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getIns().dip2px(150)));
                return layout;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        };
        mAdapter.setBeans(photoBeans);
        mAdapter.setHandler(mHandler);
        mAdapter.setContext(context);
        mAdapter.setHolderMap(mHolderMap);
        mAdapter.setOnItemClickListener(this);

        mLayoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Protected so a subclass can supply another manager; this one is vertical and not reversed.
     */
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mContext) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Capping the distance at 3000 px caps the duration too: any jump longer
                        // than that scrolls in the time a 3000 px scroll takes.
                        dx = dx > 3000 ? 3000 : dx;
                        return super.calculateTimeForScrolling(dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to mLayoutManager, which is this same manager once the
                        // constructor has stored it.
                        return mLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions from layout are printed and swallowed instead of propagating out of
                // the layout pass.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A null list throws from addAll after the old items have already been cleared.
     */
    public void setEntityData(List<PhotoBean> photos) {
        photoBeans.clear();
        photoBeans.addAll(photos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View parent, int position, PhotoBean item) {
        // The cast needs the layout to have been built with an Activity, as newInstance ensures;
        // any other context fails here with a ClassCastException.
        PictureFragment.startViewPictureActivity((Activity) mContext, photoBeans, position);
    }

    public static ArchiveDetailImageLayout newInstance(Activity context) {
        ArchiveDetailImageLayout layout = new ArchiveDetailImageLayout(context);
        return layout;
    }

}
