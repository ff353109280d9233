package com.jaldetix.bitoo;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A profile page fragment that can be refreshed and that exposes the view it scrolls.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void pullToRefresh();

    public abstract void refreshComplete();

    public abstract View getScrollableView();
}
