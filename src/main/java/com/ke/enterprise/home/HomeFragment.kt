/*
 * Runs the home dashboard: a titled image banner, site and meter counters, an AI alarm list, a
 * real-time event indicator, energy figures, tariff figures and a distribution box count. initView
 * creates the three view models and the alarm adapter. initListener wires the clicks, and initData
 * starts the loads and observes each LiveData result to fill the views. onResume reloads the
 * newest alarm and the last event. The aiAlarmTime and eventTime marks are saved in preferences,
 * and a dot shows for any alarm or event dated later than its saved mark.
 */
package com.ke.enterprise.home

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ke.enterprise.R
import com.ke.enterprise.entity.RealEventEntity
import com.ke.enterprise.entity.ecas.EcasTariffEntity
import com.ke.enterprise.entity.home.AIAlarmEntity
import com.ke.enterprise.entity.home.HomeEnergyEntity
import com.ke.enterprise.entity.home.HomeScadaEntity
import com.ke.enterprise.entity.home.HomeSwitchEntity
import com.ke.enterprise.entity.scada.DistributionListEntity
import com.ke.enterprise.home.alarm.AIAlarmActivity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.viewmodel.DistributionViewModel
import com.ke.enterprise.viewmodel.ETAViewModel
import com.ke.enterprise.viewmodel.HomeViewModel
import com.ke.enterprise.widget.MyItemDecoration
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import ke.core.fragment.BaseFragment
import ke.core.manager.PreferencesManager
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    // Stays null until initView creates it; initListener and the alarm observer dereference it
    // with !!, so they need initView to have run first.
    private var alarmAdapter: AlarmAdapter? = null
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var etaViewModel: ETAViewModel
    private lateinit var distributionViewModel: DistributionViewModel
    // Both arrays are overwritten on every setTextViewStyle call and only hold the last gradient's
    // values.
    private var textColors: IntArray? = null
    private var textPosition: FloatArray? = null

    // create_date of the first alarm in the list when the user last opened the alarm screen, saved
    // under "AI_Alarm_Time"; setVHData compares each row's date against it to decide whether to
    // show the dot.
    private var aiAlarmTime = ""
    // Last event time the user acknowledged, restored from "Event_Time" in initData and rewritten
    // when the event entry is clicked.
    private var eventTime = ""
    // Time to save on the next event click; the realEventData observer sets it to the newer event
    // time, or to eventTime when nothing newer arrived.
    private var entityEventTime = ""

    /**
     * 监听器
     */
    override fun initListener() {
        // Whichever row is tapped, the saved mark is item 0's create_date, so every row dated no
        // later than that item loses its dot on the next bind.
        alarmAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, o: Any?, i: Int, l: Long) {
                aiAlarmTime = (alarmAdapter?.list?.get(0) as AIAlarmEntity).create_date
                PreferencesManager.putString(
                    MyApp.getAppContext(),
                    "AI_Alarm_Time",
                    aiAlarmTime
                )
                openActivity(AIAlarmActivity::class.java)
            }
        })
        // widgetClick switches on exactly these three ids.
        home_ai_alarm_ll.setOnClickListener(this)
        home_sys_svg_ll.setOnClickListener(this)
        home_event_ll.setOnClickListener(this)
    }

    /**
     * 数据
     */
    override fun initData() {
        // The four images pair by index with the four titles below, so both lists must keep the
        // same length and order.
        val imageList = ArrayList<Int>()
        imageList.add(R.mipmap.adv_1)
        imageList.add(R.mipmap.adv_2)
        imageList.add(R.mipmap.adv_3)
        imageList.add(R.mipmap.adv_4)

        val tip = ArrayList<String>()
        tip.add(getString(R.string.home_tip1))
        tip.add(getString(R.string.home_tip2))
        tip.add(getString(R.string.home_tip3))
        tip.add(getString(R.string.home_tip4))

        fragment_home_banner.setImages(imageList)
        fragment_home_banner.setBannerTitles(tip)
        // Each slide shows for 5000 ms before the banner advances.
        fragment_home_banner.setDelayTime(5000)
        // Glide loads each entry of imageList, which here are drawable resource ids rather than
        // URLs.
        fragment_home_banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context).load(path).into(imageView)
            }
        })
        fragment_home_banner.start()

        // Marks are restored before the observers below compare against them; each defaults to an
        // empty string when it was never saved.
        aiAlarmTime = PreferencesManager.getString(MyApp.getAppContext(), "AI_Alarm_Time", "")
        eventTime = PreferencesManager.getString(MyApp.getAppContext(), "Event_Time", "")

        // These calls only start the loads; the results arrive through the LiveData fields
        // observed below, with this fragment as lifecycle owner.
        homeViewModel.loadData(context!!)
        homeViewModel.loadEscData(context!!)
        homeViewModel.loadEnergyData(context!!)

        homeViewModel.homeScadaData.observe(this, androidx.lifecycle.Observer<HomeScadaEntity> { entity ->
            //接入站点
            fragment_home_communication_manager_count_tv.text = entity.rtuCount.toString()
            //故障合位
            fragment_home_accident_trips_count_tv.text = entity.tripCount.toString()
            //在线率
            fragment_home_online_rate_tv.text = entity.onlinePercent
        })

        //表计轮询
        homeViewModel.homeSwitchData.observe(this, androidx.lifecycle.Observer<ArrayList<HomeSwitchEntity>> { entity ->
            home_meter_switcher.setList(entity)
        })

        //AI告警
        homeViewModel.aiAlarmData.observe(this, androidx.lifecycle.Observer<ArrayList<AIAlarmEntity>?>{entity ->
            if (entity == null){
                // A null list shows the "no alarm" text; an empty but non-null list takes the else
                // branch and shows an empty list.
                fragment_home_ai_alarm_rv.visibility = View.GONE
                fragment_home_no_ai_alarm_tv.visibility = View.VISIBLE
            }else{
                // The list passes through MyUtils.transListToLinkedList before reaching the
                // adapter.
                alarmAdapter!!.setList(MyUtils.transListToLinkedList(entity))
                fragment_home_ai_alarm_rv.visibility = View.VISIBLE
                fragment_home_no_ai_alarm_tv.visibility = View.GONE
            }
        })

        //实时事件
        homeViewModel.realEventData.observe(
            this,
            androidx.lifecycle.Observer<RealEventEntity> { entity ->
                //最新实时事件时间，如果比本地存的值时间晚，就显示提示点
                if (MyUtils.isDateBigger(
                        entity.time,
                        eventTime
                    )
                ) {
                    // Example: a stored mark older than the incoming entity.time shows the dot and
                    // keeps entity.time, so the next event click saves it.
                    home_event_dot.visibility = View.VISIBLE
                    entityEventTime = entity.time
                } else {
                    // With nothing newer, the stored mark is kept, so a click rewrites the same
                    // value.
                    entityEventTime = eventTime
                    home_event_dot.visibility = View.GONE
                }
            })

        //三个电量数字
        homeViewModel.energyData.observe(this, androidx.lifecycle.Observer<HomeEnergyEntity?> { entity ->
            if (entity == null){
                // Without data the three figures show the placeholder string; the unit labels
                // after the branch are still rebuilt from each view's dfUnit.
                fragment_home_day_energy_nitv.text = getString(R.string.na_num)
                fragment_home_month_energy_nitv.text = getString(R.string.na_num)
                fragment_home_total_energy_nitv.text = getString(R.string.na_num)
            }else{
                fragment_home_day_energy_nitv.startAnim(entity.dayEnergy)
                fragment_home_month_energy_nitv.startAnim(entity.monEnergy)
                fragment_home_total_energy_nitv.startAnim(entity.totalEnergy)

            }
            // Each unit label is the view's dfUnit in parentheses, e.g. "X" gives "(X)"; it is
            // read after startAnim in the non-null case.
            fragment_home_day_energy_unit_tv.text = "(" + fragment_home_day_energy_nitv.dfUnit + ")"
            fragment_home_month_energy_unit_tv.text = "(" + fragment_home_month_energy_nitv.dfUnit + ")"
            fragment_home_total_energy_unit_tv.text = "(" + fragment_home_total_energy_nitv.dfUnit + ")"
        })

        etaViewModel.loadData(context!!)

        //电度电费
        etaViewModel.tariffData.observe(this, androidx.lifecycle.Observer<EcasTariffEntity?> { entity ->
            if (entity == null){
                // Without data the figures show placeholders and the three trend icons are hidden,
                // while the month and year unit labels keep their previous text.
                fragment_home_tariff_month_tv.text = getString(R.string.na_num)
                fragment_home_tariff_month_tb_tv.text = getString(R.string.na_num)
                fragment_home_tariff_month_hb_tv.text = getString(R.string.na_num)
                fragment_home_tariff_year_tv.text = getString(R.string.na_num)
                fragment_home_tariff_year_hb_tv.text = getString(R.string.na_num)
                fragment_home_tariff_month_tb_iv.visibility = View.GONE
                fragment_home_tariff_month_hb_iv.visibility = View.GONE
                fragment_home_tariff_year_hb_iv.visibility = View.GONE
            }else{
                // The !! throws if a non-null tariff arrives without its month part; the same
                // holds for the year part below.
                val curMonTotEleCha = entity.curMonTotEleCha!!
                fragment_home_tariff_month_tv.startAnim(curMonTotEleCha.monTotElcCha.toDouble())
                fragment_home_tariff_month_unit_tv.text = "(" + fragment_home_tariff_month_tv.dfUnit + ")"
                fragment_home_tariff_month_hb_tv.startAnim(curMonTotEleCha.HB_Mon)
                fragment_home_tariff_month_tb_tv.startAnim(curMonTotEleCha.TB_Mon)
                fragment_home_tariff_month_tb_iv.visibility = View.VISIBLE
                fragment_home_tariff_month_hb_iv.visibility = View.VISIBLE
                fragment_home_tariff_year_hb_iv.visibility = View.VISIBLE

                // Sign picks the icon: -3.2 shows decline, while 0 or any positive value shows
                // increase; TB_Mon and HB_Year follow the same rule.
                if (curMonTotEleCha.HB_Mon < 0) {
                    fragment_home_tariff_month_hb_iv.setImageResource(R.mipmap.decline)
                } else {
                    fragment_home_tariff_month_hb_iv.setImageResource(R.mipmap.increase)
                }

                if (curMonTotEleCha.TB_Mon < 0) {
                    fragment_home_tariff_month_tb_iv.setImageResource(R.mipmap.decline)
                } else {
                    fragment_home_tariff_month_tb_iv.setImageResource(R.mipmap.increase)
                }

                // The year section has only an HB comparison, so it has one trend icon where the
                // month section has two.
                val currYearTotElcCha = entity.currYearTotElcCha!!
                fragment_home_tariff_year_tv.startAnim(currYearTotElcCha.totalEleCha.toDouble())
                fragment_home_tariff_year_unit_tv.text = "(" + fragment_home_tariff_year_tv.dfUnit + ")"
                fragment_home_tariff_year_hb_tv.startAnim(currYearTotElcCha.HB_Year)
                if (currYearTotElcCha.HB_Year < 0) {
                    fragment_home_tariff_year_hb_iv.setImageResource(R.mipmap.decline)
                } else {
                    fragment_home_tariff_year_hb_iv.setImageResource(R.mipmap.increase)
                }
            }
        })

        distributionViewModel.loadList(context!!)
        //配电箱
        distributionViewModel.disListData.observe(
            this,
            androidx.lifecycle.Observer<ArrayList<DistributionListEntity>?> { entity ->
                if (entity == null) {
                    // A null list shows a count of 0, the same as an empty list.
                    fragment_home_distribution_count_tv.text = 0.toString()
                } else {
                    fragment_home_distribution_count_tv.text = entity.size.toString()
                }
            })
    }

    /**
     * 控件点击
     */
    override fun widgetClick(view: View?) {
        // The !! throws on a null view; ids other than the three below are ignored.
        when (view!!.id) {
            R.id.home_ai_alarm_ll -> {
                // Opens the alarm screen only when the list has items, saving item 0's create_date
                // as the seen mark just as a row click does; otherwise a toast is shown.
                if (alarmAdapter != null && alarmAdapter!!.list.size != 0) {
                    aiAlarmTime = (alarmAdapter?.list?.get(0) as AIAlarmEntity).create_date
                    PreferencesManager.putString(
                        MyApp.getAppContext(),
                        "AI_Alarm_Time",
                        aiAlarmTime
                    )
                    openActivity(AIAlarmActivity::class.java)
                } else {
                    showToast(getString(R.string.no_ai_alarm_tip))
                }
            }
            R.id.home_sys_svg_ll -> {
                openActivity(SysSvgActivity::class.java)
            }
            R.id.home_event_ll -> {
                // Saves the mark only after the event observer has set entityEventTime; the dot
                // itself is not hidden here but recomputed when onResume reloads the last event
                // against the new eventTime.
                if (entityEventTime.isNotEmpty()) {
                    eventTime = entityEventTime
                    PreferencesManager.putString(
                        MyApp.getAppContext(),
                        "Event_Time",
                        eventTime
                    )
                }
                openActivity(RealEventActivity::class.java)
            }
        }
    }

    /**
     * 初始化布局组件
     */
    override fun initView() {
        // Scoped to this fragment; these lateinit fields must be set here before initData and
        // onResume use them, or they throw.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        etaViewModel = ViewModelProviders.of(this).get(ETAViewModel::class.java)
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)

        fragment_home_banner.isAutoPlay(true)
        fragment_home_banner.setIndicatorGravity(6)
        fragment_home_banner.setBannerAnimation(Transformer.Accordion)
        fragment_home_banner.setBannerStyle(5)

        // Must be created before initListener and the AI alarm observer, which both dereference it
        // with !!.
        alarmAdapter = AlarmAdapter()
        fragment_home_ai_alarm_rv.layoutManager = LinearLayoutManager(context)
        fragment_home_ai_alarm_rv.addItemDecoration(MyItemDecoration(0, 0, 0, 2))
        fragment_home_ai_alarm_rv.adapter = alarmAdapter
        // Turned off so the list scrolls with the page that contains it rather than by itself.
        fragment_home_ai_alarm_rv.isNestedScrollingEnabled = false

        //字体
        initTypeface()

    }

    // Runs on every resume, so returning from the alarm or event screen reloads the data and
    // re-evaluates both dots against the updated marks.
    override fun onResume() {
        super.onResume()
        homeViewModel.loadNewAIAlarm(context!!)
        homeViewModel.loadLastOneEvent(context!!)
    }

    //字体设置
    private fun initTypeface() {
        // One typeface from the app assets is shared by all the number views below.
        val face = Typeface.createFromAsset(
            context!!.assets,
            "fonts/AccidentalPresidency.ttf"
        )
        fragment_home_day_energy_nitv.typeface = face
        fragment_home_month_energy_nitv.typeface = face
        fragment_home_total_energy_nitv.typeface = face

        fragment_home_tariff_month_tv.typeface = face
        fragment_home_tariff_month_tb_tv.typeface = face
        fragment_home_tariff_month_hb_tv.typeface = face
        fragment_home_tariff_year_tv.typeface = face
        fragment_home_tariff_year_hb_tv.typeface = face

        fragment_home_distribution_count_tv.typeface = face
        fragment_home_communication_manager_count_tv.typeface = face

        fragment_home_accident_trips_count_tv.typeface = face
        fragment_home_online_rate_tv.typeface = face

        // Only the two main tariff figures get the colour gradient.
        setTextViewStyle(fragment_home_tariff_month_tv)
        setTextViewStyle(fragment_home_tariff_year_tv)
    }

    /**
     * 设置颜色渐变
     */
    private fun setTextViewStyle(tv: TextView) {
        // Vertical gradient from y=0 to textSize × current text length, with stops at 0 and 0.2;
        // e.g. textSize 40 and a 4-character text give height 160, blending over the first 32 px
        // and clamping to the second colour below that.
        textColors = intArrayOf(
            resources.getColor(R.color.transform_bg2),
            resources.getColor(R.color.colorPrimary)
        )
        textPosition = floatArrayOf(0f, 0.2f)

        val p = tv.paint
        // Height uses the text present at this call, which happens during initView.
        val height = p.textSize * tv.text.length
        val shader = LinearGradient(0F, 0F, 0F, height, textColors!!, textPosition, Shader.TileMode.CLAMP)
        // Same Paint object as p; setting its shader changes how this view draws all of its text.
        val p2 = tv.paint
        p2.shader = shader
        // Forces a redraw so the new shader is used.
        tv.invalidate()
    }

    // Inner class so rows can read the fragment's context and its current aiAlarmTime.
    inner class AlarmAdapter : BaseRecyclerAdapter() {

        /**
         * Row views are looked up once here and cached on the holder, so setVHData only assigns
         * values.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(
                context
            ).inflate(
                R.layout.item_home_ai_alarm, parent, false
            )
            val holder = AlarmViewHolder(view)
            holder.content = view.findViewById<View>(R.id.item_integrated_alarm_content_tv) as TextView
            holder.dot = view.findViewById<View>(R.id.item_home_ai_alarm_dot) as ImageView
            return holder
        }

        /**
         * data is cast to AIAlarmEntity; the dot shows only when the row's create_date is later
         * than aiAlarmTime, and because the mark is read at bind time, rows change only when they
         * are rebound.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val entity = data as AIAlarmEntity
            val holder = viewHolder as AlarmViewHolder
            holder.content!!.text = entity.content
            if (MyUtils.isDateBigger(entity.create_date, aiAlarmTime)) {
                holder.dot?.visibility = View.VISIBLE
            } else {
                holder.dot?.visibility = View.GONE
            }
        }
    }

    // Both fields are filled in getViewHolder, and setVHData relies on that when it dereferences
    // content with !!.
    inner class AlarmViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var content: TextView? = null
        var dot:ImageView? = null
    }
}
