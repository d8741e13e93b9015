/*
 * Opens the enquiry form (FeedbackScreen) from the dashboard's round button and checks the
 * prefilled fields, the order of validation, and the dialogs for a sent, refused or failed
 * enquiry. open builds the dashboard, may clear stored customer keys, clicks the button and builds
 * the form from the intent that was started. send clicks save and waits for the network answer,
 * and ok presses the alert's neutral button and runs pending main-thread work. Results are read
 * from TextInputLayout errors and from the latest dialog.
 */
package com.eltedex.rkstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.ui.SelectMenu;
import com.eltedex.rkstudio.feedback.ui.FeedbackScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Opens the enquiry form from the dashboard's round button, after the edit to the stored customer. */
    static FeedbackScreen open(String... clearedKeys) throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        // Keys are removed after the dashboard has written them and before the click, so the form
        // finds them missing when it is created.
        for (String key : clearedKeys) {
            menu.getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE).edit().remove(key).commit();
        }
        menu.findViewById(R.id.roundBtn).performClick();
        return Robolectric.buildActivity(FeedbackScreen.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static void type(FeedbackScreen screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static CharSequence error(FeedbackScreen screen, int id) {
        // Null means the layout shows no error.
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    static void send(FeedbackScreen screen) throws InterruptedException {
        screen.findViewById(R.id.save_layout).performClick();
        // The send finishes off the main thread; without this wait the dialog read next would
        // still be the one from before.
        Api.awaitAnswer();
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the work posted by the click, so isFinishing reflects what the button did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedCustomerIsFilledInAndBackSetsResult1() throws Exception {
        FeedbackScreen screen = open();
        assertEquals("Asha Raman", ((EditText) screen.findViewById(R.id.et_firstname)).getText().toString());
        // Fields filled from the stored customer are locked against editing.
        assertFalse(screen.findViewById(R.id.et_number).isEnabled());
        assertFalse(screen.findViewById(R.id.et_email).isEnabled());
        assertEquals("asha@example.com", ((EditText) screen.findViewById(R.id.et_email)).getText().toString());
        screen.onBackPressed();
        // Back ends the form with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void fieldsAreCheckedInOrderEmailMobileNameEnquiry() throws Exception {
        FeedbackScreen screen = open("custName", "number", "email");
        // With every field empty, only the email is flagged: checking stops at the first failing
        // field, so the number has no error yet.
        screen.findViewById(R.id.save_layout).performClick();
        assertEquals("Please enter valid email id", error(screen, R.id.email));
        assertNull(error(screen, R.id.number));
        // An address with nothing after the domain dot is still rejected.
        type(screen, R.id.et_email, "asha@example");
        screen.findViewById(R.id.save_layout).performClick();
        assertEquals("Please enter valid email id", error(screen, R.id.email));
        type(screen, R.id.et_email, "asha@example.com");
        // The space makes it fail, although it holds ten digits.
        type(screen, R.id.et_number, "98765 4321");
        screen.findViewById(R.id.save_layout).performClick();
        assertNull(error(screen, R.id.email));
        assertEquals("Please enter valid 10 digit mobile number", error(screen, R.id.number));
        type(screen, R.id.et_number, "9876543210");
        // "Al" has 2 characters and is refused, while "Ali" with 3 passes, so at least 3 are
        // needed.
        type(screen, R.id.et_firstname, "Al");
        screen.findViewById(R.id.save_layout).performClick();
        assertEquals("Full name should be more than 2 characters", error(screen, R.id.fullname));
        assertNull(error(screen, R.id.feedback));
        type(screen, R.id.et_firstname, "Ali");
        screen.findViewById(R.id.save_layout).performClick();
        assertEquals("Please enter enquiry text", error(screen, R.id.feedback));
        // No progress dialog ever appeared, so no send starts while any field fails.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aSentEnquiryIsThankedAndOkClosesTheForm() throws Exception {
        FeedbackScreen screen = open();
        type(screen, R.id.et_feedback, "Do you resize rings?");
        send(screen);
        assertEquals("Your enquiry has been sent to RK Studio.", Api.dialogText(android.R.id.message));
        // Pressing OK after a successful send closes the form.
        ok();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusalsAndLostConnectionsKeepTheFormOpen() throws Exception {
        FeedbackScreen screen = open();
        type(screen, R.id.et_feedback, "Do you resize rings?");
        // A stored location without a business id reaches the server as a non-positive id, which
        // it refuses with this message; a null location gives the same refusal.
        UtilMethods.INSTANCE.setLocationPref(screen, "{\"location_name\": \"New store\"}");
        send(screen);
        assertEquals("This store does not take messages yet.", Api.dialogText(android.R.id.message));
        UtilMethods.INSTANCE.setLocationPref(screen, null);
        send(screen);
        assertEquals("This store does not take messages yet.", Api.dialogText(android.R.id.message));

        // A closed proxy port makes the connection fail; finally restores the proxy even if send
        // throws.
        System.setProperty("https.proxyPort", Api.closedPort());
        try {
            send(screen);
        } finally {
            Api.SERVER.useAsProxy();
        }
        assertEquals(UtilMethods.NO_INTERNET, Api.dialogText(android.R.id.message));

        // With no active network the message appears at once, without a network call, so no wait
        // follows the click.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.save_layout).performClick();
        assertEquals(UtilMethods.NO_INTERNET, Api.dialogText(android.R.id.message));
        ok();
        // OK after a failure leaves the form open.
        assertFalse(screen.isFinishing());
    }
}
