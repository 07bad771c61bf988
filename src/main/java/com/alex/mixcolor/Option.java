/*
 * Settings screen in which eight seek bars edit the eight integer settings held in static fields
 * that LwpService also fills. onCreate loads the stored values with the same defaults and
 * upper-bound checks as the wallpaper service, then shows them on the bars and labels. Each bar
 * change copies its progress straight into the matching field, so edits live only in memory until
 * a button saves them or resets them to defaults. Either button closes the screen. An interstitial
 * ad loads on start, reloads after each close, and is shown after a button press if ready.
 */
package com.alex.mixcolor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Option extends Activity implements SeekBar.OnSeekBarChangeListener {


    InterstitialAd mInterstitialAd;

    SeekBar Bar1, Bar2, Bar3, Bar4, Bar5, Bar6, Bar7, Bar8;

    /**
     * LwpService assigns this field from the same file name, so either assignment reads and writes
     * the same stored keys.
     */
    static SharedPreferences mSettings;
    /**
     * The Arg*_0 fields hold the defaults used for a missing key, for an over-limit value and for
     * the button2 reset. Arg1 to Arg8 hold the current values, which LwpService also writes.
     */
    public static int Arg1_0, Arg2_0, Arg3_0, Arg4_0, Arg5_0, Arg6_0, Arg7_0, Arg8_0;
    public static int Arg1, Arg2, Arg3, Arg4, Arg5, Arg6, Arg7, Arg8;


    /**
     * These names must match what is already stored on the device. Renaming one makes contains()
     * return false, and the default is used instead.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_ARG1 = "arg1";
    public static final String APP_PREFERENCES_ARG2 = "arg2";
    public static final String APP_PREFERENCES_ARG3 = "arg3";
    public static final String APP_PREFERENCES_ARG4 = "arg4";
    public static final String APP_PREFERENCES_ARG5 = "arg5";
    public static final String APP_PREFERENCES_ARG6 = "arg6";
    public static final String APP_PREFERENCES_ARG7 = "arg7";
    public static final String APP_PREFERENCES_ARG8 = "arg8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.options);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The first load starts here; after that, each close triggers the next load through the
        // listener above.
        requestNewInterstitial();

        // Same numbers as in LwpService.onCreate. The two copies must match, or the reset here and
        // the wallpaper start-up give different defaults.
        Arg1_0 = 4;   // Цвет
        Arg2_0 = 10;
        Arg3_0 = 10;
        Arg4_0 = 4;
        Arg5_0 = 30;
        Arg6_0 = 20;
        Arg7_0 = 10;
        Arg8_0 = 6;   // Фон

        // читаем настройки
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // contains() is checked first, so the getInt default of 0 never applies and a missing key
        // takes the default above.
        if (mSettings.contains(APP_PREFERENCES_ARG1)) {
            Arg1 = mSettings.getInt(APP_PREFERENCES_ARG1, 0);
        } else {
            Arg1 = Arg1_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG2)) {
            Arg2 = mSettings.getInt(APP_PREFERENCES_ARG2, 0);
        } else {
            Arg2 = Arg2_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG3)) {
            Arg3 = mSettings.getInt(APP_PREFERENCES_ARG3, 0);
        } else {
            Arg3 = Arg3_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG4)) {
            Arg4 = mSettings.getInt(APP_PREFERENCES_ARG4, 0);
        } else {
            Arg4 = Arg4_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG5)) {
            Arg5 = mSettings.getInt(APP_PREFERENCES_ARG5, 0);
        } else {
            Arg5 = Arg5_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG6)) {
            Arg6 = mSettings.getInt(APP_PREFERENCES_ARG6, 0);
        } else {
            Arg6 = Arg6_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG7)) {
            Arg7 = mSettings.getInt(APP_PREFERENCES_ARG7, 0);
        } else {
            Arg7 = Arg7_0;
        }

        if (mSettings.contains(APP_PREFERENCES_ARG8)) {
            Arg8 = mSettings.getInt(APP_PREFERENCES_ARG8, 0);
        } else {
            Arg8 = Arg8_0;
        }


        // Only Arg1 to Arg4 are limited. For example, a stored Arg2 of 31 becomes 10, while Arg5
        // to Arg8 are used as stored.
        if (Arg1 >  11) {
            Arg1 = Arg1_0;
        }
        if (Arg2 > 30) {
            Arg2 = Arg2_0;
        }
        if (Arg3 > 30) {
            Arg3 = Arg3_0;
        }
        if (Arg4 > 5) {
            Arg4 = Arg4_0;
        }


        // Listeners are attached before the setProgress calls below. Each call that changes a
        // bar's position therefore runs onProgressChanged, which copies the bar's progress back
        // into its field. A value above a bar's maximum is clamped by the bar, and the clamped
        // number is what gets stored.
        Bar1 = findViewById(R.id.seekBar1);
        Bar1.setOnSeekBarChangeListener(this);
        Bar2 = findViewById(R.id.seekBar2);
        Bar2.setOnSeekBarChangeListener(this);
        Bar3 = findViewById(R.id.seekBar3);
        Bar3.setOnSeekBarChangeListener(this);
        Bar4 = findViewById(R.id.seekBar4);
        Bar4.setOnSeekBarChangeListener(this);
        Bar5 = findViewById(R.id.seekBar5);
        Bar5.setOnSeekBarChangeListener(this);
        Bar6 = findViewById(R.id.seekBar6);
        Bar6.setOnSeekBarChangeListener(this);
        Bar7 = findViewById(R.id.seekBar7);
        Bar7.setOnSeekBarChangeListener(this);
        Bar8 = findViewById(R.id.seekBar8);
        Bar8.setOnSeekBarChangeListener(this);

        Bar1.setProgress(Arg1);
        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        Bar5.setProgress(Arg5);
        Bar6.setProgress(Arg6);
        Bar7.setProgress(Arg7);
        Bar8.setProgress(Arg8);

        TextView text = findViewById(R.id.textView1);
        // Labels count from 1 while the stored value counts from 0, so an Arg1 of 4 shows as
        // "Color 5".
        text.setText("Color " + String.valueOf(Arg1 + 1));
        TextView text1 = findViewById(R.id.textView8);
        text1.setText("Background " + String.valueOf(Arg8 + 1));


    }

    /**
     * A new request is built for each load; this runs once from onCreate and again after every
     * close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Branches on the view id so one listener serves all eight bars; only bars 1 and 8 have
        // labels to refresh. The value is read back from the bar field rather than from the
        // progress argument.
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                Arg1 = Bar1.getProgress();
                TextView text1 = findViewById(R.id.textView1);
                text1.setText("Color " + String.valueOf(Arg1 + 1));
                break;
            case R.id.seekBar2:
                Arg2 = Bar2.getProgress();
                break;
            case R.id.seekBar3:
                Arg3 = Bar3.getProgress();
                break;
            case R.id.seekBar4:
                Arg4 = Bar4.getProgress();
                break;
            case R.id.seekBar5:
                Arg5 = Bar5.getProgress();
                break;
            case R.id.seekBar6:
                Arg6 = Bar6.getProgress();
                break;
            case R.id.seekBar7:
                Arg7 = Bar7.getProgress();
                break;
            case R.id.seekBar8:
                Arg8 = Bar8.getProgress();
                TextView text8 = findViewById(R.id.textView8);
                text8.setText("Background " + String.valueOf(Arg8 + 1));
                break;
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Before a drag starts, every bar is set back to the value in its static field. For a bar
        // whose position differs, this fires onProgressChanged, which stores that position into
        // the field again.
        Bar1.setProgress(Arg1);
        TextView text1 = findViewById(R.id.textView1);
        text1.setText("Color " + String.valueOf(Arg1 + 1));

        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        Bar5.setProgress(Arg5);
        Bar6.setProgress(Arg6);
        Bar7.setProgress(Arg7);
        Bar8.setProgress(Arg8);

        TextView text8 = findViewById(R.id.textView8);
        text8.setText("Background " + String.valueOf(Arg8 + 1));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Stores the released bar's final position into its field, the same step onProgressChanged
        // takes, and refreshes the label for bars 1 and 8.
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                Arg1 = Bar1.getProgress();
                TextView text1 = findViewById(R.id.textView1);
                text1.setText("Color " + String.valueOf(Arg1 + 1));
                break;
            case R.id.seekBar2:
                Arg2 = Bar2.getProgress();
                break;
            case R.id.seekBar3:
                Arg3 = Bar3.getProgress();
                break;
            case R.id.seekBar4:
                Arg4 = Bar4.getProgress();
                break;
            case R.id.seekBar5:
                Arg5 = Bar5.getProgress();
                break;
            case R.id.seekBar6:
                Arg6 = Bar6.getProgress();
                break;
            case R.id.seekBar7:
                Arg7 = Bar7.getProgress();
                break;
            case R.id.seekBar8:
                Arg8 = Bar8.getProgress();
                TextView text8 = findViewById(R.id.textView8);
                text8.setText("Background " + String.valueOf(Arg8 + 1));
                break;
        }

    }

    /**
     * button2 writes the defaults to storage and button1 writes the current fields. Any other id
     * only reaches the ad check, and the editor opened above is dropped without writing.
     */
    public void onClick(View v) {

        SharedPreferences.Editor editor = mSettings.edit();
        switch (v.getId()) {
            case R.id.button2:

                // Resets the static fields as well as storage, so code reading these fields sees
                // the defaults without reloading.
                Arg1 = Arg1_0;
                Arg2 = Arg2_0;
                Arg3 = Arg3_0;
                Arg4 = Arg4_0;
                Arg5 = Arg5_0;
                Arg6 = Arg6_0;
                Arg7 = Arg7_0;
                Arg8 = Arg8_0;

                editor.putInt(APP_PREFERENCES_ARG1, Arg1);
                editor.putInt(APP_PREFERENCES_ARG2, Arg2);
                editor.putInt(APP_PREFERENCES_ARG3, Arg3);
                editor.putInt(APP_PREFERENCES_ARG4, Arg4);
                editor.putInt(APP_PREFERENCES_ARG5, Arg5);
                editor.putInt(APP_PREFERENCES_ARG6, Arg6);
                editor.putInt(APP_PREFERENCES_ARG7, Arg7);
                editor.putInt(APP_PREFERENCES_ARG8, Arg8);

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later getSharedPreferences read sees the new values.
                editor.apply();

                // finish() only schedules closing the activity, so the ad check below still runs.
                finish();
                break;
            case R.id.button1:

                editor.putInt(APP_PREFERENCES_ARG1, Arg1);
                editor.putInt(APP_PREFERENCES_ARG2, Arg2);
                editor.putInt(APP_PREFERENCES_ARG3, Arg3);
                editor.putInt(APP_PREFERENCES_ARG4, Arg4);
                editor.putInt(APP_PREFERENCES_ARG5, Arg5);
                editor.putInt(APP_PREFERENCES_ARG6, Arg6);
                editor.putInt(APP_PREFERENCES_ARG7, Arg7);
                editor.putInt(APP_PREFERENCES_ARG8, Arg8);

                editor.apply();

                finish();
                break;

        }

        // Shown only when a load has completed; otherwise the press just closes the screen with no
        // ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

}
