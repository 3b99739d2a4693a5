/*
 * Exercises FindDeviceActivity against a PrinterRig printer. The tests cover listing the printer,
 * pairing and connecting it with the result handed back to the caller, the empty-range message and
 * search again, a failed connection retried then reported, a non-link failure returning to the
 * list, and a pairing that never starts being abandoned. Each test builds its own rig with a
 * distinct address and closes it afterwards. signUp and things call the backend SDK and block on a
 * latch, so its asynchronous callbacks can be awaited from test code.
 */
package com.dortetec.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.enums.FetchThingsError;
import com.copilot.authentication.model.enums.SignupError;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.view.activity.FindDeviceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The find-printer screen lists the printer, pairs and connects it, and registers it with the user. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceTest {

    private PrinterRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void findsThePrinterConnectsItAndRegistersItWithTheUser() throws Exception {
        // The user is signed up before the screen opens, so the connected printer has a user to be
        // registered with.
        signUp("find.printer@example.com");
        rig = new PrinterRig("0C:00:00:00:14:01");
        // Unbonded, so the click has to go through pairing before connecting.
        rig.printer.setBonded(false);
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.printerRecyclerView);
        // waitFor idles the main looper and runs services until the search has filled the list
        // with one row.
        rig.waitFor(() -> list.getChildCount() == 1);
        assertEquals(screen.getString(R.string.str_instant_digital_printer),
                ((TextView) list.getChildAt(0).findViewById(R.id.textViewDeviceName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        rig.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0C:00:00:00:14:01", shadowOf(screen).getResultIntent().getStringExtra("device_address"));
        // The thing id is the address without colons: 0C:00:00:00:14:01 becomes 0C0000001401.
        rig.waitFor(() -> rig.printer.phoneName != null && things().contains("0C0000001401"));
        assertTrue(rig.printer.requests.contains(0x1500)); // the accessory info was asked for
    }

    @Test
    public void noPrinterInRangeSaysSoAndSearchAgainFindsIt() throws Exception {
        rig = new PrinterRig("0C:00:00:00:14:02");
        // Out of range, so the first search comes back empty and shows the could-not-find text,
        // the instructions and a blank title.
        rig.printer.setInRange(false);
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.couldntfindPrinterTextView);
        rig.waitFor(() -> status.getText().toString().equals(screen.getString(R.string.str_couldnt_find)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.instructionViewLinearlayout).getVisibility());
        assertEquals("", ((TextView) screen.findViewById(R.id.textViewMainTitle)).getText().toString());

        rig.printer.setInRange(true);
        screen.findViewById(R.id.findPrintersearchAgainButton).performClick();
        RecyclerView list = screen.findViewById(R.id.printerRecyclerView);
        rig.waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.printerListFirstLinearlayout).getVisibility());
    }

    @Test
    public void aFailedConnectionIsRetriedOnceThenReported() throws Exception {
        rig = new PrinterRig("0C:00:00:00:14:03");
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.printerRecyclerView);
        rig.waitFor(() -> list.getChildCount() == 1);
        // The printer is taken out of range after it was listed, so the connect itself fails.
        rig.printer.setInRange(false);

        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        rig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Unable to connect", ((TextView) popup.findViewById(R.id.textViewErrorTitle)).getText().toString());
        // Two connect requests: the first attempt plus one retry before the popup.
        assertEquals(2, rig.broadcasts("CONNECT_REQUEST_ACTION"));
        popup.findViewById(R.id.buttonErrorOk).performClick();
        // OK on the error popup closes the screen rather than returning to the list.
        assertTrue(screen.isFinishing());
    }

    /** A connect that fails with another reason than a lost link shows the printer list again, not the connecting view. */
    @Test
    public void aFailedConnectionShowsThePrinterListAgain() throws Exception {
        rig = new PrinterRig("0C:00:00:00:14:04");
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.printerRecyclerView);
        rig.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressRelativeLayout).getVisibility());
        // The failure is broadcast by hand with a reason other than a lost link, and the main
        // looper is idled so the screen's receiver handles it before the checks.
        rig.app.sendBroadcast(new Intent("DEVICE_CONNECT_FAILED").putExtra(BluetoothConnController.TOAST, "Unable to connect"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.printListLinearlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressRelativeLayout).getVisibility());
    }

    /** A printer whose pairing never starts is given up after 5000 checks 100 ms apart: the screen closes. */
    @Test
    public void aPrinterThatNeverPairsIsGivenUp() throws Exception {
        rig = new PrinterRig("0C:00:00:00:14:05");
        rig.printer.setBonded(false);
        // The shadow device's createBond reports failure, so pairing never starts.
        shadowOf(rig.printer.device).setCreatedBond(false);
        FindDeviceActivity screen = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.printerRecyclerView);
        rig.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        rig.pass(1);
        // 500 s of looper time covers the 5000 checks of 100 ms each, after which the screen gives
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertTrue(screen.isFinishing());
        // No connect request is ever broadcast, since pairing never completed.
        assertEquals(0, rig.broadcasts("CONNECT_REQUEST_ACTION"));
    }

    /**
     * Blocks for up to 5 seconds on the sign-up callback; success and error both release the
     * latch, so a failed sign-up does not stop the test.
     */
    private static void signUp(String email) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword(email, "Printer123", "Pat", "Lee").build()
                .execute(new RequestListener<Void, SignupError>() {
                    @Override
                    public void success(Void value) {
                        done.countDown();
                    }

                    @Override
                    public void error(SignupError error) {
                        done.countDown();
                    }
                });
        done.await(5, TimeUnit.SECONDS);
    }

    /** The physical ids of the things the signed-in user has. */
    private static List<String> things() throws Exception {
        List<String> ids = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings().build()
                .execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
                    @Override
                    public void success(List<ThingModel> value) {
                        // Collects the physical id of each returned thing before releasing the
                        // latch, so the list is complete when the await returns.
                        for (ThingModel t : value) ids.add(t.getThingInfo().getPhysicalId());
                        done.countDown();
                    }

                    @Override
                    public void error(FetchThingsError error) {
                        done.countDown();
                    }
                });
        // On an error or a timeout the list comes back empty, and the caller's waitFor keeps
        // polling.
        done.await(5, TimeUnit.SECONDS);
        return ids;
    }
}
