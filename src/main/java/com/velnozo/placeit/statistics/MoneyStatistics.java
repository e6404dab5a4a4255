/*
 * Shows the user's received and spent money for this week, last week, this month or this year as a
 * pie, bar or line chart. onCreate reads the theme, the currency and the period start dates once,
 * sets up two spinners, and then draws the default view, which is a pie chart of this week. Each
 * spinner choice updates FILTER_CHOICE or CHART_CHOICE and calls loadStatisticalData. That method
 * picks a data method, which queries DatabaseHelper and folds the rows into
 * ReceivedSpentStatistics buckets, and then a converter, which turns the buckets into chart
 * entries and hands them to a display method. Leaving the screen by the back key or the back
 * button goes through loadAd, which may show an interstitial first.
 */
package com.velnozo.placeit.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.constants.CurrenciesList;
import com.velnozo.placeit.data.DatabaseHelper;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.utils.Date;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item-selected listener for both spinners, so one callback serves filter and
 * chart-type choices and tells them apart only by the selected label text.
 */
public class MoneyStatistics extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Period codes kept in FILTER_CHOICE; selectedItem maps the filter spinner's labels onto the
     * first four, and loadStatisticalData branches on them.
     */
    static final int THIS_WEEK = 0;
    static final int LAST_WEEK = 1;
    static final int THIS_MONTH = 2;
    static final int THIS_YEAR = 3;
    static final int LIFE_TIME = 4;
    /**
     * Chart codes kept in CHART_CHOICE. They share numeric values with the period codes, which
     * does not matter because each set is only compared against its own field.
     */
    static final int LINE_CHART = 0;
    static final int BAR_CHART = 1;
    static final int PIE_CHART = 2;

    /**
     * Application context, assigned near the start of onCreate and used for preferences, the
     * database helper and the spinner adapters; every method that reads it must run after that
     * assignment.
     */
    Context context;

    /**
     * Chart views looked up in initCharts; each display method shows one of them (or the two pies)
     * and hides the rest through makeChartsGone.
     */
    BarChart barChart;
    LineChart lineChart;
    PieChart pieChartS, pieChartR;
    TextView noStatistics;
    protected BarChart mChart;

    private InterstitialAd mInterstitialAd;

    /**
     * Theme name from preferences, used as a prefix when drawables and colors are looked up by
     * name.
     */
    String THEME;
    /**
     * Currency entry chosen from CurrenciesList, passed to the y-axis formatter of the bar and
     * line charts.
     */
    String CURRENCY;

    /**
     * Period bounds from the Date utilities, filled once in initDates, so they describe the day
     * the screen was opened. They serve both as query bounds and as the first prefix matched
     * against each row's date-time.
     */
    String WEEK_START_DATE, LAST_WEEK_START_DATE, LAST_WEEK_END_DATE, MONTH_START_DATE, YEAR_START_DATE;
    /**
     * Bucket count for the month views; monthBarLineChartData builds exactly this many days and
     * the month converter reads the same count.
     */
    int NO_OF_DAYS_OF_THIS_MONTH;

    /**
     * Start values match the first label of each spinner, so the load done in onCreate agrees with
     * what the spinners show.
     */
    int FILTER_CHOICE = THIS_WEEK;
    int CHART_CHOICE = PIE_CHART;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_statistics);

        context = getApplicationContext();

        initAds();

        initTheme();

        initBackBtn();

        // Dates and currency must be ready before loadStatisticalData, because the data methods
        // and the axis formatter read those fields.
        initDates();

        initCurrency();

        initSpinners();

        // Chart views must be looked up before the first load because every display method
        // dereferences them.
        initCharts();

        // Draws the default selection once; later draws come only from spinner callbacks.
        loadStatisticalData();

    }

    // CURRENCY
    public void initCurrency() {
        // Reads the stored list position with 44 passed as the default and uses it as an index
        // into CurrenciesList.currencies, so the stored position must lie within that array.
        int cTPosition = SharedData.get(context, "currencyType", 44);
        CURRENCY = CurrenciesList.currencies[cTPosition];
    }

    // ADMOB
    private void initAds() {
        // Starts loading the interstitial when the screen is created so it may be ready by the
        // time the user leaves.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADDMOB_INTERSTITIAL_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Only the close event does anything; when loading fails, isLoaded stays false and loadAd
        // finishes the activity directly instead.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Closing the ad is the second way out of the screen: it finishes the activity, just
            // as loadAd does directly when no ad is shown.
            @Override
            public void onAdClosed() {
                backPressed();
            }
        });
    }

    /**
     * Reads the stored flag under the key placeit_pro; while it is true, loadAd never shows the
     * ad.
     */
    public boolean premiumUser() {
        return SharedData.get(context, "placeit_pro");
    }

    /**
     * Single exit path for the back key and the toolbar back button. The ad is shown only if it
     * has finished loading and the user is not premium, and the activity then finishes from
     * onAdClosed. In every other case, including a load that failed or is still pending, the
     * activity finishes at once.
     */
    public void loadAd() {
        if (mInterstitialAd.isLoaded() && !premiumUser()) {
            mInterstitialAd.show();
        } else {
            backPressed();
        }
    }

    /**
     * Routes the system back key through loadAd instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        loadAd();
    }

    //THEME
    public void initTheme() {
        // Theme name defaults to cbe_theme when nothing is stored. It must match existing
        // resources because the toolbar background and the bar colors are found by building
        // resource names from it.
        THEME = SharedData.getString(context, "SelectedTheme", "cbe_theme");

        //Toolbar Background Picture
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Looks up a drawable by composing its name; for example, theme cbe_theme gives
        // cbe_theme_bg3. getIdentifier returns 0 when no such drawable exists.
        int backgroundResource = getResources().getIdentifier(
                "com.velnozo.placeit:drawable/" + THEME + "_bg3", null, null);
        toolbar.setBackgroundResource(backgroundResource);

        //Navigation and Status bar
        colorNavStatusBar();
    }

    public void colorNavStatusBar() {
        // Bar colors are set only from Lollipop on, where Window offers status and navigation bar
        // color setters; older versions keep the system colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must draw its own system bar backgrounds for the colors set below to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Uses the same name building as the toolbar background, with the suffix _tab3, for
            // the one color applied to both bars.
            int tabColorResource = getResources().getIdentifier("com.velnozo.placeit:color/" + THEME + "_tab3", null, null);
            int colorNavStatusBar = ResourcesCompat.getColor(getResources(), tabColorResource, null);
            window.setStatusBarColor(colorNavStatusBar);
            window.setNavigationBarColor(colorNavStatusBar);
        }
    }

    // BACK BUTTON
    public void initBackBtn() {
        // The toolbar back button shares loadAd with the system back key, so both exits behave the
        // same.
        ImageButton backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd();
            }
        });
    }

    /**
     * Ends the activity; reached from loadAd when no ad is shown and from the ad listener after
     * the ad closes.
     */
    public void backPressed() {
        finish();
    }

    public void initCharts() {
        barChart = findViewById(R.id.barChart);
        lineChart = findViewById(R.id.lineChart);
        pieChartS = findViewById(R.id.pieChartS);
        pieChartR = findViewById(R.id.pieChartR);
        noStatistics = findViewById(R.id.noStatistics);
    }

    //SPINNERS
    public void initSpinners() {
        // Filter choices. The labels double as the keys selectedItem switches on, so changing the
        // text here requires changing the matching case there.
        final Spinner filterSpinner = findViewById(R.id.filterSpinner);
        List<String> categories = new ArrayList<String>();
        categories.add("This Week");
        categories.add("Last Week");
        categories.add("This Month");
        categories.add("This Year");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        filterSpinner.setAdapter(dataAdapter);

        // Chart choices; Pie Chart is first so that it lines up with the default CHART_CHOICE.
        final Spinner chartTypeSpinner = findViewById(R.id.chartTypeSpinner);
        List<String> charts = new ArrayList<String>();
        charts.add("Pie Chart");
        charts.add("Bar Chart");
        charts.add("Line Chart");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context, R.layout.spinner_item, charts);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_item);
        chartTypeSpinner.setAdapter(dataAdapter1);

        // Listeners are attached one second later so the selection each spinner reports when first
        // laid out does not trigger a second load on top of the one onCreate already did.
        // Selections made before the delay ends are not handled.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                filterSpinner.setOnItemSelectedListener(MoneyStatistics.this);
                chartTypeSpinner.setOnItemSelectedListener(MoneyStatistics.this);
            }
        }, 1000);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passes on the chosen label text; neither the position nor which spinner fired is used.
        selectedItem(parent.getItemAtPosition(position).toString());
    }

    /**
     * Both spinners land here. A filter label changes only FILTER_CHOICE and a chart label only
     * CHART_CHOICE, so the other field keeps its earlier value. A label that matches no case
     * changes nothing but still triggers a reload.
     */
    public void selectedItem(String str) {
        switch (str) {
            case "This Week":
                FILTER_CHOICE = THIS_WEEK;
                break;
            case "Last Week":
                FILTER_CHOICE = LAST_WEEK;
                break;
            case "This Month":
                FILTER_CHOICE = THIS_MONTH;
                break;
            case "This Year":
                FILTER_CHOICE = THIS_YEAR;
                break;
            case "Line Chart":
                CHART_CHOICE = LINE_CHART;
                break;
            case "Bar Chart":
                CHART_CHOICE = BAR_CHART;
                break;
            case "Pie Chart":
                CHART_CHOICE = PIE_CHART;
                break;
        }
        // Redraws with the combination now stored; for example, choosing Bar Chart while This
        // Month is set draws the monthly bar chart.
        loadStatisticalData();
    }

    public void loadStatisticalData() {
        // Line and bar choices call the same converters, which check CHART_CHOICE again to decide
        // which chart to build. This week and last week share the week methods, which read
        // FILTER_CHOICE to pick the date range.
        switch (CHART_CHOICE) {
            case LINE_CHART:
                switch (FILTER_CHOICE) {
                    case THIS_WEEK:
                        weekStatisticsToBarLineEntry(weekBarLineChartData());
                        break;
                    case LAST_WEEK:
                        weekStatisticsToBarLineEntry(weekBarLineChartData());
                        break;
                    case THIS_MONTH:
                        monthStatisticsToBarLineEntry(monthBarLineChartData());
                        break;
                    case THIS_YEAR:
                        yearlyStatisticsToBarLineEntry(yearBarLineChartData());
                        break;
                }
                break;
            case BAR_CHART:
                switch (FILTER_CHOICE) {
                    case THIS_WEEK:
                        weekStatisticsToBarLineEntry(weekBarLineChartData());
                        break;
                    case LAST_WEEK:
                        weekStatisticsToBarLineEntry(weekBarLineChartData());
                        break;
                    case THIS_MONTH:
                        monthStatisticsToBarLineEntry(monthBarLineChartData());
                        break;
                    case THIS_YEAR:
                        yearlyStatisticsToBarLineEntry(yearBarLineChartData());
                        break;
                }
                break;
            case PIE_CHART:
                switch (FILTER_CHOICE) {
                    case THIS_WEEK:
                        statisticsToPieEntry(weekPieChartData());
                        break;
                    case LAST_WEEK:
                        statisticsToPieEntry(weekPieChartData());
                        break;
                    case THIS_MONTH:
                        statisticsToPieEntry(monthPieChartData());
                        break;
                    case THIS_YEAR:
                        statisticsToPieEntry(yearPieChartData());
                        break;
                }
                break;
        }
    }

    /**
     * Splits each bucket across two pies. A bucket adds a slice, labelled with its identifier, to
     * the received pie only when its received amount is non-zero, and to the spent pie only when
     * its spent amount is non-zero. A bucket with 0 received and 250 spent therefore appears only
     * in the spent pie.
     */
    public void statisticsToPieEntry(List<ReceivedSpentStatistics> rssList) {
        List<PieEntry> pEntryr = new ArrayList<>();
        List<PieEntry> pEntrys = new ArrayList<>();
        int size = rssList.size();

        String[] ss = new String[size];
        for (int i = 0; i < size; i++) {
            if (rssList.get(i).getReceivedAmount() != 0) {
                pEntryr.add(new PieEntry(rssList.get(i).getReceivedAmount(), rssList.get(i).getIdentifier()));
            }
            if (rssList.get(i).getSpentAmount() != 0) {
                pEntrys.add(new PieEntry(rssList.get(i).getSpentAmount(), rssList.get(i).getIdentifier()));
            }
        }
        displayPieChart(pEntryr, pEntrys);
    }

    /**
     * Needs at least seven buckets, one per day from Monday, which weekBarLineChartData always
     * returns. The bucket index becomes the x value, so it lines up with the day labels.
     */
    public void weekStatisticsToBarLineEntry(List<ReceivedSpentStatistics> rssList) {
        if (CHART_CHOICE == BAR_CHART) {

            List<BarEntry> bEntry1 = new ArrayList<>();
            List<BarEntry> bEntry2 = new ArrayList<>();

            int scrollTo = -1;
            for (int i = 0; i < 7; i++) {
                bEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                bEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                // scrollTo is the index of the first bucket with any amount, -1 while none has
                // been found. For example, data only on Wed and Fri gives scrollTo = 2.
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }

            String[] xAxis = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            displayBarChart(bEntry1, bEntry2, xAxis, scrollTo);

        } else if (CHART_CHOICE == LINE_CHART) {

            // The line lists hold BarEntry objects, which they accept because BarEntry extends
            // Entry.
            List<Entry> lEntry1 = new ArrayList<>();
            List<Entry> lEntry2 = new ArrayList<>();

            int scrollTo = -1;
            for (int i = 0; i < 7; i++) {
                lEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                lEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }

            String[] xAxis = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            displayLineChart(lEntry1, lEntry2, xAxis, scrollTo);
        }
    }

    /**
     * Builds one x position per day of the month, so rssList must hold at least
     * NO_OF_DAYS_OF_THIS_MONTH buckets, as monthBarLineChartData provides.
     */
    public void monthStatisticsToBarLineEntry(List<ReceivedSpentStatistics> rssList) {
        if (CHART_CHOICE == BAR_CHART) {

            int scrollTo = -1;
            List<BarEntry> bEntry1 = new ArrayList<>();
            List<BarEntry> bEntry2 = new ArrayList<>();

            String[] xAxis = new String[NO_OF_DAYS_OF_THIS_MONTH];
            for (int i = 0; i < NO_OF_DAYS_OF_THIS_MONTH; i++) {
                bEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                bEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                // Labels are 1-based day numbers while x values start at 0, so x 0 is labelled 1
                // and, in a 30-day month, x 29 is labelled 30.
                xAxis[i] = String.valueOf(i + 1);
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }
            displayBarChart(bEntry1, bEntry2, xAxis, scrollTo);

        } else if (CHART_CHOICE == LINE_CHART) {

            int scrollTo = -1;
            List<Entry> lEntry1 = new ArrayList<>();
            List<Entry> lEntry2 = new ArrayList<>();

            String[] xAxis = new String[NO_OF_DAYS_OF_THIS_MONTH];
            for (int i = 0; i < NO_OF_DAYS_OF_THIS_MONTH; i++) {
                lEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                lEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                xAxis[i] = String.valueOf(i + 1);
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }
            displayLineChart(lEntry1, lEntry2, xAxis, scrollTo);
        }
    }

    /**
     * Works like the week converter but with twelve buckets, where bucket i is shown with the i-th
     * label from Jan to Dec; rssList must therefore hold at least twelve entries.
     */
    public void yearlyStatisticsToBarLineEntry(List<ReceivedSpentStatistics> rssList) {
        if (CHART_CHOICE == BAR_CHART) {

            int scrollTo = -1;
            List<BarEntry> bEntry1 = new ArrayList<>();
            List<BarEntry> bEntry2 = new ArrayList<>();

            for (int i = 0; i < 12; i++) {
                bEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                bEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }
            String[] xAxis = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
            displayBarChart(bEntry1, bEntry2, xAxis, scrollTo);

        } else if (CHART_CHOICE == LINE_CHART) {

            int scrollTo = -1;
            List<Entry> lEntry1 = new ArrayList<>();
            List<Entry> lEntry2 = new ArrayList<>();

            for (int i = 0; i < 12; i++) {
                lEntry1.add(new BarEntry(i, (rssList.get(i).getReceivedAmount())));
                lEntry2.add(new BarEntry(i, (rssList.get(i).getSpentAmount())));
                if (rssList.get(i).getReceivedAmount() != 0 || rssList.get(i).getSpentAmount() != 0) {
                    if (scrollTo == -1)
                        scrollTo = i;
                }
            }
            String[] xAxis = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
            displayLineChart(lEntry1, lEntry2, xAxis, scrollTo);
        }
    }

    /**
     * Totals this week's or last week's amounts per category for the pie charts. Rows are merged
     * only while consecutive rows share the same additional value, so rows must arrive grouped by
     * it; the same value in two separate runs yields two buckets. A key starting with received
     * adds to the received total, and any other key adds to the spent total.
     */
    public List<ReceivedSpentStatistics> weekPieChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        if (FILTER_CHOICE == THIS_WEEK) {
            statisticalAssignList = dh.getPieStatisticsFrom(WEEK_START_DATE);
        } else {
            statisticalAssignList = dh.getPieStatisticsFrom(LAST_WEEK_START_DATE, LAST_WEEK_END_DATE);
        }

        int sl_Size = statisticalAssignList.size();
        // Each pass consumes at least one row, so there are never more buckets than rows, and the
        // j check ends the loop once every row is used. Example: rows (Food, received key, 100),
        // (Food, spent key, 40), (Rent, spent key, 500) give buckets Food 100/40 and Rent 0/500,
        // and the loop stops on its third pass.
        for (int i = 0, j = 0; i < sl_Size; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            if (j == sl_Size) {
                break;
            }

            String tempString = statisticalAssignList.get(j).getAdditionalValue();
            while (j < sl_Size && tempString.equals(statisticalAssignList.get(j).getAdditionalValue())) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    // Values are stored as text and parsed as whole numbers; a value that is not
                    // an integer throws NumberFormatException and stops the load.
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setIdentifier(tempString);
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Returns exactly seven daily buckets starting at the week's first date. It walks the rows
     * once and, for each day, consumes every row whose date-time starts with that day's date
     * string. Rows must therefore be sorted by date and fall within the seven days, because a row
     * is consumed only when it matches the current day.
     */
    public List<ReceivedSpentStatistics> weekBarLineChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        String tempDate;
        if (FILTER_CHOICE == THIS_WEEK) {
            tempDate = WEEK_START_DATE;
            statisticalAssignList = dh.getMoneyStatisticsFrom(WEEK_START_DATE);
        } else {
            tempDate = LAST_WEEK_START_DATE;
            statisticalAssignList = dh.getMoneyStatisticsFrom(LAST_WEEK_START_DATE, LAST_WEEK_END_DATE);
        }

        int sl_Size = statisticalAssignList.size();
        for (int i = 0, j = 0; i < 7; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            // The first day uses the start date itself, and each later day advances by one with
            // Date.nextDate, so day 3 is the start date moved forward twice.
            if (i != 0) {
                tempDate = Date.nextDate(tempDate);
            }
            // Days with no matching row keep both totals at 0, so the list still has seven entries
            // and the converters can index it by day.
            while (j < sl_Size && statisticalAssignList.get(j).getDateTime().startsWith(tempDate)) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Uses the same grouping and key rule as weekPieChartData, over rows from MONTH_START_DATE on.
     */
    public List<ReceivedSpentStatistics> monthPieChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        statisticalAssignList = dh.getPieStatisticsFrom(MONTH_START_DATE);

        int sl_Size = statisticalAssignList.size();
        for (int i = 0, j = 0; i < sl_Size; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            if (j == sl_Size) {
                break;
            }

            String tempString = statisticalAssignList.get(j).getAdditionalValue();
            while (j < sl_Size && tempString.equals(statisticalAssignList.get(j).getAdditionalValue())) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setIdentifier(tempString);
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Returns NO_OF_DAYS_OF_THIS_MONTH daily buckets from MONTH_START_DATE, matching rows by date
     * prefix in order exactly as the week version does. With 31 days the list has 31 entries even
     * when no rows come back.
     */
    public List<ReceivedSpentStatistics> monthBarLineChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        String tempDate = MONTH_START_DATE;
        statisticalAssignList = dh.getMoneyStatisticsFrom(MONTH_START_DATE);

        int sl_Size = statisticalAssignList.size();
        for (int i = 0, j = 0; i < NO_OF_DAYS_OF_THIS_MONTH; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            if (i != 0) {
                tempDate = Date.nextDate(tempDate);
            }
            while (j < sl_Size && statisticalAssignList.get(j).getDateTime().startsWith(tempDate)) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Yearly pie totals, grouped like the other pie methods but over rows from YEAR_START_DATE on.
     */
    public List<ReceivedSpentStatistics> yearPieChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        statisticalAssignList = dh.getPieStatisticsFrom(YEAR_START_DATE);

        int sl_Size = statisticalAssignList.size();
        for (int i = 0, j = 0; i < sl_Size; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            if (j == sl_Size) {
                break;
            }
            String tempString = statisticalAssignList.get(j).getAdditionalValue();
            while (j < sl_Size && tempString.equals(statisticalAssignList.get(j).getAdditionalValue())) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setIdentifier(tempString);
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Returns twelve buckets. The first bucket matches rows against YEAR_START_DATE as given, and
     * each later bucket matches against the next value from Date.nextMonth. Like the daily
     * versions, it consumes rows in order, so they must be sorted by date.
     */
    public List<ReceivedSpentStatistics> yearBarLineChartData() {
        List<ReceivedSpentStatistics> rssList = new ArrayList<>();
        DatabaseHelper dh = new DatabaseHelper(context);
        List<Statistical_Assign> statisticalAssignList = new ArrayList<>();

        /*Data from database*/
        String tempMonth = YEAR_START_DATE;
        // One query fetches every row from the year's start; splitting into months happens in the
        // loop below.
        statisticalAssignList = dh.getMoneyStatisticsFrom(YEAR_START_DATE);

        int sl_Size = statisticalAssignList.size();
        for (int i = 0, j = 0; i < 12; i++) {
            ReceivedSpentStatistics rss = new ReceivedSpentStatistics();

            long tempReceived = 0, tempSpent = 0;
            if (i != 0) {
                tempMonth = Date.nextMonth(tempMonth);
            }
            while (j < sl_Size && statisticalAssignList.get(j).getDateTime().startsWith(tempMonth)) {
                if (statisticalAssignList.get(j).getKey().startsWith("received")) {
                    tempReceived = tempReceived + Long.parseLong(statisticalAssignList.get(j).getValue());
                } else {
                    tempSpent = tempSpent + Long.parseLong(statisticalAssignList.get(j).getValue());
                }
                j++;
            }
            rss.setReceivedAmount(tempReceived);
            rss.setSpentAmount(tempSpent);

            rssList.add(rss);
        }
        return rssList;
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other number returns an empty string.
     */
    public String days(int i) {
        String str = "";
        switch (i) {
            case 1:
                str = "Monday";
                break;
            case 2:
                str = "Tuesday";
                break;
            case 3:
                str = "Wednesday";
                break;
            case 4:
                str = "Thursday";
                break;
            case 5:
                str = "Friday";
                break;
            case 6:
                str = "Saturday";
                break;
            case 7:
                str = "Sunday";
                break;
        }
        return str;
    }

    /**
     * Computed once each time the activity is created; every data method reads these fields rather
     * than asking Date again.
     */
    public void initDates() {
        WEEK_START_DATE = Date.getMondayOfTheWeek();
        LAST_WEEK_START_DATE = Date.getLastWeekMonday();
        LAST_WEEK_END_DATE = Date.getLastWeekSunday();
        MONTH_START_DATE = Date.getFirstDayOfMonth();
        YEAR_START_DATE = Date.getFirstDayOfYear();
        NO_OF_DAYS_OF_THIS_MONTH = Date.numberOfDaysInMonth();
    }

    // NOTHING SELECTED
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Hides every chart and the empty-state text, so each display method starts from a blank area
     * and reveals only what it needs.
     */
    private void makeChartsGone() {
        noStatistics.setVisibility(View.GONE);
        lineChart.setVisibility(View.GONE);
        pieChartS.setVisibility(View.GONE);
        pieChartR.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
    }

    //BARCHART and LINECHART
    public void displayBarChart(List<BarEntry> entries1, List<BarEntry> entries2, final String[] xAxisValues, int scrollTo) {
        // Hiding everything first means switching from a pie or line view never leaves the
        // previous chart showing alongside the bars.
        makeChartsGone();
        barChart.setVisibility(View.VISIBLE);

        BarDataSet barDataSet_Received = new BarDataSet(entries1, "Received");
        barDataSet_Received.setColor(Color.parseColor("#FD5D5D"));
        barDataSet_Received.setValueTextColor(Color.parseColor("#000000"));

        BarDataSet barDataSet_Spent = new BarDataSet(entries2, "Spent");
        barDataSet_Spent.setColor(Color.parseColor("#FFD25A"));
        barDataSet_Spent.setValueTextColor(Color.parseColor("#000000"));

        // Received is the first set and Spent the second, so within each group the received bar
        // comes first.
        BarData data = new BarData(barDataSet_Received, barDataSet_Spent);

        // The widths make one group fill exactly one x unit: (0.45 + 0.02) × 2 + 0.06 = 1.0. This
        // keeps each group aligned with its integer index and its label.
        float barWidth = 0.45f; // x2 dataset
        float barSpace = 0.02f; // x2 dataset
        float groupSpace = 0.06f;
        data.setBarWidth(barWidth);

        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.animateY(1000, Easing.EasingOption.EaseOutElastic);
        barChart.setData(data);
        // Grouping must follow setData because it repositions the bars of the data already
        // attached; the first group starts at x 0.
        barChart.groupBars(0f, groupSpace, barSpace);

        // At most three groups are visible at once; the rest are reached by scrolling, which is
        // why the view is moved below.
        barChart.setVisibleXRangeMaximum(3);
        barChart.getLegend().setTextSize(10f);

        final YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(true);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Left-axis values are formatted with the chosen currency; the right axis is disabled, so
        // the values appear only once.
        yAxis.setValueFormatter(new MyYAxisValueFormatter(CURRENCY));

        final XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Centred labels place each day or month name under the middle of its group rather than at
        // the group's left edge.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisValues));

        barChart.setViewPortOffsets(60, 0, 50, 100);
        // scrollTo is -1 when every bucket is empty, so it is clamped to 0; otherwise the first
        // non-empty bucket becomes the left edge, so for example 4 puts bucket 4 first.
        barChart.moveViewToX(Math.max(scrollTo, 0));
    }

    public void displayLineChart(List<Entry> entries1, List<Entry> entries2, final String[] xAxisValues, int scrollTo) {
        makeChartsGone();
        lineChart.setVisibility(View.VISIBLE);

        LineDataSet lineDataSet_Received = new LineDataSet(entries1, "Received");
        lineDataSet_Received.setColor(Color.parseColor("#FD5D5D"));
        lineDataSet_Received.setValueTextColor(Color.parseColor("#000000"));

        LineDataSet lineDataSet_Spent = new LineDataSet(entries2, "Spent");
        lineDataSet_Spent.setColor(Color.parseColor("#FFD25A"));
        lineDataSet_Spent.setValueTextColor(Color.parseColor("#000000"));

        // Uses the same colors and set labels as the bar chart, so the legend reads the same in
        // both views.
        LineData data = new LineData(lineDataSet_Received, lineDataSet_Spent);

        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.animateY(1000, Easing.EasingOption.EaseOutElastic);
        lineChart.setData(data);

        lineChart.setVisibleXRangeMaximum(3);
        lineChart.getLegend().setTextSize(10f);

        final YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(true);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        yAxis.setValueFormatter(new MyYAxisValueFormatter(CURRENCY));

        final XAxis xAxis = lineChart.getXAxis();
        // Here the labels sit inside the plot area along its bottom edge, unlike the bar chart's
        // labels, which sit below the axis.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new MyXAxisValueFormatter(xAxisValues));
        lineChart.setViewPortOffsets(60, 0, 50, 100);
        // The line view starts two buckets before the first non-empty one: scrollTo 5 moves the
        // view to x 3, while 1, 0 or -1 leave it at 0.
        if(scrollTo>1) {
            lineChart.moveViewToX(scrollTo - 2);
        } else {
            lineChart.moveViewToX(0);
        }
    }

    //PIECHART
    public void displayPieChart(List<PieEntry> pentriesR, List<PieEntry> pentriesS) {
        // The spent and received pies are filled independently. Each appears only when it has at
        // least one slice, and isVisible records whether either one did.
        makeChartsGone();
        boolean isVisible = false;
        if (pentriesS.size() > 0) {
            isVisible = true;
            pieChartS.setVisibility(View.VISIBLE);

            // Percent mode, together with PercentFormatter, makes each slice show its share of the
            // spent total rather than the raw amount.
            pieChartS.setUsePercentValues(true);
            pieChartS.getDescription().setEnabled(false);
            pieChartS.setExtraOffsets(5, 10, 5, 5);

            pieChartS.setDragDecelerationFrictionCoef(0.95f);

            pieChartS.setCenterText(generateCenterSpannableSpentText());

            pieChartS.setDrawHoleEnabled(true);
            pieChartS.setHoleColor(Color.WHITE);

            pieChartS.setTransparentCircleColor(Color.WHITE);
            pieChartS.setTransparentCircleAlpha(110);

            pieChartS.setHoleRadius(30f);
            pieChartS.setTransparentCircleRadius(61f);

            pieChartS.setDrawCenterText(true);

            pieChartS.setRotationAngle(0);
            // disable rotation of the chart by touch
            pieChartS.setRotationEnabled(false);
            pieChartS.setHighlightPerTapEnabled(true);

            pieChartS.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            PieDataSet pdataSet = new PieDataSet(pentriesS, "SPENT");

            pdataSet.setDrawIcons(false);
            pdataSet.setSliceSpace(0.5f);
            pdataSet.setIconsOffset(new MPPointF(0, 40));
            pdataSet.setSelectionShift(5f);

            // The color list joins several library palettes and one blue; the library reuses
            // colors from the start of the list once there are more slices than colors.
            ArrayList<Integer> colors = new ArrayList<>();

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());

            pdataSet.setColors(colors);

            PieData pdata = new PieData(pdataSet);
            pdata.setValueFormatter(new PercentFormatter());
            pdata.setValueTextSize(11f);
            pdata.setValueTextColor(Color.WHITE);
            pieChartS.setData(pdata);

            Legend l1 = pieChartS.getLegend();
            l1.setWordWrapEnabled(true);
            l1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l1.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l1.setDrawInside(false);
            l1.setXEntrySpace(7f);
            l1.setYEntrySpace(0f);
            l1.setYOffset(0f);
            // undo all highlights
            pieChartS.highlightValues(null);
            // Forces a redraw with the new data and settings.
            pieChartS.invalidate();
        }

        // Set up the same way as the spent pie, but with a larger bottom offset and the palettes
        // in a different order, so a category shown in both pies can get different colors.
        if (pentriesR.size() > 0) {
            isVisible = true;
            pieChartR.setVisibility(View.VISIBLE);

            pieChartR.setUsePercentValues(true);
            pieChartR.getDescription().setEnabled(false);
            pieChartR.setExtraOffsets(5, 10, 5, 15);

            pieChartR.setDragDecelerationFrictionCoef(0.95f);

            pieChartR.setCenterText(generateCenterSpannableReceivedText());

            pieChartR.setDrawHoleEnabled(true);
            pieChartR.setHoleColor(Color.WHITE);

            pieChartR.setTransparentCircleColor(Color.WHITE);
            pieChartR.setTransparentCircleAlpha(110);

            pieChartR.setHoleRadius(30f);
            pieChartR.setTransparentCircleRadius(61f);

            pieChartR.setDrawCenterText(true);

            pieChartR.setRotationAngle(0);
            // disable rotation of the chart by touch
            pieChartR.setRotationEnabled(false);
            pieChartR.setHighlightPerTapEnabled(true);

            pieChartR.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            PieDataSet pdataSet = new PieDataSet(pentriesR, "RECEIVED");

            pdataSet.setDrawIcons(false);

            pdataSet.setSliceSpace(0.5f);
            pdataSet.setIconsOffset(new MPPointF(0, 40));
            pdataSet.setSelectionShift(5f);

            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());
            pdataSet.setColors(colors);
            PieData pdata = new PieData(pdataSet);
            pdata.setValueFormatter(new PercentFormatter());
            pdata.setValueTextSize(11f);
            pdata.setValueTextColor(Color.WHITE);
            pieChartR.setData(pdata);

            Legend l2 = pieChartR.getLegend();
            l2.setWordWrapEnabled(true);
            l2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l2.setDrawInside(false);
            l2.setXEntrySpace(7f);
            l2.setYEntrySpace(0f);
            l2.setYOffset(0f);
            // undo all highlights
            pieChartR.highlightValues(null);
            pieChartR.invalidate();
        }
        // The empty-state text is shown only when both lists are empty; otherwise it stays hidden
        // from makeChartsGone.
        if (!isVisible) {
            noStatistics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Span ranges are fixed character offsets: 0 to 5 covers SPENT, index 5 is the line break, and
     * 6 to the end covers Pie, so changing the text means changing these numbers.
     */
    private SpannableString generateCenterSpannableSpentText() {
        SpannableString s = new SpannableString("SPENT\nPie");
        s.setSpan(new RelativeSizeSpan(1.4f), 0, 5, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5, 0);
        s.setSpan(new RelativeSizeSpan(1.0f), 6, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 6, s.length(), 0);
        return s;
    }

    /**
     * Same layout as the spent text, with offsets shifted for the longer word: 0 to 8 covers
     * RECEIVED, index 8 is the line break, and 9 onward is Pie. The heading is scaled by 1.2
     * instead of 1.4.
     */
    private SpannableString generateCenterSpannableReceivedText() {
        SpannableString s = new SpannableString("RECEIVED\nPie");
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 8, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 8, 0);
        s.setSpan(new RelativeSizeSpan(1.0f), 9, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 9, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 9, s.length(), 0);
        return s;
    }
}
