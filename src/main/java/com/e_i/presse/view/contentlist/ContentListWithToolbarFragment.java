/*
 * Shows a menu's content list under a custom toolbar whose right button acts as a star. The star
 * adds or removes the menu's keyword as a block in the user's custom page layout. onCreateView
 * wires the toolbar and a first-launch help text. onActivityCreated observes the view model's
 * layout LiveData to keep the star icon in sync, then fills the title and the help message. A
 * right-button click edits the current layout, or creates one holding a single block, and returns
 * it to the view model. The star is shown full when the layout holds a KeywordBlockLayout whose
 * relative URL equals the menu keyword.
 */
package com.e_i.presse.view.contentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.contentlistitem.ContentListListener;
import com.ei.EIApplication;
import com.ei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentListWithToolbarFragment extends ContentListFragmentBase implements CustomToolbar.Listener {

    //Attributes --------------------------------------------------------------------------------------------------------------------------

    public CustomToolbar toolbar;
    /**
     * Help text telling the user how the star works; it is hidden after one tap or when its show
     * conditions fail.
     */
    public CustomTextView starExplanationTextView;

    //onActivityCreated -------------------------------------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The base setup runs first; viewModel can still be null afterwards, hence the guard
        // around all toolbar and text setup.
        super.onActivityCreated(savedInstanceState);

        if (viewModel != null) {

            // Bound to the view lifecycle, so the observer is removed when the view is destroyed;
            // getView() is checked again because changeIcon touches the toolbar.
            if (getViewLifecycleOwner() != null) viewModel.getSelectedContentBlock().observe(getViewLifecycleOwner(), new Observer<ScreenLayout>() {

                @Override
                public void onChanged(@Nullable ScreenLayout screenLayout) {

                    //Test de vidage de l'écran
                    if (getView() != null) changeIcon(screenLayout);

                }

            });

            toolbar.setLabelText(viewModel.getTitle());
            // Sets the icon right away from the current layout value, which may be null and then
            // gives the border icon.
            changeIcon(viewModel.getSelectedContentBlock().getValue());
            // The help string is filled with the menu title upper-cased in the application locale,
            // e.g. title "Sport" gives "SPORT".
            starExplanationTextView.setText(StringUtils.fillString(getString(R.string.content_list_message_preferredtag_help), viewModel.getTitle().toUpperCase(EIApplication.getLocale())));

        }

    }

    //Inherited methods -------------------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up only when the base class returned a view; otherwise toolbar and
        // starExplanationTextView stay null.
        final View ret = super.onCreateView(inflater, container, savedInstanceState);

        if (ret != null) {

            toolbar = ret.findViewById(R.id.custom_toolbar);
            // The fragment receives back, right-button and toolbar taps through the
            // CustomToolbar.Listener methods below.
            toolbar.setListener(this);

            //Désactivation possible du bouton de droite
            if (!ApplicationData.isMyNewsScreenActivated()) toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);

            //On explique où est situé le toolbar (hack)
            swipeRefreshLayout.setProgressViewOffset(false, toolbar.getHeight(), swipeRefreshLayout.getProgressViewEndOffset());

            //Explications
            starExplanationTextView = ret.findViewById(R.id.star_explanation_textview);
            // Shown only on a first launch with the my-news screen enabled; on any other launch it
            // is GONE.
            starExplanationTextView.setVisibility(SessionData.isFirstLaunch() && ApplicationData.isMyNewsScreenActivated() ? View.VISIBLE : View.GONE);
            starExplanationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap hides it until the view is recreated.
                    starExplanationTextView.setVisibility(View.GONE);
                }

            });

        }

        return ret;

    }

    @Override
    public void onDestroyView() {

        // The listener is cleared before the views are dropped so the toolbar keeps no reference
        // to this fragment after its view is gone.
        toolbar.setListener(null);
        toolbar = null;
        starExplanationTextView = null;
        super.onDestroyView();

    }

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_content_list_with_toolbar;

    }

    @Override
    public boolean shouldSquareHeaderBeDisplayed() {

        // This screen never shows the square header.
        return false;

    }

    /**
     * Left empty: opening a content from this screen sends no analytics tag from here.
     */
    @Override
    public void tagContentOpening(final ContentLight content) {
    }

    //CustomToolbar listener --------------------------------------------------------------------------------------------------------------

    @Override
    public void userHasClickedOnBackButton() {

        // Back navigation is left to the host listener; without one the tap does nothing.
        if (listener != null) listener.userHasClickedOnBackButton();

    }

    @Override
    public void userHasClickedOnRightButton() {

        // With an existing layout the star toggles the keyword block; with no layout, or no view
        // model, the else branch builds a new layout.
        if ((viewModel != null) && (viewModel.getSelectedContentBlock() != null) && (viewModel.getSelectedContentBlock().getValue() != null)) {

            final ScreenLayout screenLayout = viewModel.getSelectedContentBlock().getValue();

            // Probe block built from the menu title, keyword and configured block size; the cast
            // assumes a MenuListContent menu. remove only succeeds if KeywordBlockLayout.equals
            // matches this probe against the stored block.
            KeywordBlockLayout temp = new KeywordBlockLayout(viewModel.getMenu().getTitle(), ((MenuListContent) viewModel.getMenu()).getKeyword(), ApplicationData.getNumberOfContentsInBlocks(), BlockType.DEFAULT);

            //Je l'enlève
            if (shouldFullIconBeDisplayed(screenLayout)) {

                // Star was full, so the keyword block is taken out and the border icon and remove
                // message follow.
                screenLayout.getBlocks().remove(temp);

                //J'enlève l'étoile et message
                toolbar.setToolbarRightButtonImage(R.drawable.ic_add_my_news_border, StringUtils.fillString(getString(R.string.content_list_message_preferredtag_remove), viewModel.getTitle()));
                Toast.makeText(getContext(), StringUtils.fillString(getString(R.string.content_list_message_preferredtag_remove), viewModel.getTitle()), Toast.LENGTH_SHORT).show();

            } else {

                // Star was empty, so the block is appended at the end of the layout.
                screenLayout.getBlocks().add(temp);

                //J'écris l'étoile et message
                toolbar.setToolbarRightButtonImage(R.drawable.ic_add_my_news_full, StringUtils.fillString(getString(R.string.content_list_message_preferredtag_add), viewModel.getTitle()));
                Toast.makeText(getContext(), StringUtils.fillString(getString(R.string.content_list_message_preferredtag_add), viewModel.getTitle()), Toast.LENGTH_SHORT).show();

            }

            //Je change
            viewModel.setSelectedScreenLayout(screenLayout);

        } else {

            // No layout existed yet, so the new layout holds just this keyword block; viewModel is
            // dereferenced here although the first branch also checked it for null.
            List<BlockLayoutBase> blocks = new ArrayList<>();
            blocks.add(new KeywordBlockLayout(viewModel.getMenu().getTitle(), ((MenuListContent) viewModel.getMenu()).getKeyword(), ApplicationData.getNumberOfContentsInBlocks(), BlockType.DEFAULT));

            ScreenLayout layout = new ScreenLayout(blocks);
            viewModel.setSelectedScreenLayout(layout);

            //J'écris l'étoile et message
            toolbar.setToolbarRightButtonImage(R.drawable.ic_add_my_news_full, StringUtils.fillString(getString(R.string.content_list_message_preferredtag_add), viewModel.getTitle()));
            Toast.makeText(getContext(), StringUtils.fillString(getString(R.string.content_list_message_preferredtag_add), viewModel.getTitle()), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void userHasClickedOnToolbar() {

        //On veut revenir en haut de la liste
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);

    }

    //Private methods ---------------------------------------------------------------------------------------------------------------------

    private void changeIcon(final ScreenLayout selectedScreenLayout) {

        // getResources and getTheme need an attached context, so nothing changes once the fragment
        // is detached.
        if (getContext() != null) {

            // Only keyword menus get a star; other menus keep whatever icon the toolbar already
            // had.
            if ((viewModel != null) && (viewModel.getMenu() instanceof MenuListContent)) toolbar.setToolbarRightButtonImageWithoutDescription(shouldFullIconBeDisplayed(selectedScreenLayout) ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_my_news_full, getContext().getTheme()) : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_my_news_border, getContext().getTheme()));

        }

    }

    private boolean shouldFullIconBeDisplayed(final ScreenLayout selectedScreenLayout) {

        if (selectedScreenLayout != null)

            for (BlockLayoutBase block : selectedScreenLayout.getBlocks()) {

                // A block matches when it is a KeywordBlockLayout whose relative URL equals the
                // menu keyword; the cast assumes a MenuListContent menu, and the first match
                // returns true.
                if ((block instanceof KeywordBlockLayout) && ((KeywordBlockLayout) block).getRelativeUrl().equals(((MenuListContent) viewModel.getMenu()).getKeyword()))
                    return true;

            }

        // A null layout or one with no matching block gives false, so the border icon is shown.
        return false;

    }

}
