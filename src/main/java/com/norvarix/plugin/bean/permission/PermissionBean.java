/*
 * Collects permission groups through chained builder calls, each adding one PermissionItemBean
 * with a title, a description and its permission names, along with a prompt text, a failure text
 * and an optional AIDL result listener. check() drops each permission the context already holds
 * and each group left empty. It then calls onCheckPermissionSuccess when nothing remains, when
 * running below Android 6.0, or when there were no groups to begin with; otherwise it returns
 * silently and items keeps only what is still missing. The whole bean can cross a Parcel, with the
 * listener sent as a binder and rebuilt as a proxy on the reading side.
 */
package com.norvarix.plugin.bean.permission;

import com.norvarix.plugin.aidl.OnCheckPermissionResultListener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionBean implements Parcelable {
    public String description;
    public String failDescription;
    /**
     * Changed in place by check(), which removes granted permissions and emptied groups, so after
     * a check it holds only what still needs requesting.
     */
    public List<PermissionItemBean> items = new ArrayList<>();
    /**
     * Optional; when null, check() reports nothing.
     */
    public OnCheckPermissionResultListener resultListener;

    public PermissionBean() {
    }

    public PermissionBean addCameraPermission() {
        PermissionItemBean itemBean = new PermissionItemBean();
        itemBean.title = "使用相机权限";
        itemBean.description = "允许后才可以拍摄图片";
        itemBean.permissions.add(Manifest.permission.CAMERA);
        items.add(itemBean);
        return this;
    }

    public PermissionBean addLocationPermission() {
        PermissionItemBean itemBean = new PermissionItemBean();
        itemBean.title = "位置信息权限";
        itemBean.description = "面对面分享使用";
        itemBean.permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        items.add(itemBean);
        return this;
    }

    /**
     * With no permission arguments the item gets an empty list, and check() then drops it as if
     * all its permissions were granted.
     */
    public PermissionBean add(String title, String description, String... permission) {
        PermissionItemBean itemBean = new PermissionItemBean();
        itemBean.title = title;
        itemBean.description = description;
        itemBean.permissions.addAll(Arrays.asList(permission));
        items.add(itemBean);
        return this;
    }

    public PermissionBean setListener(OnCheckPermissionResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public PermissionBean addMicrophonePermission() {
        PermissionItemBean itemBean = new PermissionItemBean();
        itemBean.title = "麦克风权限";
        itemBean.description = "录音";
        itemBean.permissions.add(Manifest.permission.RECORD_AUDIO);
        items.add(itemBean);
        return this;
    }

    public PermissionBean addStoragePermission() {
        PermissionItemBean itemBean = new PermissionItemBean();
        itemBean.title = "存储空间权限";
        itemBean.description = "允许后可读取、写入文件";
        itemBean.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        itemBean.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        items.add(itemBean);
        return this;
    }

    public PermissionBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public PermissionBean setFailDescription(String failDescription) {
        this.failDescription = failDescription;
        return this;
    }

    public void check(final Context context) {
        // checkSelfPermission exists only from API 23 (M); below that, permissions are granted at
        // install time, so success is reported at once, as it is for an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || items.isEmpty()) {
            if (resultListener != null) {
                // Listener calls are wrapped because an AIDL proxy can throw RemoteException; the
                // failure is only printed.
                try {
                    resultListener.onCheckPermissionSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Walks both lists from the end so that removing the current element never shifts an
        // element not yet visited. Example: items camera[CAMERA] and storage[READ, WRITE] with
        // only READ granted leaves camera and storage[WRITE]; items is not empty, so no callback
        // fires.
        for (int i = items.size() - 1; i >= 0; i--) {
            final PermissionItemBean itemBean = items.get(i);
            for (int j = itemBean.permissions.size() - 1; j >= 0; j--) {
                final String permission = itemBean.permissions.get(j);
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    itemBean.permissions.remove(permission);
                }
            }
            if (itemBean.permissions.isEmpty()) {
                items.remove(itemBean);
            }
        }

        // Success is reported only when every group was pruned; when some remain the method
        // returns without calling the listener.
        if (items.isEmpty()) {
            if (resultListener != null) {
                try {
                    resultListener.onCheckPermissionSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    public PermissionBean(Parcel in) {
        description = in.readString();
        failDescription = in.readString();
        items = in.createTypedArrayList(PermissionItemBean.CREATOR);
        // A binder slot is always written; it holds null when no listener is set.
        IBinder binder = in.readStrongBinder();
        if (null != binder) {
            resultListener = OnCheckPermissionResultListener.Stub.asInterface(binder);
        }
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Empty or null texts are replaced by default strings before writing, and the replacement
        // is also stored in this object's own fields.
        if (TextUtils.isEmpty(description)) description = "需要获取以下权限才可以继续使用该功能：";
        dest.writeString(description);
        if (TextUtils.isEmpty(failDescription)) failDescription = "权限获取失败！";
        dest.writeString(failDescription);
        dest.writeTypedList(items);
        IInterface listener = resultListener;
        dest.writeStrongBinder(null != listener ? listener.asBinder() : null);
    }

}
