// Stand-in for the AT Internet tracker: options of a tracker parameter.
package com.atinternet.tracker;

public class ParamOption {
    /**
     * Only stored; nothing here keeps the parameter across hits as the AT Internet option does.
     */
    private boolean persistent;

    public ParamOption setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }
}
