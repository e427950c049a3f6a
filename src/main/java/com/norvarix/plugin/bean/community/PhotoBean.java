/*
 * Describes an image entry that fastjson maps from server JSON and that Android passes between
 * components as a Parcelable. On the JSON side, filePath is read from several alternate keys, and
 * local state (uri, type, size, dimensions, checked, rotate) is excluded from serialization. On
 * the Parcel side, writeToParcel and the Parcel constructor move a subset of fields in one fixed
 * order.
 */
package com.norvarix.plugin.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseBean;

public class PhotoBean extends BaseBean implements Parcelable {
	public static final int TYPE_IMGAE = 0;
	public static final int TYPE_CAMERA = 1;
	@JSONField(serialize = false)
	public String uriStr;

	@JSONField(serialize = false)
	public int type;

	/**
	 * On input, any of the three alternate keys fills filePath, and output always uses
	 * "imageStaticUrl".
	 */
	@JSONField(alternateNames = {"staticPositionImg", "staticPicUrl", "imgUrl"}, name = "imageStaticUrl")
	public String filePath;

	@JSONField(alternateNames = "staticPreviewPicUrl", name = "imagePreviewStaticUrl")
	public String thumbnail;

	@JSONField(name = "name")
	public String name;

	@JSONField(serialize = false)
	public boolean checked;

	public PhotoBean() {
	}

	public PhotoBean(String str) {
		this.filePath = str;
	}

	/**
	 * Copies the local and parcel fields, but not thumbnail, name or rotate, which stay at their
	 * defaults.
	 */
	public PhotoBean(PhotoBean other) {
		uriStr = other.uriStr;
		type = other.type;
		filePath = other.filePath;
		size = other.size;
		checked = other.checked;
		width = other.width;
		height = other.height;
		id = other.id;
	}

	@JSONField(serialize = false)
	public int rotate;

	@JSONField(serialize = false)
	public long size;

	@JSONField(serialize = false)
	public int width;

	@JSONField(serialize = false)
	public int height;

	@JSONField(name = "id")
	public int id;

	@Override
	public boolean equals(Object obj) {
		// A String argument is compared with uriStr; any other object goes to BaseBean's equals.
		if (obj instanceof String) {
			return uriStr.equals(obj.toString());
		}
		return super.equals(obj);
	}

	/**
	 * Reads must follow writeToParcel's order exactly: uriStr, type, checked, filePath, size,
	 * width, height, id. thumbnail, name and rotate do not travel through the Parcel.
	 */
	protected PhotoBean(Parcel in) {
		uriStr = in.readString();
		type = in.readInt();
		checked = in.readByte() != 0;
		filePath = in.readString();
		size = in.readLong();
		width = in.readInt();
		height = in.readInt();
		id = in.readInt();
	}

	public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
		@Override
		public PhotoBean createFromParcel(Parcel in) {
			return new PhotoBean(in);
		}

		@Override
		public PhotoBean[] newArray(int size) {
			return new PhotoBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uriStr);
		dest.writeInt(type);
		// The boolean is sent as byte 1 or 0, and the reader treats any nonzero byte as true.
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeString(filePath);
		dest.writeLong(size);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(id);
	}
}
