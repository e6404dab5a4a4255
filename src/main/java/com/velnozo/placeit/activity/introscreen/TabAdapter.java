package com.velnozo.placeit.activity.introscreen;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/** The intro's slides, in the order they are added. */
public class TabAdapter extends com.velnozo.placeit.activity.TabAdapter {
    public TabAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }
}
