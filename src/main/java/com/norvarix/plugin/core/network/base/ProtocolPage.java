/*
 * Base for paged list requests. The result type is a list of T, page and page size are stored in
 * the request bean as strings, and the parse type is built from the subclass's generic superclass.
 */
package com.norvarix.plugin.core.network.base;

import com.norvarix.plugin.bean.request.HttpClientInst;

import java.lang.reflect.Type;
import java.util.List;

public abstract class ProtocolPage<T> extends ProtocolRequest<List<T>> {

    public static final int REQUEST_SIZE = 10;

    protected ProtocolPage() {
    }

    /**
     * Call this before postRequest, because the request bean is read into the params and signature
     * when the request starts.
     */
    public void setPage(int page) {
        this.mRequestBean.page = String.valueOf(page);
    }

    public void setPageSize(int pageSize) {
        this.mRequestBean.page_size = String.valueOf(pageSize);
    }

    @Override
    protected Type classType() {
        //这里在解析的时候需要特殊处理
        Type types = getClass().getGenericSuperclass();
        // Wraps the element type into a list type so the payload parses as a list.
        return HttpClientInst.getIns().getListType(types);
    }
}
