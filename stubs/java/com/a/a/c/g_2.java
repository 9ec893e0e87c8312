// Stand-in for an obfuscated RxBinding click helper (com.a.a.c.g_2): d(view) = RxView.clicks, n(time, unit) = throttleFirst, g(action) = subscribe.
package com.a.a.c;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import g.d.c_2;
import rx.Observable;
import rx.functions.Action1;

public class g_2 {
    private final Observable<Void> clicks;

    private g_2(Observable<Void> clicks) {
        this.clicks = clicks;
    }

    public static g_2 d(View view) {
        return new g_2(RxView.clicks(view));
    }

    public g_2 n(long windowDuration, TimeUnit unit) {
        return new g_2(clicks.throttleFirst(windowDuration, unit));
    }

    public void g(final c_2<Void> action) {
        clicks.subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                action.a(v);
            }
        });
    }
}
