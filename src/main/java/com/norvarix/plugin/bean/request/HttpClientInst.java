package com.norvarix.plugin.bean.request;

import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.base.ParameterizedTypeImpl;
import com.norvarix.plugin.core.network.base.ResponseInfo;
import com.norvarix.plugin.interfaces.OnRequestAction;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP transport of the Protocol* requests: one shared OkHttp client that POSTs a JSON body.
 */
public class HttpClientInst {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClientInst instance = null;
    private final OkHttpClient mClient = new OkHttpClient();
    private OnAddHeaderAction mOnAddHeaderAction;
    /**
     * One Type object per entity: fastjson keeps a parser for every Type instance it is given.
     */
    private final Map<Type, Type> mEntityTypes = new ConcurrentHashMap<>();
    private final Map<Type, Type> mListTypes = new ConcurrentHashMap<>();

    /**
     * Adds headers to every request before it is sent.
     */
    public interface OnAddHeaderAction {
        void onAddHeader(Request.Builder builder);
    }

    private HttpClientInst() {
    }

    public static HttpClientInst getIns() {
        if (instance == null) {
            synchronized (HttpClientInst.class) {
                if (instance == null) {
                    instance = new HttpClientInst();
                }
            }
        }
        return instance;
    }

    public void setOnAddHeaderAction(OnAddHeaderAction action) {
        mOnAddHeaderAction = action;
    }

    /**
     * POSTs jsonBody to url on the calling thread. A 2xx reply hands its body text to
     * onRequestSuccess; any other status or an IO error calls onRequestFail.
     */
    public void post(String url, String jsonBody, OnRequestAction action) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, jsonBody));
        if (mOnAddHeaderAction != null) {
            mOnAddHeaderAction.onAddHeader(builder);
        }
        try (Response response = mClient.newCall(builder.build()).execute()) {
            if (response.isSuccessful()) {
                action.onRequestSuccess(response.body().string());
            } else {
                action.onRequestFail(response.code(), response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
            action.onRequestFail(ResponseInfo.CodeMsg.CODE_ERROR, e.getMessage());
        }
    }

    /**
     * ProtocolRequest&lt;T&gt; -> ResponseBean&lt;T&gt;.
     */
    public Type getEntityResponseBeanType(Type genericSuperclass) {
        Type entity = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        Type type = mEntityTypes.get(entity);
        if (type == null) {
            type = new ParameterizedTypeImpl(ResponseBean.class, entity);
            mEntityTypes.put(entity, type);
        }
        return type;
    }

    /**
     * ProtocolPage&lt;T&gt; -> ResponseBean&lt;List&lt;T&gt;&gt;.
     */
    public Type getListType(Type genericSuperclass) {
        Type entity = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        Type type = mListTypes.get(entity);
        if (type == null) {
            type = new ParameterizedTypeImpl(ResponseBean.class, new ParameterizedTypeImpl(List.class, entity));
            mListTypes.put(entity, type);
        }
        return type;
    }
}
