/*
 * Tests the members screen, drawer entry 6: a code sent from it is checked by a separate server
 * process that the class starts before its tests and stops after them, and the store link opens
 * the app's store page.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.wolfshund.dialogs.BasicDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembersTest extends AppTest {

    private static final String NOT_PREMIUM = "You are not premium user. You can become premium user by code or buy premium application on store.";
    private static Process codeCheckServer;

    // the stand-in for the code-check server, started by the README's command
    @BeforeClass
    public static void startCodeCheckServer() throws Exception {
        // The server runs as a single-file Java source under the same Java home as the tests; the
        // loop then tries to connect every 100 ms, up to 300 times or about 30 seconds, and
        // returns at the first connection that succeeds.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        codeCheckServer = new ProcessBuilder(java, "stubs/CodeCheckServer.java").inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the code-check stand-in did not start");
    }

    @AfterClass
    public static void stopCodeCheckServer() {
        codeCheckServer.destroy();
    }

    private static MainActivity openMembers() {
        return openScreen(6);
    }

    @Test
    public void aRefusedCodeShowsTheReasonAndTheUserStaysNotPremium() throws Exception {
        MainActivity activity = openMembers();
        TextView status = (TextView) activity.findViewById(R.id.tvIsMember);
        assertEquals(NOT_PREMIUM, status.getText().toString());

        ((EditText) activity.findViewById(R.id.etCode)).setText("WOLF-2026");
        activity.findViewById(R.id.sendCode).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog shows while the code is being checked.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // The answer arrives in real time, not on the looper's clock, so the test sleeps and idles
        // the main looper each round until a BasicDialog appears, for up to about 30 seconds.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof BasicDialog); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("This code is not valid.", latestDialogMessage());
        assertFalse(progress.isShowing());
        assertFalse(Utils.isPremiumUser(activity));
        assertEquals(NOT_PREMIUM, status.getText().toString());

        // A refused code also leaves the add-alarm screen, entry 1, with its premium duration
        // field disabled.
        activity.selectItem(1);
        idle();
        assertFalse(activity.findViewById(R.id.etAlarmDuration).isEnabled());
    }

    @Test
    public void theStoreLinkOpensThePremiumAppsPage() {
        MainActivity activity = openMembers();
        activity.findViewById(R.id.urlOfApp).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorvirio.wolfshund.alarm", store.getDataString());
    }
}
