/*
 * Request whose response is parsed into an SdkUser. It only supplies the action name, which keys
 * the post body, fills the URL and is part of the signature.
 */
package com.norvarix.plugin.core.network;

import com.norvarix.plugin.bean.user.SdkUser;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

public class ProtocolQuickRegisterNew extends ProtocolRequest<SdkUser> {

    @Override
    protected String getActionName() {
        return "v3.sdk.quickRegisterNew";
    }

}
