/*
 * Shows the user's saved mood diary entries, stored under the key "Diary", as rows built in code
 * inside trackingContainer. The rows are filtered by a date-range spinner and a search query.
 * onCreateView sets up dates, time format, colours and widgets. Spinner picks, date picks, search
 * submits and add/edit results then start LoadData, which runs loadMyDiary, then getDiary, then
 * displayDiary and diaryDisplay. Each row hides an edit/share/delete bar that a touch toggles.
 * Edits rebuild the tapped row in place through lastEditClicked, shares render a PNG, and deletes
 * ask first. A separate task exports every entry to an XLS file and posts a notification.
 */
package com.velnozo.placeit.activity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorChildFinder;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.velnozo.placeit.temp.ShowNotification;
import com.velnozo.placeit.temp.Tracking_Assign;
import com.velnozo.placeit.utils.Date;
import com.velnozo.placeit.utils.ParseDate;
import com.velnozo.placeit.widget.CustomSpinner;
import com.velnozo.placeit.widget.LoaderFragment;
import com.velnozo.placeit.widget.Toaster;
import com.velnozo.placeit.widget.searchview.MaterialSearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Listens to the filter spinner itself, so each selection lands in onItemSelected below.
 */
public class Tab2Fragment extends Fragment implements AdapterView.OnItemSelectedListener {

    View view;
    MaterialSearchView searchView;
    AppBarLayout appBarLayout;
    Activity activity;
    Context context;
    LinearLayout trackingContainer;
    /**
     * Row container whose edit icon was tapped last; onActivityResult rebuilds this row when the
     * editor reports success.
     */
    LinearLayout lastEditClicked;
    /**
     * Action bar of the row that most recently showed its bar; hideExtrasbar hides this one before
     * another row's bar appears.
     */
    LinearLayout visibleExtrasBar;
    TextView searchTextView;
    ArrayAdapter<String> dataAdapter;
    CustomSpinner filterSpinner;
    ImageView searchButton;
    ImageView filterButton;
    /**
     * Custom filter date as "yyyy-MM-dd", set only by DateSetListener; getDiary and filterInWords
     * read it when FILTER_CHOICE is CUSTOM_DATE.
     */
    String DATE_SET;
    /**
     * Range start dates computed once in initDates, so they keep the values from when the view was
     * created.
     */
    String WEEK_START_DATE;
    String LAST_WEEK_START_DATE;
    String LAST_WEEK_END_DATE;
    String MONTH_START_DATE;
    String YEAR_START_DATE;
    /**
     * Date-format pattern for row times, chosen by initTimeFormat before any row is drawn.
     */
    String TIME_FORMAT;

    /**
     * Day the date picker opens on: today at first, then the last picked date, since
     * DateSetListener writes these back.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;

    /**
     * Filter codes equal the spinner positions of the labels added in initSearchAndSpinner (0
     * Lifetime through 5 This Year), so a position can be stored directly in FILTER_CHOICE.
     */
    int LIFE_TIME = 0;
    int CUSTOM_DATE = 1;
    int THIS_WEEK = 2;
    int LAST_WEEK = 3;
    int THIS_MONTH = 4;
    int THIS_YEAR = 5;
    /**
     * Current filter position; getDiary and filterInWords switch on it, and any value outside 0 to
     * 5 matches none of their cases.
     */
    int FILTER_CHOICE = LIFE_TIME;
    /**
     * Search text passed to every database query; it changes on each keystroke but only a submit
     * reloads the list.
     */
    String searchQuery = "";

    /**
     * Default row text colours, replaced by saved colours in initSearchAndSpinner; they must be
     * set before rows are built because diaryDisplay and the share image read them.
     */
    int emotionsTxtClr = Color.parseColor("#6B6B6B");
    int reasonTxtClr = Color.parseColor("#6B6B6B");
    int dateTxtClr = Color.parseColor("#000000");
    int timeTxtClr = Color.parseColor("#57AE00");
    int filterTxtClr = Color.parseColor("#C0C0C0");

    /**
     * Request codes that onActivityResult uses to tell an add result from an edit result.
     */
    static final int DIARY_ADD_REQUEST = 101;
    static final int DIARY_EDIT_REQUEST = 107;
    /**
     * Only this result code from DiaryAdd or DiaryEdit triggers a refresh; any other code leaves
     * the list unchanged.
     */
    static final int SUCCESS = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_two, container, false);

        activity = getActivity();
        context = getActivity();

        // Dates and time format come first because rows built later read them; colours are loaded
        // inside initSearchAndSpinner.
        initDates();

        initTimeFormat();

        initSearchAndSpinner();

        trackingContainerInit();

        return view;
    }

    /**
     * Saved position 0 gives a 12-hour pattern with an AM/PM marker; any other value gives a
     * 24-hour pattern, e.g. 14:05 shows as "02 : 05 PM" or "14 : 05".
     */
    public void initTimeFormat() {
        int tFPosition = SharedData.get(context, "timeFormat", 0);
        if (tFPosition == 0) {
            TIME_FORMAT = "hh : mm a";
        } else {
            TIME_FORMAT = "HH : mm";
        }
    }

    /**
     * Returns false when the view is not created yet, so a caller can ask before onCreateView has
     * run.
     */
    public boolean isSearchOpen() {
        return searchView != null ? searchView.isSearchOpen() : false;
    }

    public void closeSearch() {
        searchView.closeSearch();
    }

    /**
     * Opens the add screen for a result; onActivityResult reloads the whole list when it returns
     * SUCCESS.
     */
    public void callDiaryAdd() {

        Intent i = new Intent(context, DiaryAdd.class);

        startActivityForResult(i, DIARY_ADD_REQUEST);
    }

    /**
     * The Date helper supplies each range start used by getDiary; last week needs both ends
     * because its range is bounded, while the others run from their start onward.
     */
    public void initDates() {
        WEEK_START_DATE = Date.getMondayOfTheWeek();
        LAST_WEEK_START_DATE = Date.getLastWeekMonday();
        LAST_WEEK_END_DATE = Date.getLastWeekSunday();
        MONTH_START_DATE = Date.getFirstDayOfMonth();
        YEAR_START_DATE = Date.getFirstDayOfYear();

        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for mMonth.
        final Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    public void trackingContainerInit() {
        trackingContainer = view.findViewById(R.id.trackingContainer);
        // Animates size changes of rows, such as an action bar appearing; the layout must already
        // carry a LayoutTransition, or getLayoutTransition returns null here.
        trackingContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    public void initSearchAndSpinner() {
        appBarLayout = getActivity().findViewById(R.id.appbar);
        filterSpinner = view.findViewById(R.id.filterSpinner);

        // The label order must match LIFE_TIME through THIS_YEAR, because onItemSelected stores
        // the picked position as the filter code.
        List<String> categories = new ArrayList<String>();
        categories.add("Lifetime");
        categories.add("Custom Date");
        categories.add("This Week");
        categories.add("Last Week");
        categories.add("This Month");
        categories.add("This Year");
        dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        filterSpinner.setAdapter(dataAdapter);
        // Read before the listener is attached so the first onItemSelected already tints the shown
        // label.
        filterTxtClr = SharedData.get(context, "mDFilterTextColor", Color.parseColor("#C0C0C0"));
        filterSpinner.setOnItemSelectedListener(this);

        filterButton = view.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrow button only opens the spinner's drop-down; picking from it
                        // still goes through onItemSelected.
                        filterSpinner.performClick();
                    }
                });

        searchButton = view.findViewById(R.id.searchButton);
        searchTextView = view.findViewById(R.id.searchText);
        initSearchView();

        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses the app bar so the search view has room, then shows it; the
                        // search text field below does the same.
                        appBarLayout.setExpanded(false);
                        searchView.showSearch();
                        searchView.setVisibility(View.VISIBLE);
                    }
                }
        );

        searchTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarLayout.setExpanded(false);
                        searchView.showSearch();
                        searchView.setVisibility(View.VISIBLE);
                    }
                }
        );

        /**
         * Assign color to icons
         */
        int searchBtnClr = SharedData.get(context, "mDSearchBtnColor", Color.parseColor("#C0C0C0"));
        // Recolours only the path named "path1" of each icon, through pathColorChange.
        pathColorChange(searchButton, R.drawable.ic_search, searchBtnClr);

        searchBtnClr = SharedData.get(context, "mDFilterDropDown", Color.parseColor("#C0C0C0"));
        pathColorChange(filterButton, R.drawable.ic_drop_down, searchBtnClr);

        int searchTxtClr = SharedData.get(context, "mDSearchTextColor", Color.parseColor("#C0C0C0"));
        searchTextView.setTextColor(searchTxtClr);

        // Row colours saved by the user, each falling back to the same default as its field.
        emotionsTxtClr = SharedData.get(context, "mDEmotionsTextColor", Color.parseColor("#6B6B6B"));
        reasonTxtClr = SharedData.get(context, "mDReasonTextColor", Color.parseColor("#6B6B6B"));
        dateTxtClr = SharedData.get(context, "mDDateTextColor", Color.parseColor("#000000"));
        timeTxtClr = SharedData.get(context, "mDTimeTextColor", Color.parseColor("#57AE00"));



    }

    /**
     * Looks up the vector path named "path1" in the drawable shown by imgView and sets its fill;
     * invalidate makes the view redraw with the new colour.
     */
    public void pathColorChange(ImageView imgView, int drawable, int color) {
        VectorChildFinder vector = new VectorChildFinder(context, drawable, imgView);
        String path = "path1";
        // Relies on the drawable having a path named "path1"; the result is used without a check.
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName(path);
        path1.setFillColor(color);

        imgView.invalidate();
    }

    /**
     * Fetches the search view, sets its cursor and icons, attaches the query listener and starts
     * loading suggestions.
     */
    public void initSearchView() {
        searchView = view.findViewById(R.id.searchView);

        /** search view cursor change color */
        searchView.setCursorDrawable(R.drawable.cursor_color);
        /** search view back and close icon change their image */
        int back_img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_back_black", null, null);
        searchView.setBackIcon(back_img_id);
        int clear_img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_clear", null, null);
        searchView.setCloseIcon(clear_img_id);

        // Submit stores the query and reloads with the current date filter; a text change only
        // stores it, so typing alone never reloads.
        searchView.setOnQueryTextListener(
                new MaterialSearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchQuery = query;
                        new LoadData().execute();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        searchQuery = newText;
                        return false;
                    }
                }
        );

        // Suggestions are loaded once per view creation, so entries added later do not show until
        // the view is recreated.
        new Suggestions().execute();

    }

    /**
     * The spinner also reports its first selection after layout, which is what first fills the
     * list when the fragment opens.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the view showing the chosen label; it is tinted each time because the adapter
        // may rebind it with the layout's default colour.
        if (parent.getChildAt(0) != null) {
            ((TextView) parent.getChildAt(0)).setTextColor(filterTxtClr);
        }

        // Custom Date defers loading to DateSetListener, since DATE_SET holds no picked date until
        // the dialog returns.
        FILTER_CHOICE = position;
        if (position == CUSTOM_DATE) {
            openDatePicker();
        } else {
            new LoadData().execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * An add reloads the whole list because the new entry's place depends on the filter; an edit
     * rebuilds one row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DIARY_ADD_REQUEST:
                if (resultCode == SUCCESS) {
                    new LoadData().execute();
                }
                break;
            case DIARY_EDIT_REQUEST:
                // An edit rebuilds only the row in lastEditClicked rather than reloading the list.
                // The edit icon sets that field before launching the editor; a recreated fragment
                // has lost it, so its list is loaded again. Missing extras default to 0.
                if (resultCode == SUCCESS && lastEditClicked == null) {
                    new LoadData().execute();
                } else if (resultCode == SUCCESS) {
                    // The same extra keys that goToEditDiary sends to the editor are read back
                    // here, so the rebuilt row gets the edited values.
                    int day = data.getIntExtra("day", 0);
                    int month = data.getIntExtra("month", 0);
                    int year = data.getIntExtra("year", 0);
                    int hour = data.getIntExtra("hour", 0);
                    int minute = data.getIntExtra("minute", 0);
                    String value = data.getStringExtra("value");
                    String additional_value = data.getStringExtra("additional_value");
                    long id = data.getLongExtra("id", 0);
                    updateDiaryLayout(value, year, month, day, hour, minute, additional_value, id);
                }
                break;
        }
    }

    /**
     * Opens on mYear, mMonth and mDay; choosing a date calls DateSetListener, while cancelling
     * leaves FILTER_CHOICE at CUSTOM_DATE without a reload.
     */
    public void openDatePicker() {
        DateSetListener dsListener = new DateSetListener();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dsListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * doInBackground only posts loadMyDiary to the UI thread, because loadMyDiary removes and adds
     * views, which must happen there.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMyDiary();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Stores the picked day so the picker reopens on it, builds DATE_SET and reloads.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mDay = dayOfMonth;
            mMonth = monthOfYear;
            mYear = year;
            // monthOfYear is zero-based, so one is added for the formatted date; picking the third
            // month gives monthOfYear 2 and month 3.
            DATE_SET = Date.dateFormat(mDay, mMonth + 1, mYear, "yyyy-MM-dd");
            new LoadData().execute();
        }
    }

    /**
     * Suggestions for search query.
     */

    private class Suggestions extends AsyncTask<Void, Integer, String[]> {

        /**
         * Reads suggestion strings for "Diary" entries off the UI thread; onPostExecute hands them
         * to the search view on the UI thread.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            return getFromDb();
        }

        private String[] getFromDb() {
            DatabaseHelper db = new DatabaseHelper(context);

            String[] keys = {"Diary"};
            return db.getSuggestions(keys);
        }

        @Override
        protected void onPostExecute(String[] result) {
            searchView.setSuggestions(result);
        }

    }

    /**
     * Describes the active filter in words; the custom case reformats DATE_SET, and a
     * FILTER_CHOICE outside 0 to 5 returns null.
     */
    public String filterInWords() {
        String s = null;
        switch (FILTER_CHOICE) {
            case 0:
                s = "all dates";
                break;
            case 1:
                s = Date.dateParse(DATE_SET, "dd MMM yyyy EEE");
                break;
            case 2:
                s = "this week";
                break;
            case 3:
                s = "last week";
                break;
            case 4:
                s = "this month";
                break;
            case 5:
                s = "this Year";
                break;
        }

        return s;
    }

    /**
     * Fetches first, then clears the container, then adds either the empty-state panel or one row
     * per entry.
     */
    public void loadMyDiary() {
        List<Tracking_Assign> diary_list = getDiary();
        showingResults();
        if (diary_list.size() == 0) {
            noentries();
        } else {
            displayDiary(diary_list);
        }
    }

    /**
     * Picks the query by FILTER_CHOICE, always passing searchQuery and the "Diary" key; a choice
     * outside 0 to 5 leaves the list null.
     */
    public List<Tracking_Assign> getDiary() {
        DatabaseHelper db = new DatabaseHelper(context);
        List<Tracking_Assign> diary_list = null;
        String[] key = {"Diary"};

        switch (FILTER_CHOICE) {
            case 0: // All dates
                diary_list = db.getFullData(searchQuery, key);
                break;
            case 1: // Custom Date
                // Exact-day match on DATE_SET in "yyyy-MM-dd" form.
                diary_list = db.getDataOn(searchQuery, DATE_SET, key);
                break;
            case 2: // This Week
                // From the week's start onward; the month and year cases below do the same with
                // their own starts.
                diary_list = db.getDataFrom(searchQuery, WEEK_START_DATE, key);
                break;
            case 3 : // Last Week
                // Bounded range from last week's start to its end.
                diary_list = db.getDataFrom(searchQuery, LAST_WEEK_START_DATE, LAST_WEEK_END_DATE, key);
                break;
            case 4: // This Month
                diary_list = db.getDataFrom(searchQuery, MONTH_START_DATE, key);
                break;
            case 5: // This Year
                diary_list = db.getDataFrom(searchQuery, YEAR_START_DATE, key);
                break;
        }
        return diary_list;
    }

    /**
     * Clears every row and the empty-state panel before a reload, so rows from earlier loads never
     * pile up.
     */
    public void showingResults() {
        trackingContainer.removeAllViews();
    }

    /**
     * Builds the empty-state panel, an icon above two lines of grey text, centred inside a white
     * container.
     */
    public void noentries() {
        LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(innercontainer.VERTICAL);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        innercontainer.setPadding(0, 10, 0, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 10);
        innercontainer.setLayoutParams(params);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setGravity(Gravity.CENTER);
        insideContainer.setOrientation(insideContainer.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView noentries = new TextView(context);
        noentries.setGravity(Gravity.CENTER);
        noentries.setTextSize(20);
        noentries.setTextColor(Color.parseColor("#808080"));
        noentries.setPadding(10, 0, 10, 0);
        noentries.setText("No entries yet\nRocket Start");

        AppCompatImageView noentry_icon = new AppCompatImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 20, 0, 10);
        noentry_icon.setLayoutParams(params1);

        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_no_entries", null, null);
        noentry_icon.setImageResource(img_id);

        insideContainer.addView(noentry_icon);
        insideContainer.addView(noentries);
        innercontainer.addView(insideContainer);
        trackingContainer.addView(innercontainer);
    }

    /**
     * Renders an entry's icon, emotion and reason into a PNG, saves it and opens a share chooser;
     * a loader dialog shows while this runs.
     */
    private class BackgroundImageShare extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;
        /**
         * Set only when writing the PNG throws IOException; onPostExecute then shows an error
         * toast.
         */
        boolean failed;
        String emotion;
        String reason;
        String icon_name;

        /**
         * Takes the already capitalised emotion, the reason and the icon resource name from the
         * row's share icon.
         */
        private BackgroundImageShare(String emotion, String reason, String icon_name) {
            this.emotion = emotion;
            this.reason = reason;
            this.icon_name = icon_name;
        }

        @Override
        protected String doInBackground(String... params) {
            toImageLayout();
            return "";
        }

        public void toImageLayout() {

            // Inflated without a parent, so the layout is never attached to the screen and must be
            // measured and laid out by hand in layoutToBitMap.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moods_share_layout, null);

            ImageView moods_icon = ll.findViewById(R.id.icon);
            // Uses the same saved path colours as the row icon, so the image matches the list.
            updateSavedImageColors(icon_name, moods_icon);

            TextView emotionView = ll.findViewById(R.id.emotion_name);
            emotionView.setText(emotion);
            emotionView.setTextColor(emotionsTxtClr);

            TextView reasonView = ll.findViewById(R.id.reason);
            reasonView.setText(reason);
            reasonView.setTextColor(reasonTxtClr);

            layoutToBitMap(ll);
        }

        public void layoutToBitMap(LinearLayout bitmapLL) {

            bitmapLL.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the layout take its natural size; layout then places it at
            // that size so there is something to draw.
            bitmapLL.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bitmapLL.layout(0, 0, bitmapLL.getMeasuredWidth(), bitmapLL.getMeasuredHeight());

            bitmapLL.buildDrawingCache(true);
            // The cache is copied into a new bitmap before caching is switched off, because
            // turning it off drops the cached drawing.
            Bitmap b = Bitmap.createBitmap(bitmapLL.getDrawingCache());
            bitmapLL.setDrawingCacheEnabled(false);

            convertBitMapToImage(b);
        }

        /**
         * Writes the bitmap to a new file named with the current milliseconds, so each share gets
         * its own file, then offers it to other apps.
         */
        public void convertBitMapToImage(Bitmap bmp) {
            Calendar cal = Calendar.getInstance();
            long timeInMillis = cal.getTimeInMillis();
            try {
                File fdir = new File(Environment.getExternalStorageDirectory() + "/PlaceIt/");
                if (!fdir.isDirectory() || !fdir.exists()) {
                    fdir.mkdirs();
                }

                // PNG is lossless, so the quality argument 100 has no effect on the output.
                File f = new File(fdir, "share" + timeInMillis + ".png");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                    context,
                                    context.getApplicationContext().getPackageName() + ".provider",
                                    f)
                    );
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                // Reached only when the file was written, since an IOException skips straight to
                // the catch.
                startActivity(Intent.createChooser(share, "Share Image"));

            } catch (IOException e) {
                // Sets the flag that onPostExecute reads to show the failure toast.
                e.printStackTrace();
                failed = true;
            }

        }

        /**
         * Dismisses the loader created in onPreExecute whether or not the share worked.
         */
        @Override
        protected void onPostExecute(String result) {
            lFragment.dismiss();
            if (failed) new Toaster(context).show("Something went wrong");
        }

        /**
         * Runs on the UI thread before doInBackground, so lFragment always exists when
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating image..");
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * Turns each stored entry's date-time string into parts with ParseDate and builds one row per
     * entry, in the order the query returned them.
     */
    public void displayDiary(List<Tracking_Assign> tracking_list) {

        int size = tracking_list.size();
        for (int i = 0; i < size; i++) {
            Tracking_Assign tracking_assign = tracking_list.get(i);
            ParseDate pd = new ParseDate(tracking_assign.getDateTime());
            int curr_year = pd.getYear();
            int curr_month = pd.getMonth();
            int curr_date = pd.getDate();
            int curr_hour = pd.getHour();
            int curr_min = pd.getMinute();
            String key = tracking_assign.getKey();
            final String value = tracking_assign.getValue();
            String additional_value = tracking_assign.getAdditionalValue();
            long id = tracking_assign.getId();

            diaryDisplay(value, curr_year, curr_month, curr_date, curr_hour, curr_min, additional_value, id);
        }
    }

    /**
     * Builds one row: icon on the left, then time, date, emotion and reason, with a hidden
     * edit/share/delete bar, and appends it to trackingContainer.
     */
    public void diaryDisplay(final String value, final int curr_year, final int curr_month,
                             final int curr_day, final int curr_hour, final int curr_min, final String reason, final long id) {

        final LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 3);
        innercontainer.setLayoutParams(params);
        innercontainer.setPadding(0, 0, 0, 2);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));

        // Icon resource name from the entry's value, e.g. value "happy" gives "ic_happy_big";
        // updateSavedImageColors resolves it and applies the saved path colours.
        String icon_name = "ic_" + value + "_big";
        final AppCompatImageView emotion_icon = new AppCompatImageView(context);
        emotion_icon.setPadding(15, 25, 15, 25);
        emotion_icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        updateSavedImageColors(icon_name, emotion_icon);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTextSize(20);
        time.setTextColor(timeTxtClr);
        time.setPadding(10, 5, 10, 0);
        String currTime = Date.timeFormat(curr_hour, curr_min, TIME_FORMAT);
        time.setText(currTime);

        TextView date = new TextView(context);
        date.setTextSize(13);
        date.setTextColor(dateTxtClr);
        date.setPadding(10, 5, 10, 0);
        String currDate = Date.dateFormat(curr_day, curr_month, curr_year, "dd MMM yyyy EEE");
        date.setText(currDate);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView emotionView = new TextView(context);
        emotionView.setPadding(10, 5, 10, 5);
        emotionView.setTextSize(20);
        emotionView.setTextColor(emotionsTxtClr);
        // Capitalises the first letter for display, e.g. "happy" becomes "Happy"; value must be
        // non-empty or charAt(0) throws.
        String emotion = Character.toUpperCase(value.charAt(0)) + value.substring(1);
        emotionView.setText(emotion);

        TextView reasonView = new TextView(context);
        reasonView.setPadding(10, 0, 10, 10);
        reasonView.setTextSize(18);
        reasonView.setTextColor(reasonTxtClr);
        reasonView.setText(reason);

        contentContainer.addView(emotionView);
        contentContainer.addView(reasonView);
        rl.addView(contentContainer);

        // Action bar placed in the same RelativeLayout as the text, aligned right, and hidden
        // until the row is touched.
        final LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        eparams.gravity = Gravity.RIGHT;
        extras.setLayoutParams(eparams);

        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_edit", null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10, 10, 10, 10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row before launching the editor so onActivityResult knows which row
                // to rebuild.
                lastEditClicked = innercontainer;
                goToEditDiary(value, curr_year, curr_month, curr_day, curr_hour, curr_min, reason, id);
            }
        });

        AppCompatImageView share_ic = new AppCompatImageView(context);
        int shareImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_send", null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10, 10, 10, 10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the capitalised emotion, so the shared image shows the same text as the
                // row.
                new BackgroundImageShare(emotion, reason, icon_name).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_delete", null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10, 10, 10, 10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's container so a successful delete removes exactly this row.
                deleteDialog(id, innercontainer);
            }
        });

        extras.addView(edit_ic);
        extras.addView(share_ic);
        extras.addView(delete_ic);

        // Hidden with GONE so it takes no space until the touch listener shows it.
        extras.setVisibility(View.GONE);
        rl.addView(extras);

        insideContainer.addView(time);
        insideContainer.addView(date);
        insideContainer.addView(rl);

        innercontainer.addView(emotion_icon);
        innercontainer.addView(insideContainer);

        trackingContainer.addView(innercontainer);

        // Toggles this row's bar on each press; returning false lets the touch continue to other
        // handlers.
        innercontainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A different row's bar, or none, is on record: show this bar, hide the old
                    // one, then record this one. visibleExtrasBar must change after hideExtrasbar,
                    // or this new bar would be hidden.
                    if (visibleExtrasBar != extras) {
                        Animation rtoleft = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);

                        extras.setAnimation(rtoleft);
                        extras.setVisibility(View.VISIBLE);
                        hideExtrasbar();
                        visibleExtrasBar = extras;
                    } else if (extras.getVisibility() == View.GONE) {
                        Animation rtoleft = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
                        extras.setAnimation(rtoleft);
                        extras.setVisibility(View.VISIBLE);

                    } else {
                        // Same row with its bar showing: hide it; the field still points here, so
                        // the next press takes the branch above.
                        hideExtrasbar();
                    }
                }
                return false;
            }
        });
    }


    /**
     * Sends the entry's fields under keys that onActivityResult reads back; id lets the editor
     * find the stored entry.
     */
    public void goToEditDiary(String value, int curr_year, int curr_month, int curr_day, int curr_hour, int curr_min, String reason, long id) {
        Intent i = new Intent(context, DiaryEdit.class);
        i.putExtra("value", value);
        i.putExtra("year", curr_year);
        i.putExtra("month", curr_month);
        i.putExtra("day", curr_day);
        i.putExtra("hour", curr_hour);
        i.putExtra("minute", curr_min);
        i.putExtra("additional_value", reason);
        i.putExtra("id", id);
        startActivityForResult(i, DIARY_EDIT_REQUEST);
    }

    /**
     * Rebuilds the same row layout as diaryDisplay inside the existing lastEditClicked container,
     * so the row keeps its place in the list instead of being appended.
     */
    public void updateDiaryLayout(final String value, final int curr_year, final int curr_month,
                                  final int curr_day, final int curr_hour, final int curr_min, final String reason, final long id) {

        // Drops the old children while keeping the container, and with it the row's position.
        lastEditClicked.removeAllViews();
        // the row being rebuilt; lastEditClicked may point elsewhere later
        final LinearLayout container = lastEditClicked;

        String icon_name = "ic_" + value + "_big";
        final AppCompatImageView emotion_icon = new AppCompatImageView(context);
        emotion_icon.setPadding(15, 25, 15, 25);
        emotion_icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        updateSavedImageColors(icon_name, emotion_icon);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTextSize(20);
        time.setTextColor(timeTxtClr);
        time.setPadding(10, 5, 10, 0);
        String currTime = Date.timeFormat(curr_hour, curr_min, TIME_FORMAT);
        time.setText(currTime);


        TextView date = new TextView(context);
        date.setTextSize(13);
        date.setTextColor(dateTxtClr);
        date.setPadding(10, 5, 10, 0);
        String currDate = Date.dateFormat(curr_day, curr_month, curr_year, "dd MMM yyyy EEE");
        date.setText(currDate);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView emotionView = new TextView(context);
        emotionView.setPadding(10, 5, 10, 5);
        emotionView.setTextSize(20);
        emotionView.setTextColor(emotionsTxtClr);
        String emotion = Character.toUpperCase(value.charAt(0)) + value.substring(1);
        emotionView.setText(emotion);

        TextView reasonView = new TextView(context);
        reasonView.setPadding(10, 0, 10, 10);
        reasonView.setTextSize(18);
        reasonView.setTextColor(reasonTxtClr);
        reasonView.setText(reason);

        contentContainer.addView(emotionView);
        contentContainer.addView(reasonView);
        rl.addView(contentContainer);

        final LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        eparams.gravity = Gravity.RIGHT;
        extras.setLayoutParams(eparams);
        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_edit", null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10, 10, 10, 10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured container, since lastEditClicked may have moved to another row
                // by the time this icon is tapped.
                lastEditClicked = container;
                goToEditDiary(value, curr_year, curr_month, curr_day, curr_hour, curr_min, reason, id);
            }
        });

        AppCompatImageView share_ic = new AppCompatImageView(context);
        int shareImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_send", null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10, 10, 10, 10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BackgroundImageShare(emotion, reason, icon_name).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_delete", null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10, 10, 10, 10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured container for the same reason, so deleting removes this
                // rebuilt row.
                deleteDialog(id, container);
            }
        });

        extras.addView(edit_ic);
        extras.addView(share_ic);
        extras.addView(delete_ic);

        extras.setVisibility(View.GONE);
        rl.addView(extras);

        insideContainer.addView(time);
        insideContainer.addView(date);
        insideContainer.addView(rl);

        // Only the children are added; the container is already in trackingContainer.
        lastEditClicked.addView(emotion_icon);
        lastEditClicked.addView(insideContainer);

        // Replaces the old touch listener, whose extras bar was removed above, with one bound to
        // the new bar; the toggling works as in diaryDisplay.
        lastEditClicked.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (visibleExtrasBar != extras) {
                        Animation rtoleft = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);

                        extras.setAnimation(rtoleft);
                        extras.setVisibility(View.VISIBLE);
                        hideExtrasbar();
                        visibleExtrasBar = extras;
                    } else if (extras.getVisibility() == View.GONE) {
                        Animation rtoleft = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
                        extras.setAnimation(rtoleft);
                        extras.setVisibility(View.VISIBLE);

                    } else {
                        hideExtrasbar();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Asks for confirmation and runs deleteTracks only on the positive button; Cancel just closes
     * the dialog.
     */
    public void deleteDialog(final long id, final LinearLayout container) {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.myDialog));

        alert.setMessage("Are you sure you want to delete on of your memories");
        alert.setTitle("Delete window");

        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                try {
                    deleteTracks(id, container);
                } catch (Exception e) {
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });


        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns the buttons only after show, so the colours are set after the dialog
        // is visible.
        Button positivebtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positivebtn.setTextColor(Color.parseColor("#FF0B8B42"));
        positivebtn.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        negative.setTextColor(Color.parseColor("#FFFF0400"));
        negative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
    }

    /**
     * Deletes the stored entry by its id as a string, and removes the row only when the database
     * reports success, so a failed delete keeps the row on screen.
     */
    public void deleteTracks(long id, LinearLayout container) {
        DatabaseHelper dh = new DatabaseHelper(context);
        boolean isDeleted = dh.deleteTracks(String.valueOf(id));
        Toaster toaster = new Toaster(context);
        if (isDeleted) {
            trackingContainer.removeView(container);
            toaster.show("Deleted Successfully");
        } else {
            toaster.show("Not Deleted, Something went wrong");
        }
    }

    /**
     * Loads the named drawable and sets each numbered path's fill from saved settings; the saved
     * count under imgName says how many paths to colour.
     */
    public void updateSavedImageColors(String imgName, ImageView icon) {
        int drawable = getResources().getIdentifier("com.velnozo.placeit:drawable/" + imgName, null, null);
        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);
        // With no saved count the default 0 skips the loop, and the icon keeps the drawable's own
        // colours.
        int noOfPathsOfImage = SharedData.get(context, imgName, 0);

        for (int i = 0; i < noOfPathsOfImage; i++) {
            String path = "path" + (i + 1);
            // Colours are stored per path, e.g. a count of 2 for "ic_happy_big" reads
            // "ic_happy_big:path1" and "ic_happy_big:path2".
            int color = SharedData.get(context, imgName + ":" + path, 0);
            VectorDrawableCompat.VFullPath pathV = vector.findPathByName(path);
            pathV.setFillColor(color);
        }
        icon.invalidate();
    }

    /**
     * Slides the recorded bar out and hides it but keeps visibleExtrasBar set, so the touch
     * listener can tell its own bar was hidden by a press on it.
     */
    public void hideExtrasbar() {
        if (visibleExtrasBar != null) {
            // The field moves on to the next bar before this animation ends.
            final LinearLayout hiddenBar = visibleExtrasBar;
            Animation ltoright = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            visibleExtrasBar.setAnimation(ltoright);
            visibleExtrasBar.setVisibility(View.GONE);
            ltoright.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hiddenBar.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Starts the XLS export; results come back as a toast and, on success, a notification.
     */
    public void xlsServiceStart() {
        new BackgroundGenerateXls().execute();
    }

    /**
     * Builds the sheet off the UI thread while a loader dialog shows; the returned message becomes
     * the toast.
     */
    private class BackgroundGenerateXls extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;

        @Override
        protected String doInBackground(String... params) {

            return exportAsXlsFormat();
        }

        /**
         * Reads every "Diary" entry with no date filter and an empty search, then returns the
         * message to show.
         */
        public String exportAsXlsFormat() {
            String s;
            DatabaseHelper db = new DatabaseHelper(context);
            String[] key = {"Diary"};
            List<Tracking_Assign> object_list = db.getFullData("", key);
            if (object_list.size() == 0) {
                s = "No entries for excel";
            } else {
                boolean isGenerated = generateXlsFile(object_list);
                // An empty list never creates a file and gets its own message instead.
                s = isGenerated ? "See in Notifications" : "Something went wrong";
            }
            return s;
        }

        /**
         * Writes all entries to a new workbook under PlaceIt/Exports and posts a notification that
         * opens it; any exception returns false.
         */
        public boolean generateXlsFile(List<Tracking_Assign> tracking_list) {
            boolean flag = false;

            try {

                String folder_name = Environment.getExternalStorageDirectory() + "/PlaceIt/Exports/";

                Calendar cal = Calendar.getInstance();
                long timeInMillis = cal.getTimeInMillis();
                // The current milliseconds in the name make each export a new file rather than
                // overwriting the last.
                String csvFile = "moods" + timeInMillis + ".xls";

                File directory = new File(folder_name);

                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }

                final File file = new File(directory, csvFile);

                WorkbookSettings wbSettings = new WorkbookSettings();

                wbSettings.setLocale(new Locale("en", "EN"));

                WritableWorkbook workbook;
                // Creates the workbook at the file path; nothing is written to disk until write is
                // called below.
                workbook = Workbook.createWorkbook(file, wbSettings);
                //Excel sheet name. 0 represents first sheet
                WritableSheet sheet = workbook.createSheet("Moods Daily", 0);
                WritableCellFormat newFormat = new WritableCellFormat();
                newFormat.setAlignment(Alignment.CENTRE);
                newFormat.setWrap(true);

                // Row 0 holds the headers; Label takes column first, then row.
                Label l1 = new Label(0, 0, "Mood");
                l1.setCellFormat(newFormat);
                Label l2 = new Label(1, 0, "Reason");
                l2.setCellFormat(newFormat);
                Label l3 = new Label(2, 0, "On");
                l3.setCellFormat(newFormat);

                sheet.addCell(l1);
                sheet.addCell(l2);
                sheet.addCell(l3);

                int size = tracking_list.size();
                for (int i = 0; i < size; i++) {
                    Tracking_Assign tracking_assign = tracking_list.get(i);
                    String dateTime = tracking_assign.getDateTime();
                    String value = tracking_assign.getValue();
                    String additional_value = tracking_assign.getAdditionalValue();
                    // Entry i goes to row i + 1 below the headers, e.g. three entries fill rows 1
                    // to 3, with mood, reason and stored date-time in columns 0 to 2.
                    Label li1 = new Label(0, i + 1, value);
                    li1.setCellFormat(newFormat);
                    Label li2 = new Label(1, i + 1, additional_value);
                    li2.setCellFormat(newFormat);
                    Label li3 = new Label(2, i + 1, dateTime);
                    li3.setCellFormat(newFormat);
                    sheet.addCell(li1);
                    sheet.addCell(li2);
                    sheet.addCell(li3);
                }

                // write must come before close, or the cells added above are not saved.
                workbook.write();
                workbook.close();

                // Same FileProvider rule as the share image: content URIs from Android N on, plain
                // file URIs before.
                Intent open = new Intent(Intent.ACTION_VIEW);
                String mimeType = "application/vnd.ms-excel";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    open.setDataAndType(FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider", file), mimeType);
                } else {
                    open.setDataAndType(Uri.fromFile(file), mimeType);
                }

                // The notification carries the open intent, so tapping it shows the file in a
                // spreadsheet viewer.
                ShowNotification.notifyAsFileCreated(csvFile, open, context);

                flag = true;

            } catch (Exception e) {
                // Any failure, including one from writing the workbook or the notification, maps
                // to the "Something went wrong" message.
                flag = false;
            }
            return flag;
        }

        /**
         * Runs on the UI thread after the export, shows the message, then dismisses the loader.
         */
        @Override
        protected void onPostExecute(String result) {
            Toaster toast = new Toaster(context);
            toast.show(result);
            lFragment.dismiss();
        }

        /**
         * The loader is created here on the UI thread so onPostExecute can always dismiss it.
         */
        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating XLS file..");
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
