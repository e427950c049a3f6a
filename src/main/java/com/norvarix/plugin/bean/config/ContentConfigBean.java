/*
 * Holds per-tool content settings that arrive as entries of ConfigBean's relatedList. Three
 * integer switches default to 0 and count as on only when exactly 1, so missing keys leave them
 * off. The three example-image lists are returned directly by their getters.
 */
package com.norvarix.plugin.bean.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvarix.plugin.bean.community.PhotoBean;

import java.util.ArrayList;

public class ContentConfigBean {
    /**
     * The JSON "id" fills toolId as a String.
     */
    @JSONField(name = "id")
    public String toolId;
    @JSONField(name = "detailRedirectType")
    public int contentDetailType;

    @JSONField(name = "hasUploadAbilityContent")
    public int hasUploadAbilityContent = 0;

    @JSONField(name = "hasCopyAbilityContent")
    public int hasCopyAbilityContent = 0;

    @JSONField(name = "contentListStyle")
    public int contentListStyle = 0;

    @JSONField(name = "contentModuleName")
    public String contentModuleName;

    @JSONField(name = "recommentMewsTagSwitch")
    public boolean recommentMewsTagSwitch;

    @JSONField(name = "contentUploadButtonName")
    public String contentUploadButtonName;

    @JSONField(name = "staticHowToGetExampleImg")
    public ArrayList<PhotoBean> staticHowToGetExampleImg;

    @JSONField(name = "staticHowToUseExampleImg")
    public ArrayList<PhotoBean> staticHowToUseExampleImg;

    @JSONField(name = "staticUserUploadExampleImg")
    public ArrayList<PhotoBean> staticUserUploadExampleImg;


    public boolean canContentUpload() {
        return hasUploadAbilityContent == 1;
    }

    public boolean contentHasCopyBtn() {
        return hasCopyAbilityContent == 1;
    }

    public boolean contentItemLayoutSingle() {
        return contentListStyle == 1;
    }

    /**
     * Each getter returns the stored list itself, so it is null when its key was absent, and
     * caller changes alter this bean.
     */
    public ArrayList<PhotoBean> getHow2UseExampleImg() {
        return staticHowToUseExampleImg;
    }

    public ArrayList<PhotoBean> getHow2GetExampleImg() {
        return staticHowToGetExampleImg;
    }

    public ArrayList<PhotoBean> getHow2UploadExampleImg() {
        return staticUserUploadExampleImg;
    }
}
