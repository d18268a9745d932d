/*
 * Shows the about screen, with a thank-you message naming London when AppHelper.isLondon holds and
 * Singapore otherwise.
 */
package com.valmerix.bustime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valmerix.bustime.c.AppHelper;
import com.valmerix.bustime.london.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Any mode other than London is labelled Singapore.
        String city =  (AppHelper.isLondon()) ? "London" : "Singapore";
        ((TextView)findViewById(R.id.textView)).setText(city +" Bus Arrival application.\n Thank you for using it!");
    }
}
