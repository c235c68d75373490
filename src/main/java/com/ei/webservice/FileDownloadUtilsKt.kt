/*
 * Extension helpers reading OkHttp headers for the bare MIME type and whether the response is an
 * attachment.
 */
package com.ei.webservice

import okhttp3.Headers

fun Headers.getMimeType():String {
    val ct = get("Content-Type")
    return if (ct != null) {
        // Keeps text before the first semicolon, e.g. "application/pdf; charset=utf-8" gives
        // "application/pdf".
        ct.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    } else ""
}
fun Headers.hasAttachment() : Boolean{
    return get("Content-Disposition")?.contains("attachment") ?: false
}
