/*
 * Shows the user's money records ("received" and "spent") as a scrolling list of rows, built
 * entirely in code, with running totals in a summary header at the top. The spinner position in
 * FILTER_CHOICE and the text in searchQuery decide which records getMoneyData asks DatabaseHelper
 * for; loadMoneyManage then clears the container, adds the header, adds one row per record and
 * writes the totals. Each row has a slide-in bar with edit, share and delete icons. Edits return
 * through onActivityResult and redraw only that row, and deletes remove it; both adjust the totals
 * through the amount held in EDIT_RECEIVED or EDIT_SPENT. Two background tasks save a record as a
 * shared PNG or write every record to a spreadsheet file.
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
import com.velnozo.placeit.constants.CurrenciesList;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.drawable.VectorChildFinder;
import com.velnozo.placeit.drawable.VectorDrawableCompat;
import com.velnozo.placeit.statistics.MoneyStatistics;
import com.velnozo.placeit.temp.ShowNotification;
import com.velnozo.placeit.temp.Tracking_Assign;
import com.velnozo.placeit.utils.Date;
import com.velnozo.placeit.utils.ParseDate;
import com.velnozo.placeit.utils.Utils;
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
 * Registered as the filter spinner's own selection listener, so a change of period reloads the
 * list through onItemSelected.
 */
public class Tab3Fragment extends Fragment implements AdapterView.OnItemSelectedListener{

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * an add result from an edit result.
     */
    static final int MONEY_ADD_REQUEST = 102 ;  // The request code
    static final int MONEY_EDIT_REQUEST = 108 ;  // The request code
    /**
     * Compared directly with resultCode, so only a result of exactly 1 from the add or edit screen
     * refreshes the list.
     */
    static final int SUCCESS = 1 ;       // The return code

    View view;
    Activity activity;
    Context context;
    CustomSpinner filterSpinner;
    ImageView filterButton;
    ImageView searchButton;
    TextView searchTextView;
    MaterialSearchView searchView;
    LinearLayout trackingContainer;
    ArrayAdapter<String> dataAdapter;
    LinearLayout totalTransactions;
    View totalTransactionView;
    /**
     * Row whose edit icon was tapped last; onActivityResult redraws this container in place and
     * reloads the whole list when it is null.
     */
    LinearLayout lastEditClicked;
    AppBarLayout appBarLayout;

    //store year , month, day
    int mHour ;
    int mMinute ;
    int mYear ;
    int mMonth ;
    int mDay ;
    /**
     * Date picked for the "Custom Date" filter, kept as a yyyy-MM-dd string for both the database
     * query and filterInWords.
     */
    String DATE_SET;
    String WEEK_START_DATE;
    String LAST_WEEK_START_DATE;
    String LAST_WEEK_END_DATE;
    String MONTH_START_DATE;
    String YEAR_START_DATE;
    String CURRENCY;
    String TIME_FORMAT;
    /**
     * Action bar of the row opened last, so that opening another row's bar can slide this one away
     * first.
     */
    LinearLayout visibleExtrasBar;
    /**
     * Running sums of the rows on screen; reset to zero by initTransactionLayout, raised as each
     * row is built, lowered by edits and deletes.
     */
    long TOTAL_RECEIVED;
    long TOTAL_SPENT;
    /**
     * Amount of the row last tapped for edit or delete, with the other field set to zero, so
     * subtracting both from the totals removes exactly that row.
     */
    long EDIT_RECEIVED;
    long EDIT_SPENT;

    /**
     * Filter codes equal to the spinner positions of the six labels in initSearchAndSpinner; the
     * two lists must stay in the same order.
     */
    int LIFE_TIME = 0;
    int CUSTOM_DATE = 1;
    int THIS_WEEK = 2;
    int LAST_WEEK = 3;
    int THIS_MONTH = 4;
    int THIS_YEAR = 5;

    /**
     * Starts at the lifetime filter; the switches in getMoneyData and filterInWords treat any
     * value other than 0 to 5 as no match.
     */
    int FILTER_CHOICE = LIFE_TIME;
    /**
     * Empty text is passed to the database as the search term whenever no search has been typed.
     */
    String searchQuery ="";

    /**
     * Built-in default colours, replaced by saved user colours in initSearchAndSpinner before any
     * row is drawn.
     */
    int transactionTxtClr = 0xFF6B6B6B;
    int detailsTxtClr = 0xFF0080FF;
    int dateTxtClr = Color.BLACK;
    int timeTxtClr = 0xFF57AE00;
    int filterTxtClr = 0xFFC0C0C0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_three, container, false);
        activity = getActivity();
        context = getActivity();

        // The dates, currency and time format are read before the widgets are set up, because rows
        // and totals built later use these fields.
        initDates();
        initCurrency();
        initTimeFormat();
        initSearchAndSpinner();
        trackingContainerInit();

        return  view;
    }

    public void initCurrency(){
        // The saved value is an index into CurrenciesList.currencies, with 44 as the index used
        // when nothing is saved.
        int cTPosition = SharedData.get(context, "currencyType", 44);
        CURRENCY = CurrenciesList.currencies[cTPosition];
    }

    public void initTimeFormat(){
        int tFPosition =  SharedData.get(context, "timeFormat", 0);
        // Saved choice 0 gives the 12-hour pattern with an am/pm marker; any other value gives the
        // 24-hour pattern.
        if(tFPosition == 0){
            TIME_FORMAT = "hh : mm a";
        }else{
            TIME_FORMAT = "HH : mm";
        }
    }

    /**
     * Works out the start dates of each preset period once per view creation, and stores today's
     * date as the DatePickerDialog's first date.
     */
    public void initDates(){
        WEEK_START_DATE = Date.getMondayOfTheWeek();
        LAST_WEEK_START_DATE = Date.getLastWeekMonday();
        LAST_WEEK_END_DATE = Date.getLastWeekSunday();
        MONTH_START_DATE = Date.getFirstDayOfMonth();
        YEAR_START_DATE = Date.getFirstDayOfYear();

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar months start at 0, which is also what DatePickerDialog takes, so mMonth can be
        // passed to it unchanged.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }


    public void trackingContainerInit(){
        trackingContainer = view.findViewById(R.id.trackingContainer);
        // Animates the container when a child changes size, which is what happens when a row's
        // action bar appears or goes.
        trackingContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    public void initSearchAndSpinner(){
        // The app bar belongs to the host activity's layout rather than this fragment's view, so
        // it is looked up through getActivity.
        appBarLayout = getActivity().findViewById(R.id.appbar);
        //Spinner element
        filterSpinner = view.findViewById(R.id.filterSpinner);

        //Spinner Clickers
        List<String> categories = new ArrayList<String>();
        // The order of these labels fixes the spinner positions that FILTER_CHOICE and the filter
        // constants depend on.
        categories.add("Lifetime");
        categories.add("Custom Date");
        categories.add("This Week");
        categories.add("Last Week");
        categories.add("This Month");
        categories.add("This Year");


        dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        filterSpinner.setAdapter(dataAdapter);

        // Colour given to the spinner's selected text each time onItemSelected runs.
        filterTxtClr  = SharedData.get(context, "mMFilterTextColor", 0xFFC0C0C0);


        filterSpinner.setOnItemSelectedListener(this);
        filterButton = view.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon opens the same dropdown as tapping the spinner itself.
                filterSpinner.performClick();
            }
        });

        searchButton = view.findViewById(R.id.searchButton);
        searchTextView = view.findViewById(R.id.searchText);
        initSearchView();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the app bar before showing the search view; the search text below does
                // the same so both open search identically.
                appBarLayout.setExpanded(false);
                searchView.showSearch();
                searchView.setVisibility(View.VISIBLE);
            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBarLayout.setExpanded(false);
                searchView.showSearch();
                searchView.setVisibility(View.VISIBLE);
            }
        });


        // The search and dropdown icons are vector drawables whose first path is recoloured to the
        // saved colour through pathColorChange.
        int searchBtnClr = SharedData.get(context, "mMSearchBtnColor", 0xFFC0C0C0);
        pathColorChange(searchButton, R.drawable.ic_search, searchBtnClr);

        int filterColor = SharedData.get(context, "mMFilterDropDown", 0xFFC0C0C0);
        pathColorChange(filterButton, R.drawable.ic_drop_down, filterColor);

        int searchTxtClr = SharedData.get(context, "mMSearchTextColor", 0xFFC0C0C0);
        searchTextView.setTextColor(searchTxtClr);

        // Colours for the parts of each record row, read here so every later row uses the saved
        // values.
        transactionTxtClr = SharedData.get(context, "mMTransactionTextColor", 0xFF6B6B6B);
        detailsTxtClr = SharedData.get(context, "mMTransactionDetailsTextColor", 0xFF0080FF);
        dateTxtClr = SharedData.get(context, "mMDateTextColor", Color.BLACK);
        timeTxtClr = SharedData.get(context, "mMTimeTextColor", 0xFF57AE00);

    }


    /**
     * Guarded against null because searchView is only assigned once onCreateView has run.
     */
    public boolean isSearchOpen(){
        return (searchView != null)?searchView.isSearchOpen():false;
    }

    public void closeSearch()
    {
        searchView.closeSearch();
    }


    /**
     * Recolours only the path named "path1" of the vector drawable, then invalidates the view so
     * the new fill is drawn.
     */
    public void pathColorChange(ImageView imgView, int drawable, int color)
    {
        VectorChildFinder path = new VectorChildFinder(context, drawable, imgView);
        VectorDrawableCompat.VFullPath path1 = path.findPathByName("path1");
        path1.setFillColor(color);
        imgView.invalidate();
    }

    public void initSearchView(){
        searchView = view.findViewById(R.id.searchView);

        searchView.setCursorDrawable(R.drawable.cursor_color);

        // Resources are looked up by a full "package:type/name" string, which is why the type and
        // package arguments are null.
        int back_img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_back_black",null, null);
        searchView.setBackIcon(back_img_id);

        int clear_img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_clear",null, null);
        searchView.setCloseIcon(clear_img_id);

        //Interacting with suggestions
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is stored and reloaded at once, applying the current period
                // filter as well.
                searchQuery = query;
                new LoadData().execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only stores the text; the list is not queried until a submit or a filter
                // change.
                searchQuery = newText;
                return false;
            }
        });

        // Fills the search suggestions from the database off the UI thread each time the search
        // view is set up.
        new Suggestions().execute();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // Child 0 is the view showing the chosen item; it can be null before the spinner has laid
        // out, hence the check.
        if(parent.getChildAt(0) != null){
            ((TextView) parent.getChildAt(0)).setTextColor(filterTxtClr);
        }
        // The position is stored before the branch so that the load started after the date picker
        // still sees the custom-date filter.
        FILTER_CHOICE = position;
        // For a custom date nothing is loaded yet; DateSetListener starts the load after a date is
        // chosen, and a cancelled picker leaves the old list on screen.
        if (position == CUSTOM_DATE)
        {
            openDatePicker();
        }else{
            new LoadData().execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Reloads the list; because loadMoneyManage creates and adds views, doInBackground posts it to
     * the UI thread, so the query and row building both run there.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    loadMoneyManage();
                }
            });
            return null;
        }

        protected void onPostExecute(Void result) {
        }
    }

    //Suggestions from database shown in the search view
    private class Suggestions extends AsyncTask<Void, Integer, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Reads suggestion strings for the two record kinds; the result reaches the search
            // view in onPostExecute, on the UI thread.
            return getFromDb();
        }

        private String[] getFromDb() {
            DatabaseHelper db = new DatabaseHelper(context );
            String[] keys = new String[]{"received","spent"};
            return db.getSuggestions(keys);
        }

        @Override
        protected void onPostExecute(String[] result) {
            searchView.setSuggestions(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add and edit request codes are handled; any other result is ignored after the
        // superclass call.
        switch(requestCode){
            case MONEY_ADD_REQUEST:
                if(resultCode == SUCCESS){
                    new LoadData().execute();
                }
                break;

            case MONEY_EDIT_REQUEST:
                if (resultCode == SUCCESS && lastEditClicked == null) {
                    // A recreated fragment has lost the edited row, so its list is loaded again.
                    new LoadData().execute();
                } else if (resultCode == SUCCESS)
                {
                    // These extra names match those written in goToEditMoney, and a missing number
                    // reads as 0.
                    int day = data.getIntExtra("day",0);
                    int month  = data.getIntExtra("month",0);
                    int year   = data.getIntExtra("year",0);
                    int hour   = data.getIntExtra("hour",0);
                    int minute  =  data.getIntExtra("minute",0);
                    String value  = data.getStringExtra("value");
                    String additional_value = data.getStringExtra("additional_value");
                    String additional_value2 = data.getStringExtra("additional_value2");
                    String key = data.getStringExtra("key");
                    long id  = data.getLongExtra("id",0);

                    // Takes the edited row's old amount out of the totals before updateMoneyLayout
                    // adds the new one; for example, received 500 with a 200 row edited to 300
                    // gives 500 - 200 + 300 = 600.
                    TOTAL_RECEIVED -= EDIT_RECEIVED;
                    TOTAL_SPENT -= EDIT_SPENT;

                    updateMoneyLayout(key, value, year ,month ,day ,hour,minute,additional_value,additional_value2,id);
                    // Writes the adjusted totals back into the header that is already on screen.
                    loadTransactionLayout();
                }
        }
    }


    /**
     * Opens at the last chosen date, or at today's date before any choice, since mYear, mMonth and
     * mDay carry over between picks.
     */
    public void openDatePicker(){
        DateSetListener dsListener = new DateSetListener();
        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                dsListener, mYear, mMonth,mDay);
        datePickerDialog.show();
    }

    class DateSetListener implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Remembered so that the next picker opens on this date.
            mDay = dayOfMonth;
            mMonth = monthOfYear ;
            mYear =  year ;

            // The picker's month starts at 0, so 1 is added for formatting; choosing March gives
            // monthOfYear 2 and formats month 3.
            DATE_SET = Date.dateFormat(mDay, mMonth+1, mYear, "yyyy-MM-dd");
            new LoadData().execute();
        }
    }


    /**
     * Paints each path of a vector icon with its saved colour. The number of paths is saved under
     * the icon name, and each colour under the name, a colon and "path" with its number, such as
     * "ic_spent_color:path2". A saved count of 0, the default, leaves the icon uncoloured.
     */
    public void updateSavedImageColors(String imgName, ImageView icon){

        int drawable = getResources().getIdentifier("com.velnozo.placeit:drawable/" + imgName, null, null);

        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);

        int noOfPathsOfImage = SharedData.get(context,imgName , 0);

        for(int i=0;i<noOfPathsOfImage;i++){
            String path = "path" + (i+1);
            int color = SharedData.get(context, imgName + ":" +path,0);

            VectorDrawableCompat.VFullPath pathV = vector.findPathByName(path);
            pathV.setFillColor(color);
        }

        icon.invalidate();
    }

    /**
     * Placeholder card added to the container when the chosen filter and search return no records.
     */
    public void noentries(){

        LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(LinearLayout.VERTICAL);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        innercontainer.setPadding(0,10,0,20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 3);
        innercontainer.setLayoutParams(params);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setGravity(Gravity.CENTER);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView noentries = new TextView(context);
        noentries.setGravity(Gravity.CENTER);
        noentries.setTextSize(20);
        noentries.setTextColor(Color.parseColor("#808080"));
        noentries.setPadding(10,0,10,0);
        noentries.setText("No entries yet\nRocket Start");

        AppCompatImageView noentry_icon = new AppCompatImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 20, 0, 10);
        noentry_icon.setLayoutParams(params1);
        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/ic_no_entries",null, null);
        noentry_icon.setImageResource(img_id);
        insideContainer.addView(noentry_icon);
        insideContainer.addView(noentries);

        innercontainer.addView(insideContainer);
        trackingContainer.addView(innercontainer);
    }



    /**
     * Clears every row and adds a fresh summary header, which also resets the totals to zero
     * before rows are added.
     */
    public void showingResults(){
        trackingContainer.removeAllViews();
        initTransactionLayout();
    }

    public void initTransactionLayout(){

        totalTransactionView =  (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.total_transaction, null);

        trackingContainer.addView(totalTransactionView);
        initStatistics();
        // Totals are zeroed here so each reload sums only the rows it is about to add.
        TOTAL_RECEIVED =0;
        TOTAL_SPENT = 0;
    }

    /**
     * Only updates the header text, so it must run after rows have been added or the totals
     * adjusted.
     */
    public void loadTransactionLayout(){
        TextView received = totalTransactionView.findViewById(R.id.receivedAmount);
        TextView spent = totalTransactionView.findViewById(R.id.spentAmount);
        received.setText(CURRENCY + " " + TOTAL_RECEIVED);
        spent.setText(CURRENCY + " " + TOTAL_SPENT);
    }

    /**
     * The header's statistics label opens the statistics screen, and is wired again whenever the
     * header is recreated.
     */
    public void initStatistics(){
        TextView statistics_open = totalTransactionView.findViewById(R.id.statistics_open);
        statistics_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoneyStatistics.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns text for the current filter such as "this week"; the custom-date case formats
     * DATE_SET for display, and values outside 0 to 5 give null.
     */
    public String filterInWords(){
        String s;
        switch (FILTER_CHOICE) {
            case 0:
                s = "all dates";
                break;
            case 1:
                s =  Date.dateParse(DATE_SET, "dd MMM yyyy EEE");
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
            default:
                s = null;
        }
        return s;
    }

    /* It shows alert dialog box for confirmation of delete operation
     * If Deleted then it calls the deleteTracks Function itself
     */

    public void deleteDialog(final long id,final LinearLayout container){

        // build alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.myDialog));
        // set dialog message
        alert.setMessage("Are you sure you want to delete on of your memories");

        // set title
        alert.setTitle("Delete window");

        // The delete handler catches and drops any exception thrown while deleting, so a failure
        // there closes the dialog without a message.
        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    deleteTracks(id, container);
                }catch (Exception e){
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });


        // AlertDialog buttons exist only once the dialog has been shown, so the colours are
        // applied after show().
        AlertDialog dialog = alert.create();
        dialog.show();


        Button positivebtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positivebtn.setTextColor(Color.parseColor("#FF0B8B42"));
        positivebtn.setBackgroundColor(Color.parseColor("#FFE1FCEA"));

        negative.setTextColor(Color.parseColor("#FFFF0400"));
        negative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
    }

    /**
     * Deletes one record by id and, on success, removes its row and subtracts the amount that the
     * delete icon stored in EDIT_RECEIVED or EDIT_SPENT.
     */
    public void deleteTracks(long id,LinearLayout container){

        DatabaseHelper dh = new DatabaseHelper(context);
        boolean isDeleted = dh.deleteTracks(String.valueOf(id));
        Toaster toaster = new Toaster(context);
        if(isDeleted){

            trackingContainer.removeView(container);
            toaster.show("Deleted Successfully");
            // For example, spent 900 and deleting a 150 spent row gives 900 - 150 = 750 while
            // received minus 0 stays as it was.
            TOTAL_RECEIVED -= EDIT_RECEIVED;
            TOTAL_SPENT -= EDIT_SPENT;
            loadTransactionLayout();
        }else{
            toaster.show("Not Deleted, Something went wrong");
        }

    }

    /**
     * Slides the currently recorded bar out and hides it; the touch handlers decide afterwards
     * whether the field moves to another bar.
     */
    public void hideExtrasbar() {
        if(visibleExtrasBar != null) {
            // The field moves on to the next bar before this animation ends.
            final LinearLayout hiddenBar = visibleExtrasBar;
            Animation ltoright = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            // Attaching the animation and then setting GONE plays the slide-out on the view as it
            // disappears.
            visibleExtrasBar.setAnimation(ltoright);
            visibleExtrasBar.setVisibility(View.GONE);
            ltoright.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the animation from the bar it was started on, held in hiddenBar, even
                    // if visibleExtrasBar points elsewhere by then.
                    hiddenBar.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Starts the add screen; its result comes back to onActivityResult under MONEY_ADD_REQUEST.
     */
    public void callMoneyAdd(){

        Intent i = new Intent(context,MoneyAdd.class);

        startActivityForResult(i, MONEY_ADD_REQUEST);
    }



    /**
     * Full reload in a fixed order: query, clear and reset totals, add rows (which raise the
     * totals), then print the totals.
     */
    public void loadMoneyManage(){
        List<Tracking_Assign> tracking_list = getMoneyData();
        showingResults();

        if(tracking_list.size() == 0){
            noentries();
        }else {
            displayMoneyData(tracking_list);
        }
        loadTransactionLayout();

    }

    /**
     * Picks the database query from the filter: lifetime searches all dates, the custom date one
     * day, last week a start and end date, and the other periods pass only a start date. The
     * switch has no default because FILTER_CHOICE only ever holds a spinner position from 0 to 5.
     */
    public List<Tracking_Assign> getMoneyData()
    {
        DatabaseHelper db = new DatabaseHelper(context);
        String[] key = new String[]{"received","spent"};
        List<Tracking_Assign> tracking_list = null ;

        switch (FILTER_CHOICE){
            case 0:
                tracking_list = db.getFullData(searchQuery, key);
                break;

            case 1:
                tracking_list = db.getDataOn(searchQuery, DATE_SET, key);
                break;

            case 2:
                tracking_list = db.getDataFrom(searchQuery,WEEK_START_DATE, key);
                break;

            case 3:
                tracking_list = db.getDataFrom(searchQuery,LAST_WEEK_START_DATE,LAST_WEEK_END_DATE, key);
                break;

            case 4:
                tracking_list = db.getDataFrom(searchQuery,MONTH_START_DATE, key);
                break;

            case 5:
                tracking_list = db.getDataFrom(searchQuery,YEAR_START_DATE,  key);
                break;

        }

        return tracking_list;
    }

    /**
     * Converts each record's stored date-time into parts and hands them, with its texts and id, to
     * receivedAmountDisplay, which builds and appends the row.
     */
    public void displayMoneyData(List<Tracking_Assign> tracking_list){
        int size = tracking_list.size();

        for(int i=0;i<size;i++) {

            Tracking_Assign tracking_assign = tracking_list.get(i);
            ParseDate pd = new ParseDate(tracking_assign.getDateTime());
            int curr_year = pd.getYear();
            int curr_month = pd.getMonth();
            int curr_date = pd.getDate();
            int curr_hour = pd.getHour();
            int curr_min = pd.getMinute();
            String key = tracking_assign.getKey();
            String value = tracking_assign.getValue();
            String additional_value = tracking_assign.getAdditionalValue();
            String additional_value2 = tracking_assign.getAdditionalValue2();
            long id = tracking_assign.getId();
            receivedAmountDisplay(key , value, curr_year ,curr_month ,curr_date, curr_hour,
                    curr_min,  additional_value, additional_value2, id);
        }
    }

    /**
     * Builds one record row and appends it to the container: a type icon, time and date lines, the
     * amount and details, and a hidden action bar. The same layout is rebuilt by
     * updateMoneyLayout, so a change to one should be made to both.
     */
    public void receivedAmountDisplay(final String key, final String value , final int curr_year , final   int curr_month
            ,final   int curr_day , final   int curr_hour, final   int curr_min, final   String additional_value,
                                      final   String additional_value2, final   long id){

        final  LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 3, 0, 0);
        innercontainer.setLayoutParams(params);
        innercontainer.setPadding(0,0,0,2);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));

        AppCompatImageView amount_icon = new AppCompatImageView(context);
        amount_icon.setPadding(15,25,15,25);
        String ic ;
        // Any key other than "received" is shown and summed as spent; Long.parseLong throws on an
        // amount that is not a whole number.
        if(key.equals("received")){
            ic = "ic_received_color";
            TOTAL_RECEIVED += Long.parseLong(value);
        }else{
            ic = "ic_spent_color";
            TOTAL_SPENT += Long.parseLong(value);
        }
        amount_icon.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        updateSavedImageColors(ic,amount_icon);


        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTextSize(20);
        time.setTextColor(timeTxtClr);
        time.setPadding(10,5,10,0);
        String currTime  = Date.timeFormat(curr_hour, curr_min, TIME_FORMAT);
        time.setText(currTime);

        TextView date = new TextView(context);
        date.setTextSize(13);
        date.setTextColor(dateTxtClr);
        date.setPadding(10,5,10,0);
        String currDate = Date.dateFormat(curr_day, curr_month, curr_year, "dd MMM yyyy EEE");
        date.setText(currDate);

        final RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView transactionView = new TextView(context);
        transactionView.setPadding(10, 5, 10, 5);
        transactionView.setTextSize(20);
        transactionView.setTextColor(transactionTxtClr);
        // To capitalize the first word in key
        final String transaction = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        transactionView.setText( transaction + " - " + CURRENCY + " " + value);


        TextView detailsView = new TextView(context);
        detailsView.setPadding(10,0,10,10);
        detailsView.setTextSize(18);
        detailsView.setTextColor(detailsTxtClr);
        // Details read as the first note, a period and a space, then the second note only when it
        // is present, such as "Salary. April bonus".
        String details = additional_value + ". ";
        if(!Utils.isNullOrEmpty(additional_value2)){
            details += additional_value2;
        }
        detailsView.setText(details);


        contentContainer.addView(transactionView);
        contentContainer.addView(detailsView);


        rl.addView(contentContainer);
        // Edit, share and delete icons on the right of the row; hidden at first and shown by
        // touching the row.
        final LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        eparams.gravity = Gravity.RIGHT;
        extras.setLayoutParams(eparams);

        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId=  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_edit",null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10,10,10,10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers this row and its amount before the edit screen opens, so the result
                // can replace the row and correct the totals.
                lastEditClicked = innercontainer;
                if(key.equals("received")) {
                    EDIT_RECEIVED = Long.parseLong(value);
                    EDIT_SPENT =0;
                }
                else{
                    EDIT_SPENT = Long.parseLong(value);
                    EDIT_RECEIVED = 0;
                }
                goToEditMoney(key , value , curr_year,
                        curr_month,curr_day,curr_hour,curr_min , additional_value, additional_value2, id);

            }
        });

        AppCompatImageView share_ic = new AppCompatImageView(context);
        int shareImgId =  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_send",null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10,10,10,10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        // The icon name is copied to a final local so the share handler can pass it on to the
        // image task.
        final String ic_name = ic;
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new BackgroundImageShare(transaction, value, additional_value, additional_value2, ic_name)).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId =  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_delete",null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10,10,10,10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        // Stores the amount before the dialog opens, because deleteTracks subtracts EDIT_RECEIVED
        // and EDIT_SPENT only after the user confirms.
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(key.equals("received")) {
                    EDIT_RECEIVED = Long.parseLong(value);
                    EDIT_SPENT =0;
                }
                else{
                    EDIT_SPENT = Long.parseLong(value);
                    EDIT_RECEIVED = 0;
                }
                deleteDialog(id, innercontainer);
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


        innercontainer.addView(amount_icon);
        innercontainer.addView(insideContainer);
        trackingContainer.addView(innercontainer);


        // Touching a row shows its bar and slides away another one; touching the row with the open
        // bar hides it, and the next touch shows it again.
        innercontainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A different row: this bar slides in, the old one is hidden, and only then is
                    // this bar recorded, since hideExtrasbar acts on the field's old value.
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

                    // Returning false leaves the touch unconsumed, so the row's normal touch
                    // handling still runs.
                    return false;
            }
        });


    }

    /**
     * Sends the row's values to the edit screen under the same extra names that onActivityResult
     * reads back.
     */
    public void goToEditMoney(String key , String value , int curr_year,
                              int curr_month,int curr_day,int curr_hour,int curr_min , String additional_value
                            , String additional_value2, long id){
        Intent i = new Intent(context,MoneyEdit.class);

        i.putExtra("key",key);
        i.putExtra("value",value);
        i.putExtra("year",curr_year);
        i.putExtra("month",curr_month);
        i.putExtra("day",curr_day);
        i.putExtra("hour",curr_hour);
        i.putExtra("minute",curr_min);
        i.putExtra("additional_value",additional_value);
        i.putExtra("additional_value2",additional_value2);
        i.putExtra("id",id);

        startActivityForResult(i,MONEY_EDIT_REQUEST);
    }

    /**
     * Rebuilds the edited row with the new values inside the container recorded in
     * lastEditClicked, adding the new amount to the totals as receivedAmountDisplay does.
     */
    public void updateMoneyLayout(final String key, final String value , final int curr_year , final   int curr_month
            ,final   int curr_day , final   int curr_hour, final   int curr_min, final   String additional_value,
                                  final String additional_value2, final   long id){

        // The container itself is kept and only its children are replaced. This keeps the row's
        // place in trackingContainer; its handlers below hold this container, not lastEditClicked.
        lastEditClicked.removeAllViews();
        final LinearLayout container = lastEditClicked;

        AppCompatImageView amount_icon = new AppCompatImageView(context);
        amount_icon.setPadding(15,25,15,25);
        String ic ;
        if(key.equals("received")){
            ic = "ic_received_color";
            // Adds the new amount; the old one was already subtracted in onActivityResult.
            TOTAL_RECEIVED += Long.parseLong(value);
        }else{
            ic = "ic_spent_color";
            TOTAL_SPENT += Long.parseLong(value);
        }
        amount_icon.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        updateSavedImageColors(ic,amount_icon);
        //Inside container


        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTextSize(20);
        time.setTextColor(timeTxtClr);
        time.setPadding(10,5,10,0);
        String currTime  = Date.timeFormat(curr_hour, curr_min, TIME_FORMAT);
        time.setText(currTime);

        TextView date = new TextView(context);
        date.setTextSize(13);
        date.setTextColor(dateTxtClr);
        date.setPadding(10,5,10,0);
        String currDate = Date.dateFormat(curr_day, curr_month, curr_year, "dd MMM yyyy EEE");
        date.setText(currDate);


        final RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView transactionView = new TextView(context);
        transactionView.setPadding(10, 5, 10, 5);
        transactionView.setTextSize(20);
        transactionView.setTextColor(transactionTxtClr);
        // To capitalize the first word in key
        final String transaction = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        transactionView.setText( transaction + " - " + CURRENCY + " " + value);


        TextView detailsView = new TextView(context);
        detailsView.setPadding(10,0,10,10);
        detailsView.setTextSize(18);
        detailsView.setTextColor(detailsTxtClr);
        String details = additional_value + ". ";
        if(!Utils.isNullOrEmpty(additional_value2)){
            details += additional_value2;
        }
        detailsView.setText(details);


        contentContainer.addView(transactionView);
        contentContainer.addView(detailsView);


        rl.addView(contentContainer);
        final LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        eparams.gravity = Gravity.RIGHT;
        extras.setLayoutParams(eparams);

        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId=  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_edit",null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10,10,10,10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points lastEditClicked at this same container again, so a second edit of the row
                // also redraws in place.
                lastEditClicked = container;
                if(key.equals("received")) {
                    EDIT_RECEIVED = Long.parseLong(value);
                    EDIT_SPENT =0;
                }
                else{
                    EDIT_SPENT = Long.parseLong(value);
                    EDIT_RECEIVED = 0;
                }

                goToEditMoney(key , value , curr_year,
                        curr_month,curr_day,curr_hour,curr_min , additional_value, additional_value2, id);

            }
        });

        AppCompatImageView share_ic = new AppCompatImageView(context);
        int shareImgId =  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_send",null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10,10,10,10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        final String ic_name = ic;
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new BackgroundImageShare(transaction, value, additional_value, additional_value2, ic_name)).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId =  getResources().getIdentifier("com.velnozo.placeit:drawable/ic_delete",null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10,10,10,10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(key.equals("received")) {
                    EDIT_RECEIVED = Long.parseLong(value);
                    EDIT_SPENT =0;
                }
                else{
                    EDIT_SPENT = Long.parseLong(value);
                    EDIT_RECEIVED = 0;
                }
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


        // The new children go into the kept container, so the row stays where it was in the list.
        lastEditClicked.addView(amount_icon);
        lastEditClicked.addView(insideContainer);

        lastEditClicked.setOnTouchListener(new View.OnTouchListener() {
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
     * Starts the spreadsheet export, which shows a loader while it runs and a message when it
     * ends.
     */
    public void xlsServiceStart(){
        (new BackgroundGenerateXls()).execute();
    }



    /**
     * Writes every record to a new spreadsheet file on a background thread, then posts a
     * notification that opens it and shows a result message.
     */
    private class BackgroundGenerateXls  extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;


        @Override
        protected String doInBackground(String... params) {

            return exportAsXlsFormat();

        }

        public String exportAsXlsFormat(){
            DatabaseHelper db = new DatabaseHelper(context );
            String[] key = new String[]{"received","spent"};
            // Exports all records of both kinds, with an empty search and no date limit, whatever
            // filter is on screen.
            List<Tracking_Assign> object_list = db.getFullData("", key);
            String toastText;
            // The returned text is the message shown in onPostExecute: none found, created, or
            // failed.
            if(object_list.size() == 0){
                toastText  =  "No entries for excel";
            }else{
                boolean isGenerated = generateXlsFile(object_list);
                if(isGenerated){
                    toastText = "See in Notifications";
                }else{
                    toastText  = "Something went wrong";
                }
            }
            return toastText;
        }


        /**
         * Creates the export folder if needed, writes a header row and one row per record, and
         * returns false if any step throws.
         */
        public boolean generateXlsFile(List<Tracking_Assign> tracking_list){
            try{
                boolean isCreated = false;
                String folder_name = Environment.getExternalStorageDirectory()+"/PlaceIt/Exports/";
                Calendar cal = Calendar.getInstance();
                long timeInMillis = cal.getTimeInMillis();

                // The current time in milliseconds makes each export file name different from the
                // last.
                String csvFile = "my_money"+timeInMillis + ".xls";
                File directory = new File(folder_name);
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }

                // create an instance of the File object
                File file = new File(directory, csvFile);


                WorkbookSettings wbSettings = new WorkbookSettings();

                wbSettings.setLocale(new Locale("en", "EN"));

                WritableWorkbook workbook;
                workbook = Workbook.createWorkbook(file, wbSettings);
                // create a sheet named "Money Daily" and add it to 0th index in the workbook
                WritableSheet sheet = workbook.createSheet("Money Daily", 0);


                WritableCellFormat newFormat  = new WritableCellFormat();
                newFormat.setAlignment(Alignment.CENTRE);
                newFormat.setWrap(true);


                // Row 0 holds the column titles: type, amount, two note columns and the stored
                // date-time.
                Label l1 =  new Label(0, 0, "Type");
                l1.setCellFormat(newFormat);

                Label l2 =  new Label(1, 0, "Amount");
                l2.setCellFormat(newFormat);

                Label l3 = new Label(2, 0, "For What");
                l3.setCellFormat(newFormat);

                Label l4 = new Label(3, 0, "Description");
                l4.setCellFormat(newFormat);

                Label l5 = new Label(4, 0, "Date Time");
                l5.setCellFormat(newFormat);


                sheet.addCell(l1);
                sheet.addCell(l2);
                sheet.addCell(l3);
                sheet.addCell(l4);
                sheet.addCell(l5);




                int size = tracking_list.size();

                for(int i=0;i<size;i++) {

                    Tracking_Assign tracking_assign = tracking_list.get(i);
                    String key = tracking_assign.getKey();
                    // To capitalize the first word in key
                    key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
                    String dateTime = tracking_assign.getDateTime();
                    String value = tracking_assign.getValue();
                    String additional_value = tracking_assign.getAdditionalValue();
                    String additional_value2 = tracking_assign.getAdditionalValue2();


                    // Data rows start at row 1, one below the titles, so record i goes to row i +
                    // 1.
                    Label li1 =  new Label(0, i + 1, key);
                    li1.setCellFormat(newFormat);

                    Label li2 =  new Label(1, i + 1, CURRENCY + " " + value);
                    li2.setCellFormat(newFormat);

                    Label li3 = new Label(2, i + 1, additional_value);
                    li3.setCellFormat(newFormat);

                    Label li4 = new Label(3, i + 1, additional_value2);
                    li4.setCellFormat(newFormat);

                    Label li5 = new Label(4, i + 1, dateTime);
                    li5.setCellFormat(newFormat);

                    sheet.addCell(li1);
                    sheet.addCell(li2);
                    sheet.addCell(li3);
                    sheet.addCell(li4);
                    sheet.addCell(li5);

                }
                // Nothing reaches the file until write(), and close() finishes it, so both must
                // run before the file is offered to other apps.
                workbook.write();
                workbook.close();

                Intent open = new Intent(Intent.ACTION_VIEW);
                String mimeType = "application/vnd.ms-excel";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    open.setDataAndType(FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider", file),mimeType);
                } else {
                    open.setDataAndType(Uri.fromFile(file),mimeType );
                }


                // The notification carries the view intent, so tapping it opens the new file.
                ShowNotification.notifyAsFileCreated(csvFile, open, context);





                isCreated = true;

                return isCreated;
            }catch(Exception e){
                return false;
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        /**
         * Runs on the UI thread after the export, showing its message and closing the loader
         * opened in onPreExecute.
         */
        @Override
        protected void onPostExecute(final String result) {
            Toaster toast = new Toaster(context);
            toast.show(result);
            lFragment.dismiss();
        }

        //Before starting background thread Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so lFragment is set by the time onPostExecute dismisses
            // it.
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating XLS file..");
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }
    }



    /**
     * Draws one record as an image, saves it as a PNG in a folder on external storage and opens a
     * share chooser for it.
     */
    private class BackgroundImageShare  extends AsyncTask<String, String, String> {
        LoaderFragment lFragment;
        /**
         * Set only when saving the image throws an IOException; onPostExecute then shows an error
         * message.
         */
        boolean failed;
        String transaction;
        String value ;
        String add_value;
        String add_value2 ;
        String icon_name;

        private BackgroundImageShare(String transaction, String value, String add_value , String add_value2, String icon_name){
            this.transaction = transaction;
            this.value = value;
            this.add_value = add_value;
            this.add_value2 = add_value2;
            this.icon_name = icon_name;
        }


        @Override
        protected String doInBackground(final String... params) {
            // The whole build, save and share chain runs inside doInBackground; the empty result
            // is never used.
            toImageLayout();
            return "";
        }

        /**
         * Fills a share layout with the row's icon colours, amount and notes, using the same text
         * colours as the list.
         */
        public void toImageLayout(){
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.money_share_layout, null);

            ImageView transaction_icon = ll.findViewById(R.id.icon);
            updateSavedImageColors(icon_name,transaction_icon);

            TextView txt_transaction = ll.findViewById(R.id.transaction);
            txt_transaction.setText(transaction + " " + CURRENCY + " " + value);
            txt_transaction.setTextColor(transactionTxtClr);

            TextView txt_fromWhom = ll.findViewById(R.id.fromWhom);
            txt_fromWhom.setText(add_value);
            txt_fromWhom.setTextColor(detailsTxtClr);

            TextView txt_explanation = ll.findViewById(R.id.explanation);
            txt_explanation.setText(add_value2);
            txt_explanation.setTextColor(detailsTxtClr);

            layoutToBitMap(ll);
        }

        /**
         * Renders a layout that has no parent and was never on screen into a Bitmap.
         */
        public void layoutToBitMap(LinearLayout bitmapLL){

            bitmapLL.setDrawingCacheEnabled(true);

            // An UNSPECIFIED measure lets the detached layout take its natural size, and layout()
            // then gives it bounds; without both it would have zero size and nothing to draw.
            bitmapLL.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            bitmapLL.layout(0,0,bitmapLL.getMeasuredWidth(),bitmapLL.getMeasuredHeight());

            bitmapLL.buildDrawingCache(true);
            // The bitmap is copied from the drawing cache before the cache is disabled just below.
            Bitmap b = Bitmap.createBitmap(bitmapLL.getDrawingCache());
            bitmapLL.setDrawingCacheEnabled(false); // clear drawing cache

            convertBitMapToImage(b);
        }


        public void convertBitMapToImage(Bitmap bmp){
            Calendar cal = Calendar.getInstance();
            long my_time = cal.getTimeInMillis();
            try {
                // The folder is created when missing; each image gets a name from the current time
                // in milliseconds.
                File fdir = new File(Environment.getExternalStorageDirectory() + "/PlaceIt/");
                if(!fdir.isDirectory() || !fdir.exists()){
                    fdir.mkdirs();
                }
                File f = new File(fdir, "share" + my_time + ".png");
                // The stream is closed before the share intent is built, so the PNG is fully
                // written when another app reads it.
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider", f));
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                startActivity(Intent.createChooser(share, "Share Image"));

            }catch (IOException e) {
                // An IOException only sets the flag; the loader is still closed in onPostExecute
                // and the error shown there.
                e.printStackTrace();
                failed = true;
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(final String result) {
            lFragment.dismiss();
            if (failed) new Toaster(context).show("Something went wrong");
        }

        //Before starting background thread Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the image is built and closed again in onPostExecute.
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating image..");
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }
    }





}
