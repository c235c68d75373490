/*
 * Shows an overlay on a translucent surface, drawn by a dedicated render thread and driven by
 * touches on the UI thread. Each frame clears the surface and draws the radar. It then draws
 * either an arrow toward the focused POI or the floating POI labels, then a left strip of four
 * buttons, and tracks frame rate to report low FPS once. Touch handling maps taps and long presses
 * to those buttons, the radar, the arrow's label or a POI label, reading isDisplayingArrow and
 * geometry the render thread owns. The constructor builds the thread, surfaceCreated starts it,
 * and surfaceDestroyed or onPause stop and join it; onResume builds a new one because a Java
 * thread cannot be started twice.
 */
package com.ei.ar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.location.bo.POI;
import com.ei.location.bo.POIUtils;
import com.ei.tools.DrawableTools;
import com.ei.utils.GeometryUtils;
import com.ei.utils.Log;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SurfacePOI extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Press duration in milliseconds, measured from the down time, that separates a tap from a
     * long press.
     */
    public final int longClickTime = 750;
    public boolean isDisplayingArrow = false;
    public boolean longClickHandled = false;
    public int x = 0;
    public int y = 0;
    public int startX = 0;
    public int startY = 0;
    /**
     * Movement tolerance in pixels (50 dp); once the finger strays this far on either axis, the
     * gesture is ignored as a drag.
     */
    public final int gap;
    public ArrayList<? extends POI> pois;
    /**
     * POIs in the order returned by POIUtils; hit testing stops at the first match, so that order
     * decides which overlapping label receives a touch.
     */
    public ArrayList<? extends POI> reversePois;
    public final AR ar;
    public POIThread thread;

    public class POIThread extends Thread {
        /**
         * A one-second window below 18 frames counts as critical; five critical windows in a row
         * trigger the low-FPS callback.
         */
        public final int criticalFPSThreshold = 18;
        public final int numberOfCriticalFPSThreshold = 5;
        public int numberOfCriticalFPS = 0;
        public boolean arWarned = false;
        /** Handle to the surface manager object we interact with */
        public final SurfaceHolder mSurfaceHolder;
        public final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint focusedButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Bitmap lockIcon;
        public final Bitmap unlockIcon;
        public final Bitmap settingsIcon;
        public final Bitmap backIcon;
        public final int iconSize;
        public ARListener.ARButtonType focusButtonType = ARListener.ARButtonType.NONE;
        public final int backIconBottom;
        public final int unlockIconBottom;
        public final int lockIconBottom;
        public final Rect buttonRect;
        public final Rect focusedButtonRect = new Rect();
        public boolean mRun = false;
        public final Arrow arrow;
        public final float xArrow;
        public final float yArrow;
        public final float xFocusedPOI;
        public final float yFocusedPOI;
        public long time = 0;
        public long fpsTime = 0;
        public int fps = 0;
        public int currentFps = 0;
        public int averageFps = 0;

        public POIThread(SurfaceHolder _surfaceHolder, EIARFragment _fragment) {
            mSurfaceHolder = _surfaceHolder;
            lockIcon = DrawableTools.convertDrawableToBitmap(_fragment.getUnlockIconDrawable());
            unlockIcon = DrawableTools.convertDrawableToBitmap(_fragment.getLockIconDrawable());
            settingsIcon = DrawableTools.convertDrawableToBitmap(_fragment.getSettingsIconDrawable());
            backIcon = DrawableTools.convertDrawableToBitmap(_fragment.getBackIconDrawable());

            // The button strip is twice this width, and each icon is inset by half of it.
            iconSize = lockIcon.getWidth();

            // The strip is cut into four equal bands, back, unlock, lock and settings from the
            // top; e.g. height 1080 gives bottoms 270, 540 and 810. These read the outer ar, so it
            // must be assigned before this constructor runs.
            backIconBottom = ar.height / 4;
            unlockIconBottom = ar.height / 2;
            lockIconBottom = ar.height * 3 / 4;
            buttonRect = new Rect(0, 0, iconSize * 2, ar.height);

            buttonPaint.setColor(_fragment.getSettingsBGColor());
            focusedButtonPaint.setColor(_fragment.getSettingsFocusedBGColor());

            arrow = new Arrow(_fragment);
            // The arrow is centred on screen; the focused POI's label sits 5 dp right of it and 5
            // dp below the radar.
            xArrow = ar.halfWidth - arrow.halfWidth;
            yArrow = ar.halfHeight - arrow.halfHeight;
            xFocusedPOI = ar.halfWidth + arrow.halfWidth + (ar.density * 5);
            yFocusedPOI = ar.radar.radarHeight + (ar.density * 5);

            fpsTime = System.currentTimeMillis();
        }

        private void doDraw(Canvas _canvas) {
            if (_canvas == null) {
                return;
            }

            // CLEAR mode empties every pixel, so stale frames vanish and whatever lies beneath the
            // translucent surface shows through.
            _canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            doDrawRadar(_canvas);

            // When the device is tilted far enough, the locked POI is not above
            // and a POI is locked, an arrow towards it is displayed instead of the POIs
            if ((90 - ar.inclination) > 45 && (!ar.above && ar.isAPoiLocked)) {
                isDisplayingArrow = true;
                doDrawArrow(_canvas);
            } else {
                // else we will display POIs
                isDisplayingArrow = false;
                if (pois != null) {
                    doDrawPOIs(_canvas);
                }
            }

            doDrawIcons(_canvas);

            // FPS code
            // returns the current time in milliseconds
            fps++;
            time = System.currentTimeMillis();
            // Only when 1 second elapsed it adds to the total
            // Like that we ensure at least 1 second big gap between each calculation
            if (time - fpsTime > 1000) {
                averageFps += fps;
                // Store the current time for the folling operation
                fpsTime = time;
                currentFps = fps;
                fps = 0;
                watchFPS();
            }
        }

        private void doDrawArrow(Canvas _canvas) {
            // The label is drawn unrotated at the fixed spot beside the arrow; doDrawPOIs sets
            // canRotate back to true.
            ar.focusedPOI.displayer.canRotate = false;
            ar.focusedPOI.displayer.doDraw(_canvas, xFocusedPOI, yFocusedPOI);

            arrow.doDraw(_canvas, ar.focusedPOI, xArrow, yArrow);
        }

        private void doDrawIcons(Canvas _canvas) {
            _canvas.drawRect(buttonRect, buttonPaint);

            // The highlight rectangle repeats the band limits used by handleIconsEvent and
            // onTouchEvent, so the lit band matches the one touched.
            switch (getFocusButtonType()) {
                case BACK:
                    GeometryUtils.setRect(
                            focusedButtonRect, 0, 0, thread.iconSize * 2, backIconBottom);
                    _canvas.drawRect(focusedButtonRect, focusedButtonPaint);
                    break;
                case UNLOCK:
                    GeometryUtils.setRect(
                            focusedButtonRect, 0, backIconBottom, thread.iconSize * 2, unlockIconBottom);
                    _canvas.drawRect(focusedButtonRect, focusedButtonPaint);
                    break;
                case LOCK:
                    GeometryUtils.setRect(
                            focusedButtonRect, 0, unlockIconBottom, thread.iconSize * 2, lockIconBottom);
                    _canvas.drawRect(focusedButtonRect, focusedButtonPaint);
                    break;
                case SETTINGS:
                    GeometryUtils.setRect(
                            focusedButtonRect, 0, lockIconBottom, thread.iconSize * 2, ar.height);
                    _canvas.drawRect(focusedButtonRect, focusedButtonPaint);
                    break;
                default:
                    // Not a button type of interest
                    break;
            }
            // Icons are placed at the band centres, 1/8, 3/8, 5/8 and 7/8 of the height, shifted
            // up by half of iconSize.
            _canvas.drawBitmap(backIcon, iconSize / 2, ar.height / 8 - iconSize / 2, iconPaint);
            _canvas.drawBitmap(lockIcon, iconSize / 2, ar.height * 3 / 8 - iconSize / 2, iconPaint);
            _canvas.drawBitmap(unlockIcon, iconSize / 2, ar.height * 5 / 8 - iconSize / 2, iconPaint);
            _canvas.drawBitmap(settingsIcon, iconSize / 2, ar.height * 7 / 8 - iconSize / 2, iconPaint);
        }

        private void doDrawPOIs(Canvas _canvas) {
            for (POI mPOI : pois) {
                // no displayer, nothing to draw
                if (mPOI.displayer == null) {
                    continue;
                }

                // it means this POI shouldn't be displayed,
                // thus we reset the wasHidden value for the later operations
                if (!mPOI.isDisplayable) {
                    // Marking a hidden POI lets it slide in from its side the next time it becomes
                    // displayable.
                    mPOI.displayer.wasHidden = true;
                    continue;
                }

                mPOI.displayer.canRotate = true;

                /*
                 * number of frames used to animate towards the target position,
                 * to keep the animation smooth
                 */
                mPOI.displayer.nextNumberOfRedraw = Math.max(currentFps / 2, 5);

                mPOI.displayer.targetX =
                        ar.computeHorizontalPosition(mPOI) - mPOI.displayer.width / 2;

                // Target X centres the label on the computed position, while Y puts that position
                // a quarter of the way down the label.
                mPOI.displayer.targetY =
                        ar.computeVerticalPosition(mPOI) - mPOI.displayer.height / 4;

                // we check if the POI wasn't displayed then reset
                // its current position and start its slided animation
                if (mPOI.displayer.currentX < -mPOI.displayer.width
                        || mPOI.displayer.currentX > ar.width) {
                    mPOI.displayer.wasHidden = true;
                } else if (mPOI.displayer.currentY < -mPOI.displayer.height
                        || mPOI.displayer.currentY > ar.height) {
                    mPOI.displayer.wasHidden = true;
                }

                if (mPOI.displayer.wasHidden) {
                    mPOI.displayer.wasHidden = false;
                    // make the POI enter from its side of the screen
                    if (mPOI.leftOrRight == 0) {
                        // Start one pixel inside the left or right edge at the target height, so
                        // only the horizontal slide animates.
                        mPOI.displayer.currentX = -mPOI.displayer.width + 1;
                        mPOI.displayer.currentY = mPOI.displayer.targetY;
                    } else {
                        mPOI.displayer.currentX = ar.width - 1;
                        mPOI.displayer.currentY = mPOI.displayer.targetY;
                    }
                }

                mPOI.displayer.updateDraw();

                mPOI.displayer.doDraw(_canvas);
            }
        }

        private void doDrawRadar(Canvas _canvas) {
            ar.radar.doDraw(_canvas);
        }

        /**
         * Returns the button type that currently has the focus.
         *
         * @return focused button type, or NONE if no button is focused
         */
        public synchronized ARListener.ARButtonType getFocusButtonType() {
            // Synchronized because the UI thread writes the focus in onTouchEvent while the render
            // thread reads it here.
            return focusButtonType;
        }

        private void watchFPS() {
            // arWarned limits the callback to one call per thread, and a thread built by onResume
            // counts afresh. E.g. windows of 15, 12, 17, 10 and 9 fps reach five and fire when
            // allow3DEffect is set; a window where both values reach 18 resets the count.
            if (!arWarned) {
                if (currentFps < criticalFPSThreshold || averageFps < criticalFPSThreshold) {
                    numberOfCriticalFPS++;
                } else {
                    numberOfCriticalFPS = 0;
                }
                if (numberOfCriticalFPS >= numberOfCriticalFPSThreshold && ar.allow3DEffect) {
                    ar.onLowFPS();
                    arWarned = true;
                }
            }
        }

        @Override
        public void run() {
            Canvas c;
            // Each pass draws one frame; the loop ends at the next check after setRunning(false).
            while (mRun) {
                c = null;
                try {
                    // lockCanvas may return null when the surface is unavailable; doDraw ignores
                    // null and the finally skips posting.
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        doDraw(c);
                    }
                } finally {
                    // do this in a finally so that if an
                    // exception is thrown
                    // during the above, we don't leave the Surface in an inconsistent state
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        public synchronized void setFocusButtonType(ARListener.ARButtonType _focusButtonType) {
            focusButtonType = _focusButtonType;
        }

        public void setRunning(boolean _run) {
            mRun = _run;
        }
    }

    public SurfacePOI(EIARFragment _fragment, AR _ar) {
        super(_fragment.getEIActivity());
        ar = _ar;
        // E.g. density 2 gives a 100 px gap.
        gap = (int) (ar.density * 50);

        SurfaceHolder holder = getHolder();
        // force the surface to be translucent
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        thread = new POIThread(holder, _fragment);

        setFocusable(true);
    }

    /**
     * Arrow mode: buttons and radar are checked first, then a tap on the focused POI's label
     * beside the arrow reports that POI; any other touch is consumed with no action.
     */
    private boolean handleArrowEvent(int _x, int _y) {
        if (handleIconsEvent(_x, _y)) {
            return true;
        }
        if (_x > thread.xFocusedPOI && _x < (thread.xFocusedPOI + ar.focusedPOI.displayer.width)) {
            if (_y > thread.yFocusedPOI
                    && _y < (thread.yFocusedPOI + ar.focusedPOI.displayer.height)) {
                ar.listener.poiWasClicked(ar.focusedPOI);
            }
        }

        return true;
    }

    /**
     * Returns true when the touch hits the left button strip, reporting the button of the touched
     * band, or the radar area in the top-right corner, which calls ar.doRadar; otherwise false, so
     * callers try POIs.
     */
    private boolean handleIconsEvent(int _x, int _y) {
        // IF touches settings menu
        if (_x < (thread.iconSize * 2)) {
            if (_y < thread.backIconBottom) {
                ar.listener.arButtonClicked(ARListener.ARButtonType.BACK);
                return true;
            }
            if (_y < thread.unlockIconBottom) {
                ar.listener.arButtonClicked(ARListener.ARButtonType.UNLOCK);
                return true;
            }
            if (_y < thread.lockIconBottom) {
                ar.listener.arButtonClicked(ARListener.ARButtonType.LOCK);
                return true;
            }
            // Anything below the lock band falls into settings.
            ar.listener.arButtonClicked(ARListener.ARButtonType.SETTINGS);
            return true;
        }

        // IF touches radar
        if (_x > (ar.width - ar.radar.radarWidth) && _y < ar.radar.radarHeight) {
            ar.doRadar();
            return true;
        }

        return false;
    }

    /**
     * In arrow mode a long press acts exactly like a tap.
     */
    private boolean handleLongArrowEvent(int _x, int _y) {
        return handleArrowEvent(_x, _y);
    }

    private boolean handleLongMotionEvent(int _x, int _y) {
        if (handleIconsEvent(_x, _y)) {
            return true;
        }
        handlePOIs(_x, _y, true);
        return true;
    }

    /**
     * A long press locks the hit POI only once per gesture, since ACTION_MOVE keeps arriving after
     * the threshold; longClickHandled is reset on ACTION_DOWN. A tap reports the POI instead.
     * Returns whether any label was hit.
     */
    private boolean handlePOIs(int _x, int _y, boolean _longClick) {
        reversePois = POIUtils.getReversePOIsInstance();
        for (final POI poi : reversePois) {
            // Bounds are inclusive on all four sides and use the label's current, possibly
            // mid-animation, position.
            if (poi.isDisplayable
                    && poi.displayer != null
                    && _x >= poi.displayer.currentX
                    && _x <= (poi.displayer.currentX + poi.displayer.width)
                    && _y >= poi.displayer.currentY
                    && _y <= (poi.displayer.currentY + poi.displayer.height)) {
                if (_longClick) {
                    if (!longClickHandled) {
                        longClickHandled = true;
                        ar.lockPoi(poi);
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                } else {
                    ar.listener.poiWasClicked(poi);
                }
                return true;
            }
        }
        return false;
    }

    private boolean handleStandardMotionEvent(int _x, int _y) {
        if (handleIconsEvent(_x, _y)) {
            return true;
        }
        reversePois = POIUtils.getReversePOIsInstance();
        handlePOIs(_x, _y, false);
        return true;
    }

    public POIThread getThread() {
        return thread;
    }

    /**
     * Stops the render loop and waits for it to end, retrying if interrupted, so the surface is
     * not drawn on after return.
     */
    public void onPause() {
        thread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                Log.e("Unable to pause AR in thread");
            }
        }
    }

    /**
     * A finished thread cannot be restarted, so resuming builds a new one, which runs once
     * surfaceCreated starts it.
     */
    public void onResume(EIARFragment _fragment) {
        thread = new POIThread(getHolder(), _fragment);
    }

    @Override
    public boolean onTouchEvent(MotionEvent _event) {
        // we have to catch the ACTION_DOWN of the motionEvent
        // because it's the first thing called.
        // if we catch ACTION_DOWN then:
        // - we set the first X and Y positions
        // - if it's not a click but a displacement we ignore it
        if (_event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records where the press began, clears the long-press guard and highlights the button
            // band under the finger; returning true keeps later MOVE and UP events coming to this
            // view.
            startX = (int) _event.getX();
            startY = (int) _event.getY();
            longClickHandled = false;
            // If in settings menu, focus the touched button
            if (startX < (thread.iconSize * 2)) {
                if (startY < thread.backIconBottom) {
                    thread.setFocusButtonType(ARListener.ARButtonType.BACK);
                } else if (startY < thread.unlockIconBottom) {
                    thread.setFocusButtonType(ARListener.ARButtonType.UNLOCK);
                } else if (startY < thread.lockIconBottom) {
                    thread.setFocusButtonType(ARListener.ARButtonType.LOCK);
                } else {
                    thread.setFocusButtonType(ARListener.ARButtonType.SETTINGS);
                }
            }
            return true;
        }

        if (_event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing always clears the highlight, even when the gesture is ignored below.
            thread.setFocusButtonType(ARListener.ARButtonType.NONE);
            x = (int) _event.getX();
            y = (int) _event.getY();
            // E.g. with a 100 px gap, a release 120 px right of the start is a drag and triggers
            // nothing.
            if (Math.abs(x - startX) >= gap || Math.abs(y - startY) >= gap) {
                return true;
            }

            // IF it has been a short click
            if ((_event.getEventTime() - _event.getDownTime()) < longClickTime) {
                if (isDisplayingArrow) {
                    return handleArrowEvent(x, y);
                }
                return handleStandardMotionEvent(x, y);
            } else {
                // its a long click, behaves differently when there is an Arrow
                if (isDisplayingArrow) {
                    return handleLongArrowEvent(x, y);
                }
                return handleLongMotionEvent(x, y);
            }
        } else if (_event.getAction() == MotionEvent.ACTION_MOVE) {
            x = (int) _event.getX();
            y = (int) _event.getY();
            if (Math.abs(x - startX) >= gap || Math.abs(y - startY) >= gap) {
                return true;
            }
            // IF it has been a long click
            if ((_event.getEventTime() - _event.getDownTime()) > longClickTime) {
                if (isDisplayingArrow) {
                    return handleLongArrowEvent(x, y);
                }
                return handleLongMotionEvent(x, y);
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder _holder, int _format, int _width, int _height) {
        // not needed
    }

    @Override
    public void surfaceCreated(SurfaceHolder _holder) {
        // start the thread here so that we don't
        // busy-wait in run()
        // waiting for the surface to be created
        thread.setRunning(true);
        // Starting here means the render loop never runs before the surface exists; calling start
        // on an already started thread throws IllegalThreadStateException.
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder _holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the surface after we return and explode
        thread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                Log.e("Unable to pause AR in surface");
            }
        }
    }

    public void updatePOIs(ArrayList<? extends POI> _pois) {
        // Copying keeps the list that doDrawPOIs iterates apart from later changes to the caller's
        // list.
        pois = new ArrayList<>(_pois);
    }
}
