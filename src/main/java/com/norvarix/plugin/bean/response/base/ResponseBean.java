/*
 * Wraps a response in a standard envelope: status code, message, paging counters and a generic
 * payload read from the JSON key results. The nested Builder assembles a list response locally by
 * collecting items and wrapping them in an ArrayDataBean. It fills only data, so code stays 0, msg
 * stays empty and isSuccess stays false.
 */
package com.norvarix.plugin.bean.response.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标准的数据包装类
 */
public class ResponseBean<T> implements Serializable {

    @JSONField(name = "code")
    public int code = 0;
    @JSONField(name = "count")
    public int count = 0;
    @JSONField(name = "isSuccess")
    public boolean isSuccess;
    /**
     * Reads either message or msg from the input; when written out, the value uses the key msg.
     */
    @JSONField(name = "msg", alternateNames = {"message", "msg"})
    public String msg = "";
    @JSONField(name = "functionCode")
    public String functionCode = "";
    @JSONField(name = "next")
    public int next;
    @JSONField(name = "previous")
    public int previous;
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "curPage")
    public int curPage = 0;

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "pageSize")
    public int pageSize ;

    @JSONField(name = "results")
    public T data = null;

    public static class Builder<T> {
        int currentPage = 0;
        int totalPage = 0;
        int totalCount = 0;
        private List<T> mList;

        public Builder<T> setList(List<T> list) {
            mList = list;
            return this;
        }

        /**
         * Creates the list on first use and then appends to it, so repeated calls add up. If
         * setList supplied a list, the items are appended to that same list.
         */
        public Builder<T> addAll(List list) {
            if (mList == null) mList = new ArrayList<>();
            mList.addAll(list);
            return this;
        }

        public Builder<T> setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        public Builder<T> setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public ResponseBean<ArrayDataBean<T>> build() {
            // An empty list is used when nothing was added, so ArrayDataBean.Builder can always
            // take its size.
            if (mList == null) mList = new ArrayList<>();

            ResponseBean<ArrayDataBean<T>> responseBean = new ResponseBean<>();
            // Only the current page gets its default here; the page count and the total get theirs
            // inside ArrayDataBean.Builder. For example, addAll with two items and no setters
            // gives page 1 of 1 with a total of 2.
            if (currentPage == 0) currentPage = 1;
            responseBean.data = new ArrayDataBean.Builder<T>()
                    .setCurrentPage(currentPage)
                    .setTotalPage(totalPage)
                    .setTotalCount(totalCount)
                    .setList(mList)
                    .build();

            return responseBean;
        }
    }


}
