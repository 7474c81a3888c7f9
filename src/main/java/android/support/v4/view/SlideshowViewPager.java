package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * A ViewPager that can advance its pages by itself, wrapping around to the first page.
 * a() starts the slideshow, b() stops it.
 */
public class SlideshowViewPager extends ViewPager {

    private static final long SLIDE_INTERVAL_MS = 4000;

    private final Handler mHandler = new Handler();

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    public SlideshowViewPager(Context context) {
        super(context);
    }

    public SlideshowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts advancing the pages every few seconds. */
    public void a() {
        mHandler.removeCallbacks(mAdvance);
        mHandler.postDelayed(mAdvance, SLIDE_INTERVAL_MS);
    }

    /** Stops the slideshow. */
    public void b() {
        mHandler.removeCallbacks(mAdvance);
    }

    @Override
    protected void onDetachedFromWindow() {
        b();
        super.onDetachedFromWindow();
    }
}
