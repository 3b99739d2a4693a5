/*
 * Checks that the self-timer spinner on the printer settings screen stores the chosen time in
 * shared preferences and, with a printer connected, sends a matching value to the simulated
 * printer. The first test reaches the screen by tapping through the home and settings screens
 * after the rig is ready. The second builds the settings screen directly, checks that nothing is
 * sent, and checks that a new screen restores the choice.
 */
package com.dortetec.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.view.activity.DorteTecSettingActivity;
import com.dortetec.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-timer chosen in the printer settings is kept and sent to the connected printer. */
@RunWith(RobolectricTestRunner.class)
public class SelfTimerTest {

    private PrinterRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theChosenTimeIsStoredAndSentToThePrinter() throws Exception {
        rig = new PrinterRig("0C:00:00:00:17:01");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.waitFor(rig::ready);
        Activity settings = next(home, R.id.settingTextView);
        Activity timer = next(settings, R.id.printerSettingTextView);
        Spinner spinner = timer.findViewById(R.id.spinner);

        // Position 0 must store "10 sec" and send value 2 to the printer; position 1 stores "5
        // sec" and sends 1.
        spinner.setSelection(0);
        rig.waitFor(() -> rig.printer.selfTimer == 2);
        assertEquals("10 sec", SharePreference.getdata(rig.app, "SELF_TIMER"));
        spinner.setSelection(1);
        rig.waitFor(() -> rig.printer.selfTimer == 1);
        assertEquals("5 sec", SharePreference.getdata(rig.app, "SELF_TIMER"));
    }

    @Test
    public void withoutAPrinterTheTimeIsOnlyKept() throws Exception {
        rig = new PrinterRig("0C:00:00:00:17:02");
        // No home screen is built here, and the rig's readiness is never awaited.
        Spinner spinner = Robolectric.buildActivity(DorteTecSettingActivity.class).setup().get().findViewById(R.id.spinner);
        spinner.setSelection(1);
        rig.waitFor(() -> "5 sec".equals(SharePreference.getdata(rig.app, "SELF_TIMER")));
        // The preference is polled first, so the check that no request with this code reached the
        // printer runs after the choice was handled.
        assertFalse(rig.printer.requests.contains(0x1402));

        // A fresh screen must restore its selection from the stored preference.
        spinner = Robolectric.buildActivity(DorteTecSettingActivity.class).setup().get().findViewById(R.id.spinner);
        assertEquals("5 sec", spinner.getSelectedItem());
    }

    /**
     * Taps the button, takes the intent it queued and builds that activity, resolving its class
     * from the intent's component name.
     */
    private Activity next(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }
}
