/*
 * Holds the request code used when showing the default Play Services error dialog.
 */
package com.ei.lifecycle.components

const val ERROR_DIALOG_REQUEST_CODE = -99999
