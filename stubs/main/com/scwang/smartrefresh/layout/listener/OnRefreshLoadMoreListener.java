/* Small working replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not served by any registry): only what the app calls. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
