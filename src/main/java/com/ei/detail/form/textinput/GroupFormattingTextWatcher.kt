/*
 * Keeps a text field split into groups of groupSize characters joined by a separator.
 * beforeTextChanged records where the cursor should land. afterTextChanged then rewrites the field
 * with the regrouped value while the element's listeners are muted, and places the cursor.
 */
package com.ei.detail.form.textinput

import android.text.Editable
import com.ei.views.utils.SimpleTextWatcher

class GroupFormattingTextWatcher(
    private val element: ReTextInputElement,
    private val groupSize: Int,
    private val separator: Char = ' ',
    val maxLength: Int? = null
) : SimpleTextWatcher() {

    private val separatorString = separator.toString()
    private var editingIndex = -1

    init {
        element.setValue(element.value?.format())

    }

    /**
     * Strips separators before regrouping, so with groupSize 4 both "123456" and "1234 56" become
     * "1234 56".
     */
    private fun String.format(): String = replace(separatorString, "").chunked(groupSize).joinToString(separatorString)

    private var ignoreNextUpdate = false

    override fun afterTextChanged(s: Editable?) {
        val formattedString = element.value?.format()
        if (s?.toString() != formattedString) {
            element.muteListeners()
            // This makes beforeTextChanged ignore the setText below, so the rewrite keeps the
            // recorded cursor index.
            ignoreNextUpdate = true
            element.editText?.setText(formattedString)
            ignoreNextUpdate = false
            element.unMuteListeners()
        }
        val formattedLength = formattedString?.length ?: 0
        element.editText?.apply { setSelection(if (editingIndex != -1) editingIndex.coerceIn(0,formattedLength) else minOf(formattedLength,maxLength ?: formattedLength)) }
    }

    // Remembers where the cursor should end up once the text has been regrouped
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
        if (ignoreNextUpdate) return
        editingIndex = when {
            after == 0 && count == 1 -> if (s?.getOrNull(start - 1) == separator) start - 1 else start
            after == 1 && count == 0 -> when {
                s?.getOrNull(start) == separator -> start + 2
                // Typing at the end of a full group adds a separator: "1234" plus "5" becomes
                // "1234 5", so the cursor goes to 6.
                s != null && start == s.length && s.toString().replace(separatorString,"").length % groupSize == 0 -> start + 2
                else -> start + 1
            }
            else -> -1
        }
    }
}
