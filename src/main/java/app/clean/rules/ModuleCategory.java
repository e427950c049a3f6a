/*
 * Serializable category record bound to JSON by fastjson field names, with factories for two
 * built-in categories whose ids are the negative constants below.
 */
package app.clean.rules;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ModuleCategory implements Serializable, Cloneable {

	public static final int DEFAULT_LIMIT = 50;
	/**
	 * 名字
	 */
	@JSONField(name = "categoryName")
	public String categoryName;
	/**
	 * 分类id
	 */
	@JSONField(name = "categoryId")
	public int categoryId;
	/**
	 * Filled from the key commonCategoryId, or from id when that is the key present.
	 */
	@JSONField(alternateNames = {"id"}, name = "commonCategoryId")
	public int commonCategoryId;
	@JSONField(name = "shareArchiveId")
	public String shareArchiveId;
	public static final int CATEGORY_RECOMMEND = -1;
	public static final int CATEGORY_ALL = -2;


	/**
	 * Both id fields get CATEGORY_ALL (-2); shareArchiveId stays null.
	 */
	public static ModuleCategory createAllCategory() {
		ModuleCategory category = new ModuleCategory();
		category.categoryName = "全部";
		category.categoryId = ModuleCategory.CATEGORY_ALL;
		category.commonCategoryId = ModuleCategory.CATEGORY_ALL;
		return category;
	}

	public static ModuleCategory createRecommendCategory() {
		ModuleCategory category = new ModuleCategory();
		category.categoryName = "推荐";
		category.categoryId = ModuleCategory.CATEGORY_RECOMMEND;
		category.commonCategoryId = ModuleCategory.CATEGORY_RECOMMEND;
		return category;
	}

	/**
	 * Shallow copy through Object.clone; the string fields are shared, which is harmless because
	 * String is immutable.
	 */
	@Override
	public ModuleCategory clone() {
		try {
			return (ModuleCategory) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
