/*
 * Describes one page of list results: the current page, the total item count, the total pages and
 * the items. Its builder turns zero values into defaults before copying them onto a new instance.
 */
package app.page;

import app.data.ViewItem;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果
 */
public class PageResult<T> extends ViewItem implements Serializable {

    /**
     * 当前页面
     */
    @JSONField(name = "curr_page")
    public int curr_page;

    /**
     * 总条目
     */
    @JSONField(name = "total")
    public int total;

    /**
     * 总页面
     */
    @JSONField(name = "total_page")
    public int total_page;

    /**
     * 列表数据
     */
    @JSONField(name = "list")
    public List<T> list = new ArrayList<>();

    public static class PageResultBuilder<T> {

        public int currentPage=0;
        public int totalPage=0;
        public int totalCount=0;


        public List<T> list;


        public PageResultBuilder<T> setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public PageResultBuilder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        public PageResultBuilder<T> setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public PageResultBuilder<T> setList(List<T> list) {
            this.list = list;
            return this;
        }

        /**
         * Zero means unset: the page and page count become 1, and the count becomes the list size.
         * For example, three items with nothing else set give page 1 of 1 with total 3.
         */
        public PageResult<T> build() {

            if (currentPage==0) {
                currentPage = 1;
            }
            if (totalPage==0) {
                totalPage = 1;
            }
            // The list must be non-null here when the count is 0, or list.size() throws.
            if (totalCount==0) {
                totalCount = list.size();
            }

            PageResult<T> page = new PageResult<>();
            page.curr_page = currentPage;
            page.total_page = totalPage;
            page.total = totalCount;
            // The builder's list is shared with the page rather than copied.
            page.list = list;

            return page;
        }

    }
}
