// Stand-in for the evdarix PDF reader library: pager of the edition's pages. In double-page mode the first page
// is alone and the others go by two (1-2, 3-4...).
package com.evdarix.lib.pdfreader.ui.pages;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.ui.zoom.ZoomView;

public class PagesView extends ViewPager {

    private final boolean doublePage;
    private final SparseArray<ZoomView> zoomViews = new SparseArray<>();

    public PagesView(Context context, PdfReader reader, boolean doublePage, int currentPageIndex) {
        super(context);
        this.doublePage = doublePage;
        final Material material = reader.getMaterial();
        final int pageCount = material != null ? material.getPages().length : 0;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return doublePage && pageCount > 0 ? 1 + pageCount / 2 : pageCount;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                int index = getPageIndex(position);
                Page second = doublePage && index > 0 ? material.getPage(index + 1) : null;
                ZoomView view = new ZoomView(getContext(), material, material.getPage(index), second);
                zoomViews.put(position, view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                zoomViews.remove(position);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        setCurrentItem(getPosition(currentPageIndex), false);
    }

    /** The first page index shown at the pager position. */
    public int getPageIndex(int position) {
        return doublePage && position > 0 ? position * 2 - 1 : position;
    }

    private int getPosition(int pageIndex) {
        return doublePage ? (pageIndex + 1) / 2 : pageIndex;
    }

    @Nullable
    public ZoomView getCurrentZoomView() {
        return zoomViews.get(getCurrentItem());
    }

    public void showPage(int pageIndex, boolean smoothScroll) {
        setCurrentItem(getPosition(pageIndex), smoothScroll);
    }

    public void setCurrentPage(Page page) {
        showPage(page.getIndex(), false);
    }

    /** Pages are not zoomed here, so nothing is reset when the pager stops. */
    public void onScrollIdle() {
    }

    public void release() {
        setAdapter(null);
        zoomViews.clear();
    }
}
