/*
 * Shows the terms-consent screen. It turns the two bracketed or quoted titles in a resource string
 * into clickable links, opens the service or privacy URL from two extra text views, and requires
 * both checkboxes before continuing. onCreate builds the views through initViews and then reports
 * the display to AgreementTracker. Confirming stores the agreement with SpHelper, starts
 * HWLoginActivity and closes this screen. Cancelling finishes and ends the whole process.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrora.android.sdk.span.AgreementLinkSpan
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.login.AgreementTracker
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.data.GlobalData
import com.torrora.android.sdk.data.PayConfig
import com.torrora.android.sdk.util.SpHelper

/**
 * 用户同意协议
 * */
class AgreementActivity : BaseActivity() {

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AgreementActivity::class.java))
        }
    }

    /**
     * Kept as a field so onDestroy can clear the spanned text it shows.
     */
    private var agreementText: TextView? = null

    private var agreeBox1: CheckBox? = null
    private var agreeBox2: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        initViews()
        AgreementTracker.onAgreementShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the spanned text, whose AgreementLinkSpan objects were created with this activity
        // as an argument.
        agreementText?.text = null
    }

    fun initViews() {
        agreeBox1 = findViewById(R.id.cb_agree_1)
        agreeBox2 = findViewById(R.id.cb_agree_2)

        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onCancelClick()
        }
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            onConfirmClick()
        }

        val serviceAndPolicy = getString(R.string.qg_agree_service_and_policy)

        agreementText = findViewById(R.id.tv_agreement_content)

        val startIndex1: Int
        val endIndex1: Int
        val startIndex2: Int
        val endIndex2: Int

        // Titles are found by CJK brackets when the string has any 《, and otherwise by straight
        // double quotes. Example: for A《B》C《D》 the first pair is 1..3, and the second search
        // starts past it, giving 5..7. For x"B"y"D" each quote is searched after the previous one,
        // giving the same 1, 3, 5, 7.
        if (serviceAndPolicy.contains("《")) {
            startIndex1 = serviceAndPolicy.indexOf("《")
            endIndex1 = serviceAndPolicy.indexOf("》")
            startIndex2 = serviceAndPolicy.indexOf("《", startIndex1 + 1)
            endIndex2 = serviceAndPolicy.indexOf("》", endIndex1 + 1)
        } else {
            startIndex1 = serviceAndPolicy.indexOf("\"")
            endIndex1 = serviceAndPolicy.indexOf("\"", startIndex1 + 1)
            startIndex2 = serviceAndPolicy.indexOf("\"", endIndex1 + 1)
            endIndex2 = serviceAndPolicy.indexOf("\"", startIndex2 + 1)
        }
        val spannableString = SpannableStringBuilder(serviceAndPolicy)

        if (startIndex1 != -1) {
            // The span end is exclusive, so endIndex + 1 keeps the closing mark inside the link.
            // With the example above the spans cover [1,4) and [5,8). Link numbers 1 and 2 are
            // passed to AgreementLinkSpan.
            spannableString.setSpan(AgreementLinkSpan(this, 1), startIndex1, endIndex1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AgreementLinkSpan(this, 2), startIndex2, endIndex2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // LinkMovementMethod is what makes the spans respond to taps, and the transparent
        // highlight color hides the shading that would otherwise mark the tapped link.
        agreementText?.movementMethod = LinkMovementMethod.getInstance()
        agreementText?.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)

        agreementText?.text = spannableString

        val logo = findViewById<ImageView>(R.id.img_logo)
        // The logo is shown, or removed from the layout, according to PayConfig's showLogo flag.
        if (PayConfig.getInstance().showLogo) {
            logo?.visibility = View.VISIBLE
        } else {
            logo?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_agreement_1)?.setOnClickListener { v ->
            openAgreementUrl(v)
        }

        findViewById<TextView>(R.id.tv_agreement_2)?.setOnClickListener { v ->
            openPolicyUrl(v)
        }
    }

    private fun onCancelClick() {
        // Finishing and then killing the current process means declining ends the app, not just
        // this screen.
        finish()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun onConfirmClick() {
        // A checkbox missing from the layout counts as agreed. Any unchecked box shows the warning
        // and returns, so nothing is saved.
        if (agreeBox1 != null) {
            if (!agreeBox1!!.isChecked) {
                showAgreeWarning()
                return
            }
        }

        if (agreeBox2 != null) {
            if (!agreeBox2!!.isChecked) {
                showAgreeWarning()
                return
            }
        }

        // Consent is stored before the login screen is started.
        SpHelper.saveAgreed(this)

        HWLoginActivity.start(this, false)
        finish()
    }

    private fun openAgreementUrl(v: View) {
        // A configured URL is used only when it starts with http, which also covers https.
        // Otherwise the bundled string resource is used.
        val url = if (GlobalData.getServiceAgreementUrl().startsWith("http")) GlobalData.getServiceAgreementUrl() else getString(R.string.qg_agreement_1_url)
        HWWebViewActivity.open(this, "", url)
    }

    private fun openPolicyUrl(v: View) {
        val url = if (GlobalData.getPrivacyPolicyUrl().startsWith("http")) GlobalData.getPrivacyPolicyUrl() else getString(R.string.qg_agreement_2_url)
        HWWebViewActivity.open(this, "", url)
    }

    private fun showAgreeWarning() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.hw_gameTips_title)
        builder.setMessage(R.string.qg_agree_warning)
        builder.setPositiveButton(R.string.hw_network_dialog_ok, null)
        val normalDialog = builder.create()
        // The OK button has no listener, so it only closes the dialog. Touches outside the dialog
        // do not close it.
        normalDialog.setCanceledOnTouchOutside(false)
        normalDialog.show()
    }
}
