/*
 * Wraps Toast so a short message takes one call, using the context given at construction.
 */
package com.velnozo.placeit.widget;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    private final Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
