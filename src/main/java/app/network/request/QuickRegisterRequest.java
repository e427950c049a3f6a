/*
 * Quick-register request whose fixed action name keys its body, signature and URL; the reply is
 * parsed into AuthInfo.
 */
package app.network.request;

import app.auth.AuthInfo;
import app.network.base.BaseApiRequest;

public class QuickRegisterRequest extends BaseApiRequest<AuthInfo> {

    @Override
    public String getActionName() {
        return "v3.sdk.quickRegisterNew";
    }
}
