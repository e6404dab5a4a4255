/*
 * Hosts the four intro slides in a pager whose page is changed in code by the previous and next
 * buttons and by the back key. Those calls go through positionChange, which animates the current
 * slide's image out and only then moves the pager one page. The page-change listener then records
 * the page in SELECTED_TAB and fades the buttons in or out to fit it. nextTab, previousTab and
 * onBackPressed read SELECTED_TAB to stay within pages 0 to 3. The finish button stores that the
 * intro has been seen, sets a result, starts a notification service and closes the activity.
 */
package com.velnozo.placeit.activity.introscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;
import com.velnozo.placeit.services.NotificationShortcut;
import com.velnozo.placeit.widget.NonSwipeableViewPager;

public class WelcomeScreen extends AppCompatActivity
{
    Context context;
    ImageView outImage;
    NonSwipeableViewPager viewPager;
    /**
     * The index of the shown page, 0 to 3, is updated only in onPageSelected. It keeps the old
     * page while an out animation runs, so a second click during that time computes from the same
     * page.
     */
    int SELECTED_TAB = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Bar colours need API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the
        // status and navigation bar colours to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour is found at run time by its full resource name rather than through R.
            int colorResource = getResources().getIdentifier("com.velnozo.placeit:color/colorGreen", null, null);
            int color = ResourcesCompat.getColor(getResources(), colorResource, null);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }

        setContentView(R.layout.welcome_activity);
        // The application context is used to load the animations in the page and button methods.
        context = getApplicationContext();

        // Both methods look up views in welcome_activity, so setContentView must come before them.
        initButton();
        initViewPager();
    }
    public void initButton()
    {
        ImageButton previousButton = findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTab();
            }
        });

        ImageButton nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTab();
            }
        });

        ImageButton overButton = findViewById(R.id.overButton);
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }
    public void initViewPager()
    {
        viewPager = findViewById(R.id.viewPager);
        // Pages are kept in the order added, giving indexes 0 to 3. onPageSelected, nextTab and
        // positionChange use these numbers directly, so adding or reordering a slide means
        // updating them.
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(),getApplicationContext());
        adapter.addFragment(new Slide1(),"Slide 1");
        adapter.addFragment(new Slide2(),"Slide 2");
        adapter.addFragment(new Slide3(),"Slide 3");
        adapter.addFragment(new Slide4(),"Slide 4");

        viewPager.setAdapter(adapter);
        // A limit of 4 keeps every slide's view alive, so positionChange can find any slide's
        // image through the activity's findViewById whichever page is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                SELECTED_TAB = position;
                // Example: arriving at page 3 hides next and shows finish, while previous stays as
                // page 2 left it. Going back to page 2 hides finish and shows next again.
                if(position == 0)
                {
                    hideOver();
                    hidePrevious();
                    showNext();
                }
                else if(position == 3)
                {
                    hideNext();
                    showOver();
                }
                else
                {
                    hideOver();
                    showPrevious();
                    showNext();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Does nothing on page 3, where the next button may still be fading out.
     */
    public void nextTab()
    {
        // Example: on page 1 this calls positionChange(2, 1).
        if (SELECTED_TAB < 3)
            positionChange(SELECTED_TAB+1,SELECTED_TAB);
    }
    /**
     * Plays rocket_out on the image of the page being left, then hides that image and moves the
     * pager to position once the animation ends. The target slide's visibility hint then replays
     * its own entrance, which makes its image visible again. Any previousPosition other than 0, 1
     * or 2 selects the money image.
     */
    private void positionChange(final int position, int previousPosition) {
        outImage = null;
        if (previousPosition == 0) {
            outImage = findViewById(R.id.rocket_start);
        } else if (previousPosition == 1) {
            outImage = findViewById(R.id.home);
        } else if (previousPosition == 2) {
            outImage = findViewById(R.id.moods);
        } else {
            outImage = findViewById(R.id.money);
        }
        final Animation slide1_rocket_out = AnimationUtils.loadAnimation(context, R.anim.rocket_out);
        outImage.startAnimation(slide1_rocket_out);
        slide1_rocket_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                outImage.clearAnimation();
                outImage.setVisibility(View.INVISIBLE);
                // Changing the page only here keeps the old slide on screen while its image
                // leaves; onPageSelected then updates SELECTED_TAB and the buttons.
                viewPager.setCurrentItem(position);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // On later pages, Back steps one page back with the same animation. Only on page 0 does it
        // fall through to the default, which closes the activity.
        if (SELECTED_TAB > 0)
            previousTab();
        else
            super.onBackPressed();
    }
    public void previousTab()
    {
        if (SELECTED_TAB > 0)
            positionChange(SELECTED_TAB-1,SELECTED_TAB);
    }
    /**
     * Fades the button out and sets it GONE at the end. The VISIBLE check stops repeat calls from
     * replaying the fade, and GONE is the state the show methods test for.
     */
    public void hidePrevious()
    {
        final ImageButton previousButton = findViewById(R.id.previousButton);
        if(previousButton.getVisibility() == View.VISIBLE)
        {
            Animation previous_button_hide = AnimationUtils.loadAnimation(context,R.anim.previous_button_hide);
            previousButton.startAnimation(previous_button_hide);
            previous_button_hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previousButton.clearAnimation();
                    previousButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Applies the same fade-out as hidePrevious to the next button.
     */
    public void hideNext()
    {
        final ImageButton nextButton = findViewById(R.id.nextButton);
        if(nextButton.getVisibility() == View.VISIBLE)
        {
            Animation previous_button_hide = AnimationUtils.loadAnimation(context,R.anim.previous_button_hide);
            nextButton.startAnimation(previous_button_hide);
            previous_button_hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nextButton.clearAnimation();
                    nextButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Applies the same fade-out to the finish button.
     */
    public void hideOver()
    {
        final ImageButton overButton = findViewById(R.id.overButton);
        if(overButton.getVisibility() == View.VISIBLE)
        {
            Animation previous_button_hide = AnimationUtils.loadAnimation(context,R.anim.previous_button_hide);
            overButton.startAnimation(previous_button_hide);
            previous_button_hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overButton.clearAnimation();
                    overButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Runs only when the button is GONE. The button becomes VISIBLE before the animation starts so
     * the animation is drawn, and the animation is cleared at the end. A button still VISIBLE,
     * including one whose fade-out has not ended, is left alone.
     */
    public void showNext()
    {
        final ImageButton nextButton = findViewById(R.id.nextButton);
        if(nextButton.getVisibility() == View.GONE)
        {
            nextButton.setVisibility(View.VISIBLE);
            Animation previous_button_show = AnimationUtils.loadAnimation(context,R.anim.previous_button_show);
            nextButton.startAnimation(previous_button_show);
            previous_button_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nextButton.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Applies the same rules as showNext to the finish button.
     */
    public void showOver()
    {
        final ImageButton overButton = findViewById(R.id.overButton);
        if(overButton.getVisibility() == View.GONE)
        {
            overButton.setVisibility(View.VISIBLE);
            Animation previous_button_show = AnimationUtils.loadAnimation(context,R.anim.previous_button_show);
            overButton.startAnimation(previous_button_show);
            previous_button_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overButton.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Applies the same rules as showNext to the previous button.
     */
    public void showPrevious()
    {
        final ImageButton previousButton = findViewById(R.id.previousButton);
        if(previousButton.getVisibility() == View.GONE)
        {
            previousButton.setVisibility(View.VISIBLE);
            Animation previous_button_show = AnimationUtils.loadAnimation(context,R.anim.previous_button_show);
            previousButton.startAnimation(previous_button_show);
            previous_button_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previousButton.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Stores false under the key firstTime through SharedData. It then sets result code 1, the
     * value of Activity.RESULT_FIRST_USER, with an empty intent before finish, so a caller that
     * started this screen for a result receives it.
     */
    public void onFinish()
    {
        SharedData.store(context,"firstTime",false);
        Intent i = new Intent();
        setResult(1,i);
        notificationService();
        finish();
    }
    public void notificationService()
    {
        // Starts NotificationShortcut with an explicit intent naming its class.
        Intent i = new Intent(this,NotificationShortcut.class);
        startService(i);
    }
}
