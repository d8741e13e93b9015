/*
 * Drives the dashboard through its pages against the API server that Api sets up. The tests cover
 * offers being claimed, collections shown as a grid or a list, reward stage wording and the
 * contact page. Each test builds a fresh dashboard from the sample login JSON, sometimes edited
 * with a string replacement to reach another branch. The page helper is then used to reach a tab's
 * fragment view.
 */
package com.eltedex.rkstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedex.rkstudio.Login.dto.BusinessCollection;
import com.eltedex.rkstudio.collections.ui.CollectionScreen;
import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.ui.CollectionDialog;
import com.eltedex.rkstudio.dashboard.ui.SelectMenu;
import com.eltedex.rkstudio.dashboard.ui.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Selecting the page and idling the looper lets the pager create its fragment. The fragment is
     * then found by matching its category argument to the page title, and an AssertionError names
     * the title when none matches.
     */
    static View page(SelectMenu menu, int position) {
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        String title = ((ViewPager) menu.findViewById(R.id.pager)).getAdapter().getPageTitle(position).toString();
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getString("category").equals(title)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(title);
    }

    static String claimButton(LinearLayout offers, int index) {
        return ((TextView) offers.getChildAt(index).findViewById(R.id.claimBtn)).getText().toString();
    }

    /**
     * Builds the row afresh with no view to reuse, so the text comes straight from the adapter's
     * getView.
     */
    static String row(AdapterView<?> list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void anOfferIsClaimedOnceThenRefused() throws Exception {
        // Page 1 holds the offers; in the sample login the second offer is already claimed.
        LinearLayout offers = page(Api.dashboard(Api.login()), 1).findViewById(R.id.offersView);
        assertEquals(2, offers.getChildCount());
        assertEquals("10% off making charges on gold", ((TextView) offers.getChildAt(0).findViewById(R.id.offerDescription)).getText().toString());
        assertEquals("Claimed", claimButton(offers, 1));
        // The click sends a claim to the server; awaitAnswer waits for the progress dialog to give
        // way to the message dialog.
        offers.getChildAt(0).performClick();
        Api.awaitAnswer();
        assertEquals("Claimed", claimButton(offers, 0));
        assertEquals("Thank you. Please visit the business at your earliest convenience to redeem this offer.", Api.dialogText(android.R.id.message));

        // A fresh dashboard parses the unchanged login JSON again, so the first offer shows Claim.
        // The server is expected to refuse this second claim, leaving the button at Claim.
        offers = page(Api.dashboard(Api.login()), 1).findViewById(R.id.offersView);
        offers.getChildAt(0).performClick();
        Api.awaitAnswer();
        assertEquals("You have already claimed this offer.", Api.dialogText(android.R.id.message));
        assertEquals("Claim", claimButton(offers, 0));

        // Pointing the HTTPS proxy at a port with no listener makes the call fail, which
        // soapConnection reports as NO_INTERNET.
        System.setProperty("https.proxyPort", Api.closedPort());
        try {
            offers.getChildAt(0).performClick();
            Api.awaitAnswer();
        } finally {
            // Restored in finally so later tests reach SERVER even if the click throws.
            Api.SERVER.useAsProxy();
        }
        assertEquals(UtilMethods.NO_INTERNET, Api.dialogText(android.R.id.message));
    }

    @Test
    public void severalItemTypesShowAGridThatOpensThatTypesCollections() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        // With several item types, page 0 shows the grid. Its three cells begin with the All
        // entry, and cell 1 opens CollectionScreen for Rings.
        GridView grid = page(menu, 0).findViewById(R.id.myGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("All", ((BusinessCollection) grid.getAdapter().getItem(0)).getItemType());
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals("Rings", intent.getStringExtra("type"));

        CollectionScreen screen = Robolectric.buildActivity(CollectionScreen.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // Only the two Rings entries pass the filter, and the dialog receives both names in list
        // order, not just the one clicked.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollectionDialog.class.getName(), full.getComponent().getClassName());
        assertArrayEquals(new String[]{"Classic solitaire", "Twisted band"}, full.getStringArrayExtra("collectionName"));
    }

    @Test
    public void collectionsWithoutTypesShowAListThatOpensTheImage() throws Exception {
        // Removing every entry of the form "itemType": "word", leaves the collections untyped, so
        // page 0 falls back to the plain list.
        SelectMenu menu = Api.dashboard(Api.login().replaceAll("\"itemType\": \"\\w+\", ", ""));
        ListView list = page(menu, 0).findViewById(R.id.collections);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // The dialog opens at row 1; Next then moves it to row 2.
        CollectionDialog dialog = Robolectric.buildActivity(CollectionDialog.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView name = dialog.findViewById(R.id.name);
        assertEquals("Temple necklace", name.getText().toString());
        dialog.findViewById(R.id.next).performClick();
        assertEquals("Twisted band", name.getText().toString());

        // The lazy (?s) match runs from the collections key to its first closing bracket and
        // replaces the array with [], so the comingsoon view is shown.
        View empty = page(Api.dashboard(Api.login().replaceAll("(?s)\"collections\": \\[.*?\\]", "\"collections\": []")), 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.comingsoon).getVisibility());
    }

    @Test
    public void rewardStagesAreSortedByWhatTheLoyaltyTypeCounts() throws Exception {
        ListView stages = page(Api.dashboard(Api.login()), 2).findViewById(R.id.rewardsView);
        assertEquals("Stage 1: 5 visits", row(stages, 0));
        assertEquals("Stage 2: 10 visits", row(stages, 1));
        // replace swaps every literal VISIT, so loyalty_type changes and RewardAdapter takes the
        // points branch. AMOUNT matches neither branch name and gets the default amount wording.
        stages = page(Api.dashboard(Api.login().replace("VISIT", "POINT")), 2).findViewById(R.id.rewardsView);
        assertEquals("Stage 1: 100 points", row(stages, 0));
        stages = page(Api.dashboard(Api.login().replace("VISIT", "AMOUNT")), 2).findViewById(R.id.rewardsView);
        assertEquals("Stage 1: amount 2000", row(stages, 0));
    }

    @Test
    public void contactPageShowsTheStoreAndDialsIt() throws Exception {
        SelectMenu menu = Api.dashboard(Api.login());
        // The contact fragment is built directly and added with commitNow, so its view exists
        // before the assertions. Before a location is picked, the address reads N/A, and tapping
        // the number starts a dial intent with a tel: URI.
        Fragment contact = new ViewPagerAdapter(menu.getSupportFragmentManager(), new String[]{"4|Contact us"}, 1, null).getItem(0);
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contact).commitNow();
        assertEquals("N/A", ((TextView) contact.getView().findViewById(R.id.address)).getText().toString());
        contact.getView().findViewById(R.id.mobile).performClick();
        assertEquals("tel:9876500002", shadowOf(menu).getNextStartedActivity().getDataString());

        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.location_list)).performItemClick(null, 0, 0);
        contact = new ViewPagerAdapter(menu.getSupportFragmentManager(), new String[]{"Contact"}, 1, null).getItem(0);
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contact).commitNow();
        assertEquals("12 Main Road, Chennai", ((TextView) contact.getView().findViewById(R.id.address)).getText().toString());
    }
}
