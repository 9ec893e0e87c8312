/*
 * Lets the user enter a diamond amount, shows its cash equivalent as they type, and returns the
 * amount and price to the calling activity. The text watcher keeps two fields in step with the
 * input. The confirm button reads those fields and checks them against the session balance and a
 * multiple-of-ten rule. If both checks pass, it finishes with a result whose extras callers read
 * under the two companion keys.
 */
package com.jallevo.app.qqk.payment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import com.jallevo.app.qqk.app.TimeFormatter as ToastHelper
import com.jallevo.app.qqk.base.BaseActivity
import com.jallevo.app.qqk.user.UserHelper as UserSession
import com.solmevan.village.huawei.R
import kotlinx.android.synthetic.main.activity_diamond_cost.*

class DiamondCostActivity : BaseActivity() {

    // Set only by afterTextChanged, where empty text maps to 0; the confirm handler reads this
    // value rather than the edit text.
    private var inputDiamondCount = 0
    // Cash value of inputDiamondCount at 100 diamonds per unit, e.g. 250 diamonds gives 2.5.
    private var transformPrice = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diamond_cost)

        toolbar_back.setOnClickListener {
            finish()
        }
        toolbar_title.setText(R.string.label_diamond_cost)
        var labelYourDiamond = getString(R.string.label_your_diamond)
        var ssb = SpannableStringBuilder(labelYourDiamond + UserSession.getDiamondCount())
        // Only the label prefix is tinted; the appended balance keeps the view's default colour.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, labelYourDiamond.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        diamond_count.text = ssb
        diamond_count_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var diamondCount = if (s.toString() == "") 0 else s.toString().toInt()
                inputDiamondCount = diamondCount
                // Float division keeps the fraction: 250 becomes 2.5, shown as 2.50 by the format
                // below.
                transformPrice = diamondCount / 100f
                var labelCurrentCost = getString(R.string.label_current_cost)
                var showText = labelCurrentCost + getString(R.string.label_rmb_symbol) + String.format("%.2f", transformPrice)
                var ssb = SpannableStringBuilder(showText)
                // The lighter colour covers just the label, leaving the currency symbol and amount
                // in the default colour.
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, labelCurrentCost.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                diamond_cost.text = ssb
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Set after the watcher is attached, so a count handed in is also the one confirmed.
        diamond_count_input.setText(intent.getStringExtra("diamondCount"))
        diamond_confirm.setOnClickListener {
            // The balance check runs first, so an amount above the balance reports the shortage
            // even when it is not a multiple of ten.
            if (inputDiamondCount > UserSession.getDiamondCount().toInt()) {
                ToastHelper.showToast("钻石数量不足", this@DiamondCostActivity)
                return@setOnClickListener
            }
            // Zero passes both checks, so an empty field can still be confirmed with count 0 and
            // price 0.
            if (inputDiamondCount % 10 != 0) {
                ToastHelper.showToast(getString(R.string.label_diamond_count_input_tip), this@DiamondCostActivity)
                return@setOnClickListener
            }
            var intent = Intent()
            intent.putExtra(ARG_INPUT_DIAMOND_COUNT, inputDiamondCount)
            intent.putExtra(ARG_INPUT_DIAMOND_PRICE, transformPrice)
            // The extras carry an Int count and a Float price.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    companion object {
        const val ARG_INPUT_DIAMOND_COUNT = "ARG_INPUT_DIAMOND_COUNT"
        const val ARG_INPUT_DIAMOND_PRICE = "ARG_INPUT_DIAMOND_PRICE"
    }
}
