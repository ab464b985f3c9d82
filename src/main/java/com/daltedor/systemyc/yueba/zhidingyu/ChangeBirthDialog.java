/*
 * A title-less dialog built in code, with year, month and day pickers side by side and a confirm
 * button. Changing the year or month fits the day picker's upper limit to that month's length, and
 * setDate fills all three pickers. Confirm passes the three values as strings to the listener, if
 * there is one, and always closes the dialog.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 选择生日的对话框：年、月、日三个选择器和确定按钮
 */
public class ChangeBirthDialog extends Dialog {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private OnBirthListener onBirthListener;

    public ChangeBirthDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        // Years run from 1900 to the current year at the time the dialog is made.
        yearPicker = newPicker(pickers, 1900, Calendar.getInstance().get(Calendar.YEAR));
        monthPicker = newPicker(pickers, 1, 12);
        // Starts with 31 days; fitDays narrows the range once the year or month changes.
        dayPicker = newPicker(pickers, 1, 31);
        root.addView(pickers);
        // Changing the year or month keeps the day within that month.
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthListener != null) {
                    // Values are plain numbers, so March 5 gives "3" and "5", with no zero
                    // padding.
                    onBirthListener.onClick(String.valueOf(yearPicker.getValue()),
                            String.valueOf(monthPicker.getValue()), String.valueOf(dayPicker.getValue()));
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private NumberPicker newPicker(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Calendar months count from 0, hence the month minus one, and clear() drops the current time
     * so only the set fields count. For example, February 2000 gives 29 days and February 2001
     * gives 28.
     */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置显示的日期
     *
     * @param month 1 to 12
     */
    public void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        // setValue does not fire the change listener, so the day limit is fitted here by hand,
        // after the year and month and before the day is set.
        fitDays();
        dayPicker.setValue(day);
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
