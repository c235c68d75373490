/*
 * Shows one election banner row in a RecyclerView. newInstance inflates the banner layout, the
 * constructor wires the subscribe button, and bind stores the election configuration and sets the
 * title. A click on the subscribe button does something only while the listener can still be
 * reached through its weak reference. It then logs an analytics event with the key of the
 * configuration last passed to bind and notifies the listener, so bind has to run before the
 * button can be clicked.
 */
package com.e_i.presse.view.contentlistitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.ElectionOrigin;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleTextView;
    /**
     * Held weakly so the row does not keep its listener alive; clicks are ignored once the
     * listener has been collected.
     */
    public WeakReference<Listener> listenerWeakReference;
    /**
     * Set by bind and read by the click handler for the analytics key.
     */
    public ElectionConfiguration electionConfiguration;

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new BannerViewHolder(ViewUtils.inflateView(parent, R.layout.banner_election_layout), listener);
    }

    public BannerViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.titleTextView = itemView.findViewById(R.id.banner_title_textview);
        this.listenerWeakReference = new WeakReference<>(listener);

        CustomTextView subscribeButton = itemView.findViewById(R.id.subscribe_button);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerWeakReference.get() != null) {
                    AnalyticsHelper.tagClickOnElectionSettings(ElectionOrigin.BANNER, "", electionConfiguration.getKey());
                    listenerWeakReference.get().userHasClickedOnSubscribeButton();
                }
            }
        });
    }

    public void bind(ElectionConfiguration electionConfiguration) {
        this.electionConfiguration = electionConfiguration;

        // An empty widget title skips setText, so the text view keeps whatever it showed before,
        // such as a title from an earlier binding.
        if (!StringUtils.isEmpty(electionConfiguration.getWidgetTitle())) {
            this.titleTextView.setText(electionConfiguration.getWidgetTitle());
        }
    }


    public interface Listener {
        void userHasClickedOnSubscribeButton();
    }
}
