// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, written for this project.
// The calls the app makes on a pull-to-refresh container.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    boolean isRefreshing();

    void setEnableLoadmore(boolean enabled);

    void finishLoadmoreWithNoMoreData();
}
