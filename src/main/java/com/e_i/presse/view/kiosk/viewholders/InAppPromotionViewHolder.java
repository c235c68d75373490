/*
 * Promotion row offering a subscription, with a description, a connection link, an access note, a
 * cover image and a subscribe button. The constructor styles the texts once and makes the holder
 * itself the click handler of the description, connection and subscribe views. onClick tells these
 * views apart by id and forwards to a weakly held Listener. bind stores isEssential, which
 * switches the visible texts and also decides in onClick whether the subscribe button asks to
 * change offer or to subscribe.
 */
package com.e_i.presse.view.kiosk.viewholders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.SubscribeCardView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;

public class InAppPromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CustomTextView connectionTextView;
    public CustomTextView accessTextView;
    public ImageView editionImageView;
    public SubscribeCardView subscribeButton;
    public boolean isEssential;
    public WeakReference<Listener> listenerWeakReference;

    public InAppPromotionViewHolder(View itemView, Listener listener) {
        super(itemView);
        // Kept as a local because only the constructor touches it. Its clicks still reach onClick
        // through its id.
        CustomTextView descriptionTextView = itemView.findViewById(R.id.description_textview);
        connectionTextView = itemView.findViewById(R.id.connection_button);
        accessTextView = itemView.findViewById(R.id.access_textview);
        editionImageView = itemView.findViewById(R.id.edition_imageview);
        subscribeButton = itemView.findViewById(R.id.subscribe_button);

        listenerWeakReference = new WeakReference<>(listener);

        descriptionTextView.setOnClickListener(this);
        connectionTextView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);

        // Underlines the connection label, using the text the layout gave it.
        connectionTextView.setText(SpannableStringUtils.applyUnderlinedStyle(connectionTextView.getText().toString()));

        // The description becomes the layout text, a space, then the more-information string
        // colored with main_color over its whole length. A 4-character string, for example, gets a
        // span from 0 to 4.
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(descriptionTextView.getText()).append(" ");
        SpannableString moreInformationText = new SpannableString(itemView.getContext().getString(R.string.kiosk_button_inappinformation));
        moreInformationText.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.main_color)),
                0, moreInformationText.toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableText.append(moreInformationText);
        descriptionTextView.setText(spannableText);
    }

    public static InAppPromotionViewHolder newInstance(ViewGroup parent, Listener listener) {
        View itemView = ViewUtils.inflateView(parent, R.layout.kiosk_in_app_purchase_item_layout);
        return new InAppPromotionViewHolder(itemView, listener);
    }

    public void bind(boolean isEssential, boolean shouldHideConnectionButton, String imageUrl) {
        this.isEssential = isEssential;
        subscribeButton.setEssentialText(isEssential);

        // The connection button shows only when the offer is not essential and the caller does not
        // ask to hide it. The access note shows exactly when the offer is essential.
        connectionTextView.setVisibility(isEssential || shouldHideConnectionButton
                ? View.GONE : View.VISIBLE);
        accessTextView.setVisibility(isEssential ? View.VISIBLE : View.GONE);

        // Passes 0 and half the in_app_image_height dimension to the cropping loader, for example
        // 100px for a 200px dimension, with ic_empty_library as its drawable.
        ImageLoadingUtils.loadImageAndCropFromTop(editionImageView,
                0,
                itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.in_app_image_height)/2,
                imageUrl,
                R.drawable.ic_empty_library);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when there is no view or the listener is gone.
        if (v == null || listenerWeakReference == null || listenerWeakReference.get() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.description_textview:
                listenerWeakReference.get().userHasClickedOnDescriptionButton(getAdapterPosition());
                break;
            case R.id.connection_button:
                listenerWeakReference.get().userHasClickedOnConnectionButton();
                break;
            case R.id.subscribe_button:
                // Depends on the last bind: for an essential offer, the subscribe button becomes a
                // change-offer action.
                if (isEssential) {
                    listenerWeakReference.get().userHasClickedOnChangeOffer();
                }
                else {
                    listenerWeakReference.get().userHasClickedOnSubscribeButton();
                }
            default:
                // Nothing
        }
    }

    public interface Listener {
        void userHasClickedOnChangeOffer();
        void userHasClickedOnSubscribeButton();
        void userHasClickedOnConnectionButton();
        void userHasClickedOnDescriptionButton(int position);
    }
}
