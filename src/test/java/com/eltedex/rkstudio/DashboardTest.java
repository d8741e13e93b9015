/*
 * Drives the dashboard screen (SelectMenu) under Robolectric and checks its tabs and banner, the
 * location selector, the call flow, the profile and notification screens, and device registration.
 * Every test builds the screen with Api.dashboard from the string Api.login() returns, or from a
 * text-edited copy of it, so those string edits are what produce each case. The pref field reads
 * the preferences file the screen writes, so assertions on "login_response" and "location" check
 * what the dashboard stored. Dialogs are read through ShadowDialog.getLatestDialog, so each check
 * depends on which dialog was opened last.
 */
package com.eltedex.rkstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedex.rkstudio.Notification.ui.NotificationActivity;
import com.eltedex.rkstudio.Profile.ui.Profile;
import com.eltedex.rkstudio.dashboard.ui.SelectMenu;
import com.eltedex.rkstudio.dashboard.ui.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Built once per test instance, so it reads the running test's application; a file name
     * differing from the one the app writes would make every read below give null.
     */
    SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);

    @Test
    public void opensWithTheTabsAndBannerAndSavesTheLogin() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        SlidingTabLayout tabs = menu.findViewById(R.id.tabs);
        // Three tabs are expected, read by position: the first and the third are checked by title.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Collections", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Rewards", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Clicking the second tab moves the pager to index 1, so tabs and pages are matched by
        // position.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) menu.findViewById(R.id.pager)).getCurrentItem());
        // The response string passed in is stored unchanged, not re-serialized.
        assertEquals(Api.login(), pref.getString("login_response", null));
        assertTrue(((ImageView) menu.findViewById(R.id.timeline)).getDrawable() != null);
    }

    @Test
    public void severalLocationsStoreRole501AndOpenThePicker() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        TextView selected = menu.findViewById(R.id.selectlocation);
        assertEquals("RK Studio, City Mall", selected.getText().toString());
        // With several locations the screen stores a default at start, before the user picks one,
        // and opens the picker on its own.
        assertTrue(pref.getString("location", null).contains("9876500002"));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView list = picker.findViewById(R.id.location_list);
        // Row 0 is not the default shown above, so this checks that a pick updates both the label
        // and the stored JSON, and closes the dialog.
        list.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        assertEquals("RK Studio, Main Road", selected.getText().toString());
        assertTrue(pref.getString("location", null).contains("9876500001"));

        // Tapping the label reopens the picker, and its close button dismisses it without changing
        // the choice.
        selected.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second dashboard in the same test still sees the stored location, so it shows the
        // earlier pick and opens no picker.
        SelectMenu again = Api.dashboard(Api.login());
        assertEquals("RK Studio, Main Road", ((TextView) again.findViewById(R.id.selectlocation)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noneOrOneLocationHidesTheSelectorAndOneIsStored() throws Exception {
        // (?s) lets .*? span line breaks, and the lazy match stops at the first ']', so the whole
        // location array becomes empty; with none, nothing is stored.
        SelectMenu menu = Api.dashboard(Api.login().replaceFirst("(?s)\"location\": \\[.*?\\]", "\"location\": []"));
        assertEquals(View.GONE, menu.findViewById(R.id.selectlocation).getVisibility());
        assertNull(pref.getString("location", null));

        // Removes one location object up to its first '}', then joins the trailing comma and blank
        // line so the JSON still parses; this depends on that exact whitespace in the login text.
        // One location is stored even though the selector is hidden.
        menu = Api.dashboard(Api.login().replaceFirst("(?s)\\{\"location_name\": \"RK Studio, City Mall\".*?\\}", "").replace("},\n    \n  ]", "}]"));
        assertEquals(View.GONE, menu.findViewById(R.id.selectlocation).getVisibility());
        assertTrue(pref.getString("location", null).contains("RK Studio, Main Road"));
    }

    @Test
    public void callAsksThenDialsTheStoreOnceAllowed() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login().replace("501", "500"));
        // The picker opened at start is closed so that the next latest dialog is the message.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        assertEquals("Number not available", Api.dialogText(R.id.message));

        // No picker is closed here: the location stored by the dashboard above keeps it shut, so
        // the latest dialog is already the message.
        menu = Api.dashboard(Api.login().replace("9876500000", ""));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        assertEquals("Number not available", Api.dialogText(R.id.message));

        menu = Api.dashboard(Api.login());
        TelephonyManager telephony = (TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE);
        // With both SIM state and network type unknown, the screen refuses to call.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        assertEquals("This device cannot make call", Api.dialogText(R.id.message));

        // Only the SIM state changes, with the network type still unknown, so a ready SIM alone is
        // enough to reach the confirmation.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to make this call?", Api.dialogText(R.id.msg));
        confirm.findViewById(R.id.yes).performClick();
        // Yes asks for CALL_PHONE with request code 2; the test then grants it in the shadow and
        // delivers the result itself with the same code and 0, the granted value.
        assertEquals(2, shadowOf(menu).getLastRequestedPermission().requestCode);
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the one of the location selected by default, the one whose stored
        // JSON held 9876500002 in the test above.
        assertEquals("tel:9876500002", dial.getDataString());
    }

    @Test
    public void profileAndNotificationsOpenFromTheMenu() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.user));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The profile is built from the very intent the menu item started; its rows are plain
        // strings.
        ListView rows = Robolectric.buildActivity(Profile.class, intent).setup().get().findViewById(R.id.list);
        assertEquals("Name: Asha Raman", rows.getAdapter().getItem(0));
        assertEquals("Email: asha@example.com", rows.getAdapter().getItem(2));

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.notification));
        intent = shadowOf(menu).getNextStartedActivity();
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        ListView list = notifications.findViewById(R.id.list);
        // The notifications arrive from a network call, so the adapter is set later; the test
        // waits for it.
        Api.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Our new bridal collection is in store.", list.getAdapter().getItem(0));

        // With the stored location removed, the same intent yields no rows, so the list depends on
        // the stored location rather than on the intent alone.
        pref.edit().remove("location").commit();
        ListView none = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get().findViewById(R.id.list);
        Api.await(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void registersThisDeviceForTheCustomer() throws Exception {
        // Set before the dashboard starts, because the registration sent at start reads this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        Api.dashboard(Api.login());
        // Registration runs in the background, so the test waits until the server map holds the
        // id, then checks the customer id 42 taken from the login.
        Api.await(() -> Api.SERVER.registrations.containsKey("device-7"));
        assertEquals(Integer.valueOf(42), Api.SERVER.registrations.get("device-7"));
    }
}
