/*
 * Lists the current user's support questions in pages of five, fetched with
 * MyHttpUtils.querySupportByUserid and shown in a RecyclerView through MyAdapter. initData makes
 * the first request and each load-more gesture from the SmartRefreshLayout makes the next one,
 * while pull-to-refresh is turned off. The callback shares the paging state: bottomId carries the
 * last item's id into the next request, mLoadMoreFlag stops requests after a short or empty page,
 * and mPageNo decides whether a response replaces the list or is appended. A first page that fails
 * or comes back empty shows a failure view.
 */
package com.ke.enterprise.my

import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.entity.my.QuestionEntity
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils

import ke.core.activity.BaseActivity
import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class MyQuestionsActivity : BaseActivity(R.layout.activity_my_questions), OnLoadMoreListener {
    /**
     * Stays 1 until a first page arrives that leaves load-more open; while it is 1, the loading
     * dialog is shown, the list is replaced and failures show the failure view.
     */
    private var mPageNo = 1
    private var mAdapter: MyAdapter? = null
    private val pageSize = 5
    /**
     * Is -1 for the first request; after that it holds the id of the last item received and is
     * sent as bottom_id.
     */
    private var bottomId = -1
    /**
     * Is cleared by a page shorter than pageSize, an empty page or a "null" body; once it is
     * false, onLoadMore ends the spinner without another request.
     */
    private var mLoadMoreFlag = true

    override fun initConfig() {
        setTitleViewID(R.id.my_questions_title)
    }

    override fun widgetClick(view: View?) {
        when (view!!.id) {
            R.id.title_bar_back_rl -> {
                closeActivity(this)
            }
            else -> {
            }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun initView() {
        mAdapter = MyAdapter()
        findViewById<RecyclerView>(R.id.my_questions_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.my_questions_rv).adapter = mAdapter
        // Each row gets a bottom gap of the divider dimension, truncated to whole pixels.
        findViewById<RecyclerView>(R.id.my_questions_rv).addItemDecoration(SpaceItemDecoration(resources.getDimension(R.dimen.common_divided_line).toInt()))
        findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).setOnLoadMoreListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_bar_title_tv).text = getString(R.string.mypage_question)
        loadQuestions()
    }

    private fun loadingFailed() {
        findViewById<View>(R.id.my_questions_loading_failed).visibility = View.VISIBLE
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With no more pages expected, the gesture is closed at once so the footer does not keep
        // spinning.
        if (!mLoadMoreFlag) {
            findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).finishLoadMore()
            return
        }
        loadQuestions()
    }

    private fun loadQuestions() {
        // The user id, paging start and page size go into one JSON object, which is sent as a
        // string under the single "param" field.
        val params: JSONObject = JSONObject()
        val instance = UserEntity.getInstance()
        params["userid"] = instance.userid
        // 以上一页最后一条的id作为分页起点
        params.put("bottom_id", bottomId)
        params["pageSize"] = pageSize
        val googleHttpRequestParams = MyHttpParams()
        googleHttpRequestParams.put("param", params.toJSONString())
        val requestCallBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onStart() {
                super.onStart()
                if (mPageNo == 1) {
                    LoadingManager.showLoading(this@MyQuestionsActivity, "")
                }
            }

            override fun onSuccess(strEntity: String) {
                LoadingManager.dismissLoading()
                // An empty body and the literal text "null" are both handled as no data.
                if (!TextUtils.isEmpty(strEntity) && strEntity != "null") {
                    try {
                        val arrayList = JSON.parseArray(strEntity, QuestionEntity::class.java)
                        if (arrayList != null && arrayList.size > 0) {
                            // For example, with pageSize 5, a page of 5 keeps load-more open and
                            // mPageNo goes from 1 to 2; a page of 3 marks the end and mPageNo
                            // stays where it is.
                            mLoadMoreFlag = arrayList.size >= pageSize
                            if (mPageNo == 1) {
                                // Only the first page replaces the adapter's list; later pages are
                                // appended in order.
                                mAdapter!!.list = MyUtils.transListToLinkedList(arrayList)
                            } else {
                                addLastListView(arrayList as ArrayList<QuestionEntity>)
                            }
                            bottomId = arrayList[arrayList.size - 1].id
                            if (!mLoadMoreFlag) {
                                findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            mLoadMoreFlag = false
                            if (mPageNo == 1) {
                                loadingFailed()
                            }
                        }
                    } catch (e: Exception) {
                        println(e.message)
                        if (mPageNo == 1) {
                            loadingFailed()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).finishLoadMore()
                        }
                    }
                } else {
                    mLoadMoreFlag = false
                    if (mPageNo == 1) {
                        loadingFailed()
                    }
                }
                if (mPageNo != 1) {
                    findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).finishLoadMore()
                }
                // mPageNo advances only while more pages are expected, so a page that ends the
                // list does not move it.
                if (mLoadMoreFlag) {
                    mPageNo++
                }
            }

            // Paging state is left unchanged here as well, so a later load-more retries from the
            // same bottomId.
            override fun onFailure(strMsg: String) {
                LoadingManager.dismissLoading()
                if (mPageNo == 1) {
                    loadingFailed()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.my_question_refresh_layout).finishLoadMore()
                }
            }
        }
        MyHttpUtils.querySupportByUserid(this, googleHttpRequestParams, requestCallBack)
    }

    /**
     * Null input is ignored; each item is appended to the adapter, and then one
     * notifyDataSetChanged redraws the list.
     */
    fun addLastListView(paramArrayList: ArrayList<QuestionEntity>?) {
        if (paramArrayList == null) {
            return
        }
        val localIterator: Iterator<QuestionEntity> = paramArrayList.iterator()
        while (localIterator.hasNext()) {
            mAdapter!!.addLast(localIterator.next())
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * The three label fields stay null until getViewHolder sets them right after inflating the
     * row.
     */
    inner class MyViewHolder(itemView: View) : BaseRecyclerVH(itemView) {
        var content: TextView? = null
        var reply: TextView? = null
        var date: TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(this@MyQuestionsActivity).inflate(R.layout.item_my_questions, parent, false)
            val myViewHolder: MyViewHolder = MyViewHolder(itemView)
            myViewHolder.content = itemView.findViewById<View>(R.id.item_my_question_content_tv) as TextView
            myViewHolder.reply = itemView.findViewById<View>(R.id.item_my_question_reply_tv) as TextView
            myViewHolder.date = itemView.findViewById<View>(R.id.item_my_question_create_date_tv) as TextView
            return myViewHolder
        }

        /**
         * Casts the item to QuestionEntity and shows its content, its response and the formatTime
         * of its create_date; a null create_date throws.
         */
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, data: Any?, position: Int) {
            val questionItemBean = data as QuestionEntity
            val myViewHolder = viewHolder as MyViewHolder
            myViewHolder.content!!.text = questionItemBean.content
            myViewHolder.reply!!.text = questionItemBean.response
            myViewHolder.date!!.text = questionItemBean.create_date!!.formatTime
        }
    }

    /**
     * Adds mSpace pixels below every row, the last one included, and no other offset.
     */
    inner class SpaceItemDecoration(private val mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = mSpace
        }
    }
}
