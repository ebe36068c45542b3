/*
 * Base for the app's activities: showProgress opens an indeterminate, non-cancelable "Please
 * wait..." dialog, and hideProgress dismisses the one last opened.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public Activity getActivity() {
        return this;
    }

    public void showProgress() {
        progressDialog = ProgressDialog.show(this, null, "Please wait...", true);
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }
}
