package com.ke.enterprise.utils

import android.content.Context
import ke.http.MyHttpCallBack
import ke.http.MyHttpClient
import ke.http.MyHttpParams

/**
 * @desc 用于Http请求的工具类
 */
object MyHttpUtils {

    // The system property ke.backend points the app at another backend, such as the stand-in in stubs/server
    val Basic_Addr: String = System.getProperty("ke.backend", "http://api.example")
    val SERVICE_AGREEMENT = "file:///android_asset/web/protocal.html"
    val HELP_CENTER = "file:///android_asset/web/help.html"
    val SPLASH_GIF = "file:///android_asset/image/start_page.png"
    val GUIDE_1 = "file:///android_asset/image/guide_1.png"
    val GUIDE_2 = "file:///android_asset/image/guide_2.png"
    val GUIDE_3 = "file:///android_asset/image/guide_3.png"

    private var Basic_Url = Basic_Addr + "/Enterprise_Energy/"

    /**
     * 取消某个Tag的请求（一般在onDestroy中取消）
     *
     * @param tag
     */
    fun cancelByTag(tag: Context) {
        MyHttpClient.getInstance().cancelTag(tag)
    }

    /**
     * 闪屏页
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryStartPage(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidStartPageAction!queryStartPage.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 登录
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun login(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLoginAction!login.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * Home_Scada数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getHomeScada(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidOperateBoardAction!queryGeneralInfo_Scada.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * Home_ECAS数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getHomeEsc(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidOperateBoardAction!queryGeneralInfo_Ecas.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取报告接口_Ecas
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getHomeEscReport(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidMonthReportAction!getReportPage_Ecas.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取报告接口_Scada
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getHomeScadaReport(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidMonthReportAction!getReportPage_Scada.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 首页AI报警
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getHomeAIAlarm(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEcasScadaAlarmAction!getTaskProbRepoPage2.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * Ai报警
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getAIAlarm(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEcasScadaAlarmAction!getTaskProbRepoPage.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变电站量测仪表
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun querySubstList(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidSubstParaAction!getSubstParaList.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 事件总数
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryEventCount(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidRtuAction!getEventTypeCountByEnterId.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 事件统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryEvent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidRtuAction!getEventListByEnterId.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 最新一条事件
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryLastOneEvent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRtuAction!getLatestOneEvent.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 首页电能
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryEnergyData(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getEnterpriseEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室概览
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionGeneral(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRoomAction!getRoomGeneralInfo.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室列表
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionList(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRoomAction!getRoomList.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_总功率柱状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLinePower(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRoomAction!getEnterprisePowerChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_总电流折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLineCurrent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidRoomAction!getEnterpriseCurrentChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_详细信息
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionDetail(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRoomAction!getRoomById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_功率折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLine(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRoomAction!getRoomPowerChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_功率因数折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionFactorLine(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getSpecialChart_Day.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_电压折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionVoltageLine(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getSpecialChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 线路分支
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionBranch(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getLineBoxByTypes.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室_三相不平衡
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionThreePhaseUnbalance(
        tag: Context,
        params: MyHttpParams,
        callBack: MyHttpCallBack,
    ) {
        val url = Basic_Url + "energy/android/androidLineAction!getCurrentChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 开关状态变位日统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionSwitchStateDay(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val urlDay = "energy/android/androidLineAction!getSwitchStatusTable_Day.action"
        val url = Basic_Url + urlDay
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 开关状态变位月统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionSwitchStateMonth(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val urlMonth = "energy/android/androidLineAction!getSwitchStatusTable_Month.action"
        val url = Basic_Url + urlMonth
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 开关状态变位年统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionSwitchStateYear(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val urlYear = "energy/android/androidLineAction!getSwitchStatusTable_Year.action"
        val url = Basic_Url + urlYear
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压合格率日统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionVoltageGoodRatioDay(
        tag: Context,
        params: MyHttpParams,
        callBack: MyHttpCallBack,
    ) {
        val urlDay = "energy/android/androidLineAction!getVoltageHGLTable_Day.action"
        val url = Basic_Url + urlDay
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压合格率月统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionVoltageGoodRatioMonth(
        tag: Context,
        params: MyHttpParams,
        callBack: MyHttpCallBack,
    ) {
        val urlMonth = "energy/android/androidLineAction!getVoltageHGLTable_Month.action"
        val url = Basic_Url + urlMonth
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压合格率年统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionVoltageGoodRatioYear(
        tag: Context,
        params: MyHttpParams,
        callBack: MyHttpCallBack,
    ) {
        val urlYear = "energy/android/androidLineAction!getVoltageHGLTable_Year.action"
        val url = Basic_Url + urlYear
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 线路负载率日统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLineLoadDay(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getLineFHLTable_Day.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 线路负载率月统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLineLoadMonth(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getLineFHLTable_Month.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 线路负载率年统计
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadDistributionLineLoadYear(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidLineAction!getLineFHLTable_Year.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 遥测变压器
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadTransformerYCRealData(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRtuAction!loadRealData_YC.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 遥信变压器
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadTransformerYXRealData(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRtuAction!loadRealData_YX.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变压器统计数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTransformerCountInfo(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfGeneralInfo.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 总负载率曲线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTotalTransformerMinChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfFZLChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 所有变压的列表
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTransformerList(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfList.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变压器详情
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTransformerInfo(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取负载率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTransformerCurrentRateChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryCurrentRateChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变压器运行工况
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadTransformerMainData(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfMainDataById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 负载率分钟数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadCurrentFZLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryCurrentRateChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 三相电流分钟数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadThreeParseDLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getCurrentChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 三相电压分钟数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadThreeParseDYChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getVoltageChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变压器分钟温度
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun loadCurrentWDChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getTempChart_Minute.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压合格率分钟数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryVoltageHGLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryVoltageHGLChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压不平衡分钟数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryVoltageBDLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryVoltageBDLChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 频次合格率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryVoltagePCLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryVoltagePCLChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 功率因数
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryVoltagePHDChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!queryVoltagePHDChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 总负载率日数据
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryCZLChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidDevtfAction!getDevtfCZLChart_Day.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 各类事件数量
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryDistributionEventCount(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRtuAction!getEventCountByType.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 配电室事件
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryDistributionEvent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidRtuAction!getEventByPage.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 点赞
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun addSupport(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidMemberAction!addSupport.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 是否点赞
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun querySupportByUserid(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidMemberAction!querySupportByUserid.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 主页电量
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getEnergyById(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getEnterpriseEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电费总览
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getEnergyTariff(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEnergyCostAction!getMonAndYeaTotEleCha.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电费占比分析
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getEnergyTariffPercent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getLineEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 基本电费概览
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getBaseEnergyTariff(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEnergyCostAction!getBaseMoneyInfo.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 基本电费分析
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getBaseEnergyTariffPercent(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEnergyCostAction!getChartData4TransMoney.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 变压器列表
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getBaseEnergyTariffTrans(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidTransformerAction!getTranFormListByPara.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 基本电费饼状图(所有变压器)
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getBaseEnergyTariffBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnergyCostAction!getChartData4BaeMoneyByYear.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电度电费清单
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getElecEnergyTariff(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEnergyCostAction!getDlmoneyInfo.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电度电费饼状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getElecEnergyTariffBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnergyCostAction!getChartData4DlMoneyByYear.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 功率因数折扣/罚款
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getPowerEnergyTariff(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidEnergyCostAction!getCosfMoneyInfo.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 功率因数饼状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getPowerEnergyTariffBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnergyCostAction!getChartData4CosfMoneyByYear.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-首页电费信息
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryFGEnergyInfoByIdAndTime(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getFGEnergyInfoByIdAndTime.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-本月尖峰平谷
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getFGEnergyById(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getFGEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-当日24小时折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getFGEnergyDayMinBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getChartDataByHour.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-当日峰谷分类信息
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getFGEnergyDayMinSection(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getFGPeriodById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-30天日折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getFGEnergyDayBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getFGChartDataByDay.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 峰谷电量-6个月月柱状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getFGEnergyMonthBar(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getFGChartDataByMonth.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 各工程电能
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getProjectEnergyById(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getConsumeEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 各类型电能
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getPartialEnergyById(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidEnterpriseEnergyAction!getPartialEnergyInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 工程树
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getConsumeReportTreeList(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidConsumeReportAction!getConsumeReportTreeList.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取分项报告
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getConsumeReportInfo(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidConsumeReportAction!getConsumeReportInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取工程电能排行
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getConsumeReportRank(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidConsumeReportAction!getMonDataByParentId.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 同比统计图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getConsumeTBChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidConsumeReportAction!getChartDataByMonTB.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取分类树
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTypeReportTreeList(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPartialReportAction!getPartialReportTreeList.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取分类详情
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTypeReportInfo(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPartialReportAction!getPartialReportInfoById.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取分类排行
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTypeReportRank(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPartialReportAction!getMonDataByParentId.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 分类饼状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getTypeTBChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPartialReportAction!getChartDataByMonTB.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 需/容量/峰谷柱状图信息
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getDemandInfo(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/androidTransformerAction!getTransfomerDemand.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 负荷曲线折线图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getDemandLineChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidTransformerAction!getTransfomerLoadPattern.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 需量月统计柱状图
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun getDemandBarChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidTransformerAction!getTransfomerDemandChart_Month.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 测试使用
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun chartTest(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url = Basic_Url + "energy/android/AndroidDevtfAction!queryVoltageBDLChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取电能质量概览
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryPQModel(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPQModelAction!getByEnterpriseid.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取电压合格率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryPQVoltQualityRateChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPQModelAction!getVoltQualityRateChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 电压不平衡率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryVoltImbalanceChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPQModelAction!getVoltImbalanceChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 停电统计 功率因数
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryPowerReliableChart(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidPQModelAction!getPowerReliableChart.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取即时负载率,3天和4天前负载率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryEnterpriseLoadPattern(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidLoadPatternAction!getEnterpriseLoadPattern.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }

    /**
     * 获取当天、昨天负载率
     *
     * @param tag
     * @param params
     * @param callBack
     */
    fun queryEnterTodayYesterdayLoad(tag: Context, params: MyHttpParams, callBack: MyHttpCallBack) {
        val url =
            Basic_Url + "energy/android/androidLoadPatternAction!getEnterTodayYesterdayLoad.action"
        MyHttpClient.getInstance().get(tag, url, params, callBack)
    }
}
