// Stand-in for an obfuscated RxJava 1 action (g.d.c_2, Action1-like): one callback that takes one value.
package g.d;

public interface c_2<T> {
    void a(T v);
}
