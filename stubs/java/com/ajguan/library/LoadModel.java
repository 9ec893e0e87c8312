// Stand-in for EasyRefreshLayout (com.ajguan.library load-more modes): only NONE, the mode the app sets, so there is no load-more gesture.
package com.ajguan.library;

public enum LoadModel {
    NONE
}
