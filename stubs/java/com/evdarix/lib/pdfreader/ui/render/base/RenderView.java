// Stand-in for the evdarix PDF reader library: a view drawing pages, with renderers drawing over each page.
package com.evdarix.lib.pdfreader.ui.render.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.evdarix.lib.pdfreader.model.material.Page;

import java.util.ArrayList;
import java.util.List;

public class RenderView extends View {

    private final List<Renderer> renderers = new ArrayList<>();

    public RenderView(Context context) {
        super(context);
    }

    public List<Renderer> getRenderers() {
        return renderers;
    }

    /** Lets every renderer draw over the page shown in pageRect. */
    protected void drawRenderers(Canvas canvas, Page page, RectF pageRect) {
        for (Renderer renderer : renderers) {
            renderer.draw(canvas, page, pageRect);
        }
    }

    public interface Renderer {
        void draw(Canvas canvas, Page page, RectF pageRect);
    }
}
