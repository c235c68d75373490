/*
 * A list holder whose item view is a ViewGroup holding at most one ad view at a time; both bind
 * overloads go through attach.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.taboola.android.TaboolaWidget;

/**
 * Holder hosting an ad view (Ad Manager banner or Taboola widget) in its item container.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(AdManagerAdView adView) {
        attach(adView);
    }

    public void bind(TaboolaWidget widget) {
        attach(widget);
    }

    /**
     * An ad view is reused between holders, so it leaves its previous parent before being added.
     */
    private void attach(View adView) {
        // The cast requires the holder to be created with a ViewGroup as its item view.
        ViewGroup container = (ViewGroup) itemView;
        // Emptying first means a null ad leaves the row blank, and a rebound row never shows two
        // ads.
        container.removeAllViews();
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        }
    }
}
