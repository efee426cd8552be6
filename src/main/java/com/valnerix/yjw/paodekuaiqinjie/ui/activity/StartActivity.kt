/*
 * Runs a splash screen that counts down, fetches remote launch settings, then opens either a web
 * page or the main screen. onCreate reads three service keys from manifest meta-data, starts the
 * one-second countdown on CountdownHandler and queries the first config endpoint. On a failed or
 * url-less answer, requestConfig falls back to the second endpoint and then to a Bmob cloud
 * function. Every source writes the shared fields urlOne, urlTwo, shareUrl and appState, which
 * navigateNext reads when the countdown ends or the user taps the button. The button's clickable
 * flag is the latch that lets only one of those paths navigate.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View

import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener

import com.backstage.entity.bean.AppIdBean
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.valnerix.yjw.paodekuaiqinjie.R
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp

import app.common.utils.JsonParser
import app.common.utils.task.RequestHelper
import app.common.utils.task.TaskCallback
import com.framework.core.ui.activity.BaseActivity
import app.core.log.Logger

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.json.JSONObject

@Suppress("unused", "MemberVisibilityCanBePrivate", "RedundantSetter", "RedundantGetter", "unused")
class StartActivity : BaseActivity(), View.OnClickListener {

    /**
     * Handles both the per-second tick (what 0) and the navigation check (what 1); onDestroy
     * clears its queue.
     */
    val countdownHandler: CountdownHandler = CountdownHandler()
    /**
     * Stored user record whose login flag, phone and password checkLoginStatus uses for the
     * background re-login.
     */
    val localInfo = MyApp.getDaoSession().getUserUtil().getUserInfo()
    val loginService = MyApp.getDaoSession().getUserUtil().getApiService()
    val defaultCountdown = 5
    /**
     * Seconds left; the first tick lowers it before anything is shown, so a value of 5 shows 4
     * first.
     */
    var countdownSeconds: Int = defaultCountdown
    /**
     * Filled by whichever config source answers; navigateNext prefers urlOne and uses urlTwo only
     * when urlOne is empty.
     */
    var urlOne: String = ""
    var urlTwo: String = ""
    /**
     * Meta-data values used as the app id for the first and second config endpoints and as the
     * Bmob endpoint name; a null value skips that step.
     */
    var appServiceOne: String? = null
    var appServiceTwo: String? = null
    var appServiceBmob: String? = null
    var targetUrl = ""
    var shareUrl = ""
    /**
     * Any non-empty value other than "1" sends navigateNext to the web screen; an empty value or
     * "1" opens the main screen.
     */
    var appState = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        this.appServiceOne = readMetaData(getString(R.string.app_service_one))
        this.appServiceTwo = readMetaData(getString(R.string.app_service_two))
        this.appServiceBmob = readMetaData(getString(R.string.app_service_bmob))
        countdownSeconds = try {
            getString(R.string.start_countdown_time).toInt()
        } catch (e: Exception) {
            Logger.error("无法正确地从 R.string 获取，倒计时设置为5秒")
            defaultCountdown
        }

        val viewIds = listOf(R.id.tv_startCountdown)

        for (id in viewIds) {
            findViewById<View>(id).setOnClickListener(this)
        }

        // Checked before the network test and the countdown, so a redundant launcher start ends
        // here without a request or handler message.
        if (isLauncherRedirect()) {
            finish()
            return
        }

        // With no connection nothing is scheduled, and the dialog from checkNetworkConnected is
        // the only way forward.
        if (checkNetworkConnected()) {
            countdownHandler.sendEmptyMessage(0)

            appServiceOne?.let {
                requestConfig("http://config-one.example/index.php/Admin/interface/get", it)
            }

        }
    }

    /** 检测启动方式 */
    fun isLauncherRedirect(): Boolean {
        // True only when the activity is not its task's root and was started with ACTION_MAIN plus
        // CATEGORY_LAUNCHER; this happens when the launcher icon is tapped while the app's task
        // already exists, so finishing brings that task back.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && action != null && action == Intent.ACTION_MAIN) {
                return true
            }
        }
        return false
    }

    fun checkNetworkConnected(): Boolean {
        val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The device counts as online when any reported network is in the CONNECTED state.
        val netInfoArr = connectivityManager.allNetworkInfo
        var networkConnect = false
        for (netInfo in netInfoArr) {
            if (netInfo.state == NetworkInfo.State.CONNECTED) {
                // 有一个网卡已经接上了互联网
                networkConnect = true
                break
            }
        }
        if (!networkConnect) {
            val dialog = QMUIDialog.MessageDialogBuilder(this).let {
                it.setTitle(R.string.start_internet_title)
                it.setMessage(R.string.start_error_internet_no_open)
                // The only action opens system settings and closes the splash, so the app has to
                // be started again after connecting.
                it.addAction(R.string.button_determine, object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, which: Int) {
                        startActivity(Intent(Settings.ACTION_SETTINGS))
                        dialog.dismiss()
                        finish()
                    }
                })
                it.create()
            }
            dialog.show()
        }
        return networkConnect
    }

    /**
     * Only starts a background login with the stored phone and password and does not wait for it,
     * so openMainActivity runs right after.
     */
    fun checkLoginStatus() {
        if (localInfo.isLogin()) {
            Logger.info(getString(R.string.user_status_true))

            RequestHelper.execute(object : TaskCallback() {

                var success = false

                override fun onPreExecute() {
                    super.onPreExecute()
                    Logger.info("StartActivity\t 自动登录：$success")
                }

                override fun doInBackground() {
                    loginService.login(localInfo.getPhone(), localInfo.getPassword())
                    success = true
                }

                override fun onPostExecute() {
                    super.onPostExecute()
                    success = false
                }

            })

        } else {
            Logger.info(getString(R.string.user_status_false))
        }
    }

    fun fetchCloudConfig() {

        // Calls the cloud function named by appServiceBmob; an error is ignored, and navigation
        // then rests on the countdown and whatever fields are already set.
        AsyncCustomEndpoints().callEndpoint(appServiceBmob, null, object : CloudCodeListener() {

            override fun done(data: Any?, err: BmobException?) {
                if (err != null) {
                    return
                }

                val result = data.toString()

                try {
                    val json = JSONObject(result)
                    // Only a code of 200 updates the state and both urls; optString gives "" for a
                    // missing key.
                    if (json.optInt("code") == 200) {
                        val _data = json.optJSONObject("data")
                        appState = _data.optString("state")
                        urlOne = _data.optString("url1")
                        urlTwo = _data.optString("url2")
                        // Asks the handler to navigate once the countdown is over; if navigation
                        // already happened, the unclickable button turns this message into a
                        // no-op.
                        if (urlOne.isNotEmpty() || urlTwo.isNotEmpty()) {
                            countdownHandler.sendEmptyMessage(1)
                        }
                    }
                } catch (error: Exception) {
                    Logger.error("StartActivity \t requestBmob onError")
                }
            }

        })

    }

    fun navigateNext() {
        // Example: appState "0", urlOne "" and urlTwo "b" open the web screen with "b"; appState
        // "1" or "" goes to the main screen whatever the urls hold.
        if (appState.isNotEmpty() && appState != "1") {
            if (urlOne.isNotEmpty()) {
                targetUrl = urlOne
            } else if (urlTwo.isNotEmpty()) {
                targetUrl = urlTwo
            }
            // If both urls are empty, targetUrl keeps its previous value, which starts as "".
            startActivity(
                Intent(this, StartWebActivity::class.java)
                    .putExtra("url", targetUrl)
                    .putExtra("from_web", "from_web")
                    .putExtra("share", shareUrl)
            )
        } else {
            checkLoginStatus()
            openMainActivity()
        }
        // Finishing removes the splash from the back stack in both branches.
        finish()
    }

    fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    fun readMetaData(key: String): String? {
        // An empty key returns null without touching PackageManager; a key absent from the
        // meta-data also yields null from getString.
        if (key.isNotEmpty()) {
            return packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData
                .getString(key)
        }
        return null
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_startCountdown) {
            // Disabling the button first stops a pending message 1 in CountdownHandler from
            // navigating a second time.
            findViewById<QMUIRoundButton>(R.id.tv_startCountdown).isClickable = false
            navigateNext()
        }
    }

    @SuppressLint("HandlerLeak")
    inner class CountdownHandler: Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Stops handling when currentActivity() yields null.
            currentActivity() ?: return

            // 0：倒计时走一秒；1：倒计时结束后跳转
            when (msg.what) {
                0 -> {
                    countdownSeconds -= 1
                    // At zero the button text is no longer updated, and navigation is requested at
                    // once.
                    if (countdownSeconds <= 0) {
                        sendEmptyMessage(1)
                    } else {
                        val text = "$countdownSeconds${getString(R.string.start_countdown_hint)}"
                        findViewById<QMUIRoundButton>(R.id.tv_startCountdown).text = text
                        // Re-posting itself every second keeps the tick chain going until the
                        // count reaches zero or the queue is cleared.
                        sendEmptyMessageDelayed(0, 1000)
                    }
                }
                1 -> {
                    // A non-clickable button means navigation already happened through a tap or an
                    // earlier message, so the message is dropped.
                    if (findViewById<QMUIRoundButton>(R.id.tv_startCountdown).isClickable) {
                        if (countdownSeconds <= 0) {
                            findViewById<QMUIRoundButton>(R.id.tv_startCountdown).isClickable = false
                            navigateNext()
                        } else {
                            // Arrives early when a config source finished before the countdown
                            // did; it then polls every second until the count is done.
                            sendEmptyMessageDelayed(1, 1000)
                        }
                    }
                }
            }

        }

    }

    /**
     * Posts appId to apiUrl through AppIdBean.post; the callback's success flag records whether
     * the answer carried at least one url.
     */
    fun requestConfig(apiUrl: String, appId: String) {

        AppIdBean.post(apiUrl, appId, object: StringCallback() {

            var success: Boolean = false

            override fun onStart(request: Request<String, out Request<*, *>>?) {
                super.onStart(request)
                success = false
            }

            // Parses the response into AppIdBean and copies its four fields into the activity;
            // success becomes true when url1 or url2 is non-empty, so url1 "" with url2 "x"
            // counts.
            override fun convertResponse(response: okhttp3.Response?): String {

                val data = JsonParser.parse(response, AppIdBean::class.java)

                if (null != data) {
                    data.data?.apply {
                        urlOne = manage_app_url1
                        urlTwo = manage_app_url2
                        shareUrl = manage_app_share
                        appState = manage_app_state

                        if (manage_app_url1.isEmpty()) {
                            if (manage_app_url2.isNotEmpty()) {
                                success = true
                            }
                        } else {
                            success = true
                        }

                    }
                }

                return super.convertResponse(response)
            }

            // A successful answer with no url starts the fallback; when a url is present,
            // navigation is left to the countdown.
            override fun onSuccess(response: Response<String>) {
                if (!success) {
                    handleResult()
                }
            }

            // A failed request also falls through to the next source.
            override fun onError(response: Response<String>?) {
                super.onError(response)
                handleResult()
            }

            fun handleResult() {
                // The fallback order is the first endpoint, then the second endpoint when
                // appServiceTwo is set, then the Bmob cloud function; a failure on the second
                // endpoint goes to Bmob.
                if (apiUrl == "http://config-one.example/index.php/Admin/interface/get" && appServiceTwo != null) {
                    appServiceTwo?.let {
                        requestConfig("http://config-two.example/index.php/Admin/interface/get", it)
                    }
                } else {
                    fetchCloudConfig()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued ticks and navigation checks so none of them runs against the destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    companion object
}
