package com.jallevo.app.qqk.view

import android.view.View
import android.widget.PopupWindow

/**
 * The filter popups of the live-course list.
 */
class CustomPopuWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height)
