package com.velnozo.placeit.drawable;

import android.content.Context;
import android.widget.ImageView;

/** Puts a fresh copy of a vector resource into an ImageView and finds its paths by name. */
public class VectorChildFinder {
    private final VectorDrawableCompat vectorDrawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        vectorDrawable = new VectorDrawableCompat(context.getResources(), vectorRes);
        imageView.setImageDrawable(vectorDrawable);
    }

    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        return vectorDrawable.findPath(pathName);
    }
}
