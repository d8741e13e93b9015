/*
 * Builds the dashboard from a login file's text, passed as the "response" extra, and writes to
 * standard output the selected location, every tab title and the visible text of each page. print
 * walks each page's view tree depth first and lists text in screen order.
 */
package com.eltedex.rkstudio;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltedex.rkstudio.dashboard.ui.SelectMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, kept out of the test run by its name: under Robolectric, the app's host here, it opens
 * the dashboard with the login JSON of -Dlogin (default stubs/login.json), the API stand-in serving
 * its calls, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before the screen is built, because its calls at start already go through the proxy.
        Api.SERVER.useAsProxy();
        // The path is resolved against the working directory of the run.
        String login = new String(Files.readAllBytes(Paths.get(System.getProperty("login", "stubs/login.json"))), "UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMenu.class).putExtra("response", login);
        SelectMenu menu = Robolectric.buildActivity(SelectMenu.class, intent).setup().get();
        TextView location = menu.findViewById(R.id.selectlocation);
        System.out.println("Location: " + (location.getVisibility() == View.VISIBLE ? location.getText() : "(selector hidden)"));
        ViewPager pager = menu.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("== " + pager.getAdapter().getPageTitle(i) + " ==");
            print(CategoriesTest.page(menu, i));
        }
    }

    /**
     * Invisible views are skipped together with their children. TextView is checked first, so
     * buttons count as text, and an empty TextView prints nothing. Adapter views print every row
     * by calling getView with no recycled view, so rows off screen appear as well. An AdapterView
     * without an adapter falls through to the ViewGroup branch and prints its children.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
