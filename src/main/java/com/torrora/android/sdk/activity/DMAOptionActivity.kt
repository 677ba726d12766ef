/*
 * Lets the user choose consent for ad personalization and for user data, then records the choice.
 * The checkboxes start from values saved in the SDK_DMA_OPTION store and are checked when nothing
 * is saved yet. Continue hands both answers to DmaConsentStore and DmaManager, saves them back for
 * the next visit and closes the screen.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.dma.DmaConsentStore
import com.torrora.android.sdk.dma.DmaManager
import com.torrora.android.sdk.util.SpHelper
import kotlin.jvm.JvmStatic

class DMAOptionActivity : BaseActivity() {
    companion object Launcher{
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DMAOptionActivity::class.java))
        }
    }
    //个性化广告
    private var adBox: CheckBox? = null
    //用户数据同意
    private var userDataBox: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    private fun initViews(){
        adBox = findViewById(R.id.cb_option_ad)
        userDataBox = findViewById(R.id.cb_option_user_data)
        adBox?.isChecked = SpHelper.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataBox?.isChecked = SpHelper.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)

        findViewById<Button>(R.id.btn_continue)?.setOnClickListener {
            onContinueClick(it)
        }
    }

    private fun onContinueClick(v: View) {
        // A checkbox missing from the layout is read as no consent.
        val adPersonalization = adBox?.isChecked ?: false
        val userData = userDataBox?.isChecked ?: false
        DmaConsentStore.getInstance().saveConsent(adPersonalization, userData)
        DmaManager.getInstance().updateConsent(this, adPersonalization, userData)
        //保存选项
        SpHelper.put(this, "SDK_DMA_OPTION", "ad_personalization", adPersonalization)
        SpHelper.put(this, "SDK_DMA_OPTION", "user_data", userData)

        finish()
    }



}
