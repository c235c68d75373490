/*
 * Draws a round minimap of points of interest onto a canvas each frame. doDraw derives cosine and
 * sine from anglefromNorth, shifts the canvas horizontally by translate, then paints the radar
 * bitmap and an expanding sonar ring. It then scales each nearby POI's projected offset from the
 * user into pixels, rotates it and draws it as a dot, using the focused paint for the focused POI.
 * Callers change the list, focus and radius through the update methods, and enableSonar replays
 * the ring.
 */
package com.ei.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.location.bo.POI;
import com.ei.location.bo.POIUser;
import com.ei.tools.DrawableTools;

import java.util.ArrayList;

public class Radar {
    public int radius;
    public POIUser user;
    public ArrayList<? extends POI> pois;
    public POI focusedPOI;
    public final Bitmap radarImage;
    public final int radarWidth;
    public final int radarHeight;
    public final int translate;
    public Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dotFocusedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint sonarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint radarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean sonarEnable = true;
    /**
     * Radar radius in pixels, half the image width; radius is the matching distance in the POIs'
     * own units.
     */
    public float r;
    public float anglefromNorth = 0;
    public int sonar = 0;
    public float cx = 0;
    public float cy = 0;
    public float cx2 = 0;
    public float cy2 = 0;
    public float angle = 0;
    public double cosAngle = 0;
    public double sinAngle = 0;

    public Radar(EIARFragment _fragment, POIUser mUser, ArrayList<? extends POI> pois, int radius) {
        super();
        focusedPOI = null;
        this.user = mUser;
        // Copying means later changes to the caller's list do not alter the set iterated in
        // doDraw.
        this.pois = new ArrayList<>(pois);
        this.radius = radius;
        radarImage = DrawableTools.convertDrawableToBitmap(_fragment.getRadarDrawable());
        radarWidth = radarImage.getWidth();
        radarHeight = radarImage.getHeight();

        final float density = _fragment.getEIResources().getDisplayMetrics().density;
        sonarPaint.setColor(_fragment.getSonarColor());
        sonarPaint.setStyle(Paint.Style.STROKE);
        sonarPaint.setStrokeWidth(4 * density);

        dotPaint.setColor(_fragment.getRadorDotColor());
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(3f * density);

        dotFocusedPaint.setColor(_fragment.getRadarDotFocusedColor());
        dotFocusedPaint.setStyle(Paint.Style.STROKE);
        dotFocusedPaint.setStrokeWidth(3f * density);

        Display display = _fragment.getEIActivity().getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth(); // deprecated
        int height = display.getHeight(); // deprecated

        // Offset uses the longer display side, e.g. a 1920x1080 display and a 300 px radar give
        // translate 1620.
        if (width > height) {
            translate = width - radarWidth;
        } else {
            translate = height - radarWidth;
        }

        r = radarWidth / 2;
    }

    /**
     * Rotates the point by angle with the cached cosine and sine, then moves it to the radar
     * centre (r, r); results land in cx and cy, so computeSinCos must run first.
     */
    private void computeRotation(float _x, float _y) {
        cx = (float) (_x * cosAngle + _y * sinAngle);
        cy = (float) (_y * cosAngle - _x * sinAngle);

        cx += radarWidth / 2;
        cy += radarWidth / 2;
    }

    private void computeSinCos() {
        angle = anglefromNorth;
        cosAngle = Math.cos(Math.toRadians(angle));
        sinAngle = Math.sin(Math.toRadians(angle));
    }

    public void doDraw(Canvas _canvas) {
        computeSinCos();

        _canvas.save();
        _canvas.translate(translate, 0);

        _canvas.drawBitmap(radarImage, 0, 0, radarPaint);

        // deal with sonar
        if (++sonar < 18) {
            // sonar is incremented before the test, so the ring grows from r/18 + 2 to 17r/18 + 2
            // pixels over 17 frames; on the 18th the sweep is switched off until enableSonar.
            _canvas.drawCircle(r, r, ((r * sonar) / 18) + 2, sonarPaint);
        } else {
            sonarEnable = false;
        }

        // deal with pois
        for (POI poi : pois) {
            // if this poi's distance is greater than current radar distance
            // radius it will not be drawn.
            if (poi.distance >= radius) {
                continue;
            }

            // if sonar is enabled and this poi's distance was not reached by
            // sonar (with enough offset) it will not be drawn.
            // radar radius in pixels is 'r'.
            // 'sonar' goes from 0 to 18
            if (sonarEnable && !((poi.distance / (float) radius * r) < 2 + ((r * sonar) / 18))) {
                // Example: radius 1000, r 75 and distance 500 give 37.5 px; the ring first exceeds
                // that at sonar 9 (2 + 37.5 = 39.5), so that dot appears from frame 9.
                continue;
            }

            // take the difference
            cx2 = ((float) (poi.projectedX - user.currentLocationX) / radius) * r;
            cy2 = ((float) (user.currentLocationY - poi.projectedY) / radius) * r;

            // Focus is matched by reference, not by equals.
            if (focusedPOI != null && focusedPOI == poi) {
                computeRotation(cx2, cy2);
                _canvas.drawPoint(cx, cy, dotFocusedPaint);
            } else {
                computeRotation(cx2, cy2);

                _canvas.drawPoint(cx, cy, dotPaint);
            }
        }

        _canvas.restore();

    }

    public void enableSonar() {
        sonarEnable = true;
        sonar = 0;
    }

    public void updateFocusedPOI(POI p) {
        focusedPOI = p;
    }

    public void updatePOIs(ArrayList<? extends POI> pois) {
        this.pois = new ArrayList<>(pois);
    }

    public void updateRadius(int r) {
        radius = r;
    }
}
