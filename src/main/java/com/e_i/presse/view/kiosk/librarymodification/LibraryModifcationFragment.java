/*
 * Lets the user pick downloaded editions, one at a time or by whole month, and delete them after a
 * confirmation dialog. The view model exposes two LiveData streams: the element list (month
 * headers interleaved with editions), which is fed to the adapter, and the selection count and
 * size, which drive the delete button and the label. Adapter callbacks pass taps to the view
 * model, which rebuilds and reposts both streams back into the observers here. onCreateView must
 * run before onActivityCreated, as the framework ensures, because the observers write into the
 * adapter and the text views created there.
 */
package com.e_i.presse.view.kiosk.librarymodification;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.kiosk.KioskRecyclerViewLayoutManager;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.e_i.presse.view.kiosk.library.LibraryFragmentViewModel;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.HeaderElement;
import com.ei.utils.StringUtils;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import java.util.List;

/**
 * Acts as the adapter's listener, so edition and header taps arrive here as positions or elements
 * and are turned into view model calls.
 */
public class LibraryModifcationFragment extends FragmentBase<LibraryModifcationFragment.Listener>
        implements LibraryModificationRecyclerViewAdapter.LibraryModificationRecyclerViewAdapterListener
{
    /* Default transaction options */
    public static final FragNavTransactionOptions transactionOptions = new FragNavTransactionOptions.Builder()
            .customAnimations(R.anim.fragment_fade_in_animation,
                    R.anim.fragment_fade_out_animation,
                    R.anim.fragment_fade_in_animation,
                    R.anim.fragment_fade_out_animation)
            .build();
    /* Variables */
    public LibraryModificationFragmentViewModel viewModel;
    /* View Components */
    public LibraryModificationRecyclerViewAdapter adapter;
    /**
     * The four view references below are set in onCreateView and set back to null in
     * onDestroyView, so they are usable only while the view exists.
     */
    public RecyclerView editionRecyclerView;
    public ImageView cancelImageview;
    public CustomTextView deletetextView;
    public CustomTextView numberOfItemsTextView;

    /**
     * Close is reported through this interface, while an empty list leaves through the base
     * listener's back callback.
     */
    public interface Listener extends FragmentBaseListener
    {
        void userHasClickedOnClose();
    }

    // ************************* Lifecycle ******************************************************** //
    @Override
    public int getFragmentLayout()
    {
        return R.layout.fragment_library_modification_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar()
    {
        return true;
    }

    @Override
    public FragNavTransactionOptions getTransactionOptions()
    {
        return transactionOptions;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Vm factory
        LibraryModificationFragmentViewModel.Factory factory = new LibraryModificationFragmentViewModel.Factory(BaseApplication.getApplication());
        // The factory is required because the view model's constructor is private and needs the
        // repository, download helper and executors. Scoping to this fragment keeps the same
        // instance, and its selection, across view recreation.
        viewModel = new ViewModelProvider(this, factory).get(LibraryModificationFragmentViewModel.class);

        // Observers are bound to the view lifecycle so they stop with the view whose fields they
        // write into.
        if (getViewLifecycleOwner() != null)
        {
            // Init live data
            viewModel.getDownloadedProducts().observe(getViewLifecycleOwner(), new Observer<List<ElementBase>>()
            {
                // The view model posts null when the repository reports no downloaded products, so
                // null and empty both mean there is nothing left to manage.
                @Override
                public void onChanged(@Nullable List<ElementBase> editions)
                {
                    // Check if we still have downloaded editions
                    if (editions == null || editions.isEmpty() == true)
                    {
                        // If not just go back
                        listener.userHasClickedOnBackButton();

                        // Returning here keeps the adapter from being given an empty or null list
                        // while the screen is leaving.
                        return;
                    }
                    // Notify the adapter
                    adapter.submitList(editions);
                }
            });
            // Carries the number of selected editions and the sum of their fileSize values.
            // deleteProduct posts null here after a deletion.
            viewModel.getSizeOfDownloadEditionsLiveData().observe(getViewLifecycleOwner(), new Observer<LibraryFragmentViewModel.EditionNumberAndSize>()
            {
                @Override
                public void onChanged(@Nullable LibraryFragmentViewModel.EditionNumberAndSize editionNumberAndSize)
                {
                    // Update the button text
                    if (editionNumberAndSize == null || editionNumberAndSize.number <= 0)
                    {
                        // Reached on null (after a deletion) or zero selected, so the button
                        // disappears and the prompt label returns.
                        deletetextView.setVisibility(View.GONE);
                        numberOfItemsTextView.setText(getString(R.string.library_label_selectproducts));
                    }
                    else
                    {
                        deletetextView.setText(getString(R.string.common_action_delete));

                        deletetextView.setVisibility(View.VISIBLE);

                        // Plurial or no
                        if(editionNumberAndSize.number > 1)
                        {
                            // The plural template receives count then size; for example, 3
                            // selected editions totalling 5000 give fillString(template, "3",
                            // "5000"). The singular template receives only the size.
                            numberOfItemsTextView.setText(StringUtils.fillString(getString(R.string.library_label_selectedproducts),
                                    Integer.toString(editionNumberAndSize.number),
                                    Long.toString(editionNumberAndSize.size)));
                        }
                        else
                        {
                            // No plurial
                            numberOfItemsTextView.setText(StringUtils.fillString(getString(R.string.library_label_selectedproduct),
                                    Long.toString(editionNumberAndSize.size)));
                        }
                    }
                }
            });
        }
    }

    /**
     * View lookups happen only when the base returns a non-null view. Any later method that
     * touches the fields assumes this branch ran.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Init base
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null)
        {
            // Init view variables
            numberOfItemsTextView = view.findViewById(R.id.number_of_item_textview);
            cancelImageview = view.findViewById(R.id.close_imageview);
            deletetextView = view.findViewById(R.id.modify_button);
            editionRecyclerView = view.findViewById(R.id.edition_list_recyclerview);

            // Hidden until the size observer reports at least one selected edition.
            deletetextView.setVisibility(View.GONE);

            // Init adapter
            adapter = new LibraryModificationRecyclerViewAdapter(this);

            // The span count is worked out from the context and the recycler itself, and the
            // layout manager also receives the adapter.
            editionRecyclerView.setLayoutManager(new KioskRecyclerViewLayoutManager(view.getContext(),
                    KioskUtils.calculateLayoutManagerSpan(view.getContext(), editionRecyclerView),
                    adapter));
            editionRecyclerView.setAdapter(adapter);
            // Remove animation
            ((DefaultItemAnimator)editionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // Keep a space between items
            editionRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                // Each side is converted from dp to pixels with the screen density. At density 2.0
                // this gives 20px top and bottom and 16px left and right, and because neighbouring
                // items each add their own offset, the visible gaps become 40px vertically and
                // 32px horizontally.
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    final DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();

                    outRect.top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
                    outRect.left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
                    outRect.bottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
                    outRect.right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
                }
            });
            // Init listeners
            cancelImageview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Leave the fragment
                    if(listener != null)
                    {
                        // Closing goes through the host listener, so the host decides how the
                        // fragment is removed.
                        listener.userHasClickedOnClose();
                    }
                }
            });
            deletetextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // First ask confirmation for deletion
                    if(LibraryModifcationFragment.this.listener != null)
                    {
                        // Deletion never happens directly from the button; showDialog re-checks
                        // that something is selected and only the dialog's validation deletes.
                        showDialog();
                    }
                }
            });

            // Sets the initial label, since the size LiveData may not have a value yet when the
            // view is first shown.
            numberOfItemsTextView.setText(getString(R.string.library_label_selectproducts));
        }

        return view;
    }

    /**
     * Listeners are removed and references dropped so a fragment kept on the back stack does not
     * hold the old view tree. The view model, and with it the selection, survives. The super call
     * comes last, after the fragment's own cleanup.
     */
    @Override
    public void onDestroyView()
    {
        // Remove listener
        cancelImageview.setOnClickListener(null);
        deletetextView.setOnClickListener(null);
        adapter = null;

        // Clear views
        editionRecyclerView = null;
        cancelImageview = null;
        deletetextView = null;
        numberOfItemsTextView = null;

        super.onDestroyView();
    }

    // ************************* [LibraryModificationRecyclerViewAdapterListener] ********************//
    @Override
    public void userHasClickedOnEdition(int position)
    {
        // Check if we have a viewModel
        if(viewModel == null || viewModel.getDownloadedProducts() == null)
        {
            // Guards against taps that arrive before the view model is created in
            // onActivityCreated.
            return;
        }
        // Get download products(we can't use adapter because it could be the header),
        // Check if is in the list or no
        List<ElementBase> elements = viewModel.getDownloadedProducts().getValue();
        // The position indexes the view model's own list, which interleaves headers and editions
        // in the same order as the list submitted to the adapter. Out-of-range positions, such as
        // a tap during a list update, are ignored.
        if(elements != null && position >= 0 && position < elements.size())
        {
            // Get element
            EditionElement editionElement = (EditionElement)elements.get(position);

            // addSelectedEdition toggles the edition in or out of the selection and rebuilds the
            // list. Both LiveData streams then come back through the observers above.
            if(editionElement != null)
            {
                // Add or remove it from list to delete
                viewModel.addSelectedEdition(editionElement);
            }
        }
    }

    @Override
    public void userHasClickedOnHeader(ElementBase item, boolean isSelected)
    {
        if (item != null && item instanceof HeaderElement)
        {
            // The header's date selects or unselects every downloaded product in the same month,
            // according to isSelected.
            this.viewModel.selectEditionfromMonth(((HeaderElement)item).date, isSelected);
        }
    }

    // ************************* Private Methods ************************************************** //
    /**
     * Show confirmation dialog to delete products
     */
    private void showDialog()
    {
        // Re-checks the current selection, because the button can be tapped just as a deletion
        // posts null or the selection empties.
        if(getView() == null ||
                viewModel == null ||
                viewModel.getSizeOfDownloadEditionsLiveData() == null ||
                viewModel.getSizeOfDownloadEditionsLiveData().getValue() == null ||
                viewModel.getSizeOfDownloadEditionsLiveData().getValue().number <= 0)
        {
            return;
        }

        int number = viewModel.getSizeOfDownloadEditionsLiveData().getValue().number;

        // Validation deletes the selected products' files and repository entries, and the view
        // model then posts a null size, which hides the button. Dismissal leaves the selection
        // unchanged.
        MessageDialog.Listener listener = new MessageDialog.Listener()
        {
            @Override
            public void userHasValidatedMessageDialog()
            {
                // Delete products
                viewModel.deleteProduct();
            }

            @Override
            public void userHasDismissedDialog(DialogFragmentBase dialog)
            {
            }
        };
        // The message uses the plural template with the count when more than one edition is
        // selected. For example, number 4 gives fillString(deletions, "4"), while exactly one uses
        // the fixed singular string.
        MessageDialog messageDialog = MessageDialog.newInstance(0,
                (number > 1) ? StringUtils.fillString(getString(R.string.library_label_deletions), Integer.toString(number)): getString(R.string.library_label_deletion),
                R.string.common_action_delete,
                R.string.common_action_cancel,
                listener);

        // Finally show the dialog
        messageDialog.show(getChildFragmentManager(), "delete_edition_confirmation");
    }
}
