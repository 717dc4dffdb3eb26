/*
 * Shows a full-screen tree picker built from a list of TreeEntity and reports the chosen node
 * through selectid and selectName. The init block inflates the layout, sizes the window to the
 * display, wires the dismiss gestures and finally calls initDatas. initDatas copies each entity
 * into mDatas and passes them to a SimpleTreeAdapter in init(). Picking a node stores its id and
 * name and dismisses; closing any other way leaves selectid at -1.
 */
package com.ke.enterprise.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.ke.enterprise.R
import com.ke.enterprise.entity.TreeEntity
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.treeview.Node
import com.ke.enterprise.widget.treeview.SimpleTreeAdapter
import com.ke.enterprise.widget.treeview.TreeBean
import com.ke.enterprise.widget.treeview.TreeListViewAdapter

//树形结构的PopupWindow
class PopupTreeMenu(private val mContext: Activity,  private val list: ArrayList<TreeEntity>):
    PopupWindow(mContext) {
    private val mView: View
    private val mListView: ListView
    private var x1 = 0f
    private var y1 = 0f
    private var x2 = 0f
    private var y2 = 0f
    private var mAdapter: TreeListViewAdapter<*>? = null
    /**
     * Must be initialized before the init block below, since initDatas adds to it during
     * construction.
     */
    private val mDatas: ArrayList<TreeBean> = ArrayList()
    private val parentRL: RelativeLayout
    private val containorLL: LinearLayout
    var  selectid = -1//被选中的树结构的id
    var selectName = ""

    private fun init() {
        try {
            mAdapter = SimpleTreeAdapter(mListView, mContext, mDatas, 10)
            mListView.adapter = mAdapter
            mAdapter!!.setOnTreeNodeClickListener(object : TreeListViewAdapter.OnTreeNodeClickListener {
                override fun onClick(node: Node?, position: Int) {
                    selectid = (node as Node).id //被选中的id,如果是-1代表，什么也没有选中

                    selectName = node.name!!
                    dismiss()
                }
            })
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    private fun initDatas(datas:ArrayList<TreeEntity>) {
        for (i in datas.indices) {
            mDatas.add(TreeBean(datas[i].id, datas[i].parentid, datas[i].name))
        }
        init()
    }

    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.popup_tree_menu, null)
        val wm = mContext.windowManager
        val height = wm.defaultDisplay.height
        val width = mContext.windowManager.defaultDisplay.width
        contentView = mView
        this.width = width
        this.height = height
        isFocusable = true
        animationStyle = R.style.TreePopAnimStyle
        setBackgroundDrawable(ColorDrawable(0x00000000))
        parentRL =mView.findViewById(R.id.popup_parent_rl)
        // Any tap that reaches the root layout closes the popup without changing the selection.
        parentRL.setOnClickListener {
            dismiss()
        }
        mListView = mView.findViewById(R.id.lv_tree)
        mListView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // 向右滑动且纵向位移不大时关闭弹窗
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN) {
                    // The down position is kept in fields because ACTION_UP arrives in a later
                    // call.
                    x1 = event.x
                    y1 = event.y
                }
                // Example: down at (100, 200) and up at (180, 230) gives moveY 30 and moveX 80, so
                // the popup closes; up at (180, 260) gives moveY 60 and nothing happens. Leftward
                // swipes never close it.
                if (action == MotionEvent.ACTION_UP) {
                    x2 = event.x
                    y2 = event.y
                    val moveY = y2 - y1
                    if (Math.abs(moveY) > 50) return false
                    val moveX = x2 - x1
                    if (moveX > 50) dismiss()
                }
                // Always returns false so the ListView still handles its own scrolling and item
                // clicks.
                return false
            }
        })
        containorLL = mView.findViewById(R.id.popup_content_containor_LL)
        // The window spans the whole display height, so the content is pushed down by the status
        // bar height.
        containorLL.setPadding(0, MyUtils.getStatusBarHeight(mContext), 0, 0)
        initDatas(list)
    }
}
