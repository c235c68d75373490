// Stand-in for the evdarix PDF reader library: the images of a slideshow folder of the edition, swiped one by
// one, with a close button.
package com.evdarix.lib.pdfreader.ui.slideshow;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.Arrays;

public class SlideshowView extends FrameLayout {

    private final ViewPager pager;
    private final TextView closeButton;

    public SlideshowView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager);
        closeButton = new TextView(context);
        closeButton.setText("✕");
        closeButton.setTextColor(Color.WHITE);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setCloseButtonClickListener(Runnable listener) {
        closeButton.setOnClickListener(v -> listener.run());
    }

    /** Shows the images of the folder resource of the edition folder, in name order. */
    public void load(String editionPath, String resource) {
        File[] found = new File(editionPath, resource).listFiles();
        final File[] images = found != null ? found : new File[0];
        Arrays.sort(images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageURI(Uri.fromFile(images[position]));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }
}
