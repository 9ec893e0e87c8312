package com.jallevo.app.qqk.app

import android.app.ProgressDialog
import android.content.Context

/**
 * Shows and hides the one loading dialog of a screen.
 */
object LoadingDialogHelper {

    private var dialog: ProgressDialog? = null

    fun setLoading(context: Context, loading: Boolean, message: String = "") {
        dialog?.dismiss()
        dialog = if (loading) ProgressDialog.show(context, null, message) else null
    }
}
