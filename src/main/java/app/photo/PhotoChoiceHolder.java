/*
 * Binds a PhotoBean into a PhotoGridItem, first giving the item the holder's camera-support and
 * forbid-select flags and the PhotoGridView as its choice listener, then letting the item bind
 * itself. The chaining setters store these values; camera support starts on and forbid starts off,
 * and a change reaches the item only on its next bind.
 */
package app.photo;

import app.photo.picker.view.PhotoGridItem;
import app.ui.photo.grid.PhotoGridView;
import app.gallery.adapter.BeanViewHolder;

import android.view.View;

import com.norvarix.plugin.bean.community.PhotoBean;

public class PhotoChoiceHolder extends BeanViewHolder<PhotoBean, PhotoGridItem> {

    private PhotoGridView choiceModel;
    private boolean supportCamera = true;
    private boolean forbid = false;
    public PhotoChoiceHolder(View itemView) {
        super(itemView);
    }

    public PhotoChoiceHolder setChoiceModel(PhotoGridView choicePhotoModel) {
        this.choiceModel = choicePhotoModel;
        return this;
    }

    @Override
    public void bind(PhotoBean bean, int position) {
        super.bind(bean,position);
        // The flags and listener are pushed on every bind, so a recycled item takes this holder's
        // current values.
        rootView.setSupportCamera(supportCamera);
        rootView.setForbidSelect(forbid);
        rootView.setChoiceListener(choiceModel);
        rootView.bind(bean,position);
    }

    public PhotoChoiceHolder setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    public PhotoChoiceHolder setSupportCamera(boolean supportCamera) {
        this.supportCamera = supportCamera;
        return this;
    }
}
