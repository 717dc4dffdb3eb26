package com.ke.enterprise;

import ke.core.fragment.BaseFragment;

/**
 * A page of a ViewPager. The hosting activity calls initLoadData() when the page is first
 * selected, and marks it with hasInit so that it loads only once.
 */
public abstract class VPBaseFragment extends BaseFragment {

    public boolean hasInit = false;

    public VPBaseFragment(int contentViewId) {
        super(contentViewId);
    }

    public abstract void initLoadData();

    public boolean isHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }
}
