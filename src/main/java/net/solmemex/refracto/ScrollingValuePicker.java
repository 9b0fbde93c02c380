/*
 * Builds a scrolling value picker: an ObservableScrollView holding a vertical LinearLayout with a
 * top spacer, a ScaleView and a bottom spacer. Each spacer is set to half the picker's height.
 * Scroll offset 0 therefore puts the ruler's zero at the vertical centre, and the offset divided
 * by 10 * pxmm is the value under the centre. That value goes to the listener on every scroll
 * change, and a finished fling snaps to the nearest tick. setStartingPoint only stores a pixel
 * target, which the first layout applies.
 */
package net.solmemex.refracto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollingValuePicker extends FrameLayout {
    /**
     * Target scroll offset in pixels, derived from the starting value.
     */
    private float scrollTo;

    public interface OnValueUpdateListener {
        void onValueUpdate(float value);
    }

    private OnValueUpdateListener listener;
    private ObservableScrollView mScrollView;
    private ScrollView mTopSpacer, mBottomSpacer;
    private ScaleView sliderBg;
    private boolean scrolled = false;


    public ScrollingValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The picker's own XML attributes are passed on to each child it creates.
        mScrollView = new ObservableScrollView(context, attrs);
        // A generated id gives each child a unique id, which the framework needs to save and
        // restore the child's state.
        mScrollView.setId(generateViewId());
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                // A scrollY of 300 with pxmm 20 reports 300 / 200 = 1.5.
                float value = (float) view.getScrollY() / (ScaleView.pxmm * 10);
                if (listener != null)
                    listener.onValueUpdate(value);
            }
        });

        mScrollView.setOnFlingListener(new ObservableScrollView.OnFlingListener() {
            @Override
            public void onFlingStarted() {

            }

            @Override
            public void onFlingStopped() {
                // Snap to the nearest scale tick
                float rounded = (float) Math.round((float) mScrollView.getScrollY() / ScaleView.pxmm) * ScaleView.pxmm;
                mScrollView.smoothScrollTo(0, (int) rounded);
            }
        });


        addView(mScrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(linearLayout);

        sliderBg = new ScaleView(context, attrs);
        sliderBg.setId(generateViewId());
        // 40 * 160 = 6400 px, exactly the 320 ticks ScaleView draws at 20 px each.
        sliderBg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40 * 160));
        linearLayout.addView(sliderBg);

        mTopSpacer = new ScrollView(context, attrs);
        mTopSpacer.setId(generateViewId());
        // Inserted at index 0, so it sits above the ruler while the bottom spacer is appended
        // after it.
        linearLayout.addView(mTopSpacer, 0);

        mBottomSpacer = new ScrollView(context, attrs);
        mBottomSpacer.setId(generateViewId());
        linearLayout.addView(mBottomSpacer);

    }

    public void setUpdateListener(OnValueUpdateListener l) {
        listener = l;
    }

    public void setAlignLeft(boolean align) {
        if (sliderBg != null)
            sliderBg.setAlignLeft(align);
    }

    /**
     * A point of 1.5 becomes 300 px; it only takes effect if called before the first layout.
     */
    public void setStartingPoint(float point) {
        scrollTo = ScaleView.pxmm * 10 * point;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The starting offset is applied once, so later layouts do not undo the user's scrolling.
        if (!scrolled) {
            scrolled = true;
            mScrollView.scrollTo(0, (int) scrollTo);
        }

        // The spacers are resized only when the bounds change; setLayoutParams triggers another
        // layout pass with the new heights.
        if (changed) {
            int h = getHeight();
            ViewGroup.LayoutParams topParams = mTopSpacer.getLayoutParams();
            topParams.height = h / 2;
            mTopSpacer.setLayoutParams(topParams);

            ViewGroup.LayoutParams bottomParams = mBottomSpacer.getLayoutParams();
            bottomParams.height = h / 2;
            mBottomSpacer.setLayoutParams(bottomParams);
        }
    }
}
