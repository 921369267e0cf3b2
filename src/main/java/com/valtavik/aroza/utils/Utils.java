/*
 * Shows an alert with a title, a message and an OK button that only dismisses it. It is built on
 * the given activity, which must still be showing when mDialog runs.
 */
package com.valtavik.aroza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Utils {
    private final Activity activity;

    public Utils(Context context, Activity activity) {
        this.activity = activity;
    }

    public void mDialog(String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
