/*
 * Runs the first intro slide. It shows a rocket image that flies in and then bobs up and down
 * without end. It also runs a chain of runtime permission requests: storage write, then storage
 * read, then boot-completed. Each permission has a boolean flag that is set when a check finds the
 * permission held, and a held write permission moves straight on to the read check. A missing
 * storage permission gets either a themed explanation dialog or a direct request, and
 * onRequestPermissionsResult sorts the replies by request code, setting the flag on a grant and
 * asking again on a denial.
 */
package com.velnozo.placeit.activity.introscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.velnozo.placeit.R;

public class Slide1 extends Fragment
{
    /**
     * The inflated layout and the host activity are stored in onCreateView, and rocketReady and
     * every permission check read them, so none of those may run before onCreateView.
     */
    View view;
    Context context;
    Activity activity;

    /**
     * rocketReady sets this to 1 the first time it runs. While it is still 0, view and context are
     * not set, so setUserVisibleHint must not start the animation.
     */
    int VISIBLE_ONCE = 0;

    /**
     * Each flag is set to true only when a check or a result reports that permission held, and
     * nothing here sets one back to false.
     */
    boolean READ_STORAGE_PERMISSION = false;
    boolean WRITE_STORAGE_PERMISSION = false;
    boolean BOOT_RECEIVER_PERMISSION = false;

    /**
     * These codes only need to differ from each other, because onRequestPermissionsResult tells
     * the three replies apart by them.
     */
    static final int READ_STORAGE_PERMISSION_REQUEST = 1001;
    static final int WRITE_STORAGE_PERMISSION_REQUEST = 1002;
    static final int BOOT_RECEIVER_PERMISSION_REQUEST = 1003;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Passing false keeps the view out of the container, because the fragment manager attaches
        // the returned view itself.
        view = inflater.inflate(R.layout.slide1,container,false);
        context = getActivity();
        activity = getActivity();
        // Order matters. The animation starts first, then the write request (which moves on to
        // read only once write is held), then the boot request once storage asks for nothing:
        // a request made while another is pending is refused at once.
        rocketReady();
        storageWritePermission();
        // This is true only if both storage checks found their permission already held. Otherwise
        // boot access is not requested here, and the result handler does not call
        // bootReceivePermission after a read grant, so the boot request waits for a later
        // onCreateView.
        if (READ_STORAGE_PERMISSION)
            bootReceivePermission();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays the rocket each time the slide becomes visible again, but only after
        // onCreateView has run rocketReady once, because a visibility hint can arrive while view
        // and context are still null.
        if(isVisibleToUser && VISIBLE_ONCE==1)
            rocketReady();
    }
    /**
     * Makes the rocket visible, because it may have been set invisible when the slide was left,
     * then starts a loop: in, up, down, up, and so on. Each listener starts the next animation on
     * the same ImageView when the current one ends, and a fresh call reloads the animations and
     * restarts from the in animation.
     */
    private void rocketReady()
    {
        VISIBLE_ONCE = 1;
        final ImageView rocket = view.findViewById(R.id.rocket_start);
        rocket.setVisibility(View.VISIBLE);
        final Animation slide1_rocket_in = AnimationUtils.loadAnimation(context,R.anim.rocket_in);
        final Animation slide1_rocket_up = AnimationUtils.loadAnimation(context,R.anim.rocket_up);
        final Animation slide1_rocket_down = AnimationUtils.loadAnimation(context,R.anim.rocket_down);
        rocket.startAnimation(slide1_rocket_in);
        slide1_rocket_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocket.startAnimation(slide1_rocket_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slide1_rocket_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocket.startAnimation(slide1_rocket_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Down hands back to up, which closes the loop. The loop only stops when another animation
        // replaces it on this view, as the welcome screen's out animation does.
        slide1_rocket_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocket.startAnimation(slide1_rocket_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * When write access is held, this sets the flag and goes on to the read check. When it is
     * missing, the explanation dialog is shown if the system says a rationale is due, otherwise
     * the request is sent directly. In both cases the answer arrives later in
     * onRequestPermissionsResult under WRITE_STORAGE_PERMISSION_REQUEST.
     */
    public void storageWritePermission()
    {
        if(ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showWritePermissionAlert();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_STORAGE_PERMISSION_REQUEST );
            }
        }
        else
        {
            WRITE_STORAGE_PERMISSION = true;
            storageReadPermission();
        }
    }
    /**
     * Follows the same steps for read access, but the chain ends here: a held permission only sets
     * READ_STORAGE_PERMISSION.
     */
    public void storageReadPermission()
    {
        if(ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showReadPermissionAlert();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_STORAGE_PERMISSION_REQUEST);

            }
        }
        else
            READ_STORAGE_PERMISSION = true;
    }
    /**
     * The dialog is themed through a ContextThemeWrapper with R.style.permissionDialog. Grant
     * closes it and sends the write request. Cancel closes it and runs storageWritePermission
     * again, which shows this dialog again while a rationale is still due, so Cancel leads back
     * into the same check instead of leaving the flow.
     */
    public void showWritePermissionAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.permissionDialog));

        alert.setMessage("This app needs storage permission for managing databases. ");
        alert.setTitle("Need Storage Permission");

        alert.setPositiveButton("Grant", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                try
                {
                    dialogInterface.cancel();
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_STORAGE_PERMISSION_REQUEST);
                }
                catch (Exception e)
                {
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
                storageWritePermission();
            }
        });
        AlertDialog dialog = alert.create();
        // The buttons exist only once the dialog is shown, so getButton and the colour changes
        // must come after show(); called earlier, getButton returns null.
        dialog.show();
        // BUTTON1 is the positive (Grant) button and BUTTON2 is the negative (Cancel) one.
        Button positivebtn = dialog.getButton(DialogInterface.BUTTON1);
        Button negative = dialog.getButton(DialogInterface.BUTTON2);
        positivebtn.setTextColor(Color.parseColor("#FF0B8B42"));
        positivebtn.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        negative.setTextColor(Color.parseColor("#FFFF0400"));
        negative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));
    }
    /**
     * Same text and styling as the write dialog, but Grant sends the read request and Cancel runs
     * storageReadPermission again.
     */
    public void showReadPermissionAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.permissionDialog));

        alert.setMessage("This app needs storage permission for managing databases. ");
        alert.setTitle("Need Storage Permission");

        alert.setPositiveButton("Grant", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                try
                {
                    dialogInterface.cancel();
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_STORAGE_PERMISSION_REQUEST);
                }
                catch (Exception e)
                {
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
                storageReadPermission();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
        Button positivebtn = dialog.getButton(DialogInterface.BUTTON1);
        Button negative = dialog.getButton(DialogInterface.BUTTON2);
        positivebtn.setTextColor(Color.parseColor("#FF0B8B42"));
        positivebtn.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
        negative.setTextColor(Color.parseColor("#FFFF0400"));
        negative.setBackgroundColor(Color.parseColor("#FFFCB9B7"));

    }
    /**
     * Asks for boot-completed access with no explanation dialog, since both rationale branches
     * send the same request. A permission that is already held only sets BOOT_RECEIVER_PERMISSION.
     */
    public void bootReceivePermission()
    {
        if(ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_BOOT_COMPLETED)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED))
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED},
                        BOOT_RECEIVER_PERMISSION_REQUEST);

            } else {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED},
                        BOOT_RECEIVER_PERMISSION_REQUEST);

            }
        }
        else
            BOOT_RECEIVER_PERMISSION = true;
    }
    /**
     * Only the first result is read, because each request asks for one permission, and an empty
     * grantResults counts as a denial. Example: if write is granted, the flag is set and the read
     * check runs. If write is refused, storageWritePermission runs again, usually finds a
     * rationale due, and shows the write dialog. Codes not listed are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case READ_STORAGE_PERMISSION_REQUEST:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    READ_STORAGE_PERMISSION = true;
                else
                    storageReadPermission();
                break;
            case WRITE_STORAGE_PERMISSION_REQUEST:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    WRITE_STORAGE_PERMISSION = true;
                    storageReadPermission();
                }
                else
                    storageWritePermission();
                break;
            case BOOT_RECEIVER_PERMISSION_REQUEST:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    BOOT_RECEIVER_PERMISSION = true;
                else
                    bootReceivePermission();
                break;
        }
    }
}
