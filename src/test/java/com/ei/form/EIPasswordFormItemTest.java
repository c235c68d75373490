/*
 * Builds a password form item on an EIEditText with a minimum length of 8 and checks it in two
 * states. With 3 characters it fails with the requirement's message, and once marked in error the
 * field's drawable state carries state_error. With 8 characters it passes, and saving keeps no
 * restore value.
 */
package com.ei.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.InputType;

import com.ei.R;
import com.ei.form.error.EIFormError;
import com.ei.form.item.EIPasswordFormItem;
import com.ei.form.requirements.EILengthRequirement;
import com.ei.views.EIEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EIPasswordFormItemTest {

    @Test
    public void shortPasswordFailsWithItsMessageAndAValidOneIsNeverSaved() {
        EIEditText editText = new EIEditText(RuntimeEnvironment.getApplication(), null);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EIPasswordFormItem item = new EIPasswordFormItem(editText, null, editText);
        item.addRequirement(new EILengthRequirement(8, -1), "Au moins 8 caractères");

        editText.setText("abc");
        ArrayList<EIFormError> errors = new ArrayList<>();
        assertFalse(item.isValid(errors));
        assertEquals("Au moins 8 caractères", errors.get(0).getErrorMessage());
        item.setInError(true);
        assertTrue(editText.isInError());
        // The array is cloned so that sorting it does not reorder the view's own state, and it is
        // sorted because binarySearch needs a sorted array.
        int[] state = editText.getDrawableState().clone();
        Arrays.sort(state);
        assertTrue(Arrays.binarySearch(state, R.attr.state_error) >= 0);

        editText.setText("abcdefgh");
        errors.clear();
        assertTrue(item.isValid(errors));
        assertTrue(errors.isEmpty());
        item.saveValue();
        // Null shows that the password value is not kept for restoring.
        assertNull(item.getRawRestoreValue());
        assertTrue(EIPasswordFormItem.isPasswordInputType(editText.getInputType()));
    }
}
