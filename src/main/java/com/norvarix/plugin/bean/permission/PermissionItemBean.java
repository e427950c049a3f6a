/*
 * Holds one permission group: a title, a description, the permission names it covers, a checked
 * flag and two view references. Parceling writes checked, title, description and the permission
 * list in that order, and the Parcel constructor reads them back in the same order; imageView and
 * view are not written, so they are null in any copy read from a Parcel.
 */
package com.norvarix.plugin.bean.permission;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PermissionItemBean implements Parcelable {
    public String title;
    public String description;
    public List<String> permissions = new ArrayList<>();
    public boolean checked;
    public ImageView imageView;
    public View view;

    public PermissionItemBean() {
    }

    /**
     * A null list in the parcel leaves permissions as the empty list created by its initializer
     * instead of null.
     */
    public PermissionItemBean(Parcel in) {
        checked = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        ArrayList<String> strings = in.createStringArrayList();
        if (null != strings) {
            permissions.addAll(strings);
        }
    }

    public static final Creator<PermissionItemBean> CREATOR = new Creator<PermissionItemBean>() {
        @Override
        public PermissionItemBean createFromParcel(Parcel in) {
            return new PermissionItemBean(in);
        }

        @Override
        public PermissionItemBean[] newArray(int size) {
            return new PermissionItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(title);
        dest.writeString(description);
        dest.writeStringList(permissions);
    }
}
