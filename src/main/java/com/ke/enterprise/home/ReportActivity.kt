/*
 * Shows a remote PDF report. initView builds a download URL from the intent's "type" and "webUrl"
 * extras and starts a RemotePDFViewPager download, with this activity as the listener, while a
 * loading dialog is shown. Progress callbacks update the dialog's percentage text. On success the
 * dialog is dismissed, the pager gets a PDFPagerAdapter and the pager is placed into the root
 * layout. On failure the dialog is dismissed and the exception text is toasted.
 */
package com.ke.enterprise.home

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ke.enterprise.R
import com.ke.enterprise.utils.LoadingManager
import com.ke.enterprise.utils.MyUtils
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil
import ke.core.activity.BaseActivity

class ReportActivity : BaseActivity(R.layout.activity_report, R.id.report_title), DownloadFile.Listener {

    var adapter: PDFPagerAdapter? = null
    var remotePDFViewPager: RemotePDFViewPager? = null
    var path = ""
    var title = ""

    override fun widgetClick(v: View?) {
        when (v!!.id) {
            R.id.title_bar_back_rl -> {
                closeActivity(this);
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.title_bar_back_rl).setOnClickListener(this)
    }

    override fun initView() {
        // A missing "type" extra reads as 0 and selects the first base path; any other value
        // selects the second.
        if (intent.getIntExtra("type", 0) == 0) {
            path = "http://203.0.113.1/Enterprise_Ecas/" + intent.getStringExtra("webUrl")
        } else {
            path = "http://203.0.113.1/Enterprise_Scada/" + intent.getStringExtra("webUrl")
        }
        title = getString(R.string.report)
        val url = path.trim()
        val listener: DownloadFile.Listener = this
        remotePDFViewPager = RemotePDFViewPager(this, url, listener)
        LoadingManager.showLoading(this, getString(R.string.loading) + "0%")
    }


    override fun onBackPressed() {
        closeActivity(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter exists only after onSuccess ran, so a failed or unfinished download leaves
        // nothing to close.
        adapter?.close()
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        LoadingManager.dismissLoading()
        // The adapter is built from the file name taken from the URL, not from destinationPath.
        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        // The pager is created in initView before the download starts, so it is non-null by the
        // time this callback runs.
        remotePDFViewPager!!.adapter = adapter
        updateLayout()
    }

    override fun onFailure(e: Exception?) {
        LoadingManager.dismissLoading()
        showToast(e.toString())
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // The percentage is progress/total times 100, so 512 of 2048 passes 25.0 to
        // getDF1DotString; a total of 0 gives a non-finite value.
        LoadingManager.setText(getString(R.string.loading) + MyUtils.getDF1DotString(progress.toDouble() / total * 100) + "%")
    }

    fun updateLayout() {
        // Clearing first leaves the pager as the root layout's only child, sized to full width.
        findViewById<LinearLayout>(R.id.report_root_ll).removeAllViewsInLayout()
        findViewById<LinearLayout>(R.id.report_root_ll).addView(
            remotePDFViewPager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
