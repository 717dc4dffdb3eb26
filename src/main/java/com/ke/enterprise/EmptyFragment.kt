/*
 * A page fragment that passes fragment_empty to its base class and gives every lifecycle hook and
 * the click handler an empty body.
 */
package com.ke.enterprise

import android.view.View

class EmptyFragment : VPBaseFragment(R.layout.fragment_empty) {

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun initLoadData() {

    }

    override fun widgetClick(view: View?) {

    }
}
