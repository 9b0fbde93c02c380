/*
 * Draws a vertical ruler and reports ruler values to a listener. Ticks are spaced pxmm pixels
 * apart: every tenth tick is long and labelled, every fifth is medium and the rest are short. They
 * sit at the left or right edge depending on alignLeft. One labelled unit is 10 * pxmm pixels.
 * setStartingPoint stores a value in those units, and the next onSizeChanged turns it into
 * mainPoint, the offset that puts that value at mid-height. Every touch event converts mainPoint
 * back into a value for the listener and is consumed.
 */
package net.solmemex.refracto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import net.solmemex.R;

/**
 * Scale view is the background of the ruler component, designed with pxmm pixels per millimeter.
 * All the measurements in this view class are done keeping one millimeter as pxmm pixels.
 */
public class ScaleView extends ScrollView {
    /**
     * Static, so all instances share it; onSizeChanged overwrites it with the latest view height.
     */
    static int screenSize = 480;
    /**
     * Public and static because ScrollingValuePicker converts between scroll offsets and values
     * with it; onSizeChanged resets it to 20, making one labelled unit 200 px.
     */
    public static float pxmm = 20;
    private onViewUpdateListener mListener;

    int height, width;
    int midScreenPoint;
    float startingPoint = 0, downpoint = 0, movablePoint = 0, downPointClone = 0;
    private float mainPoint = 0, mainPointClone = 0;
    boolean isDown = false, isUpward = false;
    private float rulersize = 0;
    private Paint rulerPaint, gradientPaint, textPaint, goldenPaint;

    private int endPoint, textStartPoint;
    private int scaleLineSmall, scaleLineMedium, scaleLineLarge;

    boolean isSizeChanged = false;

    // This is the starting value of the scale ruler, as shown by its labels
    float userStartingPoint = 0;
    private int yellowLineStrokeWidth;
    /**
     * Used for first time initialisation
     */
    boolean isFirstTime = true;

    /**
     * Align the scale ticks and labels to the left of the Display, (otherwise they will be on the right)
     */
    private boolean alignLeft = false;

    boolean useDarkTheme;


    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preference defaults to true, so the dark colours are used unless it is set to false;
        // it is read once, so the paints keep these colours for this view's lifetime.
        useDarkTheme = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_theme", true);
        init(context);

    }

    public void setAlignLeft (boolean align){
        alignLeft = align;
    }

    private void init(Context context) {

        yellowLineStrokeWidth = (int) getResources().getDimension(R.dimen.yellow_line_stroke_width);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the default pxmm of 20 this is 200 px, the span of one labelled unit.
        rulersize = pxmm * 10;

        rulerPaint = new Paint();
        rulerPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairlines one device pixel wide, whatever the canvas scale.
        rulerPaint.setStrokeWidth(0);
        rulerPaint.setAntiAlias(false);
        rulerPaint.setColor(useDarkTheme ? Color.WHITE : Color.BLACK);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.txt_size));
        textPaint.setColor(useDarkTheme ? Color.WHITE : Color.BLACK);

        goldenPaint = new Paint();
        goldenPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goldenPaint.setColor(context.getResources().getColor(R.color.lime));
        goldenPaint.setStrokeWidth(yellowLineStrokeWidth);
        goldenPaint.setStrokeJoin(Paint.Join.ROUND);
        goldenPaint.setStrokeCap(Paint.Cap.ROUND);
        goldenPaint.setPathEffect(new CornerPathEffect(10));
        goldenPaint.setAntiAlias(true);

        scaleLineSmall = (int) getResources().getDimension(R.dimen.scale_line_small);
        scaleLineMedium = (int) getResources().getDimension(R.dimen.scale_line_medium);
        scaleLineLarge = (int) getResources().getDimension(R.dimen.scale_line_large);
        textStartPoint = (int) getResources().getDimension(R.dimen.text_start_point);

    }

    public void setUpdateListener(onViewUpdateListener onViewUpdateListener) {
        mListener = onViewUpdateListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the measure mode, so the view fills the size its
        // parent offers, such as the fixed 6400 px height ScrollingValuePicker gives it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        screenSize = height;
        pxmm = 20;
        midScreenPoint = (height / 2);
        endPoint = width;
        // Set only by setStartingPoint, so mainPoint is recomputed once per call; for example, a
        // 600 px height gives midScreenPoint 300, and a starting value of 2 gives mainPoint 300 -
        // 2 * 200 = -100.
        if (isSizeChanged) {
            isSizeChanged = false;
            // Calculate mainPoint from the userStartingPoint
            mainPoint = midScreenPoint - userStartingPoint * 10 * pxmm;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int scaleSize;
        textPaint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);

        // startingPoint is a field advanced by pxmm per tick, so it must restart at the top on
        // every draw.
        startingPoint = 0;

        // Draws 321 ticks, 0 to 320; the last lies at y = 320 * 20 = 6400 px, the height
        // ScrollingValuePicker assigns this view.
        for (int i = 0; i <= 320; i++) {

            scaleSize = scaleLineSmall;
            // The modulo-10 test comes first, so tick 10 is long rather than medium.
            if (i % 10 == 0)
                scaleSize = scaleLineLarge;
            else if (i % 5 == 0)
                scaleSize = scaleLineMedium;

            // Both branches keep a 3 px margin from the outer edge and draw the tick inward for
            // scaleSize pixels.
            if (alignLeft)
                canvas.drawLine(3, startingPoint, scaleSize, startingPoint, rulerPaint);
            else
                canvas.drawLine(endPoint - scaleSize , startingPoint, endPoint - 3, startingPoint, rulerPaint);

            // Labels show i / 10, so ticks 0, 10 … 320 read 0 to 32; the baseline sits 28 px below
            // the tick, and right-aligned text ends where the tick starts.
            if (i % 10 == 0) {
                if (alignLeft)
                    canvas.drawText("" + (i / 10), scaleSize + 2, startingPoint + 28, textPaint);
                else
                    canvas.drawText("" + (i / 10), endPoint - scaleSize, startingPoint + 28, textPaint);
            }
            startingPoint += pxmm;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Returns true for every event, so this view consumes all touches it receives and reports
        // the current value on each one.
        mainPointClone = mainPoint;

        // Inverts mainPoint = midScreenPoint - userStartingPoint * 10 * pxmm.
        float val = (midScreenPoint - mainPointClone) / (pxmm * 10);

        // With midScreenPoint 400 and mainPoint 100, this reports (400 - 100) / 200 = 1.5.
        if (mListener != null)
            mListener.onViewUpdate(val);

        return true;
    }

    /**
     * Only the first call notifies the listener, and it reports the value passed in; later calls
     * just schedule the mainPoint recomputation.
     */
    public void setStartingPoint(float point) {
        this.userStartingPoint = point;
        isSizeChanged = true;
        if (isFirstTime) {
            isFirstTime = false;
            if (mListener != null)
                mListener.onViewUpdate(point);
        }
    }


    /**
     * Receives ruler values in labelled units, where one unit is 10 * pxmm pixels.
     */
    public interface onViewUpdateListener {
        void onViewUpdate(float value);
    }
}
