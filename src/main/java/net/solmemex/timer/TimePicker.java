/*
 * Builds three NumberPickers side by side and sends changes made by a spin or by a setter through
 * one private onTimeChanged, which reports all three current values at once. The pickers allow
 * 0–23 hours (0–11 after setIs24HourView(false)), 0–59 minutes and 0–59 seconds. A listener set
 * later misses the changes made before it.
 */
package net.solmemex.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks hours, minutes and seconds, one NumberPicker each. Like the framework's TimePicker, the
 * listener hears every change, whether the user or a setter made it.
 */
public class TimePicker extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final NumberPicker hourPicker, minutePicker, secondPicker;
    private OnTimeChangedListener listener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The call order fixes the left-to-right order: hours, minutes, seconds.
        hourPicker = addPicker(context, 23);
        minutePicker = addPicker(context, 59);
        secondPicker = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int maxValue) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onTimeChanged();
            }
        });
        addView(picker);
        return picker;
    }

    public void setIs24HourView(boolean is24HourView) {
        // Only the range changes here; nothing is reported to the listener.
        hourPicker.setMaxValue(is24HourView ? 23 : 11);
    }

    public void setCurrentHour(int hour) {
        setValue(hourPicker, hour);
    }

    public void setCurrentMinute(int minute) {
        setValue(minutePicker, minute);
    }

    public void setCurrentSecond(int second) {
        setValue(secondPicker, second);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    private void setValue(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call its own value listener, so a setter reports the
        // change itself; setting the value already shown, such as 5 over 5, reports nothing.
        if (picker.getValue() != value) {
            picker.setValue(value);
            onTimeChanged();
        }
    }

    private void onTimeChanged() {
        if (listener != null)
            listener.onTimeChanged(this, hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
    }
}
