/*
 * Shows a full-width popup around a DatePicker in which the user picks a date down to the year,
 * the month or the day. The init block inflates the layout, sets up the window and runs initView,
 * which fills the view fields, so onClick relies on it having run first. The showType bit mask
 * enables the three mode buttons. The dateType string decides which spinner columns are hidden,
 * and the mode buttons change that string. The OK button builds a Date from the picker and hands
 * it, with the current dateType, to the listener.
 */
package com.ke.enterprise.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import com.ke.enterprise.R
import com.ke.enterprise.utils.MyApp
import java.util.Calendar
import java.util.Date

/**
 * The deprecated Date getters year, month and date are used when the picker is seeded.
 */
@Suppress("DEPRECATION")
class PopupDatePickerNew (private val showType:Int, // 按位：1 年，2 月，4 日 按钮可用
                          private var dateType: String,
                          private val onDateSetListener: MyOnDateSetListener,
                          private val curDate:Date): PopupWindow(MyApp.getAppContext()), DatePicker.OnDateChangedListener, View.OnClickListener {

    /**
     * The view is inflated from the application context with no parent, then becomes contentView
     * in init.
     */
    private val mView: View = (MyApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.popup_date_picker,null)
    private var mDatePicker: DatePicker? = null
    private var cancelTV: TextView? = null
    private var okTV: TextView? = null
    private var dayBtn: TextView? = null
    private var monthBtn: TextView? = null
    private var yearBtn: TextView? = null

    init {
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Lets the popup take touch and key focus while it is shown.
        isFocusable = true
        animationStyle = R.style.DatePickerPopAnimStyle
        setBackgroundDrawable(ColorDrawable(MyApp.getAppContext().getColor(R.color.black_40p)))

        initView()
    }

    fun initView(){
        mDatePicker = mView.findViewById(R.id.view_date_picker)
        cancelTV = mView.findViewById(R.id.view_date_picker_cancel_btn)
        okTV = mView.findViewById(R.id.view_date_picker_ok_btn)
        dayBtn = mView.findViewById(R.id.popup_date_picker_day_btn)
        monthBtn = mView.findViewById(R.id.popup_date_picker_month_btn)
        yearBtn = mView.findViewById(R.id.popup_date_picker_year_btn)
        // Capping at the current time keeps future dates from being picked.
        mDatePicker!!.maxDate = Date(System.currentTimeMillis()).time

        // Date.year counts from 1900 and Date.month is zero-based, as DatePicker months are, so
        // only the year needs an offset.
        mDatePicker!!.updateDate(curDate.year + 1900, curDate.month, curDate.date)

        cancelTV!!.setOnClickListener(this)
        okTV!!.setOnClickListener(this)
        dayBtn!!.setOnClickListener(this)
        monthBtn!!.setOnClickListener(this)
        yearBtn!!.setOnClickListener(this)


        //设置按钮是否可用
        yearBtn!!.isEnabled = showType % 2 != 0
        // Each button reads one bit, for example showType 5 (binary 101): year is enabled (5 % 2 =
        // 1), month is disabled ((5 >>> 1) % 2 = 0) and day is enabled ((5 >>> 2) % 2 = 1).
        monthBtn!!.isEnabled = (showType ushr 1) % 2 != 0
        dayBtn!!.isEnabled = (showType ushr 2) % 2 != 0

        //图标状态
        when(dateType) {
            "minute" -> {
                // "minute" leaves every spinner column visible and marks the day button.
                dayBtn!!.isSelected = true
            }
            "day" -> {
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility = View.GONE
                // In "day" mode only column 2 of the spinner row is hidden.
                monthBtn!!.isSelected = true
            }
            "mon" -> {
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)).visibility = View.GONE
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility = View.GONE
                // In "mon" mode columns 1 and 2 are hidden, leaving one column visible.
                yearBtn!!.isSelected = true
            }
        }

        //设置分割线颜色
        setDatePickerDividerColor()
    }

    override fun onClick(v: View?) {
        // The chain of getChildAt calls assumes the spinner layout, where the first child's first
        // child is the row of NumberPickers.
        when(v!!.id){
            R.id.view_date_picker_cancel_btn -> {
                dismiss()
            }
            R.id.view_date_picker_ok_btn -> {
                // getInstance starts at the current moment, and only year, month and day are
                // overwritten, so the time of day stays at now. Hidden columns still supply their
                // values; in "mon" mode the day still comes from the hidden spinner.
                val calendar: Calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, mDatePicker!!.year)
                calendar.set(Calendar.MONTH, mDatePicker!!.month)
                calendar.set(Calendar.DAY_OF_MONTH, mDatePicker!!.dayOfMonth)

                // dateType is the constructor value or whatever the last mode button set.
                onDateSetListener!!.onDateSet(calendar.time, dateType)
                dismiss()
            }
            R.id.popup_date_picker_day_btn -> {

                dayBtn!!.isSelected = true
                monthBtn!!.isSelected = false
                yearBtn!!.isSelected = false

                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)).visibility = View.VISIBLE
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility = View.VISIBLE

                // The day button maps back to "minute", the same value that initView treats as
                // day-level.
                dateType = "minute"
            }
            R.id.popup_date_picker_month_btn -> {
                dayBtn!!.isSelected = false
                monthBtn!!.isSelected = true
                yearBtn!!.isSelected = false

                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)).visibility = View.VISIBLE
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility = View.GONE

                // The month button maps to "day", matching the single hidden column in initView.
                dateType = "day"
            }
            R.id.popup_date_picker_year_btn -> {
                dayBtn!!.isSelected = false
                monthBtn!!.isSelected = false
                yearBtn!!.isSelected = true

                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)).visibility = View.GONE
                (((mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility = View.GONE

                // The year button maps to "mon".
                dateType = "mon"
            }
        }
    }

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

    }

    /**
     * As a fun interface, callers can pass a lambda.
     */
    fun interface MyOnDateSetListener {
        fun onDateSet(date:Date, dateType:String)
    }

    // 通过反射修改各 NumberPicker 的分割线颜色
    private fun setDatePickerDividerColor() {
        // Assumes this child is a LinearLayout whose children are all NumberPickers; the cast at
        // 148 throws otherwise.
        val layout = (mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
        for (i in 0 until layout.childCount) {
            val picker: NumberPicker = layout.getChildAt(i) as NumberPicker
            val fields = NumberPicker::class.java.declaredFields
            for (f in fields) {
                // The field is looked up by name among NumberPicker's declared fields; if it is
                // absent, the divider is left unchanged.
                if (f.name == "mSelectionDivider") {
                    f.isAccessible = true
                    try {
                        f[picker] = ColorDrawable(MyApp.getAppContext().getColor(R.color.colorA)) //设置分割线的颜色值
                    } catch (e: Exception) {
                        //do nothing
                    }
                    // Stops scanning once the field is found, whether or not the assignment
                    // succeeded.
                    break
                }
            }
        }
    }
}
