/*
 * Tab strip for a ViewPager. It is a horizontal scroll view that holds one LinearLayout, and
 * setViewPager fills that layout with one equally weighted TextView tab per adapter page. A tab
 * click calls the pager's setCurrentItem. The pager's onPageSelected callback then runs
 * updateSelection, which marks the selected tab and, when a TabColorizer is set, repaints every
 * tab's text colour and IndicatorDrawable background. setCustomTabColorizer can come before or
 * after setViewPager, because each of them reruns updateSelection on the current item.
 */
package com.jaltavio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page title of the pager's adapter. A tap on a tab selects
 * its page; the selected tab gets the indicator colour under its text.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colours of the strip, asked for each tab position. */
    public interface TabColorizer {
        /**
         * Bar colour drawn under the selected tab only.
         */
        int getIndicatorColor(int position);

        /**
         * Colour of the one-pixel column drawn at the right edge of every tab.
         */
        int getDividerColor(int position);

        /**
         * Bar colour drawn under each tab that is not selected, so every tab carries a bar of the
         * same height.
         */
        int getIndicatorBackground(int position);

        /**
         * Text colour for a tab, asked for every tab whether it is selected or not.
         */
        int getTextColor(int position);
    }

    /**
     * Height of the indicator bar in dp. createTab also takes this amount off each tab's bottom
     * padding.
     */
    private static final int INDICATOR_DP = 3;

    /**
     * Sole child of the scroll view. Tabs are added in adapter order, so child index i is page
     * position i, and updateSelection relies on that.
     */
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private TabColorizer mTabColorizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport lets the strip stretch to the full width, so that the weighted tabs share
        // the width when they fit on screen.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        // Repaints with the new colours. Before setViewPager the strip has no children, so the
        // loop in updateSelection does nothing and 0 is only a placeholder.
        updateSelection(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears tabs from an earlier pager, so a second call does not add another set.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // Keeps the highlight in step when the page changes by swipe or by a tab click.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        // The adapter must already be set on the pager. Its count and titles are read once here,
        // and getCount on a null adapter would throw.
        PagerAdapter adapter = viewPager.getAdapter();
        // A width of 0 with weight 1 gives each tab an equal share: three pages on a 360 dp wide
        // strip get 120 dp each.
        for (int i = 0; i < adapter.getCount(); i++)
            mTabStrip.addView(createTab(adapter.getPageTitle(i), i),
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // onPageSelected reports only later changes, so the page showing when the pager is
        // attached is highlighted here.
        updateSelection(viewPager.getCurrentItem());
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        int padding = dp(12);
        // Bottom padding is 12 dp less the 3 dp bar. At density 2 that is 24 px on top and 24 − 6
        // = 18 px below.
        tab.setPadding(dp(4), padding, dp(4), padding - dp(INDICATOR_DP));
        tab.setGravity(Gravity.CENTER);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setText(title);
        // The click reads mViewPager when it happens and passes the captured position.
        tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
        return tab;
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            // The selected state is set even without a colorizer, so selector-based styles still
            // follow the page.
            tab.setSelected(i == selected);
            if (mTabColorizer == null)
                continue;
            tab.setTextColor(mTabColorizer.getTextColor(i));
            // Picks the bar colour by selection: the selected tab gets getIndicatorColor, and the
            // others get getIndicatorBackground.
            int indicator = i == selected ? mTabColorizer.getIndicatorColor(i) : mTabColorizer.getIndicatorBackground(i);
            // The drawable's colours are final, so every update builds a fresh one.
            tab.setBackground(new IndicatorDrawable(indicator, mTabColorizer.getDividerColor(i), dp(INDICATOR_DP)));
        }
    }

    private int dp(int value) {
        // The cast drops fractions. At density 1.5, 12 dp gives 18 px and 3 dp gives 4.5, which
        // becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A bar of the indicator colour along the bottom and a one-pixel divider on the right. */
    static class IndicatorDrawable extends Drawable {
        private final Paint mPaint = new Paint();
        private final int mIndicatorColor;
        private final int mDividerColor;
        private final int mHeight;

        IndicatorDrawable(int indicatorColor, int dividerColor, int height) {
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
            mHeight = height;
        }

        @Override
        public void draw(Canvas canvas) {
            // The bar covers the bottom mHeight pixels of the bounds at full width.
            Rect b = getBounds();
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(b.left, b.bottom - mHeight, b.right, b.bottom, mPaint);
            // The divider is painted after the bar, so its one-pixel column lies over the bar's
            // rightmost pixel.
            mPaint.setColor(mDividerColor);
            canvas.drawRect(b.right - 1, b.top, b.right, b.bottom, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only a bar and a line are painted and the rest stays transparent, so the drawable
            // reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
