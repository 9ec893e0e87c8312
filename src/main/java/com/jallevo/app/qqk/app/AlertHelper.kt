package com.jallevo.app.qqk.app

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * A message the user closes with 确定.
 */
object AlertHelper {

    fun show(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show()
    }
}
