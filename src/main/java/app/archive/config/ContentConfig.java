/*
 * Describes one related content module from the archive configuration: fastjson fills the fields
 * by their @JSONField keys, and the int flags default to 0. The checks read those flags as
 * booleans that are true only for the value 1, so an absent key means false. Three lists of
 * example images are handed out by their getters exactly as held, which is null when the JSON
 * omitted them.
 */
package app.archive.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

public class ContentConfig {

    /**
     * 内容id
     */
    @JSONField(name = "id")
    public String toolId;

    /**
     * 内容文案
     */
    @JSONField(name = "contentModuleName")
    public String contentModuleName;


    /**
     * 1:列表式  0:卡片式
     */
    @JSONField(name = "contentListStyle")
    public int contentListStyle = 0;


    /**
     * 文件是否可拷贝, 0 => 不可拷贝
     */
    @JSONField(name = "hasCopyAbilityContent")
    public int hasCopyAbilityContent = 0;
    /**
     * 是否有上传权限，默认0
     */
    @JSONField(name = "hasUploadAbilityContent")
    public int hasUploadAbilityContent = 0;

    /**
     * 内容是否可以被推荐
     */
    @JSONField(name = "recommentMewsTagSwitch")
    public boolean recommentMewsTagSwitch;


    /**
     * 详情跳转类型
     */
    @JSONField(name = "detailRedirectType")
    public int contentDetailType;


    /**
     * 上传按钮文案
     */
    @JSONField(name = "contentUploadButtonName")
    public String contentUploadButtonName;

    /**
     * 用户上传示例图片
     */
    @JSONField(name = "staticUserUploadExampleImg")
    public ArrayList<PhotoBean> staticUserUploadExampleImg;


    /**
     * 使用教程示例图片
     */
    @JSONField(name = "staticHowToUseExampleImg")
    public ArrayList<PhotoBean> staticHowToUseExampleImg;

    /**
     * 获取教程示例图片
     */
    @JSONField(name = "staticHowToGetExampleImg")
    public ArrayList<PhotoBean> staticHowToGetExampleImg;


    public boolean isCopyable() {
        return hasCopyAbilityContent == 1;
    }

    public boolean isUploadable() {
        return hasUploadAbilityContent == 1;
    }

    /**
     * True only for contentListStyle 1, so the default 0 and any other code give false.
     */
    public boolean isListStyleGrid() {
        return contentListStyle == 1;
    }


    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up in
     * this object.
     */
    public ArrayList<PhotoBean> getHowToGetExampleImgs() {
        return staticHowToGetExampleImg;
    }


    public ArrayList<PhotoBean> getUserUploadExampleImgs() {
        return staticUserUploadExampleImg;
    }

    public ArrayList<PhotoBean> getHowToUseExampleImgs() {
        return staticHowToUseExampleImg;
    }
}
