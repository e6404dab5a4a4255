package com.velnozo.placeit.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A progress dialog that shows its title while work runs; the title is set before show(). */
public class LoaderFragment extends DialogFragment {
    private String title = "";

    public LoaderFragment() {
        setCancelable(false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(title);
        return dialog;
    }
}
