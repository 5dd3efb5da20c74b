// Stand-in for Umeng's remote config (com.umeng.cconfig), which no registry serves and whose
// server can't be had here.
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
