/* Stand-in for lee.smart_refresh.listener.OnLoadMoreListener (not served here): told when the list is pulled past its end. */
package lee.smart_refresh.listener;

import androidx.annotation.NonNull;

import lee.smart_refresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
