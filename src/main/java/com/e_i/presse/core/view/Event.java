/*
 * Holds the value plus a flag that the first getContentIfNotHandled call sets; nothing ever resets
 * the flag.
 */
package com.e_i.presse.core.view;

/**
 * A value posted through LiveData that is to be handled once: getContentIfNotHandled gives it to
 * the first reader only, peekContent to every reader.
 */
public class Event<T> {

    private final T content;

    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * @return the content the first time, null afterwards
     */
    public T getContentIfNotHandled() {
        // A null content also returns null on the first call, so a caller cannot tell it from an
        // event that was already handled.
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }

    public boolean hasBeenHandled() {
        return hasBeenHandled;
    }
}
