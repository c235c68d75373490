// Stand-in for the evdarix PDF reader library: one or two pages (side by side) fitted in the view, drawn from
// the edition's PDF through PdfPageRenderer, with the renderers over them. Pages are not zoomed here. Where Pdfium's
// native library can't load, pages stay blank under the renderers.
package com.evdarix.lib.pdfreader.ui.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.render.PageRenderer;
import com.evdarix.lib.pdfreader.render.PdfPageRenderer;
import com.evdarix.lib.pdfreader.ui.ReaderView;
import com.evdarix.lib.pdfreader.ui.render.base.RenderView;
import com.evdarix.lib.pdfreader.ui.render.spots.SpotsRenderer;

public class ZoomView extends RenderView {

    private final Material material;
    private final Page firstPage;
    @Nullable
    private final Page secondPage;
    private final PageRenderer pageRenderer;
    private final Bitmap[] bitmaps = new Bitmap[2];

    public ZoomView(Context context, Material material, Page firstPage, @Nullable Page secondPage) {
        super(context);
        this.material = material;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.pageRenderer = new PdfPageRenderer(context);
        getRenderers().add(new SpotsRenderer());
    }

    public Page getFirstPage() {
        return firstPage;
    }

    @Nullable
    public Page getSecondPage() {
        return secondPage;
    }

    public boolean isDoublePage() {
        return secondPage != null;
    }

    public float getScale() {
        return 1f;
    }

    /** Where the page (0 first, 1 second) is drawn in the view. */
    private RectF pageRect(int which) {
        float pagesWidth = firstPage.getWidth() + (secondPage != null ? secondPage.getWidth() : 0);
        float pagesHeight = Math.max(firstPage.getHeight(), secondPage != null ? secondPage.getHeight() : 0);
        float scale = Math.min(getWidth() / pagesWidth, getHeight() / pagesHeight);
        float left = (getWidth() - pagesWidth * scale) / 2f + (which == 1 ? firstPage.getWidth() * scale : 0);
        Page page = which == 1 ? secondPage : firstPage;
        float top = (getHeight() - page.getHeight() * scale) / 2f;
        return new RectF(left, top, left + page.getWidth() * scale, top + page.getHeight() * scale);
    }

    /** The page under the view point (x, y) and the point in that page's units, null when off the pages. */
    @Nullable
    public HitResult hitTest(float x, float y) {
        for (int which = 0; which < (secondPage != null ? 2 : 1); which++) {
            RectF rect = pageRect(which);
            if (rect.contains(x, y)) {
                Page page = which == 1 ? secondPage : firstPage;
                float scale = rect.width() / page.getWidth();
                return new HitResult(page, new PointF((x - rect.left) / scale, (y - rect.top) / scale));
            }
        }
        return null;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        for (int which = 0; which < (secondPage != null ? 2 : 1); which++) {
            Page page = which == 1 ? secondPage : firstPage;
            RectF rect = pageRect(which);
            int width = Math.round(rect.width());
            int height = Math.round(rect.height());
            if (width <= 0 || height <= 0) {
                continue;
            }
            if (bitmaps[which] == null || bitmaps[which].getWidth() != width || bitmaps[which].getHeight() != height) {
                bitmaps[which] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try {
                    pageRenderer.renderPage(material.getPdfFile(), page.getIndex() + 1, width, height, 0, 0, bitmaps[which]);
                } catch (UnsatisfiedLinkError e) {
                    // Pdfium's native library loads on Android only: elsewhere the page stays blank, and the reader's
                    // listener is told why.
                    bitmaps[which].eraseColor(Color.WHITE);
                    PdfReader.ErrorListener listener = PdfReader.getCurrentErrorListener();
                    if (listener != null) {
                        listener.onPdfError(new Exception(e));
                    }
                }
            }
            canvas.drawBitmap(bitmaps[which], rect.left, rect.top, null);
            drawRenderers(canvas, page, rect);
        }
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ReaderView) {
                ((ReaderView) parent).drawArticleOverlay(canvas);
            }
        }
    }

    public static class HitResult {
        public final Page page;
        public final PointF point;

        public HitResult(Page page, PointF point) {
            this.page = page;
            this.point = point;
        }
    }
}
