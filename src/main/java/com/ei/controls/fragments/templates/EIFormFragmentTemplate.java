/*
 * Builds an Android form screen from rows that subclasses add one by one. Each get helper inflates
 * a row layout into a holder and wraps its widgets in a form item. Each add helper does the same
 * and also registers the item in eiForm and clears the empty-state view. A button tagged VALIDATE
 * runs eiForm.isValid and then calls formWasValidated or formValidationFailed; buttons with other
 * EIButtonType tags go to buttonClicked. Item values survive recreation by copying from the
 * previous retained form by position, and, when fixFormLifecycle is true, through the saved
 * instance Bundle along with a map of widget ids.
 */
package com.ei.controls.fragments.templates;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.ei.R;
import com.ei.containers.Date;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.detail.EIDetailElement;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.form.EIForm;
import com.ei.form.error.EIFormError;
import com.ei.form.item.EIAutoCompleteTextInputFormItem;
import com.ei.form.item.EIButtonFormItem;
import com.ei.form.item.EICheckboxFormItem;
import com.ei.form.item.EIDateChooserFormItem;
import com.ei.form.item.EIFormHeader;
import com.ei.form.item.EIGenericFormItem;
import com.ei.form.item.EIPasswordFormItem;
import com.ei.form.item.EIRadioGroupFormItem;
import com.ei.form.item.EIRequestActivityForResultInterface;
import com.ei.form.item.EISeekBarFormItem;
import com.ei.form.item.EISpinnerFormItem;
import com.ei.form.item.EITextInputFormItem;
import com.ei.form.item.EITextViewFormItem;
import com.ei.form.item.EIWebViewFormItem;
import com.ei.form.item.EIWidgetInterface;
import com.ei.form.item.type.EIButtonType;
import com.ei.style.EIStyle;
import com.ei.utils.Log;
import com.ei.utils.ViewUtils;
import com.ei.views.EIRadioGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Entrypoint of the form framework
 */
public abstract class EIFormFragmentTemplate extends EIFragment implements EIFragmentCommonInterface,
        View.OnClickListener {
    /**
     * Prefix for per-item value keys; the item's index is appended, so the first two items are
     * stored under the prefix plus "0" and plus "1".
     */
    public static final String FORM_RESTORATION_WIDGET_VALUES = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_WIDGET_VALUES";
    /**
     * Bundle key for the map from each widget's newly generated id to the id it had before
     * onSaveInstanceState changed it.
     */
    public static final String FORM_RESTORATION_ID_MAP = "com.ei.controls.fragments.templates.EIFormFragmentTemplate.FORM_RESTORATION_ID_MAP";
    /**
     * Items registered by the add helpers, in call order; onCreateMainView replaces it with an
     * empty form each time the view is rebuilt.
     */
    public EIForm eiForm = new EIForm();
    /**
     * Holds the previous form from onCreateMainView until restoreOldForm runs in onResume, which
     * copies its values and sets it back to null.
     */
    public EIForm savedEiForm = null;
    /**
     * Set when addValidateModifyCancelButtons creates a validate button; the IME send action on
     * the last text input clicks it.
     */
    public Button validateButton = null;
    public ViewGroup emptyViewHolder = null;
    /**
     * Most recent text, autocomplete or password item added; addValidateModifyCancelButtons sets
     * IME options on it, so inputs must be added before the buttons.
     */
    public EITextInputFormItem lastTextInput = null;
    /**
     * Main view group
     */
    public ViewGroup formHolder;
    /**
     * Main container after onCreateMainView
     */
    public ViewGroup mainFormHolder;
    /**
     * Main header holder after onCreateMainView
     */
    public ViewGroup formHeaderHolder;

    /**
     * Buttons holder
     */
    public ViewGroup buttonHolder;
    /**
     * Request code of the pending activity-for-result; onActivityResult forwards a result only
     * when its code equals this value.
     */
    public int currentFormItemRequestCode = -1;
    /**
     * IME action given to the last single-line input when the buttons are added; changes made
     * after addValidateModifyCancelButtons have no effect.
     */
    public int imeActionForLastInput = EditorInfo.IME_ACTION_SEND;
    /**
     * Bundle stored by onSaveInstanceState when fixFormLifecycle is true so that onResume can
     * restore from it; restoreFormsValueAndIds sets it back to null.
     */
    public Bundle savedInstanceState;

    /**
     * Activity For result requesting object
     */
    public EIRequestActivityForResultInterface activityForResultRequestingItem;


    /**
     * The fragment is retained, so its fields, including eiForm, outlive a configuration change;
     * this lets onCreateMainView hand the old form to savedEiForm.
     */
    public EIFormFragmentTemplate() {
        super();
        // retain this fragment
        setRetainInstance(true);
    }

    /**
     * Get the layout id for the form
     *
     * @return The layout id to inflate
     */
    public int getFormLayout() {
        // onCreateMainView looks up the form holder and button holder in this layout by
        // getFormHolderId and getButtonHolderId.
        return R.layout.lisa_form_layout;
    }

    /**
     * Whether widget values and ids are saved and restored with the instance state. New ids are set on the widgets when saving.
     */
    public boolean fixFormLifecycle() {
        // When true, onSaveInstanceState gives every widget item a fresh id and writes values and
        // an id map to the Bundle, and restoreFormsValueAndIds reads them back; when false, both
        // steps are skipped.
        return false;
    }

    /**
     * Container that getViewRoot inflates every row into; it is used without a null check, so the
     * layout must contain it.
     */
    public
    @IdRes
    int getFormHolderId() {
        return R.id.holder_VG;
    }

    /**
     * Optional container for the button bar; when the layout lacks it, onCreateMainView uses
     * formHolder.
     */
    public
    @IdRes
    int getButtonHolderId() {
        return R.id.button_holder_VG;
    }

    /**
     * Order matters: items save their values first, then widget ids are swapped before super, then
     * raw values and the id map are written. For example, a widget with id 42 gets generated id
     * 1001 and the map stores 1001 to 42; on restore, the widget's current id 1001 is looked up
     * and 42 is set back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        saveEiFormValues();
        // Keys are the new ids and values the old ones, which lets restore look up each widget by
        // its current id.
        HashMap<Integer, Integer> idrefmap = new HashMap<Integer,Integer>();
        if(fixFormLifecycle()) {
            for (EIGenericFormItem genericFormItem : this.getEiForm().getItems()) {
                if (genericFormItem instanceof EIWidgetInterface) {
                    View widget = ((EIWidgetInterface) genericFormItem).getWidget();
                    int oldid = widget.getId();
                    int newid = ViewUtils.generateViewId();
                    widget.setId(newid);
                    idrefmap.put(newid,oldid);
                }
            }
        }
        super.onSaveInstanceState(outState);
        if(fixFormLifecycle()) {
            // If reading or storing any item's value throws, the error is logged and the remaining
            // items are skipped, but the id map below is still written.
            try {
                for (int i = 0; i < this.getEiForm().getItems().size(); i++) {
                    outState.putSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i), this.getEiForm().getItems().get(i).getRawRestoreValue());
                }
            } catch (Exception e) {
                Log.e(e);
            }
            outState.putSerializable(FORM_RESTORATION_ID_MAP, idrefmap);
            // Keeping the Bundle lets onResume apply the same restore if the view state callback
            // has not already done it.
            savedInstanceState = outState;
        }
    }

    /**
     * Positional copying from savedEiForm runs first, and the Bundle values are applied after it,
     * so with fixFormLifecycle on the Bundle values win.
     */
    @Override public void onResume() {
        super.onResume();
        restoreOldForm();
        if(savedInstanceState != null) {
            this.restoreFormsValueAndIds(savedInstanceState);
        }
        //Manage keyboard
        if(getEIActivity()!=null){
            // Default shouldDisplayKeyboardOnCreation is true, so the soft keyboard is forced
            // visible unless a subclass overrides it.
            if (shouldDisplayKeyboardOnCreation()) {
                getEIActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                getEIActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * Restores from the system-provided Bundle; this does nothing unless fixFormLifecycle is true,
     * and a null Bundle is ignored.
     */
    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.restoreFormsValueAndIds(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons built into the form layout get the same tags and listener as the generated ones,
        // so their clicks also reach handleClickOnButtons.
        View validateView = view.findViewById(R.id.validate_BT_form);
        View modifyView = view.findViewById(R.id.modify_BT_form);
        View cancelView = view.findViewById(R.id.cancel_BT_form);
        if (validateView != null) {
            validateView.setTag(EIButtonType.VALIDATE);
            validateView.setOnClickListener(this);
        }
        if (modifyView != null) {
            modifyView.setTag(EIButtonType.MODIFY);
            modifyView.setOnClickListener(this);
        }
        if (cancelView != null) {
            cancelView.setTag(EIButtonType.CANCEL);
            cancelView.setOnClickListener(this);
        }
    }

    /**
     * Values are matched by index: item i receives whatever was stored under the key ending in i,
     * so the rebuilt form needs the same items in the same order. Missing keys give null and leave
     * that item unchanged. Setting this.savedInstanceState to null afterwards means that once
     * onViewStateRestored has restored, onResume does not apply the stored Bundle a second time.
     */
    @SuppressWarnings("unchecked") private void restoreFormsValueAndIds(Bundle savedInstanceState) {
        if(fixFormLifecycle()) {
            if (savedInstanceState != null && this.getEiForm() != null && this.getEiForm().getItems() != null) {
                for (int i = 0; i < this.getEiForm().getItems().size(); i++) {
                    Serializable serializable = savedInstanceState.getSerializable(FORM_RESTORATION_WIDGET_VALUES + String.valueOf(i));
                    if (serializable != null) {
                        //Temporary item carrying the restored value
                        EITextInputFormItem tmpInput = new EITextInputFormItem(null, null, null);
                        tmpInput.setRawRestoreValue(serializable);
                        //Recreate the value
                        this.getEiForm().getItems().get(i).setValueFrom(tmpInput);
                    }
                }
                // For each widget item, the current id is looked up in the map; a hit puts back
                // the id it had before saving, and ids not in the map stay as they are.
                HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) savedInstanceState.getSerializable(FORM_RESTORATION_ID_MAP);
                for (EIGenericFormItem genericFormItem : this.getEiForm().getItems()) {
                    if (genericFormItem instanceof EIWidgetInterface) {
                        View widget = ((EIWidgetInterface) genericFormItem).getWidget();
                        int oldid = widget.getId();
                        Integer newid = map.get(oldid);
                        if(newid!=null){
                            widget.setId(newid);
                        }
                    }
                }
                // Clear the saved state once restored
                this.savedInstanceState = null;
            }
        }
    }

    /**
     * Called in onResume, it try to restore the form from old values
     */
    private void restoreOldForm() {
        // Pairs old and new items by position and copies a value only when both have exactly the
        // same class. For example, old items [text input, checkbox] and new items [text input,
        // spinner] copy only the first. If the new form has fewer items, get(i) throws, the
        // exception is logged and the remaining items are not copied.
        try {
            if (savedEiForm != null) {
                int i = 0;
                for (EIGenericFormItem genericFormItem : savedEiForm.getItems()) {
                    EIGenericFormItem objectEIGenericFormItem = eiForm.getItems()
                            .get(i);
                    if (genericFormItem.getClass().equals(objectEIGenericFormItem.getClass())) {
                        objectEIGenericFormItem.setValueFrom(genericFormItem);
                        Log.v("restoring "+genericFormItem+" "+genericFormItem.getRawRestoreValue());
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            // Cleared in every case so the old form is applied at most once per rebuild.
            savedEiForm = null;
        }
    }

    /**
     * Called OnSaveInstanceState, it allow to get old form values when recreate the fragment
     */
    private void saveEiFormValues() {
        // Runs first in onSaveInstanceState, so every item's saveValue has been called before raw
        // restore values are read and before the retained form becomes savedEiForm.
        for (EIGenericFormItem genericFormItem : eiForm.getItems()) {
            genericFormItem.saveValue();
            Log.v("saving "+genericFormItem+" "+genericFormItem.getRawRestoreValue());
        }
    }

    /**
     * The current form moves to savedEiForm and a new empty form starts, because the subclass's
     * add calls rebuild the items for the new view hierarchy; restoreOldForm later copies the old
     * values across.
     */
    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
        savedEiForm = eiForm;
        eiForm = new EIForm();
        View mainView = inflater.inflate(getFormLayout(), container, false);
        formHolder = (ViewGroup) mainView.findViewById(getFormHolderId());
        buttonHolder = (ViewGroup) mainView.findViewById(getButtonHolderId());
        mainFormHolder = (ViewGroup) mainView.findViewById(R.id.main_holder_VG);
        formHeaderHolder = (ViewGroup) mainView.findViewById(R.id.header_holder_VG);
        // Main, button and header holders are optional in the layout; each one falls back to
        // formHolder when its id is not found.
        if (mainFormHolder == null) {
            mainFormHolder = formHolder;
        }
        if (buttonHolder == null) {
            buttonHolder = formHolder;
        }
        if (formHeaderHolder == null) {
            formHeaderHolder = formHolder;
        }
        // Optional holder for an empty or loading view; every add helper except addEiFormItem
        // empties it, so it shows only until the first row is added.
        emptyViewHolder = (ViewGroup) mainView.findViewById(R.id.empty_holder_VG);
        View emptyView = getEmptyView();
        if (emptyViewHolder != null && emptyView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyViewHolder.addView(getEmptyView(), lp);
        }

        return mainView;
    }

    /**
     * Defaults to a progress bar layout; a subclass that returns null leaves the empty holder
     * blank, because onCreateMainView checks for null.
     */
    public View getEmptyView() {
        return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
    }

    /**
     * Call onClick on button press
     *
     * @param v The view clicked
     */
    @Override
    public void onClick(View v) {
        // Only Button views with a non-null tag are dispatched; clicks on other views and on
        // untagged buttons are ignored.
        Object tag = v.getTag();
        if (v instanceof Button) {
            if (tag != null) {
                handleClickOnButtons((Button) v, tag);
            }
        }
    }

    /**
     * Builds the spinner row with the given widget id and registers it.
     */
    public <T> EISpinnerFormItem<T> addSpinner(int layoutId, @IdRes int spinnerId, String title, BaseAdapter adapter,
                                               EISpinnerFormItem.OnItemSelectedListener<T> onItemSelectedListener) {
        return addSpinnerItem(this.getSpinner(layoutId, spinnerId, title, adapter, onItemSelectedListener));
    }

    public <T> EISpinnerFormItem<T> addSpinner(int layoutId, String title, BaseAdapter adapter, EISpinnerFormItem.OnItemSelectedListener<T> onItemSelectedListener) {
        return addSpinnerItem(this.getSpinner(layoutId, title, adapter, onItemSelectedListener));
    }

    /**
     * Wraps the list in an ArrayAdapter that uses itemLayoutId for each entry, then builds and
     * registers the row with the default spinner id.
     */
    public <T> EISpinnerFormItem<T> addSpinner(int layoutId, int itemLayoutId, String title, List<T> items, EISpinnerFormItem.OnItemSelectedListener<T> onItemSelectedListener) {
        return addSpinnerItem(this.getSpinner(layoutId, title, new ArrayAdapter<T>(getActivity(), itemLayoutId, items), onItemSelectedListener));
    }

    /**
     * Uses input_SP as the spinner id in the row layout.
     */
    public <T> EISpinnerFormItem<T> getSpinner(int layoutId, String title, BaseAdapter adapter, EISpinnerFormItem.OnItemSelectedListener<T> onItemSelectedListener) {
        return getSpinner(layoutId, R.id.input_SP, title, adapter, onItemSelectedListener);
    }

    /**
     * Like the other get helpers, the row is already attached to formHolder when this returns, but
     * the item is not registered in eiForm; only the add helpers register it. Here the title view
     * must exist, and a null title hides it.
     */
    public <T> EISpinnerFormItem<T> getSpinner(int layoutId, @IdRes int spinnerId, String title, BaseAdapter adapter, EISpinnerFormItem.OnItemSelectedListener<T> onItemSelectedListener) {

        View mainFormView = this.getViewRoot(layoutId);

        Spinner inputSpinner = (Spinner) mainFormView.findViewById(spinnerId);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.input_TV);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        inputSpinner.setAdapter(adapter);

        EISpinnerFormItem<T> spinnerFormItem = new EISpinnerFormItem<T>(inputSpinner, titleTextView, mainFormView);

        if (onItemSelectedListener != null) {
            spinnerFormItem.setOnItemSelectedListener(onItemSelectedListener, false);
        }

        return spinnerFormItem;
    }

    /**
     * Shared pattern of the typed add helpers: register the item, then remove the empty or loading
     * view.
     */
    public <T> EISpinnerFormItem<T> addSpinnerItem(EISpinnerFormItem<T> spinnerFormItem) {
        addEiFormItem(spinnerFormItem);

        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return spinnerFormItem;
    }

    /**
     * Removes only formHolder's rows and replaces the item list; header and button rows in
     * separate holders stay.
     */
    public void clearForm() {
        formHolder.removeAllViews();
        eiForm.setItems(new ArrayList<EIGenericFormItem>());
    }

    /**
     * Builds the radio group row from the adapter and registers it.
     */
    public <T> EIRadioGroupFormItem<T> addRadioGroup(int layoutId, String title, ArrayAdapter<T> arrayAdapter, EIRadioGroupFormItem.OnItemSelectedListener<T> onItemSelectedListener) {
        return addRadioGroupItem(this.getRadioGroup(layoutId, title, arrayAdapter, onItemSelectedListener));
    }

    /**
     * Unlike the spinner, the title view is optional here: a missing input_TV is skipped, and a
     * null title hides the view when it exists.
     */
    public <T> EIRadioGroupFormItem<T> getRadioGroup(int layoutId, String title, ArrayAdapter<T> arrayAdapter, EIRadioGroupFormItem.OnItemSelectedListener<T> onItemSelectedListener) {

        View mainFormView = this.getViewRoot(layoutId);

        EIRadioGroup radioGroup = (EIRadioGroup) mainFormView.findViewById(R.id.input_RG);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.input_TV);
        if (title != null && titleTextView != null) {
            titleTextView.setText(title);
        } else if (title == null && titleTextView != null) {
            titleTextView.setVisibility(View.GONE);
        }

        radioGroup.setAdapter(arrayAdapter);

        EIRadioGroupFormItem<T> radioGroupFormItem = new EIRadioGroupFormItem<T>(radioGroup, titleTextView, mainFormView);

        if (onItemSelectedListener != null) {
            radioGroupFormItem.setOnItemSelectedListener(onItemSelectedListener);
        }

        return radioGroupFormItem;

    }

    public <T> EIRadioGroupFormItem<T> addRadioGroupItem(EIRadioGroupFormItem<T> radioGroupFormItem) {
        addEiFormItem(radioGroupFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return radioGroupFormItem;
    }

    /**
     * Uses input_CB as the checkbox id in the row layout.
     */
    public EICheckboxFormItem addCheckbox(int layoutId, String text, Boolean value) {
        return this.addCheckboxItem(this.getCheckbox(layoutId, text, value, R.id.input_CB));
    }

    public EICheckboxFormItem addCheckbox(int layoutId, String text, Boolean value, int widgetId) {
        return this.addCheckboxItem(this.getCheckbox(layoutId, text, value, widgetId));
    }

    /**
     * The row must contain a CompoundButton with widgetId; its text and checked state are set
     * before it is wrapped.
     */
    private EICheckboxFormItem getCheckbox(int layoutId, String text, Boolean value, int widgetId) {
        View mainFormView = this.getViewRoot(layoutId);

        CompoundButton checkbox = (CompoundButton) mainFormView.findViewById(widgetId);
        checkbox.setText(text);
        checkbox.setChecked(value);
        EICheckboxFormItem checkboxFormItem = new EICheckboxFormItem(checkbox, mainFormView);

        return checkboxFormItem;
    }

    public EICheckboxFormItem addCheckboxItem(EICheckboxFormItem checkboxFormItem) {
        addEiFormItem(checkboxFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return checkboxFormItem;
    }

    /**
     * The detail element's view is added to formHolder but not registered in eiForm, so it takes
     * no part in validation or value saving.
     */
    public EIDetailElement addEIDetailElement(EIDetailElement eiDetailElement) {
        View inflateAndFillView = eiDetailElement.inflateAndFillView(getActivity().getLayoutInflater(), formHolder);
        formHolder.addView(inflateAndFillView);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return eiDetailElement;
    }

    /**
     * Only one pending request is tracked; a new call replaces the previous code and target.
     */
    public void requestStartActivityForResult(Intent intent, int requestCode, EIRequestActivityForResultInterface target) {
        this.currentFormItemRequestCode = requestCode;
        this.activityForResultRequestingItem = target;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or arriving when no target is set, are left to the
        // superclass alone.
        if (activityForResultRequestingItem != null && requestCode == currentFormItemRequestCode) {
            activityForResultRequestingItem.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Retrieves value from each form item and perform form validation.
     * This method calls formValidationFailed(ArrayList<EIFormError> errors) if it fails.
     */
    public void validateForm() {

        // isValid fills this list, which is handed to formValidationFailed when validation fails.
        ArrayList<EIFormError> errors = new ArrayList<EIFormError>();

        if (eiForm.isValid(errors)) {
            formWasValidated();
        } else {
            formValidationFailed(errors);
        }

    }

    /**
     * Add an EIFormItem to the created form.
     *
     * @param formItem The FormItem to add
     */
    public <T extends EIGenericFormItem> T addEiFormItem(T formItem) {

        // Only registers the item; it does not clear the empty view, unlike the typed add helpers.
        eiForm.addItem(formItem);

        return formItem;

    }

    /**
     * Builds the header and registers it as a form item.
     */
    public EIFormHeader addHeader(int layoutId, int subTitleLayoutId, String mainTitle, ArrayList<String> subTitles) {
        EIFormHeader header = getHeader(layoutId, subTitleLayoutId, mainTitle, subTitles);
        return addHeaderItem(header);
    }

    public EIFormHeader addHeaderItem(EIFormHeader header) {
        addEiFormItem(header);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return header;
    }

    /**
     * The header goes into formHeaderHolder, and each subtitle is inflated as its own row into the
     * header's subtitle_holder_VG in list order; for example, ["a", "b"] gives two subtitle rows,
     * "a" then "b".
     */
    public EIFormHeader getHeader(int layoutId, int subTitleLayoutId, String mainTitle, ArrayList<String> subTitles) {
        ViewGroup headerViewGroup = getHeaderViewGroupAndSetTitle(layoutId, mainTitle);
        ViewGroup subTitleHolder = (ViewGroup) headerViewGroup.findViewById(R.id.subtitle_holder_VG);
        if (subTitles != null) {
            for (String subTitle : subTitles) {
                View inflate = getActivity().getLayoutInflater().inflate(subTitleLayoutId, subTitleHolder, false);
                TextView viewById = (TextView) inflate.findViewById(R.id.subtitle_TV);
                viewById.setText(subTitle);
                subTitleHolder.addView(inflate);
            }
        }
        EIFormHeader header = new EIFormHeader(headerViewGroup);
        return header;
    }

    /**
     * Builds and registers a text input with no unit.
     */
    public EITextInputFormItem addTextInput(int layoutId, String title, String hint) {
        return this.addTextInput(layoutId, title, hint, null);
    }

    /**
     * Builds a text input with no unit without registering it.
     */
    public EITextInputFormItem getTextInput(int layoutId, String title, String hint) {
        return this.getTextInput(layoutId, title, hint, null);
    }

    public EITextInputFormItem addTextInput(int layoutId, String title, String hint, String unit) {
        return this.addTextInputItem(this.getTextInput(layoutId, title, hint, unit));
    }

    /**
     * Multiline is set after the item becomes lastTextInput, so addValidateModifyCancelButtons
     * skips IME setup for it.
     */
    public EITextInputFormItem addMultilineTextInput(int layoutId, String title, String hint) {
        EITextInputFormItem formItem = this.addTextInput(layoutId, title, hint);
        formItem.setMultiline(true);
        return formItem;
    }

    /**
     * A null or empty unit leaves the unit view as the layout defines it; a non-empty unit makes
     * it visible and sets its text. A null hint becomes an empty string.
     */
    public EITextInputFormItem getTextInput(int layoutId, String title, String hint, String unit) {

        View mainFormView = this.getViewRootAndSetTitle(layoutId, title);

        EditText inputEditText = (EditText) mainFormView.findViewById(R.id.input_ET);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.title_TV);
        if (unit != null) {
            TextView unitTextView = (TextView) mainFormView.findViewById(R.id.unit_TV);
            if (!"".equals(unit)) {
                unitTextView.setVisibility(View.VISIBLE);
                unitTextView.setText(unit);
            }
        }
        inputEditText.setHint(hint == null ? "" : hint);
        EITextInputFormItem inputFormItem = new EITextInputFormItem(inputEditText, titleTextView, mainFormView);

        return inputFormItem;
    }

    /**
     * Becomes the input that receives the IME action when the buttons are added later.
     */
    public EITextInputFormItem addTextInputItem(EITextInputFormItem textInputFormItem) {

        lastTextInput = textInputFormItem;
        addEiFormItem(textInputFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return textInputFormItem;
    }

    /**
     * Builds and registers an autocomplete text input with no unit.
     */
    public EIAutoCompleteTextInputFormItem addAutoCompleteTextInput(int layoutId, String title, String hint) {
        return this.addAutoCompleteTextInput(layoutId, title, hint, null);
    }

    public EIAutoCompleteTextInputFormItem getAutoCompleteTextInput(int layoutId, String title, String hint) {
        return this.getAutoCompleteTextInput(layoutId, title, hint, null);
    }

    public EIAutoCompleteTextInputFormItem addAutoCompleteTextInput(int layoutId, String title, String hint, String unit) {
        return this.addAutoCompleteTextInputItem(this.getAutoCompleteTextInput(layoutId, title, hint, unit));
    }

    /**
     * Same row handling as getTextInput, except input_ET must be an AutoCompleteTextView in this
     * layout.
     */
    @SuppressLint("WrongViewCast")
    public EIAutoCompleteTextInputFormItem getAutoCompleteTextInput(int layoutId, String title, String hint, String unit) {

        View mainFormView = this.getViewRootAndSetTitle(layoutId, title);

        AutoCompleteTextView inputTextView = (AutoCompleteTextView) mainFormView.findViewById(R.id.input_ET);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.title_TV);
        if (unit != null) {
            TextView unitTextView = (TextView) mainFormView.findViewById(R.id.unit_TV);
            if (!"".equals(unit)) {
                unitTextView.setVisibility(View.VISIBLE);
                unitTextView.setText(unit);
            }
        }
        inputTextView.setHint(hint == null ? "" : hint);
        EIAutoCompleteTextInputFormItem inputFormItem = new EIAutoCompleteTextInputFormItem(inputTextView, titleTextView, mainFormView);

        return inputFormItem;
    }

    /**
     * Becomes the input that receives the IME action when the buttons are added later.
     */
    public EIAutoCompleteTextInputFormItem addAutoCompleteTextInputItem(EIAutoCompleteTextInputFormItem textInputFormItem) {

        lastTextInput = textInputFormItem;
        addEiFormItem(textInputFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return textInputFormItem;
    }

    /**
     * Builds and registers a password row.
     */
    public EIPasswordFormItem addPassword(int layoutId, String title) {
        return this.addPasswordItem(this.getPassword(layoutId, title));
    }

    /**
     * A password item is also recorded as lastTextInput, so it can receive the IME send action.
     */
    public EIPasswordFormItem addPasswordItem(EIPasswordFormItem passwordFormItem) {

        addEiFormItem(passwordFormItem);
        lastTextInput = passwordFormItem;
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return passwordFormItem;
    }

    /**
     * Uses the same input_ET and title_TV ids as a text input; the title is set by
     * getViewRootAndSetTitle.
     */
    public EIPasswordFormItem getPassword(int layoutId, String title) {

        View mainFormView = this.getViewRootAndSetTitle(layoutId, title);

        EditText inputEditText = (EditText) mainFormView.findViewById(R.id.input_ET);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.title_TV);
        EIPasswordFormItem passwordFormItem = new EIPasswordFormItem(inputEditText, titleTextView, mainFormView);

        return passwordFormItem;

    }

    /**
     * Must be called before addValidateModifyCancelButtons, which is where the value is applied.
     */
    public void setImeOptionForLastInput(int imeOption) {
        this.imeActionForLastInput = imeOption;
    }

    /**
     * Uses button_BT as the button id inside each button layout.
     */
    public void addValidateModifyCancelButtons(int layoutId, int buttonLayoutId, String validateTitle, String cancelTitle, String modifyTitle) {
        addValidateModifyCancelButtons(layoutId, buttonLayoutId, R.id.button_BT, validateTitle, cancelTitle, modifyTitle);
    }

    /**
     * Returning null, as here and in the two getters below, makes addValidateModifyCancelButtons
     * use its defaultLayoutId.
     */
    public Integer getModifyButtonLayoutId() {
        return null;
    }

    public Integer getCancelButtonLayoutId() {
        return null;
    }

    public Integer getValidateButtonLayoutId() {
        return null;
    }

    /**
     * Inflates the bar layout into buttonHolder, then adds the buttons to its buttonholder_VG.
     * With validate on the left the order is validate, modify, cancel; otherwise it is cancel,
     * modify, validate. A null title skips that button. For example, with validate on the right
     * and titles "OK", "Cancel" and null for modify, the bar shows Cancel then OK. Listeners are
     * attached after all buttons are added.
     */
    public void addValidateModifyCancelButtons(int layout, int defaultLayoutId, int buttonId, String validateTitle, String cancelTitle, String modifyTitle) {

        boolean isValidateOnLeft = EIStyle.getInstance(getActivity()).isValidateButtonOnLeft();
        getActivity().getLayoutInflater().inflate(layout, buttonHolder);

        // This local shadows the buttonHolder field; the buttons go into the inner
        // buttonholder_VG.
        ViewGroup buttonHolder = (ViewGroup) this.buttonHolder.findViewById(R.id.buttonholder_VG);
        Button validate = null;
        Button modify = null;
        Button cancel = null;
        View inflate;
        Integer layoutId = getValidateButtonLayoutId();
        Integer modifyLayoutId = getModifyButtonLayoutId();
        Integer cancelLayoutId = getCancelButtonLayoutId();
        if (isValidateOnLeft && validateTitle != null) {
            inflate = getActivity().getLayoutInflater().inflate(layoutId != null ? layoutId : defaultLayoutId, buttonHolder, false);
            validate = (Button) inflate.findViewById(buttonId);
            validate.setText(validateTitle);
            validate.setTag(EIButtonType.VALIDATE);
            validateButton = validate;
            buttonHolder.addView(inflate);
        } else if (!isValidateOnLeft && cancelTitle != null) {
            inflate = getActivity().getLayoutInflater().inflate(cancelLayoutId != null ? cancelLayoutId : defaultLayoutId, buttonHolder, false);
            cancel = (Button) inflate.findViewById(buttonId);
            cancel.setText(cancelTitle);
            cancel.setTag(EIButtonType.CANCEL);
            buttonHolder.addView(inflate);
        }

        if (modifyTitle != null) {
            inflate = getActivity().getLayoutInflater().inflate(modifyLayoutId != null ? modifyLayoutId : defaultLayoutId, buttonHolder, false);
            modify = (Button) inflate.findViewById(buttonId);
            modify.setText(modifyTitle);
            modify.setTag(EIButtonType.MODIFY);
            buttonHolder.addView(inflate);
        }

        if (isValidateOnLeft && cancelTitle != null) {
            inflate = getActivity().getLayoutInflater().inflate(cancelLayoutId != null ? cancelLayoutId : defaultLayoutId, buttonHolder, false);
            cancel = (Button) inflate.findViewById(buttonId);
            cancel.setText(cancelTitle);
            cancel.setTag(EIButtonType.CANCEL);
            buttonHolder.addView(inflate);
        } else if (!isValidateOnLeft && validateTitle != null) {
            inflate = getActivity().getLayoutInflater().inflate(layoutId != null ? layoutId : defaultLayoutId, buttonHolder, false);
            validate = (Button) inflate.findViewById(buttonId);
            validate.setText(validateTitle);
            validate.setTag(EIButtonType.VALIDATE);
            validateButton = validate;
            buttonHolder.addView(inflate);
        }
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        if (modify != null) {
            modify.setOnClickListener(this);
        }
        if (validate != null) {
            validate.setOnClickListener(this);
        }
        // Only a single-line last input gets the IME action. When it is SEND, the key label shows
        // the validate button's text, and pressing it clicks that button. The check uses the
        // validateButton field, which may still hold a button from an earlier call.
        if (validateButton != null && lastTextInput != null && !lastTextInput.isMultiline()) {
            lastTextInput.getWidget().setImeOptions(imeActionForLastInput);
            if (imeActionForLastInput == EditorInfo.IME_ACTION_SEND) {
                lastTextInput.getWidget().setImeActionLabel(validateButton.getText(), EditorInfo.IME_ACTION_SEND);
                lastTextInput.getWidget().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            // performClick goes through onClick and handleClickOnButtons, so the
                            // keyboard action runs the same validation as a tap.
                            validateButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds and registers a plain button row; no click listener is attached here.
     */
    public EIButtonFormItem addButton(int layoutId, String title) {
        return this.addButtonItem(this.getButton(layoutId, title));
    }

    public EIButtonFormItem addButtonItem(EIButtonFormItem buttonFormItem) {

        addEiFormItem(buttonFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }

        return buttonFormItem;
    }

    /**
     * The row must contain button_BT.
     */
    public EIButtonFormItem getButton(int layoutId, String title) {

        View mainFormView = this.getViewRoot(layoutId);

        Button button = (Button) mainFormView.findViewById(R.id.button_BT);
        button.setText(title);
        EIButtonFormItem buttonFormItem = new EIButtonFormItem(button, mainFormView);

        return buttonFormItem;
    }

    /**
     * There is no matching get helper, so the caller builds the web view item and this only
     * registers it.
     */
    public EIWebViewFormItem addWebViewItem(EIWebViewFormItem webViewFormItem) {

        addEiFormItem(webViewFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }

        return webViewFormItem;
    }

    public EIDateChooserFormItem addDateChooserItem(EIDateChooserFormItem dateChooserFormItem) {

        addEiFormItem(dateChooserFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return dateChooserFormItem;
    }

    /**
     * Builds and registers a text row.
     */
    public EITextViewFormItem addText(int layoutId, CharSequence text) {
        return this.addTextItem(this.getText(layoutId, text));
    }

    public EITextViewFormItem addTextItem(EITextViewFormItem textViewFormItem) {

        addEiFormItem(textViewFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return textViewFormItem;
    }

    /**
     * The row must contain textview_TV.
     */
    public EITextViewFormItem getText(int layoutId, CharSequence text) {

        View mainFormView = this.getViewRoot(layoutId);

        TextView textView = (TextView) mainFormView.findViewById(R.id.textview_TV);
        textView.setText(text);

        EITextViewFormItem textViewFormItem = new EITextViewFormItem(textView, mainFormView);
        return textViewFormItem;
    }

    /**
     * Builds and registers a title and value row.
     */
    public EITextViewFormItem addTextValue(int layoutId, String title, String value) {
        return this.addTextValueItem(this.getTextValue(layoutId, title, value));
    }

    /**
     * The title is set by getViewRootAndSetTitle, and a null value is shown as an empty string.
     */
    public EITextViewFormItem getTextValue(int layoutId, String title, String value) {

        View mainFormView = this.getViewRootAndSetTitle(layoutId, title);

        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.title_TV);

        TextView valueTextView = (TextView) mainFormView.findViewById(R.id.value_TV);
        valueTextView.setText(value == null ? "" : value);

        EITextViewFormItem inputFormItem = new EITextViewFormItem(titleTextView, valueTextView, mainFormView);

        return inputFormItem;
    }

    public EITextViewFormItem addTextValueItem(EITextViewFormItem textInputFormItem) {
        addEiFormItem(textInputFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return textInputFormItem;
    }

    public EISeekBarFormItem addSeekBarItem(EISeekBarFormItem seekbarFormItem) {
        addEiFormItem(seekbarFormItem);
        if (emptyViewHolder != null) {
            emptyViewHolder.removeAllViews();
        }
        return seekbarFormItem;
    }

    /**
     * The unit view is optional here: it is shown only when it exists and the unit is non-empty.
     * The value and range go to the item unchanged.
     */
    public EISeekBarFormItem getSeekBar(int layoutId, String title, int value, int minValue, int maxValue, String unit) {
        View mainFormView = this.getViewRootAndSetTitle(layoutId, title);

        SeekBar seekBar = (SeekBar) mainFormView.findViewById(R.id.seekbar);
        TextView titleTextView = (TextView) mainFormView.findViewById(R.id.title_TV);
        TextView valueTextView = (TextView) mainFormView.findViewById(R.id.value_TV);
        if (unit != null) {
            TextView valueUnitTextView = (TextView) mainFormView.findViewById(R.id.unit_TV);
            if (valueUnitTextView != null && !TextUtils.isEmpty(unit)) {
                valueUnitTextView.setVisibility(View.VISIBLE);
                valueUnitTextView.setText(unit);
            }
        }

        EISeekBarFormItem seekBarFormItem = new EISeekBarFormItem(seekBar, titleTextView, valueTextView, mainFormView, value, minValue, maxValue);

        return seekBarFormItem;
    }

    /**
     * Builds and registers a seek bar row with no unit.
     */
    public EISeekBarFormItem addSeekBar(int layoutId, String title, int value, int minValue, int maxValue) {
        return this.addSeekBar(layoutId, title, value, minValue, maxValue, null);
    }

    public EISeekBarFormItem addSeekBar(int layoutId, String title, int value, int minValue, int maxValue, String unit) {
        return this.addSeekBarItem(this.getSeekBar(layoutId, title, value, minValue, maxValue, unit));
    }

    /**
     * Defaults the date to the current time.
     */
    public EIDateChooserFormItem addDateChooser(int layoutId, int tag, String title, String mainTitle, String subHeadingTitle) {
        return this.addDateChooserItem(this.getDateChooser(layoutId, tag, title, mainTitle, subHeadingTitle, new Date(Calendar.getInstance().getTimeInMillis())));
    }

    public EIDateChooserFormItem addDateChooser(int layoutId, int tag, String title, String mainTitle, String subTitle, Date defaultDate) {
        return this.addDateChooserItem(this.getDateChooser(layoutId, tag, title, mainTitle, subTitle, defaultDate));
    }

    public EIDateChooserFormItem addDateChooser(int layoutId, int tag, String title, String mainTitle, String subTitle, Date defaultDate, EIDatePickerDialog.EIDatePickerFields typeOfDate) {
        return this.addDateChooserItem(this.getDateChooser(layoutId, tag, title, mainTitle, subTitle, defaultDate, typeOfDate));
    }

    public EIDateChooserFormItem getDateChooser(int layoutId, int tag, String title, String mainTitle, String subHeadingTitle, Date defaultDate) {
        // A null default date becomes the current time, and DAY_MONTH_YEAR is the default field
        // set.
        return this.getDateChooser(layoutId, tag, title, mainTitle, subHeadingTitle, defaultDate == null ? new Date(Calendar.getInstance().getTimeInMillis()) : defaultDate, EIDatePickerDialog.EIDatePickerFields.DAY_MONTH_YEAR);
    }

    @SuppressLint("SimpleDateFormat")
    public EIDateChooserFormItem getDateChooser(int layoutId, int tag, String title, String mainTitle, String subHeadingTitle, Date defaultDate, EIDatePickerDialog.EIDatePickerFields typeOfDate) {
        // Uses date_title_TV and date_TV as the title and date view ids.
        return this.getDateChooser(layoutId, tag, title, mainTitle, subHeadingTitle, defaultDate, R.id.date_title_TV, R.id.date_TV, typeOfDate);
    }

    @SuppressLint("SimpleDateFormat")
    public EIDateChooserFormItem getDateChooser(int layoutId, int tag, String title, String mainTitle, String subHeadingTitle, Date defaultDate, int titleFieldId, int dateValueFieldId, EIDatePickerDialog.EIDatePickerFields typeOfDate) {

        // A null title hides the title view. The date item is made clickable and focusable, and
        // gets its pattern from typeOfDate before the date is set. The picker dialog is then wired
        // to this fragment with the given titles and tag.
        View mainFormView = this.getViewRoot(layoutId);


        TextView titleTextView = (TextView) mainFormView.findViewById(titleFieldId);
        titleTextView.setText(title);
        titleTextView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        TextView dateTextView = (TextView) mainFormView.findViewById(dateValueFieldId);

        EIDateChooserFormItem dateChooserFormItem = new EIDateChooserFormItem(dateTextView, titleTextView, mainFormView);
        dateChooserFormItem.setClickable(true);
        dateChooserFormItem.getWidget().setFocusable(true);

        dateChooserFormItem.setDatePatern(typeOfDate.getPattern());
        dateChooserFormItem.setDate(defaultDate);
        dateChooserFormItem.setDatePickerDialog(this, mainTitle, subHeadingTitle, tag, typeOfDate);

        return dateChooserFormItem;
    }

    /**
     * Child classes implement this to handle clicks on form buttons other than validate.
     */
    public abstract void buttonClicked(Button button, EIButtonType tag);

    /**
     * Child classes implement this to manage when form input is invalid
     *
     * @param errors ArrayList of the errors that occurred.
     */
    public abstract void formValidationFailed(ArrayList<EIFormError> errors);

    /**
     * Child classes must implement this to process the form.
     */
    public abstract void formWasValidated();

    /**
     * VALIDATE runs validateForm; every other EIButtonType, such as MODIFY or CANCEL, goes to
     * buttonClicked. Tags that are not EIButtonType are ignored.
     */
    private void handleClickOnButtons(Button button, Object tag) {
        if (tag instanceof EIButtonType) {
            EIButtonType buttonType = (EIButtonType) tag;
            switch (buttonType) {

                case VALIDATE:
                    validateForm();
                    break;
                default:
                    buttonClicked(button, buttonType);
                    break;
            }
        }
    }

    /**
     * Inflating with formHolder as parent but not attaching gives the row formHolder's layout
     * params; adding it right away places the rows in call order.
     */
    public View getViewRoot(int layoutId) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View inflate = inflater.inflate(layoutId, formHolder, false);
        formHolder.addView(inflate);
        return inflate;
    }

    /**
     * Header rows go into formHeaderHolder, which falls back to formHolder when the layout has no
     * header holder.
     */
    private ViewGroup getHeaderViewGroup(int layoutId) {
        ViewGroup inflate = (ViewGroup) getActivity().getLayoutInflater().inflate(layoutId, formHeaderHolder, false);
        formHeaderHolder.addView(inflate);
        return inflate;
    }

    /**
     * The header layout must contain title_TV; a null title becomes an empty string.
     */
    private ViewGroup getHeaderViewGroupAndSetTitle(int layoutId, String title) {
        ViewGroup headerViewGroup = getHeaderViewGroup(layoutId);
        TextView viewById = (TextView) headerViewGroup.findViewById(R.id.title_TV);
        viewById.setText(title == null ? "" : title);
        return headerViewGroup;
    }

    /**
     * title_TV is optional here; when present, a null title becomes an empty string.
     */
    public View getViewRootAndSetTitle(int layoutId, String title) {
        View viewRoot = getViewRoot(layoutId);
        TextView titleTextView = (TextView) viewRoot.findViewById(R.id.title_TV);
        if (titleTextView != null)
            titleTextView.setText(title == null ? "" : title);

        return viewRoot;
    }

    /**
     * Read in onResume to choose between the always-visible and always-hidden soft input modes.
     */
    public boolean shouldDisplayKeyboardOnCreation() {
        return true;
    }

    public EIForm getEiForm() {
        return eiForm;
    }
}
