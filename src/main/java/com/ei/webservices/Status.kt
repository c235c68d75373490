/*
 * Serializable holder of a return code, -1 until set, and message.
 */
package com.ei.webservices

import java.io.Serializable

class Status : Serializable {

    var returnCode = -1
    var returnMessage: String? = ""

}
