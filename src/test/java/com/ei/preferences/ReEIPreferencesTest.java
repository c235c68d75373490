/*
 * Stores a string through the ReEIPreferences companion and clears its cache so the read goes back
 * to storage. It then checks that the value comes back and that neither the key nor the value
 * appears in plain text in the preferences file.
 */
package com.ei.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReEIPreferencesTest {

    static class TestPreferences extends ReEIPreferences {
        @Override
        public SharedPreferences getSharedPreferencesInternal() {
            return RuntimeEnvironment.getApplication().getSharedPreferences("ei-test", Context.MODE_PRIVATE);
        }

        @Override
        public String getProjectKey() {
            return "test-project-key";
        }
    }

    @Test
    public void storedValueComesBackAndIsNotKeptInClear() {
        // The instance is not kept; the test relies on constructing it being enough for the
        // companion calls below to use its preferences file and project key.
        new TestPreferences();
        ReEIPreferences.Companion.storeObject("login", "jeanne.dupont");
        // Without clearing the cache, the value could come from memory and the stored form would
        // go unchecked.
        ReEIPreferences.Companion.clearCache();

        assertEquals("jeanne.dupont", ReEIPreferences.Companion.retrieveObject("login", TypeToken.get(String.class), null));
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("ei-test", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("login"));
        assertFalse(stored.contains("jeanne.dupont"));
    }
}
