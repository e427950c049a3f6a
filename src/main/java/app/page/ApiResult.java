/*
 * Generic response envelope mapped from JSON: a result code, a success flag, a message, a typed
 * payload under the results key, and paging and version fields. The nested builder collects page
 * numbers and items and wraps them into a PageResult carried as the payload, leaving the other
 * envelope fields at their defaults.
 */
package app.page;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResult<T> implements Serializable{

    /**
     * Call the setters or addAll in any order, then build; build writes its defaults back into
     * this builder's own fields.
     */
    public static class ApiPageBuilder<T> {

        public int currentPage=0;
        public int totalPage=0;
        public int totalCount=0;

        private List<T> list;

        public ApiPageBuilder<T> setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public ApiPageBuilder<T> setTotalPage(int totalPage) {
            this.totalPage = totalPage;
            return this;
        }

        public ApiPageBuilder<T> setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }


        /**
         * Stores the caller's list itself, so a later addAll appends into that same list.
         */
        public ApiPageBuilder<T> setList(List<T> list) {
            this.list = list;
            return this;
        }

        /**
         * Creates a list on first use; passing null makes ArrayList.addAll throw a
         * NullPointerException.
         */
        public ApiPageBuilder<T>  addAll(List<T> ts) {
            if (list==null) {
                list = new ArrayList<>();
            }
            list.addAll(ts);
            return this;
        }

        public ApiResult<PageResult<T>> build() {
            if (list==null) {
                list = new ArrayList<>();
            }

            ApiResult<PageResult<T>> result = new ApiResult<>();

            // A page of 0 means unset and becomes 1; PageResult's builder repeats this check and
            // also defaults the total page and count.
            if (currentPage==0) {
                currentPage = 1;
            }

            result.data = new PageResult.PageResultBuilder<T>()
                    .setCurrentPage(currentPage)
                    .setTotalCount(totalCount)
                    .setTotalPage(totalPage)
                    .setList(list)
                    .build();

            return result;
        }

    }




    /**
     * 结果代码
     */
    @JSONField(name = "code")
    public int code=0;

    @JSONField(name = "isSuccess")
    public boolean isSuccess;


    /**
     * Reads either msg or message from JSON.
     */
    @JSONField(name = "msg",alternateNames = {"message","msg"})
    public String msg="";

    /**
     * 数据信息
     */
    @JSONField(name = "results")
    public T data=null;


    /**
     * list结果使用
     */
    @JSONField(name = "count")
    public int count=0;
    @JSONField(name = "next")
    public int next;
    @JSONField(name = "previous")
    public int previous;
    /**
     * list结果使用
     */
    @JSONField(name = "curPage")
    public int curPage=0;

    @JSONField(name = "pageSize")
    public int pageSize;

    @JSONField(name = "totalPages")
    public int totalPages;


    @JSONField(name = "version")
    public String version;//接口版本号

    @JSONField(name = "functionCode")
    public String functionCode="";

}
