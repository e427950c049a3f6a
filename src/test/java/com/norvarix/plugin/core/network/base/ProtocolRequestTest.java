/*
 * Checks the request layer in two tests. The first captures each built request through the HTTP
 * client's add-header hook and inspects its JSON body and URL. The second drives three failures:
 * an error answer from the server, a stopped server and no active network. Both go through send,
 * which installs a listener, posts the request and blocks until onFinish has stored the response.
 * mSent is shared between the hook and the assertions, so its indices follow the order of the send
 * calls.
 */
package com.norvarix.plugin.core.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvarix.plugin.PluginHost;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.request.HttpClientInst;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.request.ProtocolArchiveDetail;
import com.norvarix.plugin.core.network.request.ProtocolArchiveList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

/** The request rules every job rests on: the signed body and how each failure reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {

    /**
     * A synchronized list, so the hook can add to it while the test thread reads it. Entries keep
     * send order, so sentParams(0) is the first request sent after the hook was set.
     */
    private final List<Request> mSent = Collections.synchronizedList(new ArrayList<>());

    /** Sends the request and waits for its onFinish; returns the response the listener got. */
    private <T> ResponseBean<T> send(ProtocolRequest<T> request) {
        // The list is also the completion flag for waitFor, and only its first entry is returned.
        List<ResponseBean<T>> done = new ArrayList<>();
        request.setListener(new SimpleIProtocolListener<T>() {
            @Override
            public void onFailure(ResponseBean<T> response) {
                // isSuccess is overwritten in both callbacks, so the caller reads which path the
                // listener took rather than whatever the response bean held.
                response.isSuccess = false;
            }

            @Override
            public void onSuccess(ResponseBean<T> response) {
                response.isSuccess = true;
            }

            @Override
            public void onFinish(ResponseBean<T> response) {
                done.add(response);
            }
        });
        // postRequest returns before the answer arrives, so without the wait below done would
        // still be empty and get(0) would throw.
        request.postRequest();
        PluginHost.waitFor(() -> !done.isEmpty());
        return done.get(0);
    }

    /**
     * Writes the captured body into a buffer, parses it as UTF-8 JSON and returns the object under
     * the action name, the same value the URL's action parameter carries.
     */
    private JSONObject sentParams(int index) throws Exception {
        Buffer body = new Buffer();
        mSent.get(index).body().writeTo(body);
        return JSON.parseObject(body.readUtf8()).getJSONObject("v4.archiveShare.select4commonTool");
    }

    /**
     * Every list gets the same status, so two requests differ only in page and keyword.
     */
    private ProtocolArchiveList list(int page, String keyword) {
        ProtocolArchiveList list = new ProtocolArchiveList();
        list.setStatus("published");
        list.setKeyword(keyword);
        list.setPage(page);
        return list;
    }

    @Test
    public void theBodyCarriesTheSetParamsAndTheTokenOfTheURL() throws Exception {
        PluginHost.start();
        // The hook receives each request builder, and building it here records the final URL and
        // body of every request that follows.
        HttpClientInst.getIns().setOnAddHeaderAction(builder -> mSent.add(builder.build()));
        // Requests 0 and 1 are identical; request 2 differs only in page, 1 against 2, which the
        // token checks below rely on.
        assertEquals(true, send(list(1, "")).isSuccess);
        send(list(1, ""));
        send(list(2, ""));

        JSONObject params = sentParams(0);
        // keyword was set to "" yet is absent from the expected key set, so an empty param is left
        // out of the body.
        assertEquals(new HashSet<>(Arrays.asList("page", "page_size", "status", "toolId",
                "domainNameParameter", "token")), params.keySet());
        assertEquals("1", params.getString("page"));
        assertEquals("10", params.getString("page_size"));
        assertEquals("127.0.0.1", params.getString("domainNameParameter"));
        HttpUrl url = mSent.get(0).url();
        assertEquals("v4.archiveShare.select4commonTool", url.queryParameter("action"));
        assertEquals(params.getString("token"), url.queryParameter("token"));
        // The token is 32 characters long. It is equal for requests 0 and 1 and differs for
        // request 2, where only page changed.
        assertEquals(32, params.getString("token").length());
        assertEquals("same params, same token", params.getString("token"), sentParams(1).getString("token"));
        assertNotEquals("the token covers every param", params.getString("token"), sentParams(2).getString("token"));
    }

    @Test
    public void eachFailureReachesTheListenerWithItsCodeAndMessage() throws Exception {
        PluginHost.start();
        ProtocolArchiveDetail unknown = new ProtocolArchiveDetail();
        unknown.setArchiveId("no-such-id");
        ResponseBean<EntityArchiveBean> answer = send(unknown);
        assertEquals(false, answer.isSuccess);
        // Code 1 and its message come from the server's answer for an unknown id, and the
        // listener's onFailure marked it unsuccessful.
        assertEquals(1, answer.code);
        assertEquals("not found", answer.msg);

        // With the server stopped the connection fails, and the response carries CODE_ERROR with
        // the generic network message.
        PluginHost.server.stop();
        ResponseBean<?> refused = send(new ProtocolArchiveDetail());
        assertEquals(false, refused.isSuccess);
        assertEquals(ResponseInfo.CodeMsg.CODE_ERROR, refused.code);
        assertEquals("网络请求错误", refused.msg);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; the hook is installed only now, so the size check at the end counts
        // just this offline attempt.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpClientInst.getIns().setOnAddHeaderAction(builder -> mSent.add(builder.build()));
        ResponseBean<?> offline = send(new ProtocolArchiveDetail());
        // Offline yields CODE_PARSE_ERROR, not CODE_ERROR, but the same message as the stopped
        // server.
        assertEquals(ResponseInfo.CodeMsg.CODE_PARSE_ERROR, offline.code);
        assertEquals("网络请求错误", offline.msg);
        assertEquals("nothing is sent while offline", 0, mSent.size());
    }
}
