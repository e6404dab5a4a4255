/*
 * Runs the fourth intro slide. Each time it becomes visible, the money image is shown and played
 * in with the shared fast drop animation. The animation is cleared when it ends, so the image
 * rests at its layout position.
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

public class Slide4 extends Fragment
{
    ImageView money;
    View view;
    Context context;
    Activity activity;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.slide4,container,false);
        context = getActivity();
        activity = getActivity();

        // Looked up once here. formMoney relies on it, so it can only run after onCreateView.
        money = view.findViewById(R.id.money);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on every return to the slide, so the drop replays each time.
        if(isVisibleToUser)
            formMoney();
    }
    public void formMoney()
    {
        // Visibility is restored first, because the welcome screen hides this image when the slide
        // is left for page 2.
        money.setVisibility(View.VISIBLE);
        Animation home_down_fast = AnimationUtils.loadAnimation(context,R.anim.home_down_fast);
        money.startAnimation(home_down_fast);
        home_down_fast.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                money.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
