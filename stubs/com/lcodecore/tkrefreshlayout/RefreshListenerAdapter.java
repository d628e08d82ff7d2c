// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter: the listener a
// TwinklingRefreshLayout calls when a refresh or load-more starts; both do nothing by default.
package com.lcodecore.tkrefreshlayout;

/**
 * Refresh callbacks with empty defaults.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
