package com.ei.detail.form

import com.ei.R
import com.ei.detail.ReElement

/**
 * Invisible focusable element placed first in a form, so that no input takes the focus when the
 * form opens.
 */
class ReFocusThiefElement : ReElement(R.layout.ei_focus_thief_element)
