/*
 * Holds one category as an id and a name, each read from the JSON key of the same name.
 */
package com.norvarix.plugin.bean.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.base.BaseBean;

public class CategoryItemBean extends BaseBean {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
}
