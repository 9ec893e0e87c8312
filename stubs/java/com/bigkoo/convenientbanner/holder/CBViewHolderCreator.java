// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner page factory): names a page's layout and wraps each inflated page in a Holder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
