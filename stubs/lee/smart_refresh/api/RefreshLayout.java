/* Stand-in for lee.smart_refresh.api.RefreshLayout (not served here): the served kernel's RefreshLayout under this name. */
package lee.smart_refresh.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
