/*
 * Holds one page of a paged list: the current page, the page count, the total item count and the
 * items, each mapped to a JSON key. Builder fills these fields in code and replaces zero values
 * with defaults, so a single unpaged list still reads as page 1 of 1.
 */
package com.norvarix.plugin.bean.response.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayDataBean<T> extends BaseBean implements Serializable {
    @JSONField(name = "curr_page")
    public int curr_page;
    @JSONField(name = "total_page")
    public int total_page;
    @JSONField(name = "total")
    public int total;
    @JSONField(name = "list")
    public List<T> list = new ArrayList<>();

    public static class Builder<T> {
        int currentPage = 0;
        int totalPage = 0;
        int totalCount = 0;
        List<T> mList;

        public Builder<T> setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder<T> setList(List<T> list) {
            mList = list;
            return this;
        }

        public Builder<T> setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public Builder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        /**
         * Zero means unset here: the page and the page count default to 1, and a zero total
         * becomes the list size. For example, three items with no setters give 1, 1 and 3. A zero
         * total reads mList.size(), so setList must come first. The list is stored as given.
         */
        public ArrayDataBean<T> build() {
            if (currentPage == 0) currentPage = 1;
            if (totalPage == 0) totalPage = 1;
            if (totalCount == 0) totalCount = mList.size();
            ArrayDataBean<T> arrayDataBean = new ArrayDataBean<>();
            arrayDataBean.curr_page = currentPage;
            arrayDataBean.total_page = totalPage;
            arrayDataBean.total = totalCount;
            arrayDataBean.list = mList;
            return arrayDataBean;
        }
    }
}
