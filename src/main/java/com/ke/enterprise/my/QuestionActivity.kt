/*
 * Shows a feedback form where the user picks one of four categories, types a message and submits
 * it. The base activity's init hooks set up the click targets, a live character counter and the
 * list of category radio buttons. widgetClick sends taps to close, to the history screen or to
 * commit. commit checks that a category and some text are present, then builds a JSON payload and
 * posts it through MyHttpUtils. The callback closes the screen only when the reply is exactly the
 * quoted success string.
 */
package com.ke.enterprise.my

import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.ke.enterprise.R
import com.ke.enterprise.simpleEntity.UserEntity
import com.ke.enterprise.utils.MyHttpUtils

import ke.core.activity.BaseActivity
import ke.http.MyHttpCallBack
import ke.http.MyHttpParams

class QuestionActivity : BaseActivity(R.layout.activity_question) {
    /**
     * Filled in initData and scanned in order by checkedId; if it is empty, every commit stops at
     * the missing-category toast.
     */
    private val radios: MutableList<RadioButton> = ArrayList()
    override fun initConfig() {
        setTitleViewID(R.id.suggestions_title_toolbar)
    }

    override fun widgetClick(v: View?) {
        // Only clicks registered in initListener arrive here; any other id falls through to the
        // empty branch.
        when (v!!.id) {
            R.id.suggestions_title_back_rl -> closeActivity(this)
            R.id.suggestions_title_commit_rl -> commit()
            R.id.suggestion_history_tv -> openActivity(MyQuestionsActivity::class.java)
            else -> {
            }
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.suggestions_title_back_rl).setOnClickListener(this)
        findViewById<View>(R.id.suggestions_title_commit_rl).setOnClickListener(this)
        findViewById<TextView>(R.id.suggestion_history_tv).setOnClickListener(this)
    }

    override fun initView() {
        val view = findViewById<TextView>(R.id.suggestion_history_tv)
        val paint = view.paint
        // Assigning the flags replaces any existing paint flags, leaving underline as the only one
        // set.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val suggest_content = findViewById<EditText>(R.id.suggestion_content_et)
        suggest_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Shows the current length against 240, so 17 characters read "17/240"; this code does
            // not cap the input, so the count can pass 240.
            override fun afterTextChanged(s: Editable) {
                val suggest_temp = findViewById<TextView>(R.id.suggestion_content_count_tv)
                suggest_temp.text = s.length.toString() + "/240"
            }
        })
    }

    /**
     * The order of these adds decides which button checkedId reports first; the type numbers come
     * from the ids, not from this order.
     */
    override fun initData() {
        radios.add(findViewById(R.id.suggestion_type_0_rb))
        radios.add(findViewById(R.id.suggestion_type_1_rb))
        radios.add(findViewById(R.id.suggestion_type_2_rb))
        radios.add(findViewById(R.id.suggestion_type_3_rb))
    }

    /**
     * Returns the id of the first checked button in radios, or -1 when none is checked.
     */
    private val checkedId: Int
        private get() {
            for (rb in radios) {
                if (rb.isChecked) {
                    return rb.id
                }
            }
            return -1
        }

    private fun commit() {
        var type: Int
        var title = ""
        val id = checkedId
        if (id == -1) {
            showToast(resources.getString(R.string.suggestions_notype))
            return
        } else {
            // Each button id maps to a type index from 0 to 3 and the matching localized title;
            // with radios holding only these four buttons, the else branch is not reached.
            type = when (id) {
                R.id.suggestion_type_0_rb -> {
                    title =
                        resources.getString(R.string.suggestions_type_ask)
                    0
                }
                R.id.suggestion_type_1_rb -> {
                    title =
                        resources.getString(R.string.suggestions_type_suggest)
                    1
                }
                R.id.suggestion_type_2_rb -> {
                    title =
                        resources.getString(R.string.suggestions_type_complain)
                    2
                }
                R.id.suggestion_type_3_rb -> {
                    title =
                        resources.getString(R.string.suggestions_type_other)
                    3
                }
                else -> -1
            }
        }
        val content = findViewById<EditText>(R.id.suggestion_content_et)
        // Only empty text is rejected; text made only of spaces still passes.
        if (TextUtils.isEmpty(content.text.toString())) {
            showToast(resources.getString(R.string.suggestions_nocontent))
            return
        }
        // Built as a JSONObject so the cast below can serialize it, e.g.
        // {"userid":…,"type":1,"title":…,"content":…}.
        val m: MutableMap<String, Any> = JSONObject()
        val userID = UserEntity.getInstance().getUserid()
        m["userid"] = userID
        m["type"] = type
        m["title"] = title
        val content_new: String = content.text.toString()
        m["content"] = content_new
        val params = MyHttpParams()
        // The whole payload travels as one form field named "param".
        params.put("param", (m as JSONObject).toJSONString())
        val callBack: MyHttpCallBack = object : MyHttpCallBack() {
            override fun onSuccess(strResult: String) {
                // The server answers with a quoted JSON string
                if (TextUtils.equals(strResult, "\"success\"")) {
                    showToast(resources.getString(R.string.suggestions_commit_successfully))
                    // The screen closes only on success; otherwise it stays open with the typed
                    // text kept, so the user can resend.
                    closeActivity(this@QuestionActivity)
                } else {
                    showToast(resources.getString(R.string.suggestions_commit_failed))
                }
            }

            override fun onFailure(strMsg: String) {
                showToast(resources.getString(R.string.load_failed))
            }
        }
        // The outcome is handled in callBack, not here.
        MyHttpUtils.addSupport(this, params, callBack)
    }
}
