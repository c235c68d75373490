/*
 * Binds a survey item: a nested option list, a vote button, a see-results button, a status label
 * and a total-vote label. Option taps come back from the OptionsAdapter through
 * userHasClickedOnOption and enable the vote button. A vote click reads the adapter's selected
 * position and passes the matching SurveyOption to a weakly held Listener. bind chooses one of
 * three states from the item's flags: already voted or closed, with a status label and optional
 * results; open but restricted, with the options locked; or open and votable.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.ItemDecoration;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.ei.utils.StringUtils;

import java.lang.ref.WeakReference;

public class SurveyViewHolder extends NativeDefaultViewHolder implements OptionsAdapter.Listener {

    public CustomTextView votedTextView;

    public RecyclerView optionsRecyclerView;

    /**
     * Held weakly so the holder does not keep the listener alive; once it is cleared, vote clicks
     * are dropped without effect.
     */
    public WeakReference<Listener> listenerWeakReference;

    public CustomTextView submitVoteTextView;

    public CustomTextView totalResultsTextView;

    /**
     * Built with this holder as its listener, so option taps arrive at userHasClickedOnOption; the
     * same adapter instance is reused across binds.
     */
    public OptionsAdapter adapter = new OptionsAdapter(this);

    public CustomTextView seeResultsTextView;

    public SurveyViewHolder(final View itemView, final SurveyViewHolder.Listener listener) {
        super(itemView);

        votedTextView = (CustomTextView) itemView.findViewById(R.id.voted_textview);
        totalResultsTextView = (CustomTextView) itemView.findViewById(R.id.total_votes_textview);
        submitVoteTextView = (CustomTextView) itemView.findViewById(R.id.submit_vote_button);
        seeResultsTextView = (CustomTextView) itemView.findViewById(R.id.see_results_button);
        optionsRecyclerView = (RecyclerView) itemView.findViewById(R.id.options_recyclerview);
        // Turns off nested scrolling so the inner option list does not scroll on its own inside
        // the outer list.
        optionsRecyclerView.setNestedScrollingEnabled(false);
        final LinearLayoutManager gridLayout = new LinearLayoutManager(itemView.getContext());
        optionsRecyclerView.setLayoutManager(gridLayout);
        optionsRecyclerView.addItemDecoration(new ItemDecoration(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.normal_margin_100)));
        optionsRecyclerView.setAdapter(adapter);
        listenerWeakReference = new WeakReference<Listener>(listener);
    }

    public static SurveyViewHolder newInstance(final ViewGroup parent, final SurveyViewHolder.Listener listener) {
        final View view = ViewUtils.inflateView(parent, R.layout.survey_item_layout);
        return new SurveyViewHolder(view, listener);
    }

    @Override
    public void bind(final NativeContentDetailFragmentViewModel.NativeItem item, final float zoomLevel) {
        if (item != null && item instanceof SurveyDetailFragmentViewModel.SurveyItem) {
            final SurveyDetailFragmentViewModel.SurveyItem surveyItem = (SurveyDetailFragmentViewModel.SurveyItem) item;
            if (submitVoteTextView != null) {
                // The click listener is replaced on each bind, so it captures the survey item from
                // the latest bind of this recycled holder.
                submitVoteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Clicks after voting do nothing. The selection must be a valid index, so
                        // a negative value, or 3 when there are three options, is ignored.
                        if (!surveyItem.hasAlreadyVoted) {
                            final int selectedOptionPosition = adapter.getSelectedItem();

                            if (surveyItem.options != null && surveyItem.options.size() > 0
                                    && selectedOptionPosition >= 0 && selectedOptionPosition < surveyItem.options.size()) {
                                final SurveyOption option = surveyItem.options.get(selectedOptionPosition).option;

                                if (listenerWeakReference.get() != null) {
                                    // The option's own getPosition value is passed, not the
                                    // adapter index used to find it.
                                    listenerWeakReference.get().userHasClickedOnVoteForSurvey(option, option.getPosition());
                                }
                            }
                        }
                    }
                });
            }

            // Switches this holder into result mode locally: both buttons disappear and the total
            // appears, and nothing is sent to the listener.
            seeResultsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (adapter != null) {
                        adapter.setResultMode(true);
                    }

                    if (submitVoteTextView != null) {
                        submitVoteTextView.setVisibility(View.GONE);
                    }

                    if (seeResultsTextView != null) {
                        seeResultsTextView.setVisibility(View.GONE);
                    }

                    if (totalResultsTextView != null) {
                        // The vote count fills the template, so 42 votes put "42" into the label.
                        final String text = StringUtils.fillString(itemView.getContext().getString(R.string.contentdetailsurvey_label_number_votes), Integer.toString(surveyItem.numberOfVotes));
                        totalResultsTextView.setText(text);
                        totalResultsTextView.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (adapter != null) {
                // The new options go to the adapter on every bind, before the display state is
                // chosen.
                adapter.submitList(surveyItem.options);
            }

            // Having voted takes precedence over isOpened, so a voted survey that is still open
            // shows the already-voted state.
            if (surveyItem.hasAlreadyVoted) {
                handleLimitedVote(itemView.getContext().getString(R.string.contentdetailsurvey_label_already_voted), surveyItem);
            } else if (surveyItem.isOpened) {
                // Restricted surveys show the restricted label and lock the list. The list's
                // visibility is not set here, so if an earlier bind of this recycled holder hid
                // it, it stays hidden.
                if (surveyItem.isRestrictedToAuthenticatedUsers) {
                    if (votedTextView != null) {
                        votedTextView.setText(itemView.getContext().getString(R.string.contentdetailsurvey_label_restricted));
                        votedTextView.setVisibility(View.VISIBLE);
                    }

                    if (optionsRecyclerView != null && adapter != null) {
                        adapter.setClickable(false);
                        optionsRecyclerView.setEnabled(false);
                    }

                    if (submitVoteTextView != null) {
                        submitVoteTextView.setVisibility(View.GONE);
                    }

                    if (seeResultsTextView != null) {
                        seeResultsTextView.setVisibility(View.GONE);
                    }
                } else {
                    if (votedTextView != null) {
                        votedTextView.setVisibility(View.GONE);
                    }

                    if (optionsRecyclerView != null && adapter != null) {
                        adapter.setClickable(true);
                        optionsRecyclerView.setVisibility(View.VISIBLE);
                        optionsRecyclerView.setEnabled(true);
                    }

                    if (adapter != null) {
                        adapter.setResultMode(false);
                    }

                    if (submitVoteTextView != null) {
                        submitVoteTextView.setVisibility(View.VISIBLE);
                    }

                    if (seeResultsTextView != null) {
                        seeResultsTextView.setVisibility(surveyItem.shouldDisplayResults ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                // Neither voted nor open is treated as closed, with the same limited layout as the
                // already-voted case.
                handleLimitedVote(itemView.getContext().getString(R.string.contentdetailsurvey_label_closed), surveyItem);
            }

            // Zoom is reapplied at the end of each bind so the freshly bound rows and labels
            // follow the current text size.
            handleZoomLevelChange(zoomLevel);
        }
    }

    /**
     * Shared by the already-voted and closed states. It shows the given label and hides both
     * buttons. Then, by shouldDisplayResults, it either shows the options in result mode with the
     * vote total, or hides both the options and the total. Adapter clickability is left as an
     * earlier bind set it.
     */
    private void handleLimitedVote(final String textToDisplay, final SurveyDetailFragmentViewModel.SurveyItem surveyItem) {
        if (votedTextView != null) {
            votedTextView.setText(textToDisplay);
            votedTextView.setVisibility(View.VISIBLE);
        }

        if (submitVoteTextView != null) {
            submitVoteTextView.setVisibility(View.GONE);
        }

        if (seeResultsTextView != null) {
            seeResultsTextView.setVisibility(View.GONE);
        }

        if (surveyItem != null) {
            if (surveyItem.shouldDisplayResults) {
                if (optionsRecyclerView != null) {
                    optionsRecyclerView.setVisibility(View.VISIBLE);
                }

                if (adapter != null) {
                    adapter.setResultMode(true);
                }

                if (totalResultsTextView != null) {
                    final String text = StringUtils.fillString(itemView.getContext().getString(R.string.contentdetailsurvey_label_number_votes), Integer.toString(surveyItem.numberOfVotes));
                    totalResultsTextView.setText(text);
                    totalResultsTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (optionsRecyclerView != null) {
                    optionsRecyclerView.setVisibility(View.GONE);
                }

                if (totalResultsTextView != null) {
                    totalResultsTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomValue) {
        // Zoom is passed to the adapter for its option rows, then applied to the status label and
        // both buttons.
        if (adapter != null) {
            adapter.setZoomLevel(zoomValue);
        }

        if (votedTextView != null) {
            votedTextView.setTextSizeWithZoom(zoomValue);
        }

        if (submitVoteTextView != null) {
            submitVoteTextView.setTextSizeWithZoom(zoomValue);
        }

        if (seeResultsTextView != null) {
            seeResultsTextView.setTextSizeWithZoom(zoomValue);
        }
    }

    /**
     * Any option tap enables the vote button; which option is selected is tracked by the adapter,
     * and this class never disables the button again.
     */
    @Override
    public void userHasClickedOnOption(int position) {
        submitVoteTextView.setEnabled(true);
    }


    /**
     * Implemented by the screen that submits the vote; it receives the chosen option and that
     * option's own position.
     */
    public interface Listener {
        void userHasClickedOnVoteForSurvey(final SurveyOption option, final int position);
    }
}
