// Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner, a ViewPager banner): pages from a holder creator, a dot indicator, looping auto-turn and page clicks.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> datas = new ArrayList<>();
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;
    private OnItemClickListener onItemClickListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            int next = viewPager.getCurrentItem() + 1;
            if (count > 1 && (next < count || canLoop)) {
                viewPager.setCurrentItem(next % count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator holderCreator, List<T> pages) {
        datas = pages;
        // The pager has exactly one page per item, so a swipe past the last page goes nowhere even
        // with canLoop on, unlike ConvenientBanner, whose looping pager lets the user swipe round.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(holderCreator.getLayoutId(), container, false);
                Holder<T> holder = holderCreator.createHolder(page);
                holder.show(datas.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) onItemClickListener.onItemClick(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        indicatorIds = pageIndicatorId;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    // Auto-turning goes from the last page back to the first.
    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /**
     * Touching the banner does not pause turning here, unlike ConvenientBanner, which stops
     * turning on touch down and restarts it on release.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        interval = autoTurningTime;
        turning = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null) return;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIds == null) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            dot.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
        }
    }
}
