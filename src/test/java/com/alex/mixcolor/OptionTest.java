/*
 * Checks the Option settings screen under Robolectric against the preferences file named
 * Option.APP_PREFERENCES, keys arg1 to arg8, which LwpService also reads. Each bar opens at its
 * stored value or, past its limit, at its default; Save and Default store all eight values and
 * close the screen; the interstitial is loaded on open and again after being shown. The ad classes
 * are stubs that load at once and close as soon as they are shown.
 */
package com.alex.mixcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(Option.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static int[] saved() {
        SharedPreferences s = settings();
        int[] values = new int[8];
        for (int i = 0; i < 8; i++) {
            // -1 marks a key never written, so a value that Save failed to store shows up.
            values[i] = s.getInt("arg" + (i + 1), -1);
        }
        return values;
    }

    private static int progress(Option option, int id) {
        return ((SeekBar) option.findViewById(id)).getProgress();
    }

    @Test
    public void opensWithStoredValuesAndOverLimitFallsBackToDefault() {
        // 31 is past the limits of bars 2 and 3 and 6 past bar 4's, so those open at defaults 10,
        // 10 and 4; 7 and 40 are kept.
        settings().edit().putInt("arg1", 7).putInt("arg2", 31).putInt("arg3", 31).putInt("arg4", 6)
                .putInt("arg7", 40).putInt("arg8", 2).commit();
        Option option = Robolectric.setupActivity(Option.class);

        assertEquals(7, progress(option, R.id.seekBar1));
        assertEquals(10, progress(option, R.id.seekBar2));
        assertEquals(10, progress(option, R.id.seekBar3));
        assertEquals(4, progress(option, R.id.seekBar4));
        assertEquals(30, progress(option, R.id.seekBar5));
        assertEquals(40, progress(option, R.id.seekBar7));
        // Labels show the value plus one: 7 as Color 8, 2 as Background 3.
        assertEquals("Color 8", ((TextView) option.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Background 3", ((TextView) option.findViewById(R.id.textView8)).getText().toString());
    }

    @Test
    public void movedBarAndSaveStoreAllEightAndClose() {
        Option option = Robolectric.setupActivity(Option.class);
        ((SeekBar) option.findViewById(R.id.seekBar8)).setProgress(9);
        ((SeekBar) option.findViewById(R.id.seekBar6)).setProgress(45);

        assertEquals(9, Option.Arg8);
        assertEquals("Background 10", ((TextView) option.findViewById(R.id.textView8)).getText().toString());
        option.findViewById(R.id.button1).performClick();

        // Defaults everywhere except the two bars moved, 45 for arg6 and 9 for arg8.
        assertEquals("[4, 10, 10, 4, 30, 45, 10, 9]", java.util.Arrays.toString(saved()));
        assertTrue(option.isFinishing());
    }

    @Test
    public void defaultButtonRestoresAndSavesDefaults() {
        settings().edit().putInt("arg1", 0).putInt("arg5", 50).commit();
        Option option = Robolectric.setupActivity(Option.class);
        option.findViewById(R.id.button2).performClick();

        assertEquals("[4, 10, 10, 4, 30, 20, 10, 6]", java.util.Arrays.toString(saved()));
        assertEquals(4, Option.Arg1);
        assertTrue(option.isFinishing());
    }

    @Test
    public void adLoadsOnOpenAndLoadsAgainAfterItIsShown() {
        Option option = Robolectric.setupActivity(Option.class);
        InterstitialAd ad = option.mInterstitialAd;
        // The stub's loadAd sets loaded at once, so this holds right after setup.
        assertTrue(ad.isLoaded());

        option.findViewById(R.id.button1).performClick();

        // Shown once and closed, so only Option's listener can have loaded it again.
        assertTrue(ad.isLoaded());
    }
}
