// Stand-in for the danielnilsson9 colour picker dialog, which no registry serves: a small working
// picker with one slider per channel (alpha only when asked), a preview and an OK button. OK
// reports the colour to the host activity's listener with the dialog id; any dismissal reports
// that too.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Unlike the library's dialog, which picks colours on a hue, saturation and value panel, this one
 * shows plain 0 to 255 seek bars for alpha, red, green and blue, and updateColor rebuilds the
 * colour from all four on every change.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private int dialogId;
    private int color;
    private View preview;
    private final SeekBar[] channels = new SeekBar[4];

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText, int initialColor, boolean showAlphaSlider) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlphaSlider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogId = args.getInt("id");
        color = savedInstanceState != null ? savedInstanceState.getInt("color") : args.getInt("color");
        if (args.getString("title") != null) {
            getDialog().setTitle(args.getString("title"));
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        preview = new View(getActivity());
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 4; i++) {
            channels[i] = new SeekBar(getActivity());
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updateColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            if (i > 0 || args.getBoolean("alpha")) {
                root.addView(channels[i]);
            }
        }

        Button ok = new Button(getActivity());
        ok.setText(args.getString("ok") != null ? args.getString("ok") : "OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorPickerDialogListener) getActivity()).onColorSelected(dialogId, color);
                dismiss();
            }
        });
        root.addView(ok);
        updateColor();
        return root;
    }

    private void updateColor() {
        color = Color.argb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
        preview.setBackgroundColor(color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(dialogId);
        }
    }
}
