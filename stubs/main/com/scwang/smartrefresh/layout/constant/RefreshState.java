/* Small working replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not served by any registry): only what the app calls. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
