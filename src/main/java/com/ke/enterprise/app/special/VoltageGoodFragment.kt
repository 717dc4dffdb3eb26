/*
 * Shows a voltage qualification rate table for one monitoring point at a time, with a point picker
 * and a date picker in the header. initView creates the ViewModel and the adapter, initData
 * requests the room's monitoring points and observes three LiveData streams, and initListener
 * sends header clicks to widgetClick. When the point list arrives, its first entry is selected and
 * rates are loaded. Later picks of a point or a date call loadVGData again with the stored itemId
 * and selectDateType. initView must run before initData, because initData uses the ViewModel and
 * the adapter that initView creates.
 */
package com.ke.enterprise.app.special

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.entity.scada.VoltageGoodRatioEntity
import com.ke.enterprise.popup.PopupDatePickerNew
import com.ke.enterprise.popup.PopupModePicker
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.widget.MyItemDecoration
import java.util.Date
import ke.core.fragment.BaseFragment
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH

/**
 * The arguments must hold "id", the view id of a DrawerLayout in the host activity, and "roomid".
 * requireArguments throws when the fragment has no arguments.
 */
class VoltageGoodFragment : BaseFragment(R.layout.fragment_voltage_good) {
    // 侧边栏
    var drawerLayout: DrawerLayout? = null
    /**
     * Exposed to Java through a setter named setId. initView overwrites it with the "id" argument.
     */
    var drawerId : Int? = null
        @JvmName("setId") set
    var roomId : Int? = null
    /**
     * Passed unchanged as the first argument of PopupDatePickerNew.
     */
    private var showType = 3
    /**
     * Date type sent with every rate request and read by showDate. It starts as "day" and is
     * replaced by whatever type the date picker returns.
     */
    private var selectDateType = "day"
    private var curDate: Date? = null
    /**
     * Id of the selected monitoring point. It stays -1 until a point list with at least one entry
     * arrives.
     */
    private var itemId = -1
    private var typeList : ArrayList<ModePopEntity>? = null
    private lateinit var distributionViewModel: DistributionViewModel
    private var myAdapter : MyAdapter? = null
    private var curMode   : ModePopEntity = ModePopEntity()
    /**
     * Lets the time observer ignore exactly one callback, its first.
     */
    private var firstLoad = true

    override fun initView() {
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        val bundle = requireArguments()
        drawerId = bundle.getInt("id")
        // The drawer is looked up in the activity's view tree, so the id must belong to a view
        // there, not to this fragment's layout.
        drawerLayout = requireActivity().findViewById(drawerId!!)
        roomId = bundle.getInt("roomid")
        typeList = ArrayList<ModePopEntity>()
        myAdapter = MyAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fragment_voltage_good_rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fragment_voltage_good_rv).addItemDecoration(MyItemDecoration(0, 0, 20, 0))
        requireView().findViewById<RecyclerView>(R.id.fragment_voltage_good_rv).adapter = myAdapter
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.special_analysis_no_indicator_title_tv).text =
                getString(R.string.voltage_qualification_rate)
        // With the starting type "day", the label shows the current year and month.
        curDate = Date(System.currentTimeMillis())
        requireView().findViewById<TextView>(R.id.fragment_voltage_good_date_tv).text =
                showDate(curDate!!)
        // 请求监测点
        distributionViewModel.loadBranchData(requireContext(), roomId!!, "10,11,12,13,20,21")
        // 时间选择变化
        distributionViewModel.time.observe(this, object : Observer<String> {
            override fun onChanged(str: String?) {
                // 首次回调跳过，初始数据在监测点加载后请求
                if (firstLoad) {
                    firstLoad = false
                } else {
                    // The reload reads the point and the date type from fields; the emitted string
                    // is not used here.
                    distributionViewModel.loadVGData(requireContext(), itemId, selectDateType)
                }
            }
        })
        // 监测点列表
        distributionViewModel.branchData.observe(this, object : Observer<ArrayList<ModePopEntity>?> {
            // Each emitted list goes to getTitleText, which appends it to typeList and selects
            // typeList's first entry.
            override fun onChanged(list: ArrayList<ModePopEntity>?) {
                getTitleText(list!!)
            }
        })
        // 电压合格率
        distributionViewModel.vgData.observe(this, object : Observer<ArrayList<VoltageGoodRatioEntity>?> {
            override fun onChanged(list: ArrayList<VoltageGoodRatioEntity>?) {
                // A null result clears the table. Any list, even an empty one, replaces the rows
                // through a linked-list copy made by MyUtils.
                if (list == null) {
                    myAdapter!!.removeAll()
                } else {
                    myAdapter!!.setList(MyUtils.transListToLinkedList(list))
                }
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_nag_rl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.special_analysis_no_indicator_title_close_rl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_voltage_good_type_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fragment_voltage_good_date_ll).setOnClickListener(this)
    }

    /**
     * An id not listed below does nothing.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.special_analysis_no_indicator_title_close_rl -> {
                closeActivity(activity)
            }
            R.id.special_analysis_no_indicator_title_nag_rl -> {
                // 打开侧边栏
                drawerLayout!!.openDrawer(Gravity.LEFT)
            }
            R.id.fragment_voltage_good_type_ll -> {
                showTypePop()
            }
            R.id.fragment_voltage_good_date_ll -> {
                selectLoadDate()
            }
        }
    }

    // 监测点
    private fun getTitleText(list : ArrayList<ModePopEntity>) {
        // Points are appended, so entries already in typeList stay ahead of the new ones.
        for (i in 0 until list.size) {
            typeList!!.add(list[i])
        }
        // The first point becomes the default selection; with no points nothing is selected.
        if (typeList!!.isEmpty()) return
        curMode = typeList!![0]
        requireView().findViewById<TextView>(R.id.fragment_voltage_good_type_tv).text = curMode.name
        itemId = curMode.id
        // The first rate request is made here, only after a point id is known.
        distributionViewModel.loadVGData(requireContext(), itemId, selectDateType)
    }

    // 时间选择
    private fun selectLoadDate() {
        // The listener only stores the date and type and updates the label. The reload happens in
        // the time observer once the formatted date is posted.
        val pdpn = PopupDatePickerNew(showType, selectDateType, object : PopupDatePickerNew.MyOnDateSetListener {
            override fun onDateSet(date: Date, dateType: String) {
                curDate = date
                selectDateType = dateType
                requireView().findViewById<TextView>(R.id.fragment_voltage_good_date_tv).text =
                        showDate(date)
                distributionViewModel.time.value = MyUtils.ymdFormatter.format(date)
            }
        }, curDate!!)
        // Restores full window opacity after the dimming applied below.
        pdpn.setOnDismissListener {
            val lp = requireActivity().window.attributes
            lp.alpha = 1F
            requireActivity().window.attributes = lp
        }
        val lp = requireActivity().window.attributes
        lp.alpha = 0.4F
        requireActivity().window.attributes = lp
        pdpn.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }

    // 日期显示
    private fun showDate(date: Date): String {
        // Example: with "day", a date in March shows that year and month; any other type shows
        // only the year.
        return when (selectDateType) {
            "day" -> {
                MyUtils.ymFormatter.format(date)
            }
            else -> {
                MyUtils.yFormatter.format(date)
            }
        }
    }

    // 监测点切换
    private fun showTypePop() {
        // The picker opens on curMode and lists every point in typeList.
        val modePop = PopupModePicker(typeList!!, curMode, getString(R.string.select_type))
        modePop.setOnDismissListener {
            // This runs on every dismissal, so rates are requested again even when the same point
            // is kept.
            curMode = modePop.modeSelected
            requireView().findViewById<TextView>(R.id.fragment_voltage_good_type_tv).text = curMode.name
            itemId = curMode.id
            distributionViewModel.loadVGData(requireContext(), itemId, selectDateType)
            val lp = requireActivity().window.attributes
            lp.alpha = 1F
            requireActivity().window.attributes = lp
        }
        val lp = requireActivity().window.attributes
        lp.alpha = 0.4F
        requireActivity().window.attributes = lp
        modePop.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Rows are bound from VoltageGoodRatioEntity objects supplied through setList or cleared by
     * removeAll.
     */
    inner class MyAdapter (private val mContext : Context) : BaseRecyclerAdapter() {

        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Looks up the five row TextViews once per holder, so setVHData only sets their text.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_voltage_good_ratio, parent, false)
            val holder = MyViewHolder(view)
            holder.lineName = view.findViewById<View>(R.id.item_voltage_good_ratio_line_name_tv) as TextView
            holder.lineType = view.findViewById<View>(R.id.item_voltage_good_ratio_line_type_tv) as TextView
            holder.dataType = view.findViewById<View>(R.id.item_voltage_good_ratio_data_type_tv) as TextView
            holder.measureName = view.findViewById<View>(R.id.item_voltage_good_ratio_measure_name_tv) as TextView
            holder.ratio = view.findViewById<View>(R.id.item_voltage_good_ratio_rate_tv) as TextView
            return holder
        }

        /**
         * data must be a VoltageGoodRatioEntity and the holder a MyViewHolder, or the casts throw.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity = data as VoltageGoodRatioEntity
            val holder = viewHolder as MyViewHolder
            holder.lineName!!.text = entity.lineName
            holder.lineType!!.text = entity.lineType
            holder.dataType!!.text = entity.dataType
            holder.measureName!!.text = entity.ycName
            // An empty rate string is shown as "--" instead of a blank cell.
            if (entity.data.isEmpty() or (entity.data == "")) {
                holder.ratio!!.text = "--"
            } else {
                holder.ratio!!.text = entity.data
            }
        }
    }
    /**
     * Its nullable fields are filled in getViewHolder right after construction.
     */
    inner class MyViewHolder (itemView: View) : BaseRecyclerVH(itemView) {
        var lineName: TextView? = null
        var lineType: TextView? = null
        var dataType: TextView? = null
        var measureName: TextView? = null
        var ratio: TextView? = null // 电压合格率
    }
}
