package com.ei.webservices

import com.ei.webservice.WebServiceResponseInterface
import okhttp3.Headers

/**
 * Default implementation of [WebServiceResponseInterface]
 */
open class WebServiceResponse : WebServiceResponseInterface {

    /**
     * 0 means success; -1 marks a code never set, which triggers the returnCode fallback chain.
     */
    companion object {
        const val SUCCESS_CODE = 0
        const val UNINITIALIZED_CODE = -1
    }

    var headers: Headers? = null
    /**
     * Status
     */
    private var status: Status? = null

    /**
     * Return code, falling back on the status and then on code retour when not initialized
     */
    open var returnCode = UNINITIALIZED_CODE
        get() {
            // Resolution order: own field, then a status code other than -1, then code_retour.
            // Example: field -1, status 0 gives 0.
            var codeRetour = field

            if (field == UNINITIALIZED_CODE) {
                val currentStatus = status
                if (currentStatus != null && currentStatus.returnCode != UNINITIALIZED_CODE) {
                    codeRetour = currentStatus.returnCode
                } else {
                    codeRetour = code_retour
                }
            }
            return codeRetour
        }

    /**
     * Message, falling back on the status message and then on msg retour when empty
     */
    var message: String? = ""
        get() {
            // Null and empty both count as unset, so an empty message falls through to the status
            // message, then to msg_retour.
            if (!field.isNullOrEmpty()) {
                return field
            } else {
                status?.let {
                    if (!it.returnMessage.isNullOrEmpty()) {
                        return it.returnMessage
                    }
                }
                return msg_retour
            }
        }

    /**
     * Field used for code retour.
     */
    var code_retour = UNINITIALIZED_CODE
    /**
     * msg retour
     */
    var msg_retour: String? = ""

}
