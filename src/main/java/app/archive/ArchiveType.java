package app.archive;

public enum ArchiveType {
    TYPE_DOWN, // 下载类型
    TYPE_USE, // 使用类型
    TYPE_UPLOAD, // 上传类型
    TYPE_SHARE, // 分享类型
    TYPE_EDIT // 编辑类型
}
