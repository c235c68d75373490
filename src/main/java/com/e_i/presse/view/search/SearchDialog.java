/*
 * Dialog that asks for a search term and hands it to its listener's userHasValidateResearch. The
 * term is accepted either from the positive button or from the keyboard's Done action, and both
 * paths go through handlePositiveButtonClick, which refuses empty text. The input fields are
 * looked up in createView, so they stay null until that has run. onStart opens the soft keyboard
 * for the dialog window.
 */
package com.e_i.presse.view.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SearchDialog extends DialogFragmentBase<SearchDialog.SearchDialogListener> {
    public TextInputLayout searchInputLayout;
    public TextInputEditText searchInputEditText;

    /**
     * Builds a cancelable dialog whose title and button labels are string resource ids.
     */
    public static SearchDialog newInstance(int titleId, int positiveButtonTextId, int negativeButtonTextId,
                                           SearchDialogListener listener) {
        SearchDialog searchDialog = new SearchDialog();

        searchDialog.setCancelable(true);
        searchDialog.titleId = titleId;
        searchDialog.positiveButtonTextId = positiveButtonTextId;
        searchDialog.negativeButtonTextId = negativeButtonTextId;
        searchDialog.listener = listener;

        return searchDialog;
    }

    @Override
    public View createView() {
        View view = super.createView();

        if (view != null) {
            searchInputLayout = view.findViewById(R.id.research_input_layout);
            searchInputEditText = view.findViewById(R.id.research_edit_text);
            // The keyboard Done action reuses the positive-button validation and dismisses only
            // when it returns true; otherwise it returns false and leaves the dialog open.
            searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    if (actionId == EditorInfo.IME_ACTION_DONE && handlePositiveButtonClick()) {
                        SearchDialog.this.dismiss();
                        handled = true;
                    }

                    return handled;
                }
            });
        }

        return view;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        // The text is null when createView has not found the edit field.
        String research = searchInputEditText != null ? searchInputEditText.getText().toString() : null;

        if (StringUtils.isEmpty(research)) {
            return false;
        }

        if (searchInputLayout != null) {
            // Clears any error shown on the input layout before the term is passed on.
            searchInputLayout.setErrorEnabled(false);
        }

        if (listener != null) {
            listener.userHasValidateResearch(research);
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The keyboard is shown only when the dialog has a window.
        if (getDialog().getWindow() != null) {
            ViewUtils.showKeyboardForDialog(getDialog().getWindow());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_layout;
    }

    /**
     * Extends the core dialog listener, so implementers also receive userHasDismissedDialog.
     */
    public interface SearchDialogListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasValidateResearch(String research);
    }
}
