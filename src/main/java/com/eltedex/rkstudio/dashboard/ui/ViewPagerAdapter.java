package com.eltedex.rkstudio.dashboard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

/**
 * Builds one MenuCategoriesFragment per title, passing it a category name and the view string.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    // Declare the number of ViewPager pages
    Object[] Titles;
    int NumbOfTabs;
    String view;

    public ViewPagerAdapter(FragmentManager fm, Object[] titles, int NumbOfTabs,String view) {
        super(fm);

        this.Titles = titles;
        this.NumbOfTabs = NumbOfTabs;
        this.view = view;
        Log.e("Titile","Size = "+Titles.length);

    }

    @Override
    public Fragment getItem(int position) {
        Bundle arg = new Bundle();

        String temp = Titles[position].toString();
        Log.e("Psotiiong", "Pos = "+position);

        // Takes the text after the first "|", trimmed. "12|Offers" gives "Offers". With no "|",
        // indexOf returns -1, so " Offers " gives "Offers".
        int index = temp.indexOf("|");
        MenuCategoriesFragment tab1 = new MenuCategoriesFragment();
        arg.putString("category", temp.substring(index + 1).trim());
        arg.putString("view", view);

        tab1.setArguments(arg);

        return tab1;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        String temp = Titles[position].toString();

        int index = temp.indexOf("|");
        Log.e("Psotiiong", "Pos = "+position+"  temp = "+temp);

        return temp.substring(index + 1).trim();
    }

    @Override
    public int getCount() {
        // The count is the constructor argument, not Titles.length, so it must not exceed the
        // array length.
        return NumbOfTabs;
    }
}
