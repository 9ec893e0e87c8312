package com.jallevo.app.qqk.app.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Asks the user to confirm; onConfirm runs on 确定.
 */
object ConfirmDialog {

    fun show(context: Context, message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> onConfirm() }
                .show()
    }
}
