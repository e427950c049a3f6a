/*
 * Holds the user id and authorization token that fastjson maps from the user_id and
 * authorization_token JSON fields.
 */
package com.norvarix.plugin.bean.user;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获取sdk用户实体信息
 */

public class SdkUser{

    @JSONField(name = "user_id")
    public String uid;

    /**
     * 获取用户时返回的token
     */
    @JSONField(name = "authorization_token")
    public String token;
}
