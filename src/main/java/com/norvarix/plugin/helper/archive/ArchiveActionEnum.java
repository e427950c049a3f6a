package com.norvarix.plugin.helper.archive;

public enum ArchiveActionEnum {

    TYPE_DOWN,      // 下载存档
    TYPE_USE,       // 使用存档
    TYPE_UPLOAD,    // 上传存档
    TYPE_SHARE,     // 分享存档
    TYPE_EDIT,

}
