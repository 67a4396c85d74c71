// Stand-in for AutoLayout (com.zhy.autolayout.utils.AutoLayoutHelper): no design-size scaling, children keep
// their plain Android sizes.
package com.zhy.autolayout.utils;

import android.view.ViewGroup;

public class AutoLayoutHelper {
    public AutoLayoutHelper(ViewGroup host) {
    }

    public void adjustChildren() {
    }
}
