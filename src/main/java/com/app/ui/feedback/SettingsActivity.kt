/*
 * The screen binds each settings row through ViewClickHelper to an action wrapped in
 * runOnAttached, some rows also logging an analytics event first. The actions open typed web
 * pages, start the about or feedback screens, check for updates, or run the account-cancel and
 * agreement-revoke dialogs. The update check asks the server for a config entry, parses its JSON
 * value into VersionInfo, and then shows UpdateDialog or a toast. The cancel and revoke flows both
 * end by posting exitRunnable on uiHandler with a three-second delay, after which logoutAndExit
 * wipes the stored login and agreement state and pops the activity stack.
 */
package com.app.ui.feedback

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.androidx.utils.ActivityStackUtil
import com.dh.box.juneng.R
import com.google.gson.Gson
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.umeng.analytics.MobclickAgent
import app.network.api.ServiceApiClient as ApiClient
import core.agreement.manager.AgreementManager
import app.privacy.settings.AgreementSettings
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper.bindCheck
import common.ext.core.runOnAttached
import common.ext.core.showGuide
import app.common.util.AppUtil
import app.network.api.BaseApiClient
import core.util.common.FunctionTable
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import common.utils.core.StatusBarHelper
import common.utils.core.ToastUtil
import core.util.common.VersionComparator
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.ViewClickHelper
import app.ui.dialog.ConfirmDialog2
import core.dialog.common.RevokeDialog
import core.dialog.common.UpdateDialog
import app.salary.tools.web.BrowserLauncher
import com.pelnovia.bean.VersionInfo
import com.pelnovia.bean.ChannelConfig
import com.pelnovia.bean.ConfigEntry
import com.raldera.msfnmsg.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/**
 * 设置主页
 */
class SettingsActivity : BaseActivity() {
    /**
     * The dialogs are created lazily on first use and then reused, and their listeners are set
     * again before each show.
     */
    private var updateDialog: UpdateDialog? = null
    private var revokeDialog: RevokeDialog? = null
    private var confirmDialog: ConfirmDialog2? = null
    /**
     * resultDialog is the first step of the cancel flow, built with mode 0, and confirming it
     * opens confirmDialog, built with mode 1, as the second step.
     */
    private var resultDialog: ConfirmDialog2? = null
    /**
     * Each update check reassigns this field, so it only refers to the most recently launched
     * coroutine.
     */
    private var updateJob: Job? = null
    /**
     * Both handlers run on the main looper, and onDestroy clears only this one's queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Both exit flows post exitRunnable here, and logoutAndExit clears this queue first, so a
     * second exit that is still pending from the other flow never runs.
     */
    private var uiHandler = Handler(Looper.getMainLooper())

    /**
     * A single instance is shared by both flows, so the same runnable is what gets queued and
     * later removed.
     */
    private val exitRunnable = Runnable { logoutAndExit(this) }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages on mainHandler are dropped once the screen is gone, so they never touch
        // a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int = 2131427458

    override fun initView(savedInstanceState: Bundle?) {
        // The flag is set to true here and cleared in onResume, so the guide appears once each
        // time initView runs, not once per install.
        PreferenceStore.put("isFirst3", true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("设置")


        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.fitTitleBar(this, rl_top)

        val tv_version = findViewById<TextView>(R.id.tv_version)
        tv_version.setText("V " + AppUtil.getAppVersionName())
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener { v -> onBackClick(v) }

        val rl_setting = findViewById<LinearLayout>(R.id.rl_setting)
        // This row is hidden unconditionally, whatever the stored settings are.
        rl_setting.visibility = View.GONE

        val iv_check = findViewById<ImageButton>(R.id.iv_check)
        // The toggle starts out mirroring the agreement status stored in AgreementManager.
        iv_check.setSelected(AgreementManager.getInstance().getAgreementStatus())
        bindCheck(findViewById<ImageButton>(R.id.iv_check)) {
            runOnAttached(this@SettingsActivity) { }
            val isCurrentlySelected =  findViewById<ImageButton>(R.id.iv_check).isSelected
            // The selection is flipped first and then whatever the button now shows is written
            // back, so the view and AgreementManager stay in step.
            findViewById<ImageButton>(R.id.iv_check).isSelected = !isCurrentlySelected
            AgreementManager.getInstance().setAgreementStatus(findViewById<ImageButton>(R.id.iv_check).isSelected)
        }

        val rl_update = findViewById<LinearLayout>(R.id.rl_update1)
        ViewClickHelper.bind(rl_update, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "jcgx")
                // The update request is started only through runOnAttached, like the other row
                // actions.
                runOnAttached(this@SettingsActivity) { checkUpdate() }
            }
        })

        val rl_ys = findViewById<LinearLayout>(R.id.rl_ys)
        ViewClickHelper.bind(rl_ys, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "xhys")
                // The type key, page title and 0 are passed here, while the SDK-list and
                // detailed-list rows leave out the last argument and use BrowserLauncher's
                // default.
                runOnAttached(this@SettingsActivity
                ) { BrowserLauncher.openTypedPage(this@SettingsActivity, "user_agreement", "用户协议", 0) }
            }
        })

        val rl_gywm = findViewById<LinearLayout>(R.id.rl_gywm)
        ViewClickHelper.bind(rl_gywm, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "gywm")
                runOnAttached(this@SettingsActivity
                ) { startActivity<AboutActivity>() }
            }
        })

        val rl_yjfk = findViewById<LinearLayout>(R.id.rl_yjfk)
        ViewClickHelper.bind(rl_yjfk, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "yjfk")
                runOnAttached(this@SettingsActivity
                ) { startActivity<FeedbackActivity>() }
            }
        })

        val rl_invite1 = findViewById<LinearLayout>(R.id.rl_invite1)
        ViewClickHelper.bind(rl_invite1, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                runOnAttached(this@SettingsActivity
                ) { BrowserLauncher.openTypedPage(this@SettingsActivity, "privacy_agreement", "隐私政策", 0) }
            }
        })

        val rl_delete = findViewById<LinearLayout>(R.id.rl_delete)
        ViewClickHelper.bind(rl_delete, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                runOnAttached(this@SettingsActivity) {
                    // The dialog is built only on the first click and reused on later clicks.
                    if (resultDialog == null) {
                        resultDialog = ConfirmDialog2(this@SettingsActivity, 0)
                    }
                    // The listener is set again on every click, so the reused dialog always leads
                    // to showCancelResult.
                    resultDialog!!.setOnConfirmListener(object : ConfirmDialog2.ConfirmCallback {
                        override fun onConfirm() {
                            showCancelResult()
                        }
                    })
                    resultDialog!!.show()
                }
            }
        })

        val rl_delete_user = findViewById<LinearLayout>(R.id.rl_delete_user)
        ViewClickHelper.bind(rl_delete_user, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                runOnAttached(this@SettingsActivity) { showRevokeFlow() }
            }
        })

        val rl_sdk = findViewById<LinearLayout>(R.id.rl_sdk)
        ViewClickHelper.bind(rl_sdk, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                runOnAttached(this@SettingsActivity
                ) { BrowserLauncher.openTypedPage(this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表") }
            }
        })

        val rl_detailed = findViewById<LinearLayout>(R.id.rl_detailed)
        ViewClickHelper.bind(rl_detailed, object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                runOnAttached(this@SettingsActivity
                ) { BrowserLauncher.openTypedPage(this@SettingsActivity, "detailed_list_agreement", "收集个人信息明示清单") }
            }
        })
        val tv_home_bah = findViewById<TextView>(R.id.tv_home_bah)
        // setFlags replaces the paint's flags with just the underline, which marks this text as a
        // link.
        tv_home_bah.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        ViewClickHelper.bind(findViewById<TextView>(R.id.tv_home_bah), object : ViewClickHelper.OnEventClickListener {
            override fun onEventClick() {
                runOnAttached(this@SettingsActivity
                ) {
                    BrowserLauncher.openWebPage(this@SettingsActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This is true only after initView has set it, and it is cleared before the guide is
        // shown, so later resumes do not repeat the guide.
        if (PreferenceStore.getBoolean("isFirst3")) {
            PreferenceStore.put("isFirst3", false)

            val fy_mine = findViewById<FrameLayout>(R.id.fy_mine)
            showGuide(fy_mine)
        }
    }

    /**
     * This is the second step of the cancel flow: confirming shows a toast and schedules
     * exitRunnable 3000 ms later on uiHandler.
     */
    fun showCancelResult() {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog2(this, 1)
        }
        confirmDialog!!.setOnConfirmListener(object : ConfirmDialog2.ConfirmCallback {
            override fun onConfirm() {
                // 执行注销逻辑
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                uiHandler.postDelayed(exitRunnable, 3000)
            }
        })
        confirmDialog!!.show()
    }

    /**
     * The empty override skips the base class's status bar colouring, leaving the bar as
     * fitTitleBar set it up.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun setStatusBarColor() {
    }

    /**
     * The config entry is requested by app source, channel name and config key.
     */
    private fun checkUpdate() {
        val req = ChannelConfig()
        req.appSource = "jnhz"
        req.channelName = FunctionTable.getChannelName(this)
        req.configKey = "version_message_info"

        // The coroutine runs on the Main dispatcher, so the dialogs and toasts below are shown
        // from the main thread.
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: ApiResponse<ConfigEntry> = ApiClient(1).service.listConfigInfo(req)
                // Every failure path shows the same "already latest version" toast: a non-200
                // code, null data, an empty value, a status other than 1, or a caught exception.
                if (response.code == 200) {
                    if (response.data != null) {
                        if (!response.data.configValue.isNullOrEmpty()) {
                            val versionInfo = Gson().fromJson<VersionInfo>(response.data.configValue, VersionInfo::class.java)

                            if (response.data.status == 1) {
                                // A missing VersionInfo or versionId ends the check silently, with
                                // no toast at all.
                                if (versionInfo == null || versionInfo.versionId == null) {
                                    return@launch
                                }
                                val localVer = AppUtil.getAppVersionName()
                                // When the comparator returns true for (local, remote), for
                                // example local "1.0.0" against a remote versionId the comparator
                                // accepts, the update dialog is built with the id, body, download
                                // URL and must-update flag.
                                if (VersionComparator.compare(localVer, versionInfo.versionId!!)) {
                                    updateDialog = UpdateDialog(
                                        this@SettingsActivity,
                                        versionInfo.versionId!!,
                                        versionInfo.versionBody!!,
                                        versionInfo.downloadUrl!!,
                                        versionInfo.mustUpdate!!
                                    )
                                    updateDialog!!.show()
                                } else {
                                    ToastUtil.show("您已是最新版本")
                                }
                            } else {
                                ToastUtil.show("您已是最新版本")
                            }
                        } else {
                            ToastUtil.show("您已是最新版本")
                        }
                    } else {
                        ToastUtil.show("您已是最新版本")
                    }
                } else {
                    ToastUtil.show("您已是最新版本")
                }
            } catch (e: Exception) {
                // 网络异常或解析异常
                ToastUtil.show("您已是最新版本")
            }
        }
    }

    /**
     * The back arrow simply finishes this screen.
     */
    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * This is the revoke flow: like the cancel flow, confirming shows a toast and delays the
     * shared exitRunnable by 3000 ms.
     */
    private fun showRevokeFlow() {
        // The dialog is built once and reused, with its listener set again before each show.
        if (revokeDialog == null) {
            revokeDialog = RevokeDialog(this)
        }
        revokeDialog!!.setOnRevokeListener(object : RevokeDialog.RevokeDialogCallback {
            override fun onRevokeConfirm() {
                // 执行注销逻辑
                Toast.makeText(this@SettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // 延迟3秒后执行登出并退出应用
                uiHandler.postDelayed(exitRunnable, 3000)
            }
        })
        revokeDialog!!.show()
    }

    private fun logoutAndExit(activity: SettingsActivity) {
        // Any remaining queued exit is cleared first, so logout runs only once even if both flows
        // were confirmed.
        activity.uiHandler.removeCallbacksAndMessages(null)
        
        // 清除登录状态
        PreferenceStore.put("is_login", false)
        // The login flag, token and phone are overwritten with false and empty values rather than
        // removed.
        PreferenceStore.put("login_token", "")
        PreferenceStore.put("login_phone", "")

        // 清除协议状态
        AgreementSettings.setAgreementStatus(false)
        // The agreement status is reset in both AgreementSettings and AgreementManager, so neither
        // store keeps the old consent.
        AgreementManager.getInstance().setAgreementStatus(false)

        // The API client state is cleared before the activities close, so a relaunch does not
        // reuse it.
        BaseApiClient.clear()
        // Popping the whole activity stack closes every tracked screen, and with them the app.
        ActivityStackUtil.getInstance().popAllActivity()
    }
}
