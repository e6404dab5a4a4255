/*
 * Shows the user's saved things and where they were kept as a list of cards built in code,
 * filtered by a date range picked in a spinner and by search text, with edit, share-as-image and
 * delete actions on each card and an export of all entries to a spreadsheet. The filter index,
 * search text and chosen dates sit in fields that getObject reads each time LoadData rebuilds the
 * list through loadMyThings. Cards are built by objectDisplay when the list loads and by
 * updateObjectLayout after an edit. Touching a card slides in its action bar while hideExtrasbar
 * slides the previously open one out, and visibleExtrasBar tracks which bar is open. Edits go
 * through ObjectEdit, and its result rebuilds only the card held in lastEditClicked, while adds
 * reload the whole list. The export and image share run as AsyncTasks that show a loader dialog
 * first and report the outcome afterwards.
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
 * The fragment is its own spinner listener, so onItemSelected is where every filter change starts.
 */
public class Tab1Fragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Root inflated in onCreateView; every find-by-id in the init methods goes through it, so they
     * can only run after it is assigned.
     */
    View view;

    CustomSpinner filterSpinner;
    /**
     * Backs filterSpinner with the six filter labels; the position of each label is the filter
     * code.
     */
    ArrayAdapter<String> dataAdapter;

    AppBarLayout appBarLayout;
    TextView searchTextView;
    MaterialSearchView searchView;
    /**
     * Request codes tell the two child activities apart in onActivityResult.
     */
    static final int OBJECT_ADD_REQUEST = 110;
    static final int OBJECT_EDIT_REQUEST = 111;
    /**
     * SUCCESS is 1, not Activity.RESULT_OK (-1), so ObjectAdd and ObjectEdit must finish with
     * exactly this code for the list to change.
     */
    static final int SUCCESS = 1;

    Activity activity;
    Context context;

    /**
     * trackingContainer holds every card; visibleExtrasBar is the action bar most recently opened
     * and stays null until the first touch; lastEditClicked is the card whose edit icon was last
     * tapped, rebuilt in place when ObjectEdit returns.
     */
    LinearLayout trackingContainer,visibleExtrasBar,lastEditClicked;


    /**
     * Both icons are recoloured through their path1 in initSearchAndSpinner.
     */
    ImageView filterButton,searchButton;

    /**
     * Custom day as yyyy-MM-dd text, written by DateSetListener and read by getObject and
     * filterInWords when the filter is CUSTOM_DATE.
     */
    String DATE_SET;
    /**
     * Range boundaries from the Date helpers, computed once in initDates when the view is created.
     */
    String WEEK_START_DATE,LAST_WEEK_START_DATE,LAST_WEEK_END_DATE,MONTH_START_DATE,YEAR_START_DATE;
    /**
     * Last picked date, today at first, used to seed the date picker; mMonth is zero-based like
     * Calendar and DatePicker.
     */
    int mYear,mMonth,mDay,mHour,mMinute;

    /**
     * Pattern for the time part of every card's "Added on" line, set from the stored preference in
     * initTimeFormat.
     */
    String TIME_FORMAT;

    public Tab1Fragment() {
    }

    /**
     * Filter codes equal the spinner positions added in initSearchAndSpinner and the case labels
     * in getObject and filterInWords, so all three must change together.
     */
    int LIFE_TIME=0,CUSTOM_DATE=1,THIS_WEEK=2,LAST_WEEK=3,THIS_MONTH=4,THIS_YEAR=5;
    /**
     * Current filter, replaced with the spinner position each time onItemSelected runs.
     */
    int FILTER_CHOICE=LIFE_TIME;

    /**
     * Updated on every keystroke, not only on submit, so a later filter change reloads with
     * whatever text was last typed.
     */
    String searchQuery="";

    /**
     * Default colours for card text; initSearchAndSpinner replaces them with stored preferences
     * before any card is built, and the shared image uses them too.
     */
    int thingsTxtClr=0xFF57AE00;
    int placeTxtClr=0xFF6B6B6B;
    int dateTxtClr=0xFF6B6B6B;
    /**
     * Colour of the spinner's shown selection, painted in onItemSelected.
     */
    int filterTxtClr=0xFFC0C0C0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned first because every init method below finds its views through this root.
        view= inflater.inflate(R.layout.fragment_one, container, false);

        activity=getActivity();
        context = getActivity();
        initDates();
        initTimeFormat();
        // Also reads the stored card colours, so it runs before any card can be built.
        initSearchAndSpinner();
        trackingContainerInit();

        return view;
    }

    public void initTimeFormat(){
        // A stored choice of 0 selects the 12-hour pattern with am/pm; any other value gives the
        // 24-hour pattern.
        int tFPosition=SharedData.get(context,"timeFormat",0);
        if(tFPosition==0)TIME_FORMAT="hh : mm a";//12hrs
        else TIME_FORMAT="HH : mm";//24hrs
    }

    public void pathColorChange(ImageView imgView,int drawable,int color){
        // Only the path named path1 is recoloured, so single-colour icons passed here must name
        // their path that way.
        VectorChildFinder vector = new VectorChildFinder(context, drawable, imgView);
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path1");
        path1.setFillColor(color);
        imgView.invalidate();
    }

    public void initDates(){
        // These boundaries are fixed when the view is created and are not recomputed while it
        // lives.
        WEEK_START_DATE= Date.getMondayOfTheWeek();
        LAST_WEEK_START_DATE=Date.getLastWeekMonday();
        LAST_WEEK_END_DATE=Date.getLastWeekSunday();
        MONTH_START_DATE=Date.getFirstDayOfMonth();
        YEAR_START_DATE=Date.getFirstDayOfYear();

        // Seeds the picker with today; Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }


    public void loadMyThings(){
        // The query runs first and the container is then cleared, so each reload replaces the
        // cards instead of appending to them.
        List<Tracking_Assign> object_list=  getObject();
        showingResults();
        // An empty result shows the placeholder card instead of any rows.
        if(object_list.size()==0){
            noentries();
        }else{
            displayObject(object_list);
        }
    }

    public List<Tracking_Assign> getObject() {
        // A fresh helper per query; the same "OP" key is passed to every query variant here, as it
        // is in the export and in the suggestions.
        DatabaseHelper db = new DatabaseHelper(context);
        List<Tracking_Assign> object_list = null;
        String[] key={"OP"};
        // Case labels are the filter codes. This week, this month and this year pass only their
        // start date, last week passes both its start and end, and custom date passes the single
        // day in DATE_SET.
        switch (FILTER_CHOICE){
            case 0: object_list=db.getFullData(searchQuery,key);
                break;
            case 1: object_list=db.getDataOn(searchQuery,DATE_SET,key);
                break;
            case 2: object_list=db.getDataFrom(searchQuery,WEEK_START_DATE,key);
                break;
            case 3: object_list=db.getDataFrom(searchQuery,LAST_WEEK_START_DATE,LAST_WEEK_END_DATE,key);
                break;
            case 4: object_list=db.getDataFrom(searchQuery,MONTH_START_DATE,key);
                break;
            case 5: object_list=db.getDataFrom(searchQuery,YEAR_START_DATE,key);
                break;
        }
        return object_list;
    }

    // Open DatePicker Dialog
    public void openDatePicker(){
        // Opens on the last picked date, or today at first; the chosen date arrives in
        // DateSetListener.onDateSet.
        DateSetListener dsListener=new DateSetListener();
        DatePickerDialog datePickerDialog =new DatePickerDialog(context, dsListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void showingResults(){
        // Removes every card, including a no-entries placeholder, before the new result is drawn.
        trackingContainer.removeAllViews();
    }

    /**
     * Maps FILTER_CHOICE to a phrase; for a custom date it reformats the yyyy-MM-dd text in
     * DATE_SET into day, short month, year and short weekday.
     */
    public String filterInWords(){

        String s=null;

        switch (FILTER_CHOICE){
            case 0:s="all dates";
                break;
            case 1: s=Date.dateParse(DATE_SET,"dd MMM yyyy EEE");
                break;
            case 2: s="this week";
                break;
            case 3: s= "last week";
                break;
            case 4: s= "this month";
                break;
            case 5: s= "this Year";
                break;
        }
        return s;
    }

    public void noentries(){

        // Placeholder card added to the same container as real cards, so the next reload clears it
        // like any row.
        LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(LinearLayout.VERTICAL);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));
        innercontainer.setPadding(0,10,0,20);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,10);
        innercontainer.setLayoutParams(params);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));


        TextView noentries = new TextView(context);
        noentries.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        noentries.setTextSize(20);
        noentries.setTextColor(Color.parseColor("#808080"));
        noentries.setPadding(10,0,10,0);
        noentries.setText("No entries yet\n" +
                "Rocket Start"
        );

        AppCompatImageView noentry_icon = new AppCompatImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0,20,0,10);
        noentry_icon.setLayoutParams(params1);
        // The drawable is found by name at run time; getIdentifier returns 0 when no resource has
        // that name.
        int img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_no_entries", null, null);
        noentry_icon.setImageResource(img_id);

        insideContainer.addView(noentry_icon);

        insideContainer.addView(noentries);

        innercontainer.addView(insideContainer);

        trackingContainer.addView(innercontainer);

    }

    public void callThingsAdd(){
        // The result comes back to onActivityResult under OBJECT_ADD_REQUEST, where a SUCCESS code
        // reloads the whole list.
        Intent i = new Intent(context, ObjectAdd.class);
        startActivityForResult(i, OBJECT_ADD_REQUEST);
    }

    public void displayObject(List<Tracking_Assign> tracking_list){
        // Cards are appended in the order the query returned the records.
        int size=tracking_list.size();
        for(int i=0;i<size;i++){
            Tracking_Assign tracking_assign=tracking_list.get(i);
            // Splits the stored date-time text into numbers, which the card's "Added on" line and
            // the edit intent both use.
            ParseDate pd=new ParseDate(tracking_assign.getDateTime());
            final int curr_year=pd.getYear();
            final int curr_month= pd.getMonth();
            final int curr_date=pd.getDate();
            final int curr_hour = pd.getHour();
            final int curr_min = pd.getMinute();

            // The second additional value holds the icon key that objectDisplay turns into a
            // drawable name.
            final String icon_name=tracking_assign.getAdditionalValue2();
            final String value=tracking_assign.getValue();
            final String additional_value=tracking_assign.getAdditionalValue();
            final long id=tracking_assign.getId();

           objectDisplay(value,curr_year,curr_month,curr_date,curr_hour,curr_min,additional_value,id,icon_name);
        }

    }

    /**
     * Builds one card and appends it to trackingContainer. The parameters are captured by the
     * listeners, so edit and share later act on these values and do not re-read the database.
     */
    public void objectDisplay(final String value,final int curr_year,final int curr_month,final int curr_day,final int curr_hour,final int curr_min,final String add_value,final long id,final String icon_name){

        final LinearLayout innercontainer = new LinearLayout(context);
        innercontainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,3);
        innercontainer.setLayoutParams(params);
        innercontainer.setPadding(0,0,0,2);
        innercontainer.setBackgroundColor(Color.parseColor("#ffffff"));

        // One string serves as both the drawable name and the preference key for its colours; for
        // example, icon key 7 gives "ic_o7_color".
        final String ic_name="ic_o"+icon_name+"_color";

        AppCompatImageView thing_icon = new AppCompatImageView(context);
        thing_icon.setPadding(15,25,15,25);
        thing_icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // Applies the path colours saved for this icon, so the card shows the user's colouring.
        updateSavedImageColors(ic_name,thing_icon);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));


        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Child Container2
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView thingsView = new TextView(context);
        thingsView.setPadding(10,5,10,5);
        thingsView.setTextSize(20);
        thingsView.setTextColor(thingsTxtClr);

        // The name is shown upper-cased on the card but is passed unchanged to edit and share.
        final String object=value.toUpperCase();
        thingsView.setText(object);

        TextView keptView = new TextView(context);
        keptView.setPadding(10,0,10,10);
        keptView.setTextSize(18);
        keptView.setTextColor(placeTxtClr);
        keptView.setText("Kept at "+add_value);

        contentContainer.addView(thingsView);
        contentContainer.addView(keptView);

        rl.addView(contentContainer);




        // Action bar placed over the right side of the text inside the RelativeLayout; it starts
        // GONE and the touch listener below shows it.
        final  LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        eparams.gravity=Gravity.RIGHT;
        extras.setLayoutParams(eparams);

        // For Edit
        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_edit", null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10,10,10,10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers this card so the edit result can rebuild exactly this view in place.
                lastEditClicked=innercontainer;
                goToEditObject(value,curr_year,curr_month , curr_day,curr_hour, curr_min,add_value,id,icon_name);

            }
        });

        AppCompatImageView share_ic =  new AppCompatImageView(context);
        int shareImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_send", null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10,10,10,10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the full drawable name, which BackgroundImageShare uses directly as the
                // preference key for colours.
                new BackgroundImageShare(value,add_value,ic_name).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_delete", null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10,10,10,10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the card itself, so a successful delete removes only this view and
                // does not reload.
                deleteDialog(id, innercontainer);
            }
        });

        extras.addView(edit_ic);
        extras.addView(share_ic);
        extras.addView(delete_ic);
        extras.setVisibility(View.GONE);
        rl.addView(extras);

        // Child Container3
        TextView time = new TextView(context);
        time.setTextSize(13);
        time.setTextColor(dateTxtClr);
        time.setPadding(10, 0,10,15);
        time.setGravity(Gravity.RIGHT);

        // Time uses the pattern chosen in initTimeFormat, and the date uses a fixed day, short
        // month, year and weekday pattern.
        String currTime = Date.timeFormat(curr_hour,curr_min,TIME_FORMAT);
        String currDate = Date.dateFormat(curr_day,curr_month,curr_year,"dd MMM yyyy EEE");
        time.setText("Added on " + currDate + ", " + currTime);

        insideContainer.addView(rl);
        insideContainer.addView(time);

        innercontainer.addView(thing_icon);
        innercontainer.addView(insideContainer);

        trackingContainer.addView(innercontainer);

        // Only ACTION_DOWN toggles bars. Touching a different card shows its bar and hides the
        // previously open one; hideExtrasbar must run before visibleExtrasBar is reassigned,
        // because it acts on that field. Touching the same card again shows its bar if hidden,
        // otherwise hides it.
        innercontainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                 if(visibleExtrasBar!=extras){
                     Animation rtoleft = AnimationUtils.loadAnimation(context,
                             R.anim.translaterighttoleft);
                     extras.setAnimation(rtoleft);
                     extras.setVisibility(View.VISIBLE);
                     hideExtrasbar();
                     visibleExtrasBar=extras;
                 }else{
                     if(extras.getVisibility()==View.GONE) {
                         Animation rtoleft = AnimationUtils.loadAnimation(context,
                                 R.anim.translaterighttoleft);
                         extras.setAnimation(rtoleft);
                         extras.setVisibility(View.VISIBLE);
                     }else hideExtrasbar();
                 }

                }
                // Not consuming ACTION_DOWN means the card gets no further events of that gesture;
                // only the down is needed here.
                return false;
            }
        });


    }

    /**
     * Reads the number of stored paths under imgName and each colour under "imgName:pathN". For
     * example, a count of 2 for "ic_o7_color" reads "ic_o7_color:path1" and "ic_o7_color:path2". A
     * missing count reads as 0 and leaves the drawable's own colours.
     */
    public void updateSavedImageColors(String imgName,ImageView icon){

        int drawable = getResources().getIdentifier("com.velnozo.placeit:drawable/" + imgName, null, null);
        VectorChildFinder vector = new VectorChildFinder(context, drawable, icon);

        int noOfPathsOfImage=SharedData.get(context, imgName,0);
        for(int i=0;i<noOfPathsOfImage;i++) {
            String path = "path" + (i + 1);
            int color = SharedData.get(context, imgName + ":" + path, 0);
            // Paths are looked up by name, so the drawable's paths must be named path1 up to
            // pathN.
            VectorDrawableCompat.VFullPath pathV = vector.findPathByName(path);
            pathV.setFillColor(color);
        }
        icon.invalidate();

    }



    public void hideExtrasbar(){
        // Nothing to hide before any card has been touched.
        if(visibleExtrasBar!=null) {
            // The field moves on to the next bar before this animation ends.
            final LinearLayout hiddenBar = visibleExtrasBar;
            Animation ltoright = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            visibleExtrasBar.setAnimation(ltoright);
            visibleExtrasBar.setVisibility(View.GONE);
            ltoright.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the finished animation from the captured bar, whatever bar the field
                    // points to by the time it ends.
                    hiddenBar.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }
    }

    public void deleteDialog(final long id, final LinearLayout container) {

        // Wrapping the context applies the myDialog style to this dialog only.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.myDialog));
        alert.setMessage("Are you sure you want to delete on of your memories");
        alert.setTitle("Delete window");
        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    deleteTracks(id, container);
                } catch (Exception e) {
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog dialog=alert.create();
        dialog.show();
        // The buttons are fetched after show(), because AlertDialog only creates its button views
        // when the dialog is shown.
        Button positivebtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positivebtn.setTextColor(Color.parseColor("#FF0B8B42"));
        positivebtn.setBackgroundColor(Color.parseColor("#FFE1FCEA"));

        negative.setTextColor(Color.parseColor("#FFFF0400"));
        negative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

    }


    public void deleteTracks(final long id, final LinearLayout container) {

        DatabaseHelper dh=new DatabaseHelper(context);
        // Deletes by the id as text, and the helper's boolean decides between removing the card
        // and showing the failure toast.
        boolean isDeleted=dh.deleteTracks(String.valueOf(id));
        Toaster toaster=new Toaster(context);
        if(isDeleted){
            // Only this card view is removed; the list is not re-queried, so the other cards keep
            // their place.
            trackingContainer.removeView(container);
            toaster.show("Deleted Successfully");
        }else{
            toaster.show("Not Deleted, Something went wrong");
        }

    }

    public void goToEditObject(String value,int curr_year,int curr_month,int curr_day,int curr_hour,int curr_min,String add_value,long id,String icon_name){
        Intent i = new Intent(context, ObjectEdit.class);

        // These extra keys must match what ObjectEdit reads and sends back, since onActivityResult
        // reads the result with the same names.
        i.putExtra("value",value);
        i.putExtra("year", curr_year);
        i.putExtra("month", curr_month);
        i.putExtra("day", curr_day);
        i.putExtra("hour", curr_hour);
        i.putExtra("minute", curr_min);
        i.putExtra("additional_value", add_value);
        i.putExtra("icon_name", icon_name);
        i.putExtra("id", id);

        startActivityForResult(i, OBJECT_EDIT_REQUEST);
    }

    public boolean isSearchOpen(){
       // Returns false before onCreateView has set searchView, so the host can ask at any point.
       return searchView!=null ? searchView.isSearchOpen():false;
    }
    public void closeSearch(){
        // Needs searchView, so it may only be called after onCreateView.
        searchView.closeSearch();
    }

    public void initSearchAndSpinner() {
        // Looked up in the host activity's layout, not this fragment's view, so the activity must
        // contain the appbar id.
        appBarLayout = getActivity().findViewById(R.id.appbar);

        // Filter spinner
        filterSpinner = view.findViewById(R.id.filterSpinner);
        // Spinner Drop down elements and Adapter creation

        List<String> categories = new ArrayList<String>();
        // List positions are the filter codes, so this order must stay in step with LIFE_TIME
        // through THIS_YEAR.
        categories.add("Lifetime");//0
        categories.add("Custom Date");//1
        categories.add("This Week");//2
        categories.add("Last Week");//3
        categories.add("This Month");//4
        categories.add("This Year");//5

        dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        filterSpinner.setAdapter(dataAdapter);

        // Read before the listener is attached, because onItemSelected paints the shown selection
        // with it.
        filterTxtClr=SharedData.get(context,"mTFilterTextColor",0xFFC0C0C0);
        filterSpinner.setOnItemSelectedListener(this);

        filterButton = view.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drop-down icon only opens the spinner; a choice still arrives through
                // onItemSelected.
                filterSpinner.performClick();
            }
        });

        searchButton = view.findViewById(R.id.searchButton);

        searchTextView = view.findViewById(R.id.searchText);

        // The search view must exist before the two click listeners below can show it.
        initSearchView();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the app bar and then shows the search overlay; the search text below
                // opens it the same way.
                appBarLayout.setExpanded(false);
                searchView.showSearch();
                searchView.setVisibility(View.VISIBLE);

            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarLayout.setExpanded(false);
                searchView.showSearch();
                searchView.setVisibility(View.VISIBLE);

            }
        });


        // Icon and text colours come from stored preferences, falling back to light grey.
        int searchBtnClr = SharedData.get(context, "mTSearchBtnColor", 0xFFC0C0C0);
        pathColorChange(searchButton,R.drawable.ic_search,searchBtnClr);

        int filterDropDownClr = SharedData.get(context, "mTFilterDropDown", 0xFFC0C0C0);
        pathColorChange(filterButton,R.drawable.ic_drop_down,filterDropDownClr);

        int searchTxtClr = SharedData.get(context, "mTSearchTextColor", 0xFFC0C0C0);
        searchTextView.setTextColor(searchTxtClr);

        // Overwrite the card defaults here, before any card is built.
        thingsTxtClr=SharedData.get(context,"mTThingsTextColor",0xFF57AE00);
        placeTxtClr=SharedData.get(context,"mTPlaceTextColor",0xFF6B6B6B);
        dateTxtClr=SharedData.get(context,"mTDateTextColor",0xFF6B6B6B);

    }



    public void initSearchView(){
        searchView = view.findViewById(R.id.searchView);

        // Cursor, back and clear icons must be set before the search view is first shown.
        searchView.setCursorDrawable(R.drawable.cursor_color);
        int back_img_id = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_back_black", null, null);
        searchView.setBackIcon(back_img_id);
        int clear_img_id=getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_clear", null, null);
        searchView.setCloseIcon(clear_img_id);

        // Only a submit reloads the list; each change just records the text, which later filter
        // reloads also use.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchQuery=query;
                new LoadData().execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                searchQuery=newText;
                return false;
            }
        });

        // Suggestions are read off the UI thread each time this view is created.
        new Suggestions().execute();

    }

    /**
     * Receives the date chosen in the picker opened for the CUSTOM_DATE filter.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stored so the next picker opens on this date.
            mDay=dayOfMonth;
            mMonth=monthOfYear;
            mYear=year;
            // DatePicker months are zero-based, so adding 1 gives the calendar month number; for
            // example, index 0 becomes 1 in the yyyy-MM-dd text.
            DATE_SET=Date.dateFormat(mDay,mMonth+1,mYear, "yyyy-MM-dd");
            // FILTER_CHOICE was already set to CUSTOM_DATE in onItemSelected, and the reload waits
            // for this callback, so dismissing the picker loads nothing.
            new LoadData().execute();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the view showing the current selection; it can be null before the spinner is
        // laid out.
        if(parent.getChildAt(0) != null)
             ((TextView) parent.getChildAt(0)).setTextColor(filterTxtClr);
        // The position is used directly as the filter code.
        FILTER_CHOICE=position;
        // Custom date defers the reload to the picker's callback; every other choice reloads now.
        if(position==CUSTOM_DATE) openDatePicker();
        else {
          new LoadData().execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case OBJECT_ADD_REQUEST:{
                // Any other result code, including a cancel, leaves the list unchanged.
                if(resultCode==SUCCESS){
                    new LoadData().execute();
                }
                break;
            }
            case OBJECT_EDIT_REQUEST:{
                if(resultCode==SUCCESS && lastEditClicked==null){
                    // A recreated fragment has lost the edited row, so its list is loaded again.
                    new LoadData().execute();
                }
                else if(resultCode==SUCCESS)
                {
                    // Reads the edited values back under the keys goToEditObject used, with 0 for
                    // any missing number.
                    int day=data.getIntExtra("day",0);
                    int month=data.getIntExtra("month",0);
                    int year=data.getIntExtra("year",0);
                    int hour=data.getIntExtra("hour", 0);
                    int minute=data.getIntExtra("minute",0);
                    String value=data.getStringExtra("value");
                    String additional_value=data.getStringExtra("additional_value");
                    String icon_name=data.getStringExtra("icon_name");
                    long id=data.getLongExtra("id", 0);

                    // Rebuilds only the edited card instead of reloading the list, so the card
                    // keeps its position even if the new values would no longer match the filter.
                    updateObjectLayout(value,year,month,day,hour,minute,additional_value,id,icon_name);


                }
                break;
            }

        }
    }

    /**
     * Repeats objectDisplay's card structure inside the existing container, so any change to the
     * card layout must be made in both methods.
     */
    public void updateObjectLayout(String value,int curr_year,int curr_month,int curr_day,int curr_hour,int curr_min,String add_value,long id,String icon_name) {

         // Rebuilds the row in place, so lastEditClicked must still hold the row whose edit icon
         // launched ObjectEdit; onActivityResult reloads the list instead when it is null.
         lastEditClicked.removeAllViews();
         // Captured so the listeners below keep this card even after lastEditClicked moves to
         // another one.
         final LinearLayout container = lastEditClicked;

        // Same drawable-name scheme as objectDisplay, applied to the icon key returned by
        // ObjectEdit.
        final String ic_name="ic_o"+icon_name+"_color";

        AppCompatImageView thing_icon = new AppCompatImageView(context);
        thing_icon.setPadding(15,25,15,25);
        thing_icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
        updateSavedImageColors(ic_name,thing_icon);

        LinearLayout insideContainer = new LinearLayout(context);
        insideContainer.setOrientation(LinearLayout.VERTICAL);
        insideContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Child Container2
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        TextView thingsView = new TextView(context);
        thingsView.setPadding(10,5,10,5);
        thingsView.setTextSize(20);
        thingsView.setTextColor(thingsTxtClr);

        final String object=value.toUpperCase();
        thingsView.setText(object);

        TextView keptView = new TextView(context);
        keptView.setPadding(10,0,10,10);
        keptView.setTextSize(18);
        keptView.setTextColor(placeTxtClr);
        keptView.setText("Kept at "+add_value);

        contentContainer.addView(thingsView);
        contentContainer.addView(keptView);

        rl.addView(contentContainer);

        final  LinearLayout extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.HORIZONTAL);
        extras.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        eparams.gravity=Gravity.RIGHT;
        extras.setLayoutParams(eparams);

        AppCompatImageView edit_ic = new AppCompatImageView(context);
        int editImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_edit", null, null);
        edit_ic.setImageResource(editImgId);
        edit_ic.setPadding(10,10,10,10);
        edit_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        edit_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Points lastEditClicked back at this card, so a second edit rebuilds it again.
                lastEditClicked = container;
                goToEditObject(value,curr_year,curr_month , curr_day,curr_hour, curr_min,add_value,id,icon_name);

            }
        });

        AppCompatImageView share_ic =  new AppCompatImageView(context);
        int shareImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_send", null, null);
        share_ic.setImageResource(shareImgId);
        share_ic.setPadding(10,10,10,10);
        share_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        share_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BackgroundImageShare(value,add_value,ic_name).execute();
            }
        });

        AppCompatImageView delete_ic = new AppCompatImageView(context);
        int deleteImgId = getResources().getIdentifier("com.velnozo.placeit:drawable/" + "ic_delete", null, null);
        delete_ic.setImageResource(deleteImgId);
        delete_ic.setPadding(10,10,10,10);
        delete_ic.setBackgroundColor(Color.parseColor("#50C0C0C0"));
        delete_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Deletes through the captured card, not through lastEditClicked, which may by then
               // point to another card.
               deleteDialog(id,container);
            }
        });

        extras.addView(edit_ic);
        extras.addView(share_ic);
        extras.addView(delete_ic);
        extras.setVisibility(View.GONE);
        rl.addView(extras);

        insideContainer.addView(rl);

        TextView time = new TextView(context);
        time.setTextSize(13);
        time.setTextColor(dateTxtClr);
        time.setPadding(10, 0,10,15);
        time.setGravity(Gravity.RIGHT);

        String currTime = Date.timeFormat(curr_hour,curr_min,TIME_FORMAT);
        String currDate = Date.dateFormat(curr_day,curr_month,curr_year,"dd MMM yyyy EEE");
        time.setText("Added on " + currDate + ", " + currTime);

        insideContainer.addView(time);

        lastEditClicked.addView(thing_icon);
        lastEditClicked.addView(insideContainer);

        // Replaces the card's previous touch listener, whose action bar went away with the old
        // children; the toggle logic matches objectDisplay.
        lastEditClicked.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(visibleExtrasBar!=extras){
                        Animation rtoleft = AnimationUtils.loadAnimation(context,
                                R.anim.translaterighttoleft);
                        extras.setAnimation(rtoleft);
                        extras.setVisibility(View.VISIBLE);

                        hideExtrasbar();
                        visibleExtrasBar=extras;
                    }else{
                        if(extras.getVisibility()==View.GONE) {
                            Animation rtoleft = AnimationUtils.loadAnimation(context,
                                    R.anim.translaterighttoleft);
                            extras.setAnimation(rtoleft);
                            extras.setVisibility(View.VISIBLE);
                        }else hideExtrasbar();
                    }

                }
                return false;
            }
        });
    }

    public void trackingContainerInit(){

        trackingContainer = view.findViewById(R.id.trackingContainer);
        // getLayoutTransition returns null unless the layout gives the container one, for example
        // through animateLayoutChanges; CHANGING also animates size changes such as an action bar
        // appearing.
        trackingContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

    }


    public void xlsServiceStart() {
        // Exports every stored entry, whatever filter or search is active.
        new BackgroundGenerateXls().execute();
    }

    /**
     * The background step only posts loadMyThings back to the UI thread because it adds and
     * removes views, so the database query inside it also runs on the UI thread.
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
                    loadMyThings();
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Reads suggestion strings off the UI thread and hands them to the search view in
     * onPostExecute, which runs on the UI thread.
     */
    private class Suggestions extends AsyncTask<Void, Integer, String[]> {

        @Override
        protected String[] doInBackground(Void... progress) {
            return getFromDb();
        }
        private String[] getFromDb() {
            DatabaseHelper db = new DatabaseHelper(context);
            String[] keys={"OP"};
            return db.getSuggestions(keys);
        }

        @Override
        protected void onPostExecute(String[] result) {

            searchView.setSuggestions(result);
        }
    }

    /**
     * onPreExecute shows the loader, doInBackground builds the file, and onPostExecute shows the
     * outcome as a toast and dismisses the loader; AsyncTask runs these in that order, so
     * lFragment is set before dismiss.
     */
    private  class BackgroundGenerateXls extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;
        @Override
        protected String doInBackground(String... arg0) {
            return exportAsXlsFormat();

        }

        @SuppressWarnings("ResultOfMethodCallIgnored")
        public String exportAsXlsFormat(){

            String return_statement;

            DatabaseHelper db = new DatabaseHelper(context);
            String[] key={"OP"};
            // Empty search text and no date filter mean the export covers the whole stored list.
            List<Tracking_Assign> object_list = db.getFullData("",key);
            // Each returned string becomes the toast text in onPostExecute.
            if (object_list.size()==0) {
                return_statement="No entries for excel";
            }
            else {
                boolean isGenerated = generateXlsFile(object_list);
                if(isGenerated)
                    return_statement ="See in Notifications";
                else return_statement="Something went wrong";
            }


            return return_statement;
        }

        public boolean generateXlsFile(List<Tracking_Assign> tracking_list) {
            boolean generated=false;
            try {
                // Files go to an app folder on shared external storage, created on the first
                // export.
                String folder_name = Environment.getExternalStorageDirectory() + "/PlaceIt/Exports/";
                Calendar cal = Calendar.getInstance();
                long timeInMillis = cal.getTimeInMillis();
                // A millisecond timestamp keeps each export's file name distinct.
                String csvFile = "things_place"+timeInMillis+".xls";

                WritableWorkbook workbook;

                File directory = new File(folder_name);
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }

                final File file = new File(directory, csvFile);
                final WorkbookSettings wbSettings = new WorkbookSettings();

                wbSettings.setLocale(new Locale("en", "EN"));

                workbook = Workbook.createWorkbook(file, wbSettings);

                //create sheet
                WritableSheet sheet = workbook.createSheet("Things-Place", 0);
                final WritableCellFormat newFormat = new WritableCellFormat();
                newFormat.setAlignment(Alignment.CENTRE);
                newFormat.setWrap(true);

                // Row 0 holds the headers in columns 0 to 2; record i goes to row i + 1, so the
                // third record lands in row 3.
                Label l1 = new Label(0, 0, "Things");
                l1.setCellFormat(newFormat);
                Label l2 = new Label(1, 0, "Place");
                l2.setCellFormat(newFormat);
                Label l3 = new Label(2, 0, "Added On");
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

                    Label li1 = new Label(0, i + 1, value);
                    li1.setCellFormat(newFormat);
                    Label li2 = new Label(1, i + 1, additional_value);
                    li2.setCellFormat(newFormat);
                    // The stored date-time text is written as it is, without reformatting.
                    Label li3 = new Label(2, i + 1, dateTime);
                    li3.setCellFormat(newFormat);

                    sheet.addCell(li1);
                    sheet.addCell(li2);
                    sheet.addCell(li3);

                }

                // The workbook is written and closed before the notification is built, so the file
                // is complete when it is opened.
                workbook.write();
                workbook.close();
                Intent open = new Intent(Intent.ACTION_VIEW);

                String mimeType = "application/vnd.ms-excel";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   open.setDataAndType(FileProvider.getUriForFile(context,
                            context.getApplicationContext()
                                    .getPackageName() + ".provider", file), mimeType);
                } else {
                    open.setDataAndType(Uri.fromFile(file), mimeType);
                }

                // Tapping the notification fires the view intent for the new file.
                ShowNotification.notifyAsFileCreated(csvFile,open,context);

                // Reached only if every step above succeeded; any exception leaves it false, and
                // the toast then reports the failure.
                generated = true;
            } catch (final Exception e) {
            }


            return generated;
        }


        @Override
        protected void onPostExecute(String result) {

            Toaster toast=new Toaster(context);
            toast.show(result);
            lFragment.dismiss();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating XLS file..");
            // Shown through the fragment's manager with the same tag the share task uses for its
            // loader.
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }

        @Override
        protected void onProgressUpdate(String... p) {

        }}

    /**
     * Renders a card-like layout for one thing into a PNG on external storage and offers it
     * through the system share chooser, with a loader dialog shown meanwhile.
     */
    private class BackgroundImageShare extends AsyncTask<String, String, String> {

        LoaderFragment lFragment;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible there.
         */
        boolean failed;
        /**
         * icon_name holds the full drawable name built by the caller, such as "ic_o7_color", not
         * the raw icon key.
         */
        String value,add_value,icon_name;
        private BackgroundImageShare(String value,String add_value,String icon_name){
            this.value=value;
            this.add_value=add_value;
            this.icon_name=icon_name;
        }
        @Override
        protected String doInBackground(String... arg0) {
           // Rendering, saving and starting the chooser all happen here; the returned string is
           // not used.
           toImageLayout();
            return "";

        }


        public void toImageLayout() {

            // Inflated without a parent and never attached, so layoutToBitMap measures and lays it
            // out by hand.
            LinearLayout ll=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.things_share_layout, null);
            ImageView thing_icon=ll.findViewById(R.id.icon);
            updateSavedImageColors(icon_name,thing_icon);

            TextView thingName=ll.findViewById(R.id.thing_name);
            thingName.setText(value);
            // The image uses the same stored text colours as the cards in the list.
            thingName.setTextColor(thingsTxtClr);

            TextView placeName=ll.findViewById(R.id.kept_place);
            placeName.setText(add_value);
            placeName.setTextColor(placeTxtClr);

            Bitmap b=layoutToBitMap(ll);

            convertBitMapToImage(b);
        }

        public Bitmap layoutToBitMap(LinearLayout bitmapLL){
            bitmapLL.setDrawingCacheEnabled(true);

            // UNSPECIFIED lets the layout take its natural size, which then sets the bitmap's
            // width and height.
            bitmapLL.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Layout at the origin is needed before drawing, since a view that has not been laid
            // out has no size.
            bitmapLL.layout(0, 0, bitmapLL.getMeasuredWidth(), bitmapLL.getMeasuredHeight());

            bitmapLL.buildDrawingCache(true);

            // The bitmap is taken while the cache is still enabled, because disabling it drops the
            // cache.
            Bitmap b = Bitmap.createBitmap(bitmapLL.getDrawingCache());
            bitmapLL.setDrawingCacheEnabled(false);
            return b;
        }

        public void convertBitMapToImage(Bitmap bmp){
            Calendar cal = Calendar.getInstance();
            // A millisecond timestamp keeps share file names distinct.
            long timeInMillis = cal.getTimeInMillis();



            try {
                String folder_name = Environment.getExternalStorageDirectory() + "/PlaceIt/Shares/";
                File fdir=new File(folder_name);
                // Creates the share folder on first use.
                if(!fdir.isDirectory() || !fdir.exists())
                    fdir.mkdirs();
                File f = new File(fdir, "share" + timeInMillis + ".png");

                // try-with-resources closes the stream even when writing fails.
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, out);
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");

                // Same FileProvider rule as the export: a content URI from API 24, and a file URI
                // below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider", f));
                else share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

                // An IOException while writing the image skips the chooser, and onPostExecute
                // tells the user.
                startActivity(Intent.createChooser(share, "Share Image"));

            } catch (IOException e) {
                failed = true;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The loader created in onPreExecute is dismissed on success and on failure alike.
            lFragment.dismiss();
            if (failed) new Toaster(context).show("Something went wrong");
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            lFragment = new LoaderFragment();
            lFragment.setTitle("Creating image..");
            // Uses the same tag as the export loader, so each task shows one loader at a time.
            lFragment.show(getFragmentManager(), "Dialog Fragment");
        }

        @Override
        protected void onProgressUpdate(String... p) {

        }
    }

}
