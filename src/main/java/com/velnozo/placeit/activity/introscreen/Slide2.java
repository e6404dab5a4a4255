/*
 * Runs the second intro slide's home image. Each time the slide becomes visible, the image is made
 * visible and dropped in with a fast downward animation, which is cleared when it ends. outHome
 * plays the reverse: an upward animation, after which the image is hidden until formHome shows it
 * again.
 */
package com.velnozo.placeit.activity.introscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velnozo.placeit.R;

public class Slide2 extends Fragment
{
    /**
     * Set in onCreateView. formHome and outHome both use it, so they need the view to be built
     * first.
     */
    ImageView home;

    View view;
    Context context;
    Activity activity;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.slide2,container,false);
        context = getActivity();
        activity = getActivity();
        home = view.findViewById(R.id.home);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every return to this slide, so the drop-in replays each time.
        if(isVisibleToUser)
        {
            formHome();
        }
    }
    public void formHome()
    {
        home.setVisibility(View.VISIBLE);
        final Animation home_down_fast = AnimationUtils.loadAnimation(context,R.anim.home_down_fast);
        home.startAnimation(home_down_fast);
        home_down_fast.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clearing the finished animation lets the image draw at its layout position with
                // no animation transform left on it.
                home.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }
    /**
     * Cancels any running drop-in first, so the upward animation starts from the layout position.
     * The image is hidden only after the animation ends, so it stays visible while moving.
     */
    public void outHome()
    {
        home.clearAnimation();
        final Animation home_up_fast = AnimationUtils.loadAnimation(context,R.anim.home_up_fast);
        home.startAnimation(home_up_fast);
        home_up_fast.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                home.clearAnimation();
                home.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }
}
