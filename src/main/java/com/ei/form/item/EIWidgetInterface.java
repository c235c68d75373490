/*
 * Gives callers typed access to the item's widget, with the type set by T.
 */
package com.ei.form.item;

import android.view.View;

/**
 * Form item exposing its input widget.
 */
public interface EIWidgetInterface<T extends View> {

    public T getWidget();
}
