// Stand-in for Material RangeBar, with one pin: a SeekBar over the ticks tickStart, tickStart +
// tickInterval, ... tickEnd, under a label with the pin's value (through the formatter when one
// is set). Pin values are the tick values as text ("0", "1", "2"); the left pin stays at the
// first tick. A drag or setSeekPinByIndex tells the OnRangeBarChangeListener.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class RangeBar extends LinearLayout {

    public interface OnRangeBarChangeListener {

        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private final TextView label;
    private final SeekBar seekBar;
    private float tickStart = 0;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private IRangeBarFormatter formatter;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    pinMoved();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        updateTicks();
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        updateTicks();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        updateTicks();
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        updateTicks();
    }

    /**
     * An index beyond the ticks is silently clamped by SeekBar.setProgress in this stub, unlike
     * Material RangeBar, which throws IllegalArgumentException for a pin index out of bounds.
     */
    public void setSeekPinByIndex(int index) {
        seekBar.setProgress(index);
        pinMoved();
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        updateLabel();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void updateTicks() {
        seekBar.setMax(Math.max(0, Math.round((tickEnd - tickStart) / tickInterval)));
        updateLabel();
    }

    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void updateLabel() {
        String value = valueAt(seekBar.getProgress());
        label.setText(formatter != null ? formatter.format(value) : value);
    }

    private void pinMoved() {
        updateLabel();
        if (listener != null) {
            int index = seekBar.getProgress();
            listener.onRangeChangeListener(this, 0, index, valueAt(0), valueAt(index));
        }
    }
}
