package net.solmemex.refracto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change, and a fling from its start until the scroll has
 * come to rest.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy);
    }

    public interface OnFlingListener {
        void onFlingStarted();

        void onFlingStopped();
    }

    // How often a running fling is checked for having stopped
    private static final int FLING_CHECK_DELAY = 50;

    private OnScrollChangedListener scrollChangedListener;
    private OnFlingListener flingListener;
    private int lastScrollY;

    // Reports the end of the fling once the position is the same on two checks in a row
    private final Runnable flingChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                flingListener.onFlingStopped();
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, FLING_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangedListener != null)
            scrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (flingListener != null) {
            flingListener.onFlingStarted();
            removeCallbacks(flingChecker);
            lastScrollY = getScrollY();
            postDelayed(flingChecker, FLING_CHECK_DELAY);
        }
    }
}
