/*
 * Posts the old and new password to the modifypassword endpoint. It then hands the string result
 * of ModifyPasswordParser to a ModifyPasswordWebserviceListener.
 */
package com.e_i.presse.webservice.user;

import androidx.annotation.NonNull;

import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.JsonWebserviceBase;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;

/**
 * WebService to modify a user account password
 */
public class ModifyPasswordWebservice extends JsonWebserviceBase<ModifyPasswordParser> {

    public ModifyPasswordWebservice(String oldPassword,String newPassword,
                                    @NonNull JsonWebserviceParameters params,
                                    ModifyPasswordWebserviceListener listener) {
        super("gprf/modifypassword?", params, listener);
        // Nothing is checked here, so empty or null passwords reach addParameter just as the
        // caller gave them.
        addParameter("oldPassword",oldPassword);
        addParameter("newPassword",newPassword);
    }

    @Override
    public WebService.HTTP_METHOD getHttpMethod() {
        return WebService.HTTP_METHOD.POST;
    }

    @Override
    public ModifyPasswordParser getParser() {
        return new ModifyPasswordParser();
    }

    @Override
    public void handleParserSuccess(ModifyPasswordParser parser) {
        if(parser != null) {
            WebServiceListener wsl = getWsListener();
            // A null listener, or one of another type, means the parsed result is dropped without
            // any callback.
            if (wsl != null && wsl instanceof ModifyPasswordWebserviceListener) {
                ModifyPasswordWebserviceListener modifyPasswordWebserviceListener = (ModifyPasswordWebserviceListener) wsl;
                // The result string is forwarded unchanged, so telling success from an error code
                // is left to the listener.
                String errorCode = parser.getWebServiceResponse().getResult();
                modifyPasswordWebserviceListener.modifyPasswordParsed(errorCode);
            }
        }
    }
}
