/*
 * Keeps the current user's id and token in a lazily created singleton and mirrors them to a JSON
 * file in the app's files directory. The constructor and login both reload that file; login runs
 * the caller's Runnable at once when an id is present, otherwise posts a quick-register request
 * whose result is stored by parseAuthorizedResult. parseAuthorizedResult and logout each update
 * both fields, tell UserAccountObserver, and rewrite the file.
 */
package com.norvarix.plugin.helper.user;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.bean.user.SdkUser;
import com.norvarix.plugin.core.network.ProtocolQuickRegisterNew;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.feature.observer.user.UserAccountObserver;
import com.norvarix.plugin.helper.GamePluginLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class AuthorizedHelper {

    public static final String FILE_NAME = ".wqsdijfbtlaopbcdxgfwefs";
    /**
     * JSON keys shared by save and initUserInfo; both must use the same pair.
     */
    private static final String AUTH_RETURN_USERID = "userId";
    private static final String AUTH_RETURN_TOKEN = "token";

    private String mUserId;
    private String mUserToken;

    /**
     * The Runnable fires in onFinish rather than onSuccess, so code inside it should check isLogin
     * instead of assuming an id was obtained.
     */
    public void login(final Runnable runnable) {
        // Reload from the file first so the choice rests on the stored pair, not only on this
        // instance's fields.
        initUserInfo();
        if (isLogin()) {
            if (runnable != null)
                runnable.run();
        } else {
            ProtocolQuickRegisterNew iProtocol = new ProtocolQuickRegisterNew();
            iProtocol.setListener(new SimpleIProtocolListener<SdkUser>() {
                @Override
                public void onSuccess(ResponseBean<SdkUser> result) {
                    super.onSuccess(result);
                    // Stores through the singleton, the only instance getIns hands out since the
                    // constructor is private.
                    getIns().parseAuthorizedResult(result.data);
                }

                @Override
                public void onFinish(ResponseBean<SdkUser> responseInfo) {
                    super.onFinish(responseInfo);
                    if (runnable != null)
                        runnable.run();
                }
            });
            iProtocol.postRequest();
        }
    }

    private volatile static AuthorizedHelper mIns;

    public static final AuthorizedHelper getIns() {
        if (mIns == null) {
            synchronized (AuthorizedHelper.class) {
                if (mIns == null) mIns = new AuthorizedHelper();
            }
        }
        return mIns;
    }

    private AuthorizedHelper() {
        initUserInfo();
    }

    public void checkCcplayAndLogin(Activity context, int requestCode) {
    }

    /**
     * Copies uid and token even when empty; observers hear of a login only for a non-empty uid,
     * but the pair is saved either way.
     */
    public void parseAuthorizedResult(SdkUser bean) {
        mUserId = bean.uid;
        mUserToken = bean.token;
        if (!TextUtils.isEmpty(mUserId))
            UserAccountObserver.getIns().onAccountLoginSuccess();
        saveUserInfo();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mUserId);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserToken() {
        return mUserToken;
    }

    private void saveUserInfo() {
        save();
    }

    /**
     * Overwrites the whole file; write errors are printed and swallowed, so the fields can then
     * differ from what is stored.
     */
    public void save() {
        File file = new File(PluginApplication.getIns().getFilesDir(), FILE_NAME);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AUTH_RETURN_USERID, mUserId);
            jsonObject.put(AUTH_RETURN_TOKEN, mUserToken);
            stream.write(jsonObject.toString().getBytes());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(stream);
        }
    }

    /**
     * If the file cannot be opened or read, as when no file exists yet, the method returns with
     * the fields unchanged.
     */
    public void initUserInfo() {
        File file = new File(PluginApplication.getIns().getFilesDir(), FILE_NAME);
        StringBuilder builder = new StringBuilder();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int len = -1;

            while ((len = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, len);

            builder.append(new String(outputStream.toByteArray()));
            close(outputStream);
            close(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            close(inputStream);
            return;
        }

        // the stored content holds the token, so only its length is logged
        GamePluginLog.i("build", "read user info, length: " + builder.length());
        // Empty content skips parsing; JSON errors are swallowed.
        if (!TextUtils.isEmpty(builder)) {
            try {
                JSONObject jsonObject = new JSONObject(builder.toString());
                mUserId = jsonObject.getString(AUTH_RETURN_USERID);
                mUserToken = jsonObject.getString(AUTH_RETURN_TOKEN);

            } catch (Exception e) {
            }

        }
    }

    private static void close(Closeable traget) {
        if (traget != null) {
            try {
                traget.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears to empty strings and saves them, so the file keeps both keys and a later reload still
     * makes isLogin return false.
     */
    public void logout() {
        mUserId = "";
        mUserToken = "";
        UserAccountObserver.getIns().onAccountLogout();
        saveUserInfo();
    }

}
