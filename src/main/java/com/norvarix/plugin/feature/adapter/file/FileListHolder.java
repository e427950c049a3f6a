/*
 * Shows a FileBean as a single-line, end-ellipsized text row with a rounded light background and a
 * leading select or unselect icon. Tapping the row flips the bean's selected flag and updates the
 * icon and the view's selected state in place, without asking the adapter to rebind.
 */
package com.norvarix.plugin.feature.adapter.file;

import android.text.TextUtils;
import android.view.View;

import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BackgroundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;

public class FileListHolder extends BaseNewHolder<FileBean, SolidTextView> {

    public FileListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setEntityData(FileBean entity, int index) {
        super.setEntityData(entity, index);
        mViewBinding.setPadding(0, PaddingUtils.PADDING_13, 0, 0);
        // The icon is chosen from the bean on every bind, so a recycled row shows its new entity's
        // state rather than the previous one's.
        mViewBinding.setCompoundDrawablesWithIntrinsicBounds(entity.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect(), null, null, null);
        mViewBinding.setCompoundDrawablePadding(PaddingUtils.PADDING_6);
        mViewBinding.setEllipsize(TextUtils.TruncateAt.END);
        mViewBinding.setSingleLine();
        mViewBinding.setTextColor(0xff333333);
        mViewBinding.setText(entity.getName());
        mViewBinding.setSelected(entity.isSelected());
        mViewBinding.setBackground(new BackgroundDrawable(0xfff7f7f7).setRadius(8));
        mViewBinding.setOnClickListener(view -> {

            // Selection lives on the bean, so it survives scrolling and rebinding; the icon is set
            // again here because no rebind follows the toggle.
            entity.setSelected(!entity.isSelected());
            view.setSelected(entity.isSelected());
            mViewBinding.setCompoundDrawablesWithIntrinsicBounds(entity.isSelected() ? BitmapUtils.getIns().getIconPhotoSelect() : BitmapUtils.getIns().getIconPhotoUnselect(), null, null, null);
        });
    }


}
