package com.jallevo.app.qqk.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.solmevan.village.huawei.R

/**
 * Tells of a new version; its update button starts the download, whose progress it shows. A
 * forced update can't be dismissed.
 */
class NewVersionDialog(context: Context, theme: Int) : Dialog(context, theme) {

    init {
        setContentView(R.layout.dialog_new_version)
    }

    fun setUpdateInfo(updateInfo: String) {
        findViewById<TextView>(R.id.update_info).text = updateInfo
    }

    fun setMustUpdate(mustUpdate: Boolean) {
        setCancelable(!mustUpdate)
    }

    fun setUpdateClick(onUpdate: () -> Unit) {
        findViewById<Button>(R.id.update_action).setOnClickListener { onUpdate() }
    }

    fun setUpdateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.update_progress).progress = progress
    }
}
