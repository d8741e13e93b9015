/*
 * Builds one clickable title view per page of a ViewPager and draws an underline under the
 * selected one. setViewPager creates the tabs and listens for page changes. The listener stores
 * the index in selected and invalidates, and dispatchDraw then paints the underline after the
 * children so it sits on top. setDistributeEvenly must run before setViewPager, since the layout
 * mode is applied only while tabs are added; the colorizer is read at each draw.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the pager's page titles; tapping a title shows its page and the selected title is
 * underlined in the colorizer's colour.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private boolean distributeEvenly;
    private TabColorizer colorizer;
    /**
     * Index of the tab to underline, kept in step with the pager by the page change listener.
     */
    private int selected;
    private final Paint paint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing first lets the tabs be rebuilt for a new adapter without leftovers.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, e.g. three tabs each get a third;
            // otherwise each tab wraps its title.
            addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
            }
        });
        // Reads the pager's current page so the underline is right before any page change.
        selected = pager.getCurrentItem();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        // No underline is drawn without a colorizer, or when selected has no matching tab.
        if (tab != null && colorizer != null) {
            paint.setColor(colorizer.getIndicatorColor(selected));
            // A 6 px strip along the bottom edge, spanning the tab from its left to its right.
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), paint);
        }
    }
}
