// Stand-in for the design library's date picker: year/month/day over Android's own DatePicker.
package com.fenvolin.lib.design.widget.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.fenvolin.lib.design.widget.picker.view.TimePickerView;

import java.util.Calendar;

/**
 * 年月日选择对话框，建在系统 DatePicker（滚轮样式）之上。
 * setType 的六项依次为 年、月、日、时、分、秒，这里只用前三项：日不显示时只选年月，返回该月 1 日。
 */
public class DateTimePickerDialog {

    public static class Builder {
        private final Context context;
        private Calendar start;
        private Calendar end;
        private Calendar date;
        private boolean cyclic = true;
        private boolean[] type = {true, true, true, false, false, false};
        private TimePickerView.OnTimeSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 可选范围，两端都包含
         */
        public Builder setRange(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * 滚轮是否循环
         */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setOnTimeSelectListener(TimePickerView.OnTimeSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 打开时选中的日期
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Dialog create() {
            // Widget.DatePicker 为滚轮样式
            final DatePicker picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
            picker.setCalendarViewShown(false);
            picker.setSpinnersShown(true);
            if (start != null) {
                picker.setMinDate(start.getTimeInMillis());
            }
            if (end != null) {
                picker.setMaxDate(end.getTimeInMillis());
            }
            Calendar init = date != null ? date : Calendar.getInstance();
            picker.updateDate(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
            String[] names = {"year", "month", "day"};
            for (int i = 0; i < names.length; i++) {
                int id = Resources.getSystem().getIdentifier(names[i], "id", "android");
                View spinner = id == 0 ? null : picker.findViewById(id);
                if (spinner instanceof NumberPicker) {
                    ((NumberPicker) spinner).setWrapSelectorWheel(cyclic);
                    spinner.setVisibility(i < type.length && type[i] ? View.VISIBLE : View.GONE);
                }
            }
            return new AlertDialog.Builder(context)
                    .setView(picker)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (listener == null) {
                            return;
                        }
                        boolean withDay = type.length > 2 && type[2];
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(picker.getYear(), picker.getMonth(), withDay ? picker.getDayOfMonth() : 1);
                        listener.onTimeSelect(picker, picked.getTime());
                    })
                    .create();
        }
    }
}
