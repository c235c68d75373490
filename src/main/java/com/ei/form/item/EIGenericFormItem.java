package com.ei.form.item;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.ei.form.error.EIFormError;
import com.ei.form.requirements.EIRequirement;
import com.ei.form.requirements.message.EIRequirementErrorMessage;
import com.ei.form.requirements.message.EIRequirementErrorMessageEmptyOrBad;
import com.ei.form.requirements.message.EIRequirementErrorMessageHolder;
import com.ei.form.requirements.message.EIRequirementErrorMessageSimple;
import com.ei.webservice.RequestParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base form field: holds validation requirements, listeners, error state, restore value and
 * remapped view ids.
 */
public abstract class EIGenericFormItem {
	/**
	 * Layout displayed by this field
	 */
    public View layout = null;

	public enum EIInputMethod {
		KEYBOARD,
		OTHER,
	}

	/**
	 * The validation rules associated with this form item
	 */
	public ArrayList<EIRequirement> requirements = new ArrayList<>();

	/**
	 * This contains the error message for this form field (optional)
	 */
	public CharSequence errorMessage;

	public final TextView title;

	public boolean inError = false;

	public ArrayList<EIFormItemListener> listeners = new ArrayList<EIFormItemListener>();

	public Serializable rawRestoreValue;

	/**
	 * Create a new FormItem attached to the given layout, without title
	 *
	 * @param layout The layout in which the form item text-input is defined
	 */
	public EIGenericFormItem(View layout) {
        this.layout = layout;

		this.title = null;
	}

	/**
	 * Create a new FormItem attached to the given layout
	 *
	 * @param layout The layout in which the form item text-input is defined
	 */
	public EIGenericFormItem(View layout, TextView title) {
        this.layout = layout;

		this.title = title;
	}

	/**
	 * Map to store the id change
	 */
	public final SparseIntArray eiNewIdMap = new SparseIntArray();

    /**
	 * Check if the form item is empty
	 *
	 * @return true if the form item is empty, false otherwise
	 */
	public abstract boolean isEmpty();
	
	/**
	 * Return the value or the form item.
	 *
	 * @return Value of the form item
	 */
	public abstract Object getValue();
	
	/**
	 * Return the object associated with the form item.
	 * This can be a simple String in case of a TextInput or a Date or a Collection ...
	 *
	 * @return Value of the form item
	 */
	public abstract Object getObject();

	/**
	 * Add a requirement to this field.
	 *
	 * @param requirement The validation rule
	 * @param message The error message
	 */
    public void addRequirement(EIRequirement requirement, String message) {
        addRequirement(requirement, new EIRequirementErrorMessageSimple(message));
    }

	/**
	 * Add a requirement to this field.
	 *
	 * @param requirement The validation rule
	 * @param emptyMessage The error message if it is empty
     * @param badMessage The error message
	 */
    public void addRequirement(EIRequirement requirement, String emptyMessage, String badMessage) {
        addRequirement(requirement, new EIRequirementErrorMessageEmptyOrBad(emptyMessage, badMessage));
	}

	/**
	 * Set a specific errorMessage to this FormItem
	 *
	 * @param requirement The validation rule
	 * @param requirementErrorMessage The specific errorMessage
     */
	public void addRequirement(EIRequirement requirement, EIRequirementErrorMessage requirementErrorMessage) {
		// Wrapped in a holder so isValid can attach the message to the error when this requirement
		// fails.
		this.requirements.add(new EIRequirementErrorMessageHolder(requirement, requirementErrorMessage));
	}

	/**
	 * Add a requirement to this field.
	 *
	 * @param requirement The validation rule
	 */
	public void addRequirement(EIRequirement requirement) {
		this.requirements.add(requirement);
	}
	
	/**
	 * Add a list of requirement to this field.
	 * 
	 * @param requirementList The requirement list
	 */
	public void addRequirement(EIRequirement[] requirementList) {		
		for (EIRequirement eiRequirement : requirementList) {
			requirements.add(eiRequirement);
		}
	}

	public void addRequirement(List<EIRequirement> requirementList) {
		// A null list throws here; an array passed to the other overload is added element by
		// element.
		requirements.addAll(requirementList);
	}
	
	/**
	 * @return The requirements
	 */
	public ArrayList<EIRequirement> getRequirements() {
		return this.requirements;
    }

	/**
	 * Clear the requirements so no validation is done
	 */
    public void removeAllRequirements() {
		this.requirements.clear();
	}

	public void setVisible(boolean visible){
		if(visible){
			// The layout must be non-null; hidden items are built with a null layout and would
			// throw here.
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Return the layout associated with this field
	 *
	 * @return The layout parent of the field
	 */
	public View getLayout() {
		return layout;
	}
	
	/**
	 * Return the title of the FormItem
	 *
	 * @return The title of the FormItem
	 */
	public TextView getTitle() {
		return this.title;
	}
	
	/**
	 * Set the title of the FormItem
	 *
	 * @param title The title of the FormItem
	 */
	public void setTitle(String title) {
		// Throws when the item was created without a title.
		this.title.setText(title);
	}
	
	/**
	 * @param errorMessage The errorMessage to display in case of a failed validation
	 */
	public void setErrorMessage(CharSequence errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the errorMessage
	 */
	public CharSequence getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Check the validity of this field
	 *
	 * @return true if field is valid, false otherwise
	 */
	public boolean isValid(ArrayList<EIFormError> errors) {
		boolean isValid = true;

		// Each requirement is checked separately and gets a fresh error, so one field can add
		// several errors; errors must not be null.
		for (EIRequirement requirement : requirements) {
			EIFormError formError = new EIFormError(this);
			if (!requirement.isObjectValid(this.getObject(), formError)) {
				if (requirement instanceof EIRequirementErrorMessageHolder) {
					formError.setRequirementErrorMessage(((EIRequirementErrorMessageHolder) requirement).getEiRequirementErrorMessage());
				}
				errors.add(formError);
				isValid = false;
			}
		}

		return isValid;
    }

	/**
	 * Add a EIFormItemListener to the FormItem
	 *
	 * @param listener the EIFormItemListener to add
	 */
	public void addListener(EIFormItemListener listener) {
		// Duplicate listeners are ignored, so one listener is notified at most once per change.
		if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	/**
	 * Get the current list of EIFormItemListener
	 *
	 * @return the current EIFormItemListener
	 */
	public ArrayList<EIFormItemListener> getListeners() {
		return listeners;
	}

	public void hideInputMethod() {
	}

	public void showInputMethod() {
	}

	public EIInputMethod getInputMethod() {
		return EIInputMethod.OTHER;
	}


	/**
	 * Get the Views's id.
	 * This allows to know the new ids for the FormItem
	 *
	 * @param id the original ids as defined in the file R
	 * @return the new id of the views
	 */
	public int getEIViewId(int id) {
		// SparseIntArray returns 0 for ids with no mapping; only positive mapped ids replace the
		// original, otherwise the id is returned unchanged.
		int ret = eiNewIdMap.get(id);
		if (ret > 0) {
			return ret;
		} else {
			return id;
		}
	}

	/**
	 * Set the Views's new id.
	 * This allows to know the new ids for this FormItem
	 *
	 * @param originalId the original ids as defined in the file R
	 * @param newId the new id of the views
	 */
	public void setNewEIViewId(int originalId, int newId) {
		eiNewIdMap.put(originalId, newId);
	}

	public abstract void saveValue();

	public abstract void setValueFrom(EIGenericFormItem item);

	/**
	 * Value of the raw restore info.
	 * To restore another type of object, override those methods.
	 *
	 * @return the raw restore value
	 */
	public Serializable getRawRestoreValue() {
		return rawRestoreValue;
	}

	public void setRawRestoreValue(Serializable rawRestoreValue) {
		this.rawRestoreValue = rawRestoreValue;
	}

	public void setRequirements(ArrayList<EIRequirement> requirements) {
		this.requirements = requirements;
	}

	public RequestParameter toRequestParameter(String requestParameterName) {
		// Uses getValue, the request form, rather than getObject.
		return new RequestParameter(requestParameterName, getValue());
	}

	public boolean isUserEditable() {
		return true;
	}

	public boolean isInError() {
		return inError;
	}
	
	public void setInError(boolean inError) {
		this.inError = inError;
	}

	public interface EIFormItemListener {
		void onItemValueChanged(Object value);
	}
}
