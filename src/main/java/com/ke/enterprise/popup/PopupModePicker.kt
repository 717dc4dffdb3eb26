/*
 * Shows a full-width popup listing ModePopEntity choices in a RecyclerView and records which one
 * the user taps. The init block inflates the layout and then calls initView, which sets the title,
 * the cancel button and the adapter. Tapping a row stores that entity in modeSelected and
 * dismisses the popup. Cancel dismisses with modeSelected still equal to curMode, so reading it
 * after dismissal gives either the tapped mode or the starting one.
 */
package com.ke.enterprise.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ke.enterprise.R
import com.ke.enterprise.entity.ModePopEntity
import com.ke.enterprise.utils.MyApp
import com.ke.enterprise.utils.MyUtils
import com.ke.enterprise.widget.MyItemDecoration

import ke.core.recycler.BaseRecyclerAdapter
import ke.core.recycler.BaseRecyclerVH
import ke.core.recycler.OnItemClickListener

//选择模式的自定义Popwindow
class PopupModePicker(private val list: ArrayList<ModePopEntity>, private val curMode: ModePopEntity, private val title: String) :
    PopupWindow(MyApp.getAppContext()), View.OnClickListener, OnItemClickListener {
    private val mView :View
    private var cancelTV :TextView? = null
    private var titleTV :TextView? = null
    private var recycleView:RecyclerView? = null
    private var myAdapter:MyAdapter? = null
    /**
     * Declared above the init block, so this default is assigned first and initView then replaces
     * it with curMode; if this line moved below init, the default would overwrite curMode.
     */
    var modeSelected = ModePopEntity()

    init {
        val inflater = MyApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.popup_mode_picker, null)
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.DatePickerPopAnimStyle
        setBackgroundDrawable(ColorDrawable(MyApp.getAppContext().getColor(R.color.black_40p)))
        initView()
    }

    fun initView(){
        modeSelected = curMode
        cancelTV  = mView.findViewById(R.id.view_mode_picker_cancel_btn)
        titleTV = mView.findViewById(R.id.popup_mode_picker_title)
        recycleView = mView.findViewById(R.id.view_mode_picker_rv)
        cancelTV!!.setOnClickListener(this)
        titleTV!!.text = title

        myAdapter = MyAdapter()
        recycleView!!.layoutManager = LinearLayoutManager(MyApp.getAppContext())
        recycleView!!.addItemDecoration(MyItemDecoration(0, 0, 0, 1))
        recycleView!!.adapter = myAdapter
        myAdapter!!.list = MyUtils.transListToLinkedList(list)
        // Row taps are routed to onItemClick below.
        myAdapter!!.setOnItemClickListener(this)
    }

    override fun onClick(v: View?) {
           // Only the cancel button registers this listener, so any other id does nothing.
           when(v!!.id){
               R.id.view_mode_picker_cancel_btn->dismiss()
           }
    }

    override fun onItemClick(view: View?, item: Any?, position: Int, id: Long) {
            // Items come from the adapter's list, which is built from list, so each is cast to
            // ModePopEntity.
            val entity:ModePopEntity = item as ModePopEntity
            modeSelected = entity
            dismiss()
    }

    inner class MyViewHolder(itemView: View?) : BaseRecyclerVH(itemView) {
        var modeName:TextView? = null
    }

    inner class MyAdapter : BaseRecyclerAdapter() {
        override fun setVHData(viewHolder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
            // The cast holds because getViewHolder always creates a MyViewHolder.
            val holder: MyViewHolder = viewHolder as MyViewHolder
            val entity:ModePopEntity = item as ModePopEntity
            holder.modeName!!.text = entity.name
        }

        /**
         * Inflates a row and looks up its name TextView once, keeping it in the holder so
         * setVHData can set the text without searching the view again.
         */
        override fun getViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(MyApp.getAppContext()).inflate(R.layout.item_popup_mode_picker, parent,false)
            val myViewHolder: MyViewHolder = MyViewHolder(view)
            myViewHolder.modeName = view.findViewById(R.id.item_popup_mode_picker_name)
            return myViewHolder
        }

    }
}
