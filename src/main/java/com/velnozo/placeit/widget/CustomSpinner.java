package com.velnozo.placeit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The filter spinner of the tabs; it reports the initial choice after layout, as a Spinner does. */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
