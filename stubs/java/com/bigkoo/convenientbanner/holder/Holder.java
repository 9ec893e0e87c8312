// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner page holder): finds a page's views once, then shows one item on it.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    private final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);

    // Called by the banner once the subclass is fully built, so fields set in initView are not reset by its initialisers.
    public final void show(T data) {
        initView(itemView);
        updateUI(data);
    }
}
