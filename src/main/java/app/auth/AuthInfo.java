/*
 * Holds the user id and authorization token, mapped from JSON keys.
 */
package app.auth;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthInfo {

    @JSONField(name = "user_id")
    public String uid;

    @JSONField(name ="authorization_token" )
    public String token;


}
