/*
 * Robolectric tests of MainActivity: the launcher intent resolves to it, its start button is shown
 * with its label, and the button opens a dialog of four modes. Picking a mode must start
 * GameActivity with that mode's obstacleSpeed, while backing out of the dialog starts nothing.
 * openModes clicks the button, runs the looper and returns the dialog that appeared.
 */
package cn.midetix.luotuoxiangzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheStartScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Button start = main.findViewById(R.id.startButton);
        assertTrue(start.isShown());
        assertEquals("开始游戏", start.getText().toString());
    }

    @Test
    public void eachModeStartsTheGameWithItsSpeed() {
        // List position i must map to speeds[i], so the dialog order is fixed as 20, 30, 35, 40.
        int[] speeds = {20, 30, 35, 40};
        for (int item = 0; item < speeds.length; item++) {
            // A fresh activity per item keeps getNextStartedActivity from returning an earlier
            // item's intent.
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            AlertDialog modes = openModes(main);
            assertEquals(4, modes.getListView().getCount());

            // Arguments are view, position and id; no view is needed to fire the click handler.
            modes.getListView().performItemClick(null, item, item);
            Intent game = shadowOf(main).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
            assertEquals(speeds[item], game.getIntExtra("obstacleSpeed", 0));
        }
    }

    @Test
    public void cancellingTheModesStartsNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog modes = openModes(main);

        // Back cancels the dialog; idle lets the dismissal run before isShowing is read.
        modes.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(modes.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static AlertDialog openModes(MainActivity main) {
        main.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recently shown dialog; the cast fails if the button opened anything but
        // an androidx AlertDialog.
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(modes.isShowing());
        return modes;
    }
}
