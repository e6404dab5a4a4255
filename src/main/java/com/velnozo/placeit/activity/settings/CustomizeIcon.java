/*
 * Lets the user recolor each filled path of a vector icon whose drawable name arrives in the
 * "icon" intent extra. initSettings reads the path count stored under that name and each path's
 * color under "<name>:pathN", builds one swatch row per path and paints the icon with the stored
 * colors. Tapping a swatch opens a color picker whose dialog id is the 1-based path number, and
 * onColorSelected puts the choice into colors and repaints the icon and that swatch. Nothing is
 * stored until save, which writes every path's color and returns SUCCESS; back leaves without
 * writing.
 */
package com.velnozo.placeit.activity.settings;

import android.animation.LayoutTransition;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorChildFinder;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;

public class CustomizeIcon extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    Context context;
    String THEME;
    int image_id;
    int noOfPathsOfImage;
    String ic_name;
    /**
     * Working color per path, where index i holds path i+1; it has room for 20 paths.
     */
    int colors[];

    ImageView icon;

    static final int SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_icon);
        colors = new int[20];

        context = getApplicationContext();

        initTheme();

        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        ImageButton saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        initSettings();


    }

    public void initTheme(){
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");

        AppBarLayout appbar = findViewById(R.id.appbar);
        int appbarBg = getResources().getIdentifier("com.velnozo.placeit:drawable/" + THEME + "_settings_bg", null, null);
        appbar.setBackgroundResource(appbarBg);

        colorNavStatusBar();

    }

    public void colorNavStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int navBar = getResources().getIdentifier("com.velnozo.placeit:color/"+THEME+"_navBar", null, null);
            int colorId = ResourcesCompat.getColor(getResources(), navBar, null);

            window.setStatusBarColor(colorId);
            window.setNavigationBarColor(colorId);
        }
    }

    public void backPressed(){
        // Finishes without calling setResult, so the caller gets the default cancelled result
        // rather than SUCCESS.
        super.onBackPressed();
    }

    public void saveImage(){
        for(int i=0;i<noOfPathsOfImage;i++){
            // For an icon named x, index 0 is written under "x:path1", the same key initSettings
            // and updateSavedImageColors read.
            SharedData.store(context, ic_name+":path"+(i+1), colors[i]);
        }
        Intent intent = new Intent();
        setResult(SUCCESS, intent);
        finish();
    }

    /**
     * Paints from storage, not from colors. A missing count gives 0 and paints nothing, and a
     * missing color reads as 0, which is fully transparent.
     */
    public void updateSavedImageColors(String imgName, ImageView icon){
        int imgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + imgName, null, null);
        VectorChildFinder vector = new VectorChildFinder(context, imgId, icon);
        int noOfPaths = SharedData.get(context, imgName, 0);
        for(int i=0;i<noOfPaths;i++){
            String path = "path" + (i + 1);
            int color = SharedData.get(context, imgName + ":" + path, 0);
            // Paths are looked up as path1 to pathN, so the drawable's paths must carry those
            // names.
            VectorDrawableCompat.VFullPath pathV = vector.findPathByName(path);
            pathV.setFillColor(color);
        }
        icon.invalidate();
    }

    public void initSettings(){

        ic_name = getIntent().getStringExtra("icon");
        image_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + ic_name, null, null);

        icon = findViewById(R.id.icon);
        icon.setImageResource(image_id);

        int bg_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_circle", null, null);


        noOfPathsOfImage = SharedData.get(context, ic_name, 0);

        LinearLayout mainSettings = findViewById(R.id.settingsLL);

        // getLayoutTransition returns null unless the layout enables layout transitions; CHANGING
        // also animates the rows' size changes.
        mainSettings.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);


        for(int i=0;i<noOfPathsOfImage;i++){

            // 1-based path number, used both as the picker's dialog id and as the key suffix.
            final int REQUEST = i+1;

            LinearLayout cols = new LinearLayout(context);
            cols.setWeightSum(1.0f);
            cols.setOrientation(LinearLayout.HORIZONTAL);

            final AppCompatImageView colorView = new AppCompatImageView(context);
            colorView.setImageResource(bg_id);
            colorView.setPadding(10,10,10,10);
            // Width 0 with weight 1 in a weight sum of 1 makes the swatch fill its row, 80 pixels
            // tall.
            colorView.setLayoutParams(new LinearLayout.LayoutParams(0, 80, 1.0f));

            final int color;

            String path = "path"+REQUEST;
            color = SharedData.get(context, ic_name+":"+path, 0);
            // Seeding from storage means paths the user never touches are saved with their
            // existing colors.
            colors[i] = color;
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the color last picked for this path in this session.
                    ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(REQUEST, null, null, colors[REQUEST - 1], true);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.colorPickerDialog);
                    dialog.show(getFragmentManager(), "d");
                }
            });

            cols.addView(colorView);

            mainSettings.addView(cols);

            // The swatch shows the color by refilling path1 of the circle drawable.
            settingsIconColorChange(colorView, R.drawable.ic_circle , color);
        }


        // At this point the stored colors and the colors array agree, so the icon matches the
        // swatches.
        updateSavedImageColors(ic_name, icon);


    }

    public void settingsIconColorChange(ImageView icon, int id, int color){
        VectorChildFinder vector = new VectorChildFinder(context, id, icon);
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path1");
        path1.setFillColor(color);
        icon.invalidate();
    }

    public void iconPathColorChange(){
        // A fresh finder is built on each call, and every path is refilled from colors, not only
        // the one that changed.
        VectorChildFinder vector = new VectorChildFinder(context, image_id, icon);
        for(int i=0;i<noOfPathsOfImage;i++){
            VectorDrawableCompat.VFullPath path = vector.findPathByName("path"+(i+1));
            path.setFillColor(colors[i]);
        }
        icon.invalidate();
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // dialogId is 1-based, so the picker for path 3 updates colors[2].
        colors[dialogId - 1] = color;
        iconPathColorChange();
        // The swatch is found by the dialog id: a picker restored after the screen was recreated
        // reports to the new screen.
        LinearLayout row = (LinearLayout) ((LinearLayout) findViewById(R.id.settingsLL)).getChildAt(dialogId - 1);
        settingsIconColorChange((ImageView) row.getChildAt(0), R.drawable.ic_circle, color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }


}
