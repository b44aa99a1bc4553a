/*
 * Shows a bottom-anchored dialog with two 24-hour spinner time pickers for a start and an end
 * time, each preset from an "HH:mm" string or from 00:00 and 23:59 when the string is empty. The
 * constructor builds the dialog and restyles each picker's inner hour and minute NumberPickers,
 * found through platform view ids and changed through reflection. Tapping OK reads both pickers,
 * rejects an end that is not later than the start, formats both as zero-padded "HH:mm" and passes
 * them to the listener before closing, while cancel only dismisses.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.util.others.DensityUtils2
import com.fenvolin.lib.im.util.others.ToastUtils

@SuppressLint("WrongViewCast")
class TimePickerDialog (private val context: Context,  themeResId: Int, beginTime: String, endTime: String) {
    private val imIdStartTimeTP: TimePicker
    private val imIdStopTimeTP: TimePicker
    private val dialog: Dialog = Dialog(context, themeResId)
    init {
        this.dialog.setContentView(R.layout.lib_im_widget_time_picker)
        this.imIdStartTimeTP = this.dialog.findViewById(R.id.imIdStartTimeTP) as TimePicker
        this.imIdStopTimeTP = this.dialog.findViewById(R.id.imIdStopTimeTP) as TimePicker
        imIdStartTimeTP.setIs24HourView(true)
        imIdStopTimeTP.setIs24HourView(true)

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling rather than typing.
        imIdStartTimeTP.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        imIdStopTimeTP.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        // Non-empty times must split on ":" into two integer parts, for example "8:05" gives hour
        // 8 and minute 5; any other shape makes setPickerContent throw.
        this.setPickerContent(imIdStartTimeTP, 55, false, if (beginTime.isEmpty()) "00:00" else beginTime)
        this.setPickerContent(imIdStopTimeTP, 55, false, if (endTime.isEmpty()) "23:59" else endTime)
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        // Setting the window width to the display width in pixels makes the bottom dialog span the
        // whole screen.
        attributes.width = width
        window.attributes = attributes
        this.dialog.findViewById<View>(R.id.imIdOKTV).setOnClickListener {
            selectTime()
        }

        this.dialog.findViewById<View>(R.id.imIdCancelTV).setOnClickListener { this.dismiss() }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun selectTime() {
        var beginHour: Int
        var beginMin: Int
        var endHour: Int
        var endMin: Int
        // The hour and minute properties exist from API 23; older releases read the deprecated
        // currentHour and currentMinute instead.
        if (Build.VERSION.SDK_INT >= 23) {
            beginHour = imIdStartTimeTP.hour
            beginMin = imIdStartTimeTP.minute
            endHour = imIdStopTimeTP.hour
            endMin = imIdStopTimeTP.minute
        } else {
            beginHour = this.imIdStartTimeTP.currentHour
            beginMin = this.imIdStartTimeTP.currentMinute
            endHour = this.imIdStopTimeTP.currentHour
            endMin = this.imIdStopTimeTP.currentMinute

        }
        // The range cannot cross midnight or be empty: 09:00 to 08:59 and 08:30 to 08:30 are both
        // rejected, while 23:00 to 23:59 passes. On rejection the dialog stays open so the user
        // can adjust.
        if (beginHour > endHour || (beginHour == endHour && beginMin >= endMin)) {
            ToastUtils.showToast(context, "结束时间需大于开始时间")
            return
        }

        val beginHourTime = formatUtils(beginHour)
        val beginMinTime = formatUtils(beginMin)
        val endHourTime = formatUtils(endHour)
        val endMinTime = formatUtils(endMin)
        if (null != listener) {
            listener!!.onSelected(this, "$beginHourTime:$beginMinTime", "$endHourTime:$endMinTime")
        }
        // The dialog closes after a valid selection even when no listener is set.
        this.dismiss()
    }

    private fun setPickerContent(timePicker: TimePicker, pickerWidthDp: Int, start: Boolean, defaultTime: String) {
        val system = Resources.getSystem()
        // These are the framework ids of the spinners and separator inside TimePicker's spinner
        // layout; if the hour or minute spinner is not found, the non-null casts below throw.
        val hourNumberPickerId = system.getIdentifier("hour", "id", "android")
        val minuteNumberPickerId = system.getIdentifier("minute", "id", "android")
        val dividerId = system.getIdentifier("divider", "id", "android")
        val hourNumberPicker = timePicker.findViewById(hourNumberPickerId) as NumberPicker
        val minuteNumberPicker = timePicker.findViewById(minuteNumberPickerId) as NumberPicker
        // the spinner layout of older themes has no divider view
        val divider = timePicker.findViewById(dividerId) as TextView?
        divider?.setTextColor(Color.parseColor("#000000"))
        val split = defaultTime.split(":")
        // From API 23 the picker's own setters are used; before that the values go straight into
        // the inner NumberPickers.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.hour = split[0].toInt()
            timePicker.minute = split[1].toInt()
        } else {
            hourNumberPicker.value = split[0].toInt()
            minuteNumberPicker.value = split[1].toInt()
        }

        this.setPickerStyle(hourNumberPicker, pickerWidthDp, start)
        this.setPickerStyle(minuteNumberPicker, pickerWidthDp, start)
    }

    /**
     * Reflection replaces the private selection divider with a light grey drawable and makes the
     * private wheel paint black. The body repeats once per child with the same result, and a
     * missing or inaccessible field is only logged, leaving the default look.
     */
    private fun setPickerStyle(picker: NumberPicker, pickerWidthDp: Int, start: Boolean) {
        val childCount = picker.childCount
        val color = context.resources.getColor(android.R.color.black)
        for (i in 0 until childCount) {
            val child = picker.getChildAt(i)
            try {
                val wheelPaintField = picker.javaClass.getDeclaredField("mSelectorWheelPaint")
                val selectionDividerField = picker.javaClass.getDeclaredField("mSelectionDivider")
                wheelPaintField.isAccessible = true
                selectionDividerField.isAccessible = true
                val colorDrawable = ColorDrawable(Color.parseColor("#CACACA"))
                selectionDividerField.set(picker, colorDrawable)
                (wheelPaintField.get(picker) as Paint).setColor(color)
                if (child is EditText) {
                    child.setTextColor(color)
                }

                picker.invalidate()
                // Both calls in this class pass start as false, so no right margin is added. The
                // width goes through DensityUtils2.dp2px, but the margins reach setMargins
                // unconverted, as pixels.
                if (start) {
                    this.setPickerSize(picker, pickerWidthDp, 0, 0, 30, 0)
                } else {
                    this.setPickerSize(picker, pickerWidthDp, 0, 0, 0, 0)
                }
            } catch (e: NoSuchFieldException) {
                Log.w("setColor", e)
            } catch (e: IllegalAccessException) {
                Log.w("setColor", e)
            } catch (e: IllegalArgumentException) {
                Log.w("setColor", e)
            }
        }

    }

    private fun setPickerSize(picker: NumberPicker, pickerWidthDp: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val pickerWidth = DensityUtils2.dp2px(context, pickerWidthDp.toFloat())
        val params = LinearLayout.LayoutParams(pickerWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(left, top, right, bottom)
        picker.layoutParams = params
    }

    /**
     * Pads a single-digit value with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    fun formatUtils(unit: Int): String {
        var unit = unit
        var unitText = ""
        unitText = unitText + (unit++).toString()
        if (unitText.length == 1) {
            unitText = "0$unitText"
        }
        return unitText
    }

    /**
     * Until a listener is set, a valid selection only closes the dialog.
     */
    private var listener: OnSelectedListener? = null
    fun setOnSelectedListener(listener: OnSelectedListener) {
        this.listener = listener
    }

    interface OnSelectedListener {
        fun onSelected(picker: TimePickerDialog, beginTime: String, endTime: String)
    }
}
