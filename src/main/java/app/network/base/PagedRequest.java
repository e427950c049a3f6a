/*
 * Specialises the API request for list replies. It parses into a List of the item type and lets
 * callers set the page number and page size, which travel as string fields of params.
 */
package app.network.base;

import app.api.ApiClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 分页请求类
 * 
 * 支持分页功能的列表请求
 * 
 * @param <T> 列表项数据类型
 */
public abstract class PagedRequest<T> extends BaseApiRequest<List<T>> {
    
    /** 默认分页大小 */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * 设置页码
     * 
     * @param pageNum 页码
     */
    public void setPage(int pageNum) {
        // Stored as text in params, which collectParams reads by reflection during signing, so
        // this must be set before execute.
        params.page = String.valueOf(pageNum);
    }

    /**
     * 设置每页大小
     * 
     * @param pageSize 每页数据量
     */
    public void setPageSize(int pageSize) {
        params.page_size = String.valueOf(pageSize);
    }

    /**
     * 获取泛型类型
     */
    @Override
    public Type getResponseType() {
        Type superClass = getClass().getGenericSuperclass();
        // For a subclass of PagedRequest<Item> the generic superclass is PagedRequest<Item>, from
        // which ApiClient builds the list type used when parsing.
        return ApiClient.getInstance().buildListType(superClass);
    }
}
