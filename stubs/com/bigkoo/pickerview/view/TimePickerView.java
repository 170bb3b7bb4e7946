// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a plain date
// picker (android.widget.DatePicker) with a cancel/submit bar, shown in a Dialog; submit reports the
// picked day to the OnTimeSelectListener. Only year/month/day are picked.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final LinearLayout dialogContainerLayout;
    private final DatePicker datePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;

        FrameLayout root = new FrameLayout(context);
        if (builder.backgroundId != 0) {
            root.setBackgroundResource(builder.backgroundId);
        }
        dialogContainerLayout = new LinearLayout(context);
        dialogContainerLayout.setOrientation(LinearLayout.VERTICAL);
        dialogContainerLayout.setBackgroundColor(0xFFFFFFFF);
        root.addView(dialogContainerLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = button(context, builder.cancelText, builder.cancelColor, Gravity.START);
        TextView submit = button(context, builder.submitText, builder.submitColor, Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        dialogContainerLayout.addView(bar);

        datePicker = new DatePicker(context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialogContainerLayout.addView(datePicker);

        dialog = new Dialog(context);
        dialog.setContentView(root);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes the time fields, so the reported Date is always local midnight of the
            // picked day.
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dialog.dismiss();
            if (builder.listener != null) {
                builder.listener.onTimeSelect(picked.getTime(), v);
            }
        });
    }

    private static TextView button(Context context, String text, int color, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(16);
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Always opens the Dialog, even when isDialog is false; the library instead adds a non-dialog
     * picker to the activity window's decor view.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Only a picker built with isDialog(true) has a dialog to hand out.
     */
    public Dialog getDialog() {
        return builder.isDialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }
}
