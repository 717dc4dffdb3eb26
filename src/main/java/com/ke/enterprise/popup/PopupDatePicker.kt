/*
 * Wraps a DatePicker in a popup sized to the whole display. The constructor stores the date, mode
 * and listener, inflates the layout, and only then calls initView, which needs those fields.
 * initView seeds the picker from the date, hides spinner columns by showType and recolors the
 * selection dividers by reflection. The OK button copies the picker's year, month and day into a
 * Calendar, hands its Date to the listener and dismisses the popup. Cancel only dismisses, and
 * onDateChanged ignores changes.
 */
package com.ke.enterprise.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import com.ke.enterprise.R
import java.util.Calendar
import java.util.Date

class PopupDatePicker : PopupWindow, View.OnClickListener, DatePicker.OnDateChangedListener {
    private var mContext: Activity? = null
    private var showType = 0
    private var mView: View? = null
    private var mDatePicker: DatePicker? = null
    private var cancleButton: Button? = null
    private var okButton: Button? = null
    private var onDateSetListener: MyOnDateSetListener? = null
    private var curDate: Date? = null

    constructor(
        mContext: Activity,
        showType: Int,
        onDateSetListener: MyOnDateSetListener,
        curDate: Date
    ) : super(mContext) {
        this.curDate = curDate
        this.mContext = mContext
        this.showType = showType
        val inflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.popup_date_picker, null)
        this.onDateSetListener = onDateSetListener

        // Width and height come from the default display, so the popup covers the full screen.
        val h = mContext.windowManager.defaultDisplay.height
        val w = mContext.windowManager.defaultDisplay.width
        contentView = mView
        setWidth(w)
        setHeight(h)
        // 设置SelectPicPopupWindow弹出窗体可点击
        isFocusable = true

        // 实例化一个透明的ColorDrawable
        val dw = ColorDrawable(0x00000000)
        // 设置SelectPicPopupWindow弹出窗体的背景
        setBackgroundDrawable(null)
        // Must stay last, because initView reads mView, curDate and showType.
        initView()
    }

    fun initView() {
        mDatePicker = mView!!.findViewById<View>(R.id.view_date_picker) as DatePicker
        cancleButton = mView!!.findViewById<View>(R.id.view_date_picker_cancel_btn) as Button
        okButton = mView!!.findViewById<View>(R.id.view_date_picker_ok_btn) as Button
        // Date.year counts from 1900 and month is zero-based like DatePicker's, so a year of 124
        // with month 0 sets January 2024.
        mDatePicker!!.updateDate(
            curDate!!.year + 1900, curDate!!.month, curDate!!.date
        )
        cancleButton!!.setOnClickListener(this)
        okButton!!.setOnClickListener(this)
        // Mode 1 hides the third column of the picker's inner row, mode 2 hides the second and
        // third, and any other value keeps all columns.
        if (showType == 1) {

            //隐藏日期控件
            val spinner = mDatePicker!!.getChildAt(0) as ViewGroup
            val child = spinner.getChildAt(0) as ViewGroup
            child.getChildAt(2).visibility = View.GONE
        } else if (showType == 2) {
            val spinner = mDatePicker!!.getChildAt(0) as ViewGroup
            val child = spinner.getChildAt(0) as ViewGroup
            child.getChildAt(1).visibility = View.GONE
            // Re-reads the same inner row that the lines above already used.
            val spinner1 = mDatePicker!!.getChildAt(0) as ViewGroup
            val child1 = spinner1.getChildAt(0) as ViewGroup
            child1.getChildAt(2).visibility = View.GONE
        }
        setDatePickerDividerColor()
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.view_date_picker_cancel_btn -> dismiss()
            R.id.view_date_picker_ok_btn -> {
                // The Calendar starts at the current moment, so the returned Date keeps today's
                // time of day and only its year, month and day come from the picker, hidden
                // columns included.
                val calendar = Calendar.getInstance()
                calendar[Calendar.YEAR] = mDatePicker!!.year
                calendar[Calendar.MONTH] = mDatePicker!!.month
                calendar[Calendar.DAY_OF_MONTH] = mDatePicker!!.dayOfMonth
                onDateSetListener!!.onDateSet(calendar.time)
                dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * 设置日期选择器的分割线颜色
     */
    private fun setDatePickerDividerColor() {
        // Expects the picker's first child's first child to be a LinearLayout whose children are
        // all NumberPickers.
        val layout = (mDatePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as LinearLayout
        //set divider color
        for (i in 0 until layout.childCount) {
            val picker = layout.getChildAt(i) as NumberPicker
            // Looks up the private field by name on each picker, stops at the first match and
            // ignores a failed write.
            for (pf in NumberPicker::class.java.declaredFields) {
                if ("mSelectionDivider" == pf.name) {
                    pf.isAccessible = true
                    try {
                        pf[picker] = ColorDrawable(Color.parseColor("#446bf0"))
                    } catch (e: Exception) {
                    }
                    break
                }
            }
        }
    }

    override fun onDateChanged(
        view: DatePicker,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
    }

    /**
     * Receives the chosen Date when OK is pressed.
     */
    interface MyOnDateSetListener {
        fun onDateSet(date: Date?)
    }
}
