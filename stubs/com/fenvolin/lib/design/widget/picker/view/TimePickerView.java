// Stand-in for the design library's picker callback type (TimePickerView.OnTimeSelectListener).
package com.fenvolin.lib.design.widget.picker.view;

import android.view.View;

import java.util.Date;

/**
 * 日期选择的回调（由 DateTimePickerDialog 在确定时调用）
 */
public final class TimePickerView {

    private TimePickerView() {
    }

    public interface OnTimeSelectListener {
        /**
         * @param v    选择器视图
         * @param date 选中的日期（时分秒为 0）
         */
        void onTimeSelect(View v, Date date);
    }
}
