/*
 * Receives the request code, result code and data of an activity result, as
 * Activity.onActivityResult does.
 */
package com.ei.form.item;

import android.content.Intent;

/**
 * Form item that starts an activity and receives its result from the form.
 */
public interface EIRequestActivityForResultInterface {

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
