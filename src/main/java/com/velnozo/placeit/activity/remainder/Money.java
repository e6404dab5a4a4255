package com.velnozo.placeit.activity.remainder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velnozo.placeit.activity.MoneyAdd;

/** Opened by the daily reminder alarm: leads the user to add a money entry. */
public class Money extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MoneyAdd.class));
        finish();
    }
}
