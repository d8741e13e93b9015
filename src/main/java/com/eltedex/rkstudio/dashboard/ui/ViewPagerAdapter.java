/*
 * Supplies the dashboard pager with one MenuCategoriesFragment per title, passing the cleaned
 * title as the "category" argument together with the view string. Page headers are cleaned the
 * same way.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    // Declare the number of ViewPager pages
    Object[] Titles;
    /**
     * The page count reported to the pager; it must not exceed Titles.length, or getItem indexes
     * out of bounds.
     */
    int NumbOfTabs;
    String view;

    public ViewPagerAdapter(FragmentManager fm, Object[] titles, int NumbOfTabs,String view) {
        super(fm);

        this.Titles = titles;
        this.NumbOfTabs = NumbOfTabs;
        this.view = view;
        Log.e("Title","Size = "+Titles.length);

    }

    @Override
    public Fragment getItem(int position) {
        Bundle arg = new Bundle();

        String title = Titles[position].toString();
        Log.e("Position", "Pos = "+position);

        // Everything up to the first "|" is dropped and the rest trimmed. With no "|", indexOf
        // returns -1 and substring(0) keeps the whole title, so "A|B " yields "B" and " Offers "
        // yields "Offers".
        int index = title.indexOf("|");
        MenuCategoriesFragment fragment = new MenuCategoriesFragment();
        arg.putString("category", title.substring(index + 1).trim());
        arg.putString("view", view);

        fragment.setArguments(arg);

        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = Titles[position].toString();

        int index = title.indexOf("|");
        Log.e("Position", "Pos = "+position+"  title = "+title);

        return title.substring(index + 1).trim();
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
