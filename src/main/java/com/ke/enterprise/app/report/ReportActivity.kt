/*
 * Downloads a PDF report from a path built on the server address and shows it page by page.
 * initView picks the path segment from the "type" extra (0 or absent selects Ecas, anything else
 * Scada), appends the "webUrl" extra, starts the RemotePDFViewPager download and shows a loading
 * dialog at 0%. The DownloadFile.Listener callbacks then refresh the progress text, or on success
 * dismiss the dialog, build a PDFPagerAdapter and put the pager into the root layout, or on
 * failure dismiss the dialog and toast the exception. onDestroy closes the adapter only when a
 * download has succeeded.
 */
package com.ke.enterprise.app.report

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.ke.enterprise.R
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyHttpUtils
import com.ke.enterprise.utils.MyUtils
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil
import ke.core.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity(R.layout.activity_report), DownloadFile.Listener {

    var title: String = ""
    var path: String = ""
    var remotePDFViewPager: RemotePDFViewPager? = null
    var adapter: PDFPagerAdapter? = null

    override fun initConfig() {
        setTitleViewID(R.id.report_title)
        setStatusBarDarkFont(true)
    }

    @SuppressLint("NonConstantResourceId")
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_bar_back_rl -> closeActivity(this)
        }
    }

    override fun initListener() {
        title_bar_back_rl.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun initView() {
        // A missing "type" extra defaults to 0, the same as the Ecas case.
        if (intent.getIntExtra("type", 0) == 0) {
            path = (MyHttpUtils.Basic_Addr + "/Enterprise_Ecas/"
                    + intent.getStringExtra("webUrl"))
        } else {
            path = (MyHttpUtils.Basic_Addr + "/Enterprise_Scada/"
                    + intent.getStringExtra("webUrl"))
        }
        title = this.getString(R.string.report)
        // Constructing the pager starts the download with this activity as its listener; trim
        // removes any whitespace around the path.
        remotePDFViewPager = RemotePDFViewPager(this, path.trim(), this)
        LoadingManager.showLoading(this, this.getString(R.string.loading) + "0%")
    }

    override fun onDestroy() {
        super.onDestroy()
        // adapter is assigned only in onSuccess, so it is still null when the activity is
        // destroyed before a download finishes or after one fails.
        if (adapter != null) {
            adapter!!.close()
        }
    }

    //==============================RemotePDFViewPager========================================================

    override fun onSuccess(url: String?, destinationPath: String?) {
        LoadingManager.dismissLoading()
        // The adapter is built from the file name extracted from the URL, not from
        // destinationPath.
        adapter = PDFPagerAdapter(
            this@ReportActivity,
            FileUtil.extractFileNameFromURL(url)
        )
        remotePDFViewPager!!.adapter = adapter
        updateLayout()
    }

    override fun onFailure(e: Exception?) {
        LoadingManager.dismissLoading()
        showToast("$e")
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        LoadingManager.setText(
            this.getString(R.string.loading)
                    + MyUtils.getDF1DotString(progress / total.toDouble() * 100) + "%"
        )
    }

    private fun updateLayout() {
        // Clears the loading placeholders without requesting a layout; the addView that follows
        // requests one.
        report_root_ll.removeAllViewsInLayout()
        report_root_ll.addView(
            remotePDFViewPager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
