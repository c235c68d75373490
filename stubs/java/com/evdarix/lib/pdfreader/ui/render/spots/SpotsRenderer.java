// Stand-in for the evdarix PDF reader library: highlights spots of a page (a pressed spot, or spots fading out).
package com.evdarix.lib.pdfreader.ui.render.spots;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.spots.MediaSpot;
import com.evdarix.lib.pdfreader.ui.ReaderView;
import com.evdarix.lib.pdfreader.ui.render.base.RenderView;

import java.util.HashMap;
import java.util.Map;

public class SpotsRenderer implements RenderView.Renderer {

    private static final int PRESSED_COLOR = Color.argb(80, 0, 120, 255);

    /** Colour of each highlighted spot, by the spot's hash code. */
    private final Map<Integer, Integer> highlights = new HashMap<>();
    private final Paint paint = new Paint();

    public synchronized void highlight(int spotId, boolean pressed) {
        if (pressed) {
            highlights.put(spotId, PRESSED_COLOR);
        } else {
            highlights.remove(spotId);
        }
    }

    public synchronized void clearHighlight() {
        highlights.clear();
    }

    public synchronized void fadeHighlights(int[] spotIds, int color, int alpha) {
        for (int spotId : spotIds) {
            highlights.put(spotId, Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    public synchronized void draw(Canvas canvas, Page page, RectF pageRect) {
        float scale = pageRect.width() / page.getWidth();
        for (MediaSpot spot : page.getSpots().getSpotsOfTypes(ReaderView.ARTICLE_MEDIA_TYPES)) {
            Integer color = highlights.get(spot.hashCode());
            if (color != null) {
                paint.setColor(color);
                float left = pageRect.left + spot.getX() * scale;
                float top = pageRect.top + spot.getY() * scale;
                canvas.drawRect(left, top, left + spot.getWidth() * scale, top + spot.getHeight() * scale, paint);
            }
        }
    }
}
