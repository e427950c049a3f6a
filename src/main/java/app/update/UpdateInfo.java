/*
 * Extends the app description with update flags, release time, subject id and change notes, and
 * reads the flags through small checks.
 */
package app.update;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateInfo extends AppInfo {

    @JSONField(name = "must_update_flag")
    public int mustUpdateFlag;

    @JSONField(name = "openFlag")
    public int openFlag;

    @JSONField(name = "released_datetime")
    public long releasedDatetime;

    /**
     * 专题游戏的id
     */
    @JSONField(name = "subjectId")
    public int subjectId;

    @JSONField(name = "updateDetails")
    public String updateDetails;

    @JSONField(name = "whatsnew")
    public String whatsnew;

    public boolean hasSubject() {
        return subjectId!=0;
    }

    /**
     * Any openFlag other than 1, including the default 0 when the key is absent, counts as not
     * open.
     */
    public boolean isNotOpen() {
        return this.openFlag != 1;
    }

    public boolean isForceUpdate() {
        return mustUpdateFlag == 1;
    }


}
