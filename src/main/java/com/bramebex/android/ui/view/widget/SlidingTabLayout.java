/*
 * Shows one tab per page of a ViewPager's adapter inside a horizontal scroller and keeps the tabs
 * and the pager in step. setViewPager hooks an internal page-change listener into the pager and
 * fills the inner strip with tab views, and tapping a tab sets the pager's current item. While the
 * pager scrolls, that listener tells the strip which position and fraction to draw the indicator
 * at and scrolls the row so the tab follows. It then forwards each event to the listener given
 * through setOnPageChangeListener. setCustomTabView only affects tabs built afterwards, so it has
 * to be called before setViewPager.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, titled from the adapter's page titles. Tapping a tab selects its
 * page, and an indicator under the selected tab follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sizes in dp; TabStrip and createDefaultTabView multiply them by the display density to get
     * pixels.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int DIVIDER_WIDTH_DP = 1;
    private static final int TAB_PADDING_DP = 16;

    /**
     * Layout to inflate for each tab and the id of its title TextView; a layout id of 0 means a
     * plain TextView is built by createDefaultTabView instead.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private ViewPager mViewPager;
    /**
     * Receives every pager event after this class has handled it; may be null.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * Kept as one instance so setViewPager can remove the same object it added to the previous
     * pager.
     */
    private final InternalPageChangeListener mInternalListener = new InternalPageChangeListener();

    private final TabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the strip is at least as wide as this view, so the weighted tabs share
        // the full width when they fit.
        setFillViewport(true);

        // The strip is the single child a HorizontalScrollView allows; all tabs live inside it.
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Colors cycle by tab position: with two colors, tabs 0, 2 and 4 use the first and tabs 1 and
     * 3 the second. At least one color is required, because onDraw takes the position modulo the
     * array length.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Same cycling as the indicator colors, indexed by the tab to the left of each divider; at
     * least one color is required.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Stored only; the pager never sees this listener directly, it gets events through
     * InternalPageChangeListener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Detaches from the previous pager and drops the old tabs before attaching, so tabs never
     * stack up; passing null just clears. Tabs reflect the adapter at this moment and are rebuilt
     * only by calling this again.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    /**
     * Returns null for a position outside the built tabs, as LinearLayout.getChildAt does.
     */
    public View getTabViewAt(int position) {
        return mTabStrip.getChildAt(position);
    }

    /**
     * Builds one tab per adapter page; with no adapter the strip stays empty.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If the inflated layout has no view with that id, tabTitleView is null: the tab
                // is still added, only without a title.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabTitleView = createDefaultTabView(getContext());
                tabView = tabTitleView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }

            // Width 0 with weight 1 splits the strip's width equally, e.g. 3 tabs in 600 px get
            // 200 px each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabView.setLayoutParams(params);

            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Puts the indicator under the pager's current page, with no scroll offset.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        // At density 2.0 this gives 32 px on every side; the cast truncates any fraction.
        int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab's left edge plus positionOffset pixels lines up with this view's left
     * edge; an index with no tab does nothing.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state from onPageScrollStateChanged; it starts at 0, the value of
         * ViewPager.SCROLL_STATE_IDLE.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager may report a position with no tab built for it; the strip is then left
            // alone but the event is still forwarded.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = mTabStrip.getChildAt(position);
                // The fraction becomes pixels of the current tab: offset 0.5 on a 200 px tab
                // scrolls 100 px past its left edge, so the row moves with the swipe.
                scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle onPageScrolled already moves the indicator; updating only
            // when idle keeps a selection that arrives mid-scroll from snapping the indicator
            // ahead.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /** The row of tab views; draws the indicator under the selected tab and dividers between tabs. */
    private static class TabStrip extends LinearLayout {
        /**
         * Defaults of one color each, used until the setters replace them.
         */
        private int[] mIndicatorColors = {0xFF33B5E5};
        private int[] mDividerColors = {0x20000000};
        private final Paint mPaint = new Paint();
        private final int mIndicatorHeight;
        private final int mDividerWidth;
        private int mSelectedPosition;
        /**
         * Fraction from 0 to 1 of the way from mSelectedPosition toward the next tab.
         */
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless told otherwise; without this the indicator and
            // dividers would not be drawn.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);
            // Kept at least 1 px: at density 0.75 the product truncates to 0 and is raised to 1.
            mDividerWidth = Math.max(1, (int) (DIVIDER_WIDTH_DP * density));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }

            // Clamped so a position beyond the tabs still draws under the last tab.
            View selectedTitle = getChildAt(Math.min(mSelectedPosition, childCount - 1));
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The color index uses the unclamped position, so colors keep cycling by page number.
            int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
            // Moves toward the next tab only while partly scrolled and when a next tab exists.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                int nextColor = mIndicatorColors[(mSelectedPosition + 1) % mIndicatorColors.length];
                if (color != nextColor) {
                    // blendColors weights its first argument by the offset, so at 0.25 the color
                    // is 25% next and 75% current.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Linear interpolation of both edges: current tab 0 to 100, next tab 100 to 220
                // and offset 0.5 give an indicator from 50 to 160.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            mPaint.setColor(color);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);

            // Dividers cover the middle half of the height: at 48 px they run from 12 to 36.
            int dividerTop = height / 4;
            // One divider after each tab except the last, drawn at that tab's right edge.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                canvas.drawRect(child.getRight(), dividerTop, child.getRight() + mDividerWidth, height - dividerTop, mPaint);
            }
        }

        /**
         * Mixes each 8-bit channel separately, ratio weighting color1 and 1 - ratio weighting
         * color2. Alpha uses >>> so the sign bit is not spread; the other channels are masked.
         * Example: ratio 0.5 between channel values 255 and 0 gives 127 after truncation.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            int a = (int) (((color1 >>> 24) * ratio) + ((color2 >>> 24) * inverse));
            int r = (int) ((((color1 >> 16) & 0xff) * ratio) + (((color2 >> 16) & 0xff) * inverse));
            int g = (int) ((((color1 >> 8) & 0xff) * ratio) + (((color2 >> 8) & 0xff) * inverse));
            int b = (int) (((color1 & 0xff) * ratio) + ((color2 & 0xff) * inverse));
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
