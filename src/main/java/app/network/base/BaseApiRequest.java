/*
 * Builds, signs and sends a JSON POST for one API action, then parses the reply through
 * ResultRequest. doRequest drives the flow on the thread that execute hands it to. First,
 * signRequest gathers the annotated fields of params by reflection, sorts them and digests them
 * with the action name and a fixed key, writing the result into both sign and jsonParams. Next,
 * the listener is told of the start, an optional cached response is tried, and the activity and
 * the network are checked. Finally, jsonParams is wrapped under the action name as the body and
 * posted to a URL built from the action name and sign. sendRequest routes the reply back into
 * handleResponse.
 */
package app.network.base;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.api.AppSearchParams;
import a.a.a.ui.ResultCallback;
import app.common.FileUtil;
import app.common.NetworkMonitor;

import com.alibaba.fastjson.annotation.JSONField;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseApiRequest<T> extends ResultRequest<T> {
    private static final String TAG = "t";
    /**
     * 请求体
     */
    public String requestBody;
    /**
     * 表单请求参数对象
     */
    public AppSearchParams params = new AppSearchParams();
    /**
     * JSON请求参数对象
     */
    public JSONObject jsonParams = new JSONObject();

    /**
     * 执行HTTP请求
     */
    @Override
    public void doRequest() {
        // Clearing the flag lets a request object that was cancelled before run again. Signing
        // must come next, because it writes the token and the collected params into jsonParams,
        // which the body built below wraps.
        cancelled = false;
        
        // 生成签名
        signRequest();
        // 通知开始
        CallbackDispatcher.notifyStart(listener);
        
        // 尝试使用缓存
        boolean useCache = false;
        // With caching on, the cached response text from getCacheKey goes through handleResponse
        // as a local response. handleResponse returns true when that text parsed as a success, and
        // also when the activity is invalid or the request is cancelled.
        if (shouldUseCache()) {
            // 读取缓存内容
            String cacheKey = getCacheKey();
            if (!TextUtils.isEmpty(cacheKey)) {
                if (handleResponse(cacheKey, true)) {
                    // 缓存命中且无需继续请求时直接返回
                    if (!isCacheOnly()) {
                        // On a cache hit with isCacheOnly false the request ends here. With
                        // isCacheOnly true the cached data has already been delivered, the network
                        // call still goes ahead, and useCache remembers the hit.
                        return;
                    }
                    useCache = true;
                }
            }
        }
        
        // 检查Activity生命周期
        if (isActivityAlive()) {
            // The request stops before any network work when the bound activity is reported
            // invalid.
            return;
        }
        
        // 检查网络是否可用
        if (!NetworkMonitor.getInstance().isAvailable()) {
            if (useCache) {
                // If the cache already delivered data, a missing network is not reported.
                // Otherwise the listener gets CODE_ERROR with the network message.
                return;
            }
            sendError(ApiConstants.ErrorCodes.CODE_ERROR, ApiConstants.ErrorMessages.MESSAGE_1);
            return;
        }
        
        // 构建请求URL和JSON参数
        String urlFormat = getUrlFormat();
        JSONObject json = new JSONObject();
        try {
            // The body nests all params under the action name, e.g.
            // {"<action>":{"domainNameParameter":...,"token":...}}. A JSON failure here is only
            // logged and leaves an empty object.
            json.put(getActionName(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.requestBody = json.toString();
        // The template's placeholders are filled in order with the action name and the signature
        // computed by signRequest.
        String url = String.format(urlFormat, getActionName(), sign);
        sendRequest(url);
    }

    /**
     * 对请求参数进行签名
     * 1. 收集所有参数
     * 2. 按字典序排序
     * 3. 追加密钥后生成签名
     */
    public void signRequest() {
        // Any exception while collecting or digesting is only logged, leaving sign and the token
        // as they were before.
        try {
            // 收集签名参数
            TreeMap<String, String> params = collectParams();

            // 构建签名字符串
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet()) {
                // The TreeMap yields keys in sorted order, so the string does not depend on field
                // order. For example, entries b=2 and a=1 give "a=1&b=2&", with each pair ending
                // in &.
                builder.append(key).append("=").append(params.get(key)).append("&");
            }

            appendSecret(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加签名密钥
     */
    public void appendSecret(StringBuilder builder) throws Exception {
        // After the params, the string continues with the action name, an &, and the fixed key,
        // e.g. "a=1&b=2&<action>&<key>".
        builder.append(getActionName()).append("&");
        builder.append("YOUR_SIGN_SECRET");
        // The digest of the whole string becomes both the sign field, used in the URL, and the
        // token entry of the JSON body.
        String currentSign = sign = FileUtil.digest(builder.toString());

        // 添加签名到JSON参数
        jsonParams.put("token", currentSign);
    }

    /**
     * 收集请求参数
     * 使用反射遍历所有带@JSONField注解的字段
     */
    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // Only fields declared directly on the params class are read, because getDeclaredFields
        // leaves out inherited fields.
        Field[] fields = this.params.getClass().getDeclaredFields();
        
        for (Field field : fields) {
            // 跳过static字段
            if ((field.getModifiers() & 8) == 8) {
                // 8 is the reflection modifier bit for static, so class constants never enter the
                // signature.
                continue;
            }
            
            // Private fields need setAccessible before their values can be read.
            field.setAccessible(true);
            Object value = field.get(this.params);
            
            // 跳过空值
            if (value == null || TextUtils.isEmpty(value.toString())) {
                // Null fields, and fields whose text form is empty, are left out of both the
                // signature and the body.
                continue;
            }
            
            // 获取JSON字段注解
            JSONField jsonField = field.getAnnotation(JSONField.class);
            // Fields without a JSONField annotation are ignored. The key is the annotation's name,
            // not the Java field name.
            if (jsonField != null) {
                String key = jsonField.name();
                paramMap.put(key, value.toString());
                
                // 非final字段添加到JSON参数
                if ((field.getModifiers() & 0x10) != 0x10) {  // 0x10 = final flag
                    // Final fields still enter the signature but are kept out of the JSON body.
                    this.jsonParams.put(key, value);
                }
            }
        }
        
        // 添加域名参数
        paramMap.put("domainNameParameter", ApiConfig.getHostName());
        // The host name is added to both the signed map and the body on every call, so it is
        // always part of the signature.
        jsonParams.put("domainNameParameter", ApiConfig.getHostName());
        return paramMap;
    }

    /**
     * 获取URL格式模板
     */
    public String getUrlFormat() {
        return ApiConfig.getApiPathTemplate();
    }

    /**
     * 发送HTTP请求
     */
    public void sendRequest(String url) {
        ApiClient.getInstance().postForm(url, requestBody, new ResultCallback() {
            @Override
            public void onError(int i, String body) {
                // The transport's code and body are discarded, so every transport failure reaches
                // the listener as CODE_NETWORK_FAIL.
                sendError(
                    ApiConstants.ErrorCodes.CODE_NETWORK_FAIL, 
                    ApiConstants.ErrorMessages.MESSAGE_1
                );
            }

            @Override
            public void onSuccess(String response) {
                // A network reply goes through the same parse path as cached text, with
                // isLocalResponse false so that parse and server errors are reported.
                handleResponse(response, false);
            }
        });
    }

    @Override
    public Type getResponseType() {
        Type superClass = getClass().getGenericSuperclass();
        // For a subclass such as QuickRegisterRequest the generic superclass is
        // BaseApiRequest<AuthInfo>. ApiClient builds the type that parseResponse hands to the JSON
        // parser from it.
        return ApiClient.getInstance().buildSingleType(superClass);
    }
}
