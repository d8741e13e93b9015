/*
 * Shared helpers for the Robolectric tests. SERVER is started once, when the class is first used.
 * dashboard seeds the same preferences the app reads and then builds the dashboard activity. await
 * drives the main looper so that work posted by background calls runs before the assertions.
 */
package com.eltedex.rkstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltedex.rkstudio.dashboard.ui.SelectMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/** What the tests share: the API stand-in as this JVM's HTTPS proxy, the sample login, waiting. */
public final class Api {
    public static final ApiServer SERVER = start();

    /**
     * A static initializer cannot throw checked exceptions, so any failure is wrapped in
     * IllegalStateException and loading the class fails.
     */
    private static ApiServer start() {
        try {
            return new ApiServer(0).useAsProxy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A local port that nothing listens on. */
    public static String closedPort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes when the try block ends, so
        // the number returned has no listener and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /** The sample login JSON, as the login screen hands it to the dashboard. */
    public static String login() throws Exception {
        // The path is relative to the working directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/login.json")), "UTF-8");
    }

    /** Stores the customer as the login screen does, and opens the dashboard with the login JSON. */
    public static SelectMenu dashboard(String login) {
        // custId 42 is what the API calls then send as customerId.
        RuntimeEnvironment.getApplication().getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE).edit()
                .putString("custName", "Asha Raman").putString("number", "9876543210")
                .putString("email", "asha@example.com").putInt("custId", 42).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMenu.class).putExtra("response", login);
        return Robolectric.buildActivity(SelectMenu.class, intent).setup().get();
    }

    /** Waits until the progress dialog of a background call has given way to its answer. */
    public static void awaitAnswer() throws InterruptedException {
        // With no dialog shown at all, getLatestDialog is null, instanceof is false and the wait
        // ends at once.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    /** The text of the view with this id in the dialog shown last. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Waits for a background call to be answered, then runs what it posted to the main thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times 50 ms, about 5 seconds, idling the main looper after each sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs whatever was posted last. Nothing fails on timeout, so the caller's
        // assertions decide.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
