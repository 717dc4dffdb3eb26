/*
 * Shows a station wiring diagram in a full-screen, landscape WebView. On start it asks the server
 * for the enterprise's stations, and the size of the reply decides the flow. With no stations it
 * shows a tip and closes. With one, that station's diagram loads at once. With several, a
 * title-bar spinner is filled, and choosing a row loads that station. currentSubstNo is the shared
 * state: the reply or the spinner sets it, and loadSvg reads it to build the page address.
 */
package com.ke.enterprise.home

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.HttpResponseEntity
import com.ke.enterprise.entity.home.SubstEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils

import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

/**
 * 描述信息：组网图
 */
class SysSvgActivity : BaseActivity(R.layout.activity_sys_svg) {

    /**
     * Station number sent to the diagram page; it is 0 until the list reply or a spinner selection
     * sets it.
     */
    private var currentSubstNo: Int = 0
    /**
     * Holds the station list only when the reply has more than one entry; it backs the spinner
     * adapter.
     */
    private var spinnerList: ArrayList<SubstEntity> = ArrayList()

    override fun initConfig() {
        titleViewID = 1
        pageOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.sys_svg_back_rl -> {
                closeActivity(this@SysSvgActivity)
            }
        }
    }

    override fun initView() {

        //设置页面全屏显示
        this@SysSvgActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val webView = findViewById<WebView>(R.id.sys_svg_web_view)
        val webSettings = webView.settings
        // Together with the wide viewport and overview mode below, this lets the page open scaled
        // to the screen width, while pinch zoom still works without on-screen buttons.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.javaScriptEnabled = true

        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // 隐藏原生的缩放控件
        webSettings.displayZoomControls = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //设置此属性，可任意比例缩放
        webSettings.useWideViewPort = true;
        //缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true

        // A plain WebViewClient keeps page loads and link clicks inside this WebView instead of
        // handing them to a browser app.
        webView.webViewClient = WebViewClient()


    }

    override fun initListener() {
        findViewById<Spinner>(R.id.svg_title_bar_spinner)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // id comes from SpinnerAdapter.getItemId, so it is the station number, not the
                    // row index: picking a row whose substno is 3101 loads substno=3101.
                    currentSubstNo = id.toInt()
                    loadSvg()
                }
            }
        findViewById<RelativeLayout>(R.id.sys_svg_back_rl).setOnClickListener(this)
    }

    override fun initData() {
        loadSubstList()
    }

    /**
     * 加载所有变电站信息
     */
    private fun loadSubstList() {
        val jsonObject = JSONObject()
        // The request carries a single form field, param, holding JSON of the form {"enterprise":
        // id}.
        jsonObject["enterprise"] = UserEntity.getInstance().enterpriseid
        val myHttpParams = MyHttpParams()
        myHttpParams.put("param", jsonObject.toJSONString())
        val myHttpCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(strData: String) {
                val entity: HttpResponseEntity =
                    JSONObject.parseObject(strData, HttpResponseEntity::class.java)
                // A non-zero errorCode is ignored: nothing is shown and no diagram loads.
                if (entity.errorCode == 0) {
                    val list: List<SubstEntity> =
                        JSONArray.parseArray(entity.data, SubstEntity::class.java)
                    // No stations: show the tip, hide the spinner and call closeActivity.
                    if (list.isEmpty()) {
                        showToast(getString(R.string.no_sys_svg_tip))
                        findViewById<Spinner>(R.id.svg_title_bar_spinner).visibility = View.GONE
                        closeActivity(this@SysSvgActivity)
                    } else if (list.size == 1) {
                        // With only one station no chooser is needed, so its number is used
                        // directly and the diagram loads at once.
                        currentSubstNo = list[0].substno
                        findViewById<Spinner>(R.id.svg_title_bar_spinner).visibility = View.GONE
                        loadSvg()
                    } else {
                        spinnerList = list as ArrayList<SubstEntity>
                        // With several stations, no diagram is loaded here; loadSvg runs from the
                        // spinner's selection callback instead.
                        val adapter: SpinnerAdapter = SpinnerAdapter(
                            this@SysSvgActivity,
                            spinnerList,
                            R.layout.svg_spinner_show,
                            R.layout.item_spinner,
                            R.id.item_spinner_name_tv
                        )
                        findViewById<Spinner>(R.id.svg_title_bar_spinner).adapter = adapter
                        findViewById<Spinner>(R.id.svg_title_bar_spinner).visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(strMsg: String) {
            }
        }
        MyHttpUtils.querySubstList(this, myHttpParams, myHttpCallBack)
    }

    private fun loadSvg() {
        // Each call rebuilds the address from the server base, the current station number and a
        // fixed password parameter, replacing whatever diagram was shown.
        findViewById<WebView>(R.id.sys_svg_web_view).loadUrl(
            MyHttpUtils.Basic_Addr + "/Enterprise_Scada/WiringDiagram.jsp?substno=" + currentSubstNo + "&password=" + "YOUR_PASSWORD_HASH"

        )
    }

    /**
     * Drop-down rows show station names, while the collapsed view is inflated but never bound to
     * the selected item.
     */
    inner class SpinnerAdapter : BaseAdapter{

        private var mInflater: LayoutInflater
        private val mList: List<SubstEntity>
        private val mContext: Context
        private val textViewResourceId: Int
        private val mResource: Int
        private val mFieldId: Int
        private var mDropDownResource: Int = 0

        constructor(mContext: Context, mList: List<SubstEntity>, resource: Int, dropResource: Int, textViewResourceId: Int){
            this.mContext = mContext
            this.mList = mList
            this.textViewResourceId = textViewResourceId
            this.mInflater = LayoutInflater.from(this.mContext)
            this.mResource = resource
            this.mDropDownResource = dropResource
            this.mFieldId = this.textViewResourceId
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): SubstEntity {
            return mList[position]
        }

        /**
         * Returns substno as the row id; onItemSelected relies on this to get the station number.
         */
        override fun getItemId(position: Int): Long {
            return mList[position].substno.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createShowViewFromResource(mInflater, position, convertView, parent, mResource)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return createViewFromResource(
                mInflater,
                position,
                convertView,
                parent!!,
                mDropDownResource
            )
        }

        private fun createShowViewFromResource(
            inflater: LayoutInflater,
            position: Int,
             convertView: View?,
            parent: ViewGroup,
            resource: Int
        ): View {
            // Reuses the recycled view or inflates a new one without attaching it; no text is set,
            // so the closed spinner shows the layout's own content whatever is selected.
            var view: View = convertView ?: inflater.inflate(resource, parent, false)
            return view
        }


        private fun createViewFromResource(
            inflater: LayoutInflater,
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            resource: Int
        ): View {
            var view: View = convertView ?: inflater.inflate(resource, parent, false)

            // mFieldId must be the id of a TextView inside the drop-down layout; otherwise this
            // lookup yields null, and assigning it to the non-null TextView throws.
            val text: TextView = view.findViewById(mFieldId)

            val item = getItem(position)
            text.text = (item.substname)

            return view
        }


    }
}
