/*
 * Runs the third intro slide. Each time it becomes visible, the moods image is shown and played in
 * with the same fast drop animation the home slide uses. The animation is cleared when it ends, so
 * the image rests at its layout position.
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

public class Slide3 extends Fragment
{
    ImageView moods;
    View view;
    Context context;
    Activity activity;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.slide3,container,false);
        context = getActivity();
        activity = getActivity();

        // Looked up once here. formMoods relies on it, so it can only run after onCreateView.
        moods = view.findViewById(R.id.moods);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on every return to the slide, so the drop replays each time.
        if(isVisibleToUser)
            formMoods();
    }
    public void formMoods()
    {
        // Visibility is restored first, because the welcome screen hides this image when the slide
        // is left.
        moods.setVisibility(View.VISIBLE);
        // Reuses home_down_fast, so changing that resource changes the second, third and fourth
        // slides alike.
        Animation home_down_fast = AnimationUtils.loadAnimation(context,R.anim.home_down_fast);
        moods.startAnimation(home_down_fast);
        home_down_fast.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                moods.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
