/*
 * Shows the app's launch screen, which gets privacy consent, plays an intro animation and then
 * opens the home screen. The agreement-page addresses are loaded at the same time as the consent
 * check. For one channel they are fixed values; for every other channel they are fetched in the
 * background. Once the user has agreed, the animation starts, the account key pairs are requested,
 * and a 4-second timer opens the home screen. The timer does not wait for the key request to
 * finish.
 */
package com.dh.box.juneng.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.adoapef.dkamdamsg.MainApplication
import com.airbnb.lottie.LottieAnimationView
import com.dh.box.juneng.R
import com.zalrevia.dksekrgf.HomeActivity
import com.zalrevia.dksekrgf.bsjdahke.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.api.ServiceApiClient as ApiClient
import app.privacy.settings.AgreementSettings
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore
import app.network.api.BaseApiClient
import common.utils.core.NullCheckUtils
import app.launch.core.ui.dialog.agreement.AgreementDialog

class SplashActivity : BaseActivity() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val delayHandler = Handler()
    /**
     * Posted by showSplashAnimation and removed in onDestroy. It records a tracking event, then
     * navigates.
     */
    private val goMainTask = Runnable {
        NullCheckUtils.trackEvent("splash","goMain")
        startMainActivity()
    }

    override fun getLayoutId(): Int = 2131427383

    /**
     * The agreement list is requested first so that the page addresses can be ready while the
     * consent dialog is on screen.
     */
    override fun initData(savedInstanceState: Bundle?) {
        loadAgreementList()
        checkPolicyThenStart()
    }

    fun startMainActivity() {
        val intent = Intent(this@SplashActivity, HomeActivity::class.java)
        // CLEAR_TOP together with finish() keeps the splash screen out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }

    fun checkPolicyThenStart() {
        // Consent that was already saved skips the dialog and goes straight to the animation.
        if (AgreementSettings.agreementStatus) {
            showSplashAnimation()
            return
        }

        AgreementDialog.show(this, object : AgreementDialog.AgreementCallback {
            // Cancelling closes the splash screen and never reaches the home screen.
            override fun onCancel() {
                finish()
            }
            override fun onAgree() {
                // The flag is saved before the app-level initialisation runs, so later launches
                // take the early-return path above.
                AgreementSettings.setAgreementStatus(true)
                MainApplication.getContextHolder().initUmeng()
                showSplashAnimation()
            }
        })
    }

    fun showSplashAnimation() {
        findViewById<LottieAnimationView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()

        // This is fire-and-forget. If the callbacks arrive after the 4-second timer fires, the key
        // pairs are still written to preferences after the switch to home.
        fetchAccount()

        // 延迟4秒自动跳转
        delayHandler.postDelayed(goMainTask, 4000)
    }

    /**
     * Each callback stores its own key pair under separate preference keys, so one pair never
     * overwrites the other.
     */
    fun fetchAccount() {
        KeyInfro.getAcccount("jnhz", false, "YOUR_ACCOUNT_ID",
            object : AccountCallBack() {
                override fun baiduInfro(baiduAk: String, baiduSk: String) {
                    PreferenceStore.put("baidu_ak", baiduAk)
                    PreferenceStore.put("baidu_sk", baiduSk)
                }

                override fun zijieInfro(zijieAk: String, zijieSk: String) {
                    PreferenceStore.put("ak", zijieAk)
                    PreferenceStore.put("sk", zijieSk)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending goMainTask so a destroyed splash screen cannot launch the home screen
        // later.
        delayHandler.removeCallbacksAndMessages(null)
    }

    override fun initListener() {
    }

    fun loadAgreementList() {
        val channel = BaseApiClient.getChannel(this)
        // This channel uses fixed addresses and skips the network call entirely.
        if (channel == "baidu") {
            PreferenceStore.put("privacy_agreement", "https://h5.vendor.example/protocol-config/jnhz/6dcca050a10e4b3e870690087ad76c97.html")
            PreferenceStore.put("user_agreement", "https://h5.vendor.example/protocol-config/jnhz/6b71f90ed5b542e8a487b28b205c697c.html")
            PreferenceStore.put("sdk_list_agreement", "https://h5.vendor.example/protocol-config/jnhz/422d7ea39afe448898c771c2d5652ef5.html")
            PreferenceStore.put("detailed_list_agreement", "https://h5.vendor.example/protocol-config/jnhz/30e43258fc7541edb9b37721a28d9364.html")
            return
        }

        // Protocol types 1, 2, 7 and 8 map to the four preference keys, and all other types are
        // ignored. A non-200 code, null data or any exception stores nothing, so earlier saved
        // values remain. For example, two items with type 1 leave the second item's URL stored.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiClient(1).service.getConfig()
                if (response.code == 200 && response.data != null) {
                    for (item in response.data) {
                        if (item?.protocolType == 1) {
                            PreferenceStore.put("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 2) {
                            PreferenceStore.put("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 7) {
                            PreferenceStore.put("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType == 8) {
                            PreferenceStore.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (ignored: Exception) { }
        }
    }
}
