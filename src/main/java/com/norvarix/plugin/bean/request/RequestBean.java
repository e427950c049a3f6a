/*
 * Holds request parameters as public fields, all Strings except one Integer. Each field is mapped
 * by fastjson's @JSONField to a JSON key, and every key here is the same as its field name.
 * Nothing is validated or defaulted, so every field is null until it is set.
 */
package com.norvarix.plugin.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Request parameters. ProtocolRequest sends every non-empty @JSONField field under its JSON name and
 * signs it; a final field would be signed only.
 */
public class RequestBean {
    @JSONField(name = "appName")
    public String appName;
    @JSONField(name = "archiveFile")
    public String archiveFile;
    @JSONField(name = "archiveName")
    public String archiveName;
    @JSONField(name = "archivePic")
    public String archivePic;
    @JSONField(name = "archiveSize")
    public String archiveSize;
    @JSONField(name = "author")
    public String author;
    @JSONField(name = "categoryId")
    public String categoryId;
    @JSONField(name = "categoryIdContent")
    public String categoryIdContent;
    @JSONField(name = "categoryIds")
    public String categoryIds;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "commonToolId")
    public String commonToolId;
    @JSONField(name = "contentTitle")
    public String contentTitle;
    @JSONField(name = "creatorId")
    public String creatorId;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "imgs")
    public String imgs;
    @JSONField(name = "keyword")
    public String keyword;
    @JSONField(name = "modulePath")
    public String modulePath;
    @JSONField(name = "moduleVideo")
    public String moduleVideo;
    @JSONField(name = "moduleVideoIcon")
    public String moduleVideoIcon;
    @JSONField(name = "ordering")
    public String ordering;
    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "page")
    public String page;
    /**
     * This key has an underscore where the other keys are camelCase, and fastjson writes it
     * exactly as the annotation spells it.
     */
    @JSONField(name = "page_size")
    public String page_size;
    @JSONField(name = "positionIds")
    public String positionIds;
    @JSONField(name = "publishStatus")
    public String publishStatus;
    @JSONField(name = "recommendStatus")
    public String recommendStatus;
    @JSONField(name = "singletonType")
    public String singletonType;
    @JSONField(name = "sortBy")
    public String sortBy;
    /**
     * This is the only non-String field. It is an Integer rather than an int, so it can stay null
     * like the other fields instead of always holding a number.
     */
    @JSONField(name = "source")
    public Integer source;
    @JSONField(name = "standbyVals")
    public String standbyVals;
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "toolId")
    public String toolId;
    @JSONField(name = "topFlag")
    public String topFlag;
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "versionCode")
    public String versionCode;
    @JSONField(name = "versionName")
    public String versionName;
}
