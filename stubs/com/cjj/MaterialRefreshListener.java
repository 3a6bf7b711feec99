/* Stand-in for cjj's MaterialRefreshLayout (not served by a registry): the pull-to-refresh listener. */
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout layout);
}
