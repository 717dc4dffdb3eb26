/*
 * Stand-in for lee.smart_refresh.SmartRefreshLayout (the maker's copy of SmartRefreshLayout, not served here): it
 * hands on to the served io.github.scwang90:refresh-layout-kernel, whose layout does the pulling and loading, with
 * the served classic footer, which the kernel needs for loading more.
 */
package lee.smart_refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;

import lee.smart_refresh.api.RefreshLayout;
import lee.smart_refresh.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    static {
        setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(layout -> listener.onLoadMore(this));
        return this;
    }
}
