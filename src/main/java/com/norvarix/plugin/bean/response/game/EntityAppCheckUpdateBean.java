/*
 * Extends the app info with update-check flags from the server. It turns them into yes-or-no
 * answers: whether to show a prompt, whether to force the update and whether a related subject
 * exists.
 */
package com.norvarix.plugin.bean.response.game;

import com.alibaba.fastjson.annotation.JSONField;

public class EntityAppCheckUpdateBean extends EntitySimpleAppInfoBean {
    @JSONField(name = "must_update_flag")
    public int mustUpdateFlag;
    @JSONField(name = "whatsnew")
    public String whatsnew;
    @JSONField(name = "updateDetails")
    public String updateDetails;
    @JSONField(name = "released_datetime")
    public long releasedDatetime;
    @JSONField(name = "openFlag")
    public int openFlag;// 0:打开提示, 1:不打开提示
    @JSONField(name = "subjectId")
    public int subjectId;

    public boolean isShowUpdateDlg() {
        // Only openFlag 1 hides the prompt; 0 and every other value show it.
        return openFlag != 1;
    }

    public boolean mustUpdate() {
        return mustUpdateFlag == 1;
    }

    public boolean hasUpdateSubject() {
        return subjectId != 0;
    }
}
