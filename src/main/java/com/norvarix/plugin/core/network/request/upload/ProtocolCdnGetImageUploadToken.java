/*
 * Requests a Qiniu upload token for images under its own action name, and adds static helpers that
 * keep one token string in a private SharedPreferences file.
 */
package com.norvarix.plugin.core.network.request.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarix.plugin.bean.upload.EntityCdnTokenBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

/**
 * @ 名称：获取图片上传的七牛token
 */

public class ProtocolCdnGetImageUploadToken extends ProtocolRequest<EntityCdnTokenBean> {

    @Override
    protected String getActionName() {
        return "v3.cdn.getImageUploadToken";
    }

    /**
     * 模块路径
     */
    public void setModulePath(String modulePath) {
        mRequestBean.modulePath = modulePath;
    }

    /**
     * The cached token has its own private preferences file.
     */
    private static final String FILE_NAME = "QI_NIU";
    /**
     * The token is stored under this key inside the FILE_NAME preferences file.
     */
    private static final String TOKEN = "QI_NIU_TOKEN_BITMAP";

    /**
     * read Token
     */
    public static final String readCDNToken(Context context) {
        SharedPreferences sharePreference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no token has been written yet.
        return sharePreference.getString(TOKEN, "");

    }

    /**
     * write Token
     */
    public static final void writeCDNToken(Context context, String token) {
        SharedPreferences sharePreference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a readCDNToken call made right after sees the new
        // value.
        sharePreference.edit().putString(TOKEN, token).commit();
    }
}
