/*
 * Previews a photo list that the caller passes in through the static setSharedPhotos before the
 * page loads, lets the user check or uncheck photos, and returns the checked ones in the result
 * Intent under "data_selected". restoreState reads the limits and the start position. lazyLoad
 * rebuilds selectedList from the checked flags. toggleCheck then keeps those flags, selectedList
 * and the view's counter in step.
 */
package app.photo.picker;

import app.ui.photo.grid.PhotoListView;
import app.ui.base.BaseListPresenter;
import app.common.FileUtils;
import app.common.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

public class PhotoPreviewPage extends BaseListPresenter<PhotoListView> {
    /**
     * Static and set before this page loads; toggleCheck changes checked on these same objects, so
     * the caller's list sees each change.
     */
    private static ArrayList<PhotoBean> sharedPhotos;

    private int maxNum = 0;// 最大可选张数限定
    private int maxSelect = 0;// 最多可选张数
    private int position = 0;// 当前点击了那个item
    private ArrayList<PhotoBean> selectedList;
    private long maxSize = 0;// 图片可选的最大文件大小

    public static void setSharedPhotos(ArrayList<PhotoBean> beans) {
        sharedPhotos = beans;
    }

    @Override
    public void restoreState(Bundle arguments) {
        super.restoreState(arguments);
        maxNum = arguments.getInt("num", 0);
        maxSelect = arguments.getInt("max_num", 3);// 可以选几张
        position = arguments.getInt("position", 0);// 点击了哪一张
        maxSize = arguments.getLong("max_size", 5 * 1024 * 1024);
    }

    public boolean isChecked(int position) {
        PhotoBean bean = sharedPhotos.get(position);
        return bean != null && bean.checked;
    }

    /**
     * The cap on selections is maxNum, read from "num", while maxSelect only appears in the
     * over-limit toast. After each change the view gets the new selection size. An oversized photo
     * is reported as unchecked with the count unchanged.
     */
    public void toggleCheck(int curItem) {
        PhotoBean bean = sharedPhotos.get(curItem);

        if (selectedList.contains(bean)) {
            bean.checked = false;
            selectedList.remove(bean);
            model.setPhotoChecked(selectedList.size(), false);
            model.hideLoading();

        } else if (selectedList.size() < maxNum) {
            if (bean.size <= maxSize) {
                bean.checked = true;
                selectedList.add(bean);
                model.setPhotoChecked(selectedList.size(), true);
                model.hideLoading();

            } else {
                ToastUtil.getInstance().showToast(String.format("图片大小不超过%s，请重新选择~", FileUtils.formatSizeM(maxSize)));
                model.setPhotoChecked(selectedList.size(), false);
                return;
            }
        } else {
            ToastUtil.getInstance().showToast(String.format("所选的图片不能超过%s张~", maxSelect));
        }
    }

    /**
     * The result is RESULT_OK even when no photo is selected.
     */
    public void confirmResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("data_selected", selectedList);
        activity.setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Requires sharedPhotos to be non-null and position to lie within it, since the last call
     * reads sharedPhotos.get(position) without a check.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        selectedList = new ArrayList<PhotoBean>();

        if (sharedPhotos != null && !sharedPhotos.isEmpty()) {
            for (PhotoBean photo : sharedPhotos) {
                if (photo.checked) {
                    selectedList.add(photo);
                }
            }
        }

        model.showPhotoPage(sharedPhotos, selectedList.size(), position, sharedPhotos.get(position).checked);
    }

}
