/*
 * Shows the downloaded editions as a grid grouped under month headers, with a count-and-size label
 * and an empty-state view. onCreateView builds the adapter, layout manager, item spacing and
 * buttons. onActivityCreated gets the view model and observes its two LiveData streams against the
 * view lifecycle, feeding setUpLibrary and the label. A tap on an edition comes back from the
 * adapter as a position, which the view model maps to a downloaded product. A product found in
 * storage is opened; one not found is deleted from the repository and an error dialog is shown.
 */
package com.e_i.presse.view.kiosk.library;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.evdarix.EvdarixHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.KioskRecyclerViewLayoutManager;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.ei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends FragmentBase<LibraryFragment.Listener> implements LibraryRecyclerViewAdapter.LibraryRecyclerViewAdapterListener, ScrollToTopInterface, View.OnClickListener {

    public CustomTextView modifyButton;

    public CustomTextView numberOfItemTextView;
    public View noElementsToDisplayView;

    /**
     * Set in onActivityCreated, so it is null until then; userHasClickedOnEdition checks it before
     * use.
     */
    public LibraryFragmentViewModel viewModel;
    /**
     * Created in onCreateView and nulled in onDestroyView; setUpLibrary checks for null because an
     * observer call can arrive when no view exists.
     */
    public LibraryRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;

    public CustomTextView addNewsPaperButton;

    /**
     * Implemented by the host and reached through the inherited listener field; callers here check
     * that field for null before use, except when opening a non-Evdarix edition.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        public void userHasClickedOnEdition(final DownloadedProductBase product);

        public void userHasClickedOnAddNewsPaper();

        public void userHasClickedOnModifyLibrary();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.library_edition_list_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the base class returns no view, nothing below runs and every view field stays null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {

            // Set Up Adapter for Recycler View.
            adapter = new LibraryRecyclerViewAdapter(this);

            // Set UP Recycler View.
            recyclerView = view.findViewById(R.id.edition_list_recyclerview);
            recyclerView.setAdapter(adapter);


            // The span count comes from KioskUtils for this recycler view. The adapter is also the
            // layout manager's listener, so it can report which positions (the month headers) take
            // the full width.
            final KioskRecyclerViewLayoutManager gridLayoutManager = new KioskRecyclerViewLayoutManager(getContext(), KioskUtils.calculateLayoutManagerSpan(view.getContext(), recyclerView), adapter);
            recyclerView.setLayoutManager(gridLayoutManager);

            noElementsToDisplayView = view.findViewById(R.id.no_elements_to_display_group);

            this.modifyButton = view.findViewById(R.id.modify_button);
            this.numberOfItemTextView = view.findViewById(R.id.number_of_item_textview);
            addNewsPaperButton = view.findViewById(R.id.add_newspaper_textview);

            recyclerView.setNestedScrollingEnabled(false);
            // Each item gets 10dp above and below and 8dp left and right, converted to pixels at
            // the current density. At density 2.0 this is 20px and 16px. Because neighbours'
            // offsets add up, adjacent cards end up 16dp apart sideways and 20dp apart vertically.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
                    outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                    outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
                    outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                    outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
                }
            });

            this.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LibraryFragment.this.listener != null) {
                        LibraryFragment.this.listener.userHasClickedOnModifyLibrary();
                    }
                }
            });

            // The add button goes through this fragment's onClick, which dispatches on the view
            // id; onResume attaches it again while the view exists.
            this.addNewsPaperButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The factory takes the repository and executors from the application object and passes
        // them to the view model's private constructor.
        LibraryFragmentViewModel.Factory factory = new LibraryFragmentViewModel.Factory(BaseApplication.getApplication());

        // Scoped to this fragment, so later calls, including after a configuration change, return
        // the same view model and its already loaded LiveData.
        viewModel = new ViewModelProvider(this, factory).get(LibraryFragmentViewModel.class);
        // Observers are bound to the view lifecycle and removed when the view is destroyed, so a
        // recreated view does not collect duplicate observers.
        if (getViewLifecycleOwner() != null) {
            viewModel.getDownloadedProducts().observe(getViewLifecycleOwner(), new Observer<List<ElementBase>>() {
                @Override
                public void onChanged(@Nullable List<ElementBase> editions) {
                    setUpLibrary(editions);
                }
            });

            viewModel.getSizeOfDownloadEditions().observe(getViewLifecycleOwner(), new Observer<LibraryFragmentViewModel.EditionNumberAndSize>() {
                @Override
                public void onChanged(@Nullable LibraryFragmentViewModel.EditionNumberAndSize size) {

                    // A null size leaves the label unchanged. For more than one edition the plural
                    // string gets both the count and the total size. For zero or one, the singular
                    // string gets only the size. For example, 3 editions totalling 1200 bytes fill
                    // library_label_contents with "3" and "1200".
                    if (size != null) {
                        // Number of editions and their total size.
                        if (size.number > 1) {
                            final String string = StringUtils.fillString(LibraryFragment.this.getString(R.string.library_label_contents), Integer.toString(size.number), Long.toString(size.size));
                            LibraryFragment.this.numberOfItemTextView.setText(string);
                        } else {
                            final String string = StringUtils.fillString(LibraryFragment.this.getString(R.string.library_label_content), Long.toString(size.size));
                            LibraryFragment.this.numberOfItemTextView.setText(string);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {

        // Drops every view reference before the base class tears the view down, so the fragment
        // does not hold the destroyed views; later callbacks see nulls and skip their work.
        this.modifyButton.setOnClickListener(null);
        this.modifyButton = null;
        this.numberOfItemTextView = null;
        this.noElementsToDisplayView = null;
        this.adapter = null;
        this.recyclerView = null;

        this.addNewsPaperButton = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check is needed because onResume can run when no view has been created.
        if (this.addNewsPaperButton != null) {
            this.addNewsPaperButton.setOnClickListener(this);
        }
    }

    /**
     * A null or empty list shows the empty view and clears the adapter's rows.
     */
    private void setUpLibrary(List<ElementBase> elements) {

        // Both branches go through the adapter's setElements, which copies the list into its own
        // storage.
        if (elements != null && elements.size() > 0) {

            if (noElementsToDisplayView != null) {
                noElementsToDisplayView.setVisibility(View.GONE);
            }

            if (this.adapter != null) {
                this.adapter.setElements(elements);
            }
        } else {
            if (noElementsToDisplayView != null) {
                noElementsToDisplayView.setVisibility(View.VISIBLE);
            }

            if (this.adapter != null) {
                this.adapter.setElements(new ArrayList<ElementBase>());
            }
        }
    }

    @Override
    public void userHasClickedOnEdition(int position) {
        final DownloadedProductBase product;
        if (viewModel != null) {
            product = viewModel.getEditionFromPosition(position);
        } else {
            product = null;
        }
        if (product != null) {
            // When KioskUtils accepts the product from storage it is opened; otherwise the else
            // branch removes its record and tells the user.
            if (KioskUtils.isDownloadedProductInStorage(product)) {
                // Evdarix editions open in their own reader, which needs the host to be a
                // MainActivity; other formats go to the listener.
                if (product instanceof DownloadedEvdarixProduct) {
                    AnalyticsHelper.tagEvdarixFormatScreen(product);
                    EvdarixHelper.openReader(getActivity(), (DownloadedEvdarixProduct) product, (MainActivity) getActivity());
                } else {
                    this.listener.userHasClickedOnEdition(product);
                }
                // Analytics, open edition.
                if (product.getEdition() != null) {
                    AnalyticsHelper.Kiosk.tagOpenFromLibrary(product.getEdition().getLabel(), product.getPublicationDate());
                }
            } else {
                // Only the repository record is deleted here. The grid changes once the
                // repository's LiveData emits the shorter list and the view model rebuilds the
                // rows.
                this.viewModel.removeEditionFromStorage(product);

                // Both dialog callbacks are empty, so the dialog only informs the user and
                // triggers nothing when dismissed.
                final MessageDialog messageDialog = MessageDialog.newInstance(R.string.common_label_error, getString(R.string.kiosk_message_editionmissing), R.string.common_action_ok, new MessageDialog.Listener() {
                    @Override
                    public void userHasValidatedMessageDialog() {

                    }

                    @Override
                    public void userHasDismissedDialog(DialogFragmentBase dialogFragmentBase) {

                    }
                });

                // Shown through the child fragment manager with the tag "edition_error", so it is
                // tied to this fragment's lifecycle.
                messageDialog.show(getChildFragmentManager(), "edition_error");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-newspaper view is handled; clicks from any other view id fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.add_newspaper_textview: {

                if (listener != null) {
                    listener.userHasClickedOnAddNewsPaper();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void scrollFragmentToTop() {
        if (this.recyclerView != null) {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnalyticsHelper.tagLibraryScreen();
        }
    }
}
