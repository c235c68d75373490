/*
 * Forwards the media-overlay z-order flag straight to the given SurfaceView's own setter.
 */
package com.ei.compatibility;

import android.view.SurfaceView;

public class EIReflect {

    /**
     * Puts the surface above (true) or below (false) the other media surfaces of the window.
     */
    public static void setZOrderMediaOverlay(boolean isMediaOverlay, SurfaceView view) {
        view.setZOrderMediaOverlay(isMediaOverlay);
    }
}
