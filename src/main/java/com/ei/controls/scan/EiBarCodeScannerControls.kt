/*
 * Request code and extra key shared by scanner activity, fragment and callers.
 */
package com.ei.controls.scan

const val BAR_CODE_SCANNER_REQUEST_CODE = 1

const val EXTRA_BAR_CODE = "EXTRA_BAR_CODE"
