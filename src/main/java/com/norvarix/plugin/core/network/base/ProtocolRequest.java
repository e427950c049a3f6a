package com.norvarix.plugin.core.network.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.bean.request.HttpClientInst;
import com.norvarix.plugin.bean.request.HttpConstants;
import com.norvarix.plugin.bean.request.RequestBean;
import com.norvarix.plugin.interfaces.OnRequestAction;
import com.norvarix.plugin.utils.MD5Util;
import com.norvarix.plugin.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Request flow for signed JSON posts. postRequestNow resets the cancel flag, signs the request,
 * calls the listener's onStart, tries cached data, and then checks the activity and the network.
 * After that it posts {actionName: params} to the business API URL, formatted with the action name
 * and token. Signing reflects over the request bean: non-static, non-empty fields annotated with
 * JSONField go into a sorted map, joined as key=value& pairs. The action name and signing key are
 * appended, and the MD5 of the whole string becomes mToken, which is also added to the params.
 */
public abstract class ProtocolRequest<T> extends ProtocolBaseRequest<T> {
    private final static String TAG = ProtocolRequest.class.getSimpleName();
    protected RequestBean mRequestBean = new RequestBean();
    /**
     * Filled by buildTreeMap and buildToken; put replaces keys of the same name on later runs.
     */
    protected JSONObject mParams = new JSONObject();
    protected String mPostData;


    /**
     * 获取标志头url
     */
    public String getBusApi() {
        // Base URL template; subclasses can override it to target another endpoint.
        return HttpConstants.getBUS_API();
    }

    @Override
    public void postRequestNow() {
        // Clearing the flag lets a request object that was cancelled earlier deliver results
        // again.
        mCancel = false;
        // Signing runs first because it fills mParams and mToken, which the post body and URL
        // below need.
        buildSignToken();
        SimpleIProtocolListener.onStart(mListener);
        //使用缓存信息
        boolean useCacheSuc = false;
        if (checkUserCache()) {
            String cache = getCacheInfo();
            if (!TextUtils.isEmpty(cache)) {
                // Cached data goes through the same parsing; a false return falls through to the
                // network.
                if (onRequestSuccess(cache, true)) {
                    useCacheSuc = true;
                    if (!needRequestNetAfterUseCache()) return;
                }
            }
        }
        if (isFinishing()) return;
        if (!NetworkUtils.getIns().isNetworkAvailable()) {
            // Offline with usable cache, nothing is reported. Offline without cache, code -2 is
            // reported with the network error message.
            if (useCacheSuc) return;
            onRequestFail(ResponseInfo.CodeMsg.CODE_PARSE_ERROR, ResponseInfo.StringMsg.ERROR_NET);
            return;
        }
        final String url = getBusApi();
        JSONObject data = new JSONObject();
        try {
            // If put throws, the body stays an empty JSON object.
            data.put(getActionName(), mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPostData = data.toString();

        // The template's first %s gets the action name and the second gets the token; a template
        // with more than two slots makes String.format throw.
        String realUrl = String.format(url, getActionName(), mToken);

        post(realUrl);
    }

    protected void post(String realUrl) {
        HttpClientInst.getIns().post(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String response) {
                ProtocolRequest.this.onRequestSuccess(response, false);
            }

            @Override
            public void onRequestFail(int errorCode, String errorInfo) {
                // Transport errors are mapped to CODE_ERROR (-1), whatever errorCode the HTTP
                // client reported.
                ProtocolRequest.this.onRequestFail(ResponseInfo.CodeMsg.CODE_ERROR, ResponseInfo.StringMsg.ERROR_NET);
            }
        });
    }

    //构建签名
    protected void buildSignToken() {
        try {
            TreeMap<String, String> treeMap = buildTreeMap();
            //签名
            StringBuilder sb = new StringBuilder();
            // TreeMap returns keys in ascending order, so the signature does not depend on field
            // order. Example: page=2 and domainNameParameter=d give
            // "domainNameParameter=d&page=2&" before the action name is appended.
            Iterator<String> iterator = treeMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                sb.append(key);
                sb.append("=");
                sb.append(treeMap.get(key));
                sb.append("&");
            }
            buildToken(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected TreeMap<String, String> buildTreeMap() throws Exception {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // getDeclaredFields returns only the bean's own fields, not inherited ones.
        Field[] fields = mRequestBean.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 排除静态变量
            int modifiers = field.getModifiers();
            if ((modifiers & Modifier.STATIC) != 0) {
                continue;
            }
            field.setAccessible(true);
            Object valueObject = field.get(mRequestBean);
            // Null and empty-string values are left out of both the signature and the params.
            if (null == valueObject) continue;
            String value = valueObject.toString();
            if (TextUtils.isEmpty(value)) continue;
            // Fields without the fastjson JSONField annotation are ignored entirely; the
            // annotation's name is used as the key.
            JSONField jsonField = field.getAnnotation(JSONField.class);
            if (null != jsonField) {
                String key = jsonField.name();
                treeMap.put(key, value);
                //final 字段只参与签名，不放入请求参数
                if ((modifiers & Modifier.FINAL) != 0) {
                    continue;
                }
                // The params keep the original object, while the signature uses its toString form.
                mParams.put(key, valueObject);
            }
        }
        // The domain is always signed and sent, whatever the bean holds.
        treeMap.put("domainNameParameter", HttpConstants.getDomain());
        mParams.put("domainNameParameter", HttpConstants.getDomain());
        return treeMap;
    }

    protected void buildToken(StringBuilder sb) throws Exception {
        //签名时请带上action_name
        sb.append(getActionName());
        sb.append("&");
        sb.append("YOUR_SIGN_KEY");
        // mToken is the MD5 of "k1=v1&...&actionName&" followed by the signing key.
        mToken = MD5Util.string2MD5(sb.toString());
        //给 mParams加上token
        mParams.put("token", mToken);
    }

    @Override
    protected Type classType() {
        //这里在解析的时候需要特殊处理
        Type types = getClass().getGenericSuperclass();
        // Built from the subclass's generic superclass; for example, ProtocolQuickRegisterNew
        // yields the ResponseBean type for SdkUser.
        return HttpClientInst.getIns().getEntityResponseBeanType(types);
    }
}
