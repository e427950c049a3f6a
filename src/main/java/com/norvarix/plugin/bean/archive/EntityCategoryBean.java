/*
 * Maps an archive category from JSON, and adds two synthetic categories, recommend and all, built
 * by factory methods with negative ids -1 and -2.
 */
package com.norvarix.plugin.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityCategoryBean implements Serializable,Cloneable {

    public static final int CATEGORY_RECOMMEND = -1;//推荐
    public static final int CATEGORY_ALL = -2;//ALL
    public static final int PAGE_SIZE = 50;
    @Override
    public EntityCategoryBean clone() {
        try {
            EntityCategoryBean clone = (EntityCategoryBean) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @JSONField(name = "categoryId")
    public int categoryId;
    @JSONField(name = "commonCategoryId", alternateNames = "id")
    public int commonCategoryId;
    @JSONField(name = "categoryName")
    public String categoryName;
    @JSONField(name = "shareArchiveId")
    public String shareArchiveId;

    public static EntityCategoryBean buildRecommendBean() {
        // Both ids are set to the same constant, so a check on either field identifies the
        // synthetic entry.
        EntityCategoryBean recommendBean = new EntityCategoryBean();
        recommendBean.categoryName = "推荐";
        recommendBean.categoryId = CATEGORY_RECOMMEND;
        recommendBean.commonCategoryId = CATEGORY_RECOMMEND;
        return recommendBean;
    }

    public static EntityCategoryBean buildAllBean() {
        EntityCategoryBean recommendBean = new EntityCategoryBean();
        recommendBean.categoryName = "全部";
        recommendBean.categoryId = CATEGORY_ALL;
        recommendBean.commonCategoryId = CATEGORY_ALL;
        return recommendBean;
    }
}
