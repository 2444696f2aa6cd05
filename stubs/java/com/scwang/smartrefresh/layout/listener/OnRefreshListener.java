// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener, written for this project.
// Called when the user pulls the content down far enough to start a refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
