/*
 * Keeps the current user id and token in a process-wide singleton and mirrors them in a JSON file
 * in the application's files directory. The constructor and runWhenLoggedIn reload the fields from
 * that file. saveLogin and logout change the fields, notify AccountListenerManager, then rewrite
 * the file. runWhenLoggedIn runs its callback at once when a user id is present; otherwise it
 * sends a QuickRegisterRequest and runs the callback from onFinish, while the auth data delivered
 * to onCached is stored through saveLogin.
 */
package a.a.a.j.account;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

import app.auth.AuthInfo;
import app.listener.account.AccountListenerManager;
import app.network.base.CallbackDispatcher;
import app.network.request.QuickRegisterRequest;
import app.page.ApiResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UserSession {

    /**
     * Volatile so that a thread taking the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile UserSession INSTANCE;

    private String userId;
    private String token;



    /**
     * Loading here means the first getInstance already returns whatever session was last written
     * to disk.
     */
    private UserSession() {

        loadFromFile();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static final UserSession getInstance() {
        if (INSTANCE == null) {
            synchronized (UserSession.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserSession();
                }
            }
        }
        return INSTANCE;
    }

    public void handleActivityResult(Activity activity, int requestCode) {

    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the user id decides this; the token is not checked, and the empty strings written by
     * logout read as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId);
    }

    public void runWhenLoggedIn(final Runnable callback) {
        // Re-reads the file before deciding, so the check uses what is on disk rather than only
        // the in-memory fields.
        loadFromFile();

        if (isLoggedIn()) {
            if (callback != null) callback.run();
        } else {

            QuickRegisterRequest request = new QuickRegisterRequest();

            request.setCallback(new CallbackDispatcher<AuthInfo>() {
                @Override
                public void onFinish(ApiResult<AuthInfo> bean) {
                    super.onFinish(bean);
                    // Runs in onFinish whether or not registration produced a user, so callers
                    // must check isLoggedIn again inside the callback.
                    if (callback != null) callback.run();
                }


                @Override
                public void onCached(ApiResult<AuthInfo> bean) {
                    super.onCached(bean);
                    UserSession.getInstance().saveLogin(bean.data);
                }
            });
            request.send();

        }
    }

    public void logout() {
        userId = "";
        token = "";
        // Listeners are told before the cleared values are written to the file.
        AccountListenerManager.getInstance().onResume();
        persistSession();
    }

    public void saveLogin(AuthInfo authInfo) {
        userId = authInfo.uid;
        token = authInfo.token;
        if (!TextUtils.isEmpty(userId)) {
            // An empty uid still overwrites the fields and the file, but no listener is notified.
            AccountListenerManager.getInstance().onPause();
        }
        persistSession();
    }

    private void persistSession() {
        saveToFile();
    }

    public static final String SESSION_FILE_NAME = ".wqsdijfbtlaopbcdxgfwefs";
    private static final String USER_ID_KEY = "userId";
    private static final String TOKEN_KEY = "token";

    /**
     * Reads the whole file in 4 KB chunks and decodes it with the platform default charset. A
     * missing or unreadable file, or empty content, returns with the fields unchanged.
     */
    public void loadFromFile() {
        File file = new File(PluginApplication.mApplication.getFilesDir(), SESSION_FILE_NAME);
        FileInputStream inputStream;
        StringBuilder sb = new StringBuilder();


        try {
            inputStream = new FileInputStream(file);

            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            sb.append(new String(outSteam.toByteArray()));

            closeQuietly(outSteam);
            closeQuietly(inputStream);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(sb)) {
            return;
        }

        try {

            JSONObject root = new JSONObject(sb.toString());

            // userId is assigned before token is read, so a file missing only the token key
            // updates userId and keeps the old token; that JSON error is swallowed.
            userId = root.getString(USER_ID_KEY);
            token = root.getString(TOKEN_KEY);
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the file with an object holding userId and token; org.json drops a key whose
     * value is null, so a null field is absent from the file. Write failures are only printed.
     */
    public void saveToFile() {
        FileOutputStream stream;
        File file = new File(PluginApplication.mApplication.getFilesDir(), SESSION_FILE_NAME);
        try {

            stream = new FileOutputStream(file);
            JSONObject root = new JSONObject();
            root.put(USER_ID_KEY, userId);
            root.put(TOKEN_KEY, token);
            stream.write(root.toString().getBytes());
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used so a failing close is printed rather than ending the read in loadFromFile.
     */
    private static void closeQuietly(Closeable closeable) {

        try {

            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
