/*
 * TextWatcher whose three callbacks are empty and open to override, so a subclass can implement
 * only afterTextChanged, say, and inherit no-ops for the rest.
 */
package com.ei.views.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher doing nothing, to override only the callbacks needed.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
