/*
 * Subclasses give a layout id, and initView runs on the inflated view before onCreateView returns
 * it. Their views are set up before the dialog shows.
 */
package com.jallevo.app.qqk.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A dialog fragment built from one layout.
 */
abstract class BaseFragmentDialog : DialogFragment() {

    abstract fun initView(layout: View)

    abstract fun getDialogLayoutID(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(getDialogLayoutID(), container, false)
        initView(layout)
        return layout
    }
}
