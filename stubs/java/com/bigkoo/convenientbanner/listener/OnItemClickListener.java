// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner click listener): told the index of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
