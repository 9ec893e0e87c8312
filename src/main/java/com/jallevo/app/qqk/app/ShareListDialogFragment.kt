/*
 * Shares text through the system chooser: share builds a plain-text SEND intent whose body is the
 * text, a space and then the link, without showing any dialog.
 */
package com.jallevo.app.qqk.app

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

/**
 * Sharing through the system share sheet.
 */
class ShareListDialogFragment : DialogFragment() {

    companion object {
        fun share(activity: FragmentActivity, link: String, text: String, answer: String) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "$text $link")
            activity.startActivity(Intent.createChooser(intent, "分享"))
        }
    }
}
