/*
 * Shows the user agreement and privacy policy dialogs, fetches each document from the gateway,
 * caches it in a local database and records the user's choice in preferences. Configuration comes
 * in through onServiceLoad, and onServiceStart initializes AgreementSdk once the application is
 * created. A display request goes from showProtocolToType to requestProtocol, then
 * getProtocolFromServer, then addProtocolToDatabase, and reads the stored row back by language
 * plus document type. updateAgreementFlag refreshes both documents on background threads and sends
 * each result to a main-looper handler, which keeps one combined update flag in preferences.
 */
package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IBigDataMonitorService
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.api.service.internal.IProtocolInnerService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.apt.ano.ServiceProviders
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_dc_protocol.bean.ProtocolBean
import com.dc.angry.plugin_dc_protocol.bean.UserAgreementBean
import com.dc.angry.plugin_dc_protocol.db.AppDatabase
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.common.Utils
import com.dc.angry.utils.log.Agl
import com.dc.angry.utils.sp.PreferManager
import com.dc.plugin_protocol.AgreementSdk
import com.dc.plugin_protocol.action.IPrivacyListener
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

@ServiceProviders(ServiceProvider(IProtocolService::class), ServiceProvider(
    IProtocolInnerService::class))
class ProtocolService : IServiceLifecycle<ProtocolService.Config>, IProtocolService, IProtocolInnerService {

    /**
     * Must be assigned before any display call; the language pushed into AgreementSdk is read from
     * here.
     */
    lateinit var mPackageInnerService: IPackageInnerService
    private var config : Config? = null

    /**
     * In-memory copies of the last fetched document text, reused by the home-page links;
     * showHomePage clears both so each launch starts fresh.
     */
    private var privacyPolicyContent: String = ""
    private var userAgreementContent: String = ""

    /**
     * Must run before onServiceStart, whose init step dereferences config with !!.
     */
    override fun onServiceLoad(config: Config) {
        this.config = config
    }

    /**
     * Returns at once when the agreement flag is stored, but still refreshes the update flag in
     * the background. Otherwise it checks, only while "old_new_protocol_cache" is unset, for a
     * legacy protocol.json under the app data dir and treats its presence as consent. Example:
     * fresh install with no file gives isAccept false and versionFlag 2, and the dialog opens in
     * non-update mode. Legacy file present gives isAccept true, no dialog, and the consent
     * preferences are written.
     */
    override fun showHomePage(): ITask<IProtocolService.ProtocolShowResult> {
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        privacyPolicyContent = ""
        userAgreementContent = ""
        val isHomePageAgree :Boolean = PreferManager.get(IS_AGREE_TO_THE_AGREEMENT, false)
        if (isHomePageAgree) {
            val result = IProtocolService.ProtocolShowResult()
            result.isAccept = true
            result.versionFlag = 2
            // Default false, so the stored update flag follows the server's replies for both
            // documents.
            updateAgreementFlag()
            return Tasker.success(result)
        }

        val count: Int = PreferManager.get(AGREE_TO_THE_AGREEMENT_COUNT, 0)
        var protocolIsUpdate = false
        val result = IProtocolService.ProtocolShowResult()
        result.versionFlag = 2

        val oldNewProtocolCache: Boolean = PreferManager.get("old_new_protocol_cache", false)
        var isProtocolUpdateNotShowDialog = false
        if (!oldNewProtocolCache) {
            //新老协议标志的缓存数据不存在，则判断老协议文件是否存在 存在则视为已同意
            if (File(mAndroidService.activity.applicationInfo.dataDir + File.separator + "app_data" + File.separator + "protocol.json").exists()) {
                isProtocolUpdateNotShowDialog = true
            }
        }
        result.isAccept = isProtocolUpdateNotShowDialog
        // With legacy consent, both handler slots receive false, so the stored update flag is
        // cleared while the documents are still fetched.
        updateAgreementFlag(isProtocolUpdateNotShowDialog)
        //设置一个老新协议标志
        PreferManager.set("old_new_protocol_cache", true)

        // A count above zero with the agreement flag unset means consent was recorded before, so
        // the dialog is shown as an update (versionFlag 1).
        if (count > 0) {
            //已同意过协议 再次弹框时按协议更新展示
            protocolIsUpdate = true
            result.versionFlag = 1
        }

        // The task completes only when await.onSuccess is called, either right away for legacy
        // consent or later from the dialog's agree or refuse callback.
        return Tasker.just(result).hookMap { result, await ->
            if (!isProtocolUpdateNotShowDialog) {
                showHomePage(result, await, protocolIsUpdate)
            } else {
                mDeviceInnerService.isAgreeProtocol = true
                PreferManager.set(IS_AGREE_TO_THE_AGREEMENT, true)
                PreferManager.set(AGREE_PROTOCOL_LANGUAGE, mInnerService.engineLanguage)
                PreferManager.set(AGREE_TO_THE_AGREEMENT_COUNT, 1)
                await.onSuccess(result)
            }
        }.toTask()
    }

    /**
     * These six entry points differ only in the document type, the activity passed on, and whether
     * the translucent or the non-translucent viewer is used.
     */
    override fun showUserAgreement() {
        showProtocolToType(USER_AGREEMENT, WeakReference(mAndroidService.activity), true)
    }

    override fun showPrivacyPolicy() {
        showProtocolToType(PRIVACY_POLICY, WeakReference(mAndroidService.activity), true)
    }

    override fun showUserAgreementFormActivity(activity: Activity) {
        showProtocolToType(USER_AGREEMENT, WeakReference(activity), true)
    }

    override fun showPrivacyPolicyFormActivity(activity: Activity) {
        showProtocolToType(PRIVACY_POLICY, WeakReference(activity), true)
    }

    override fun showUserAgreementNoTranslucent(activity: Activity) {
        showProtocolToType(USER_AGREEMENT, WeakReference(activity), false)
    }

    override fun showPrivacyPolicyNoTranslucent(activity: Activity) {
        showProtocolToType(PRIVACY_POLICY, WeakReference(activity), false)
    }

    /**
     * Both choices complete the task first and then pass the same Boolean to every listener
     * registered through registerOpenBiddingListener. The user-agreement link does nothing here;
     * the privacy link fetches and shows the policy.
     */
    override fun showOpenBidding(): ITask<IProtocolService.ProtocolShowResult> {
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        val result = IProtocolService.ProtocolShowResult()
        return Tasker.just(result).hookMap { t, await ->
            AgreementSdk.getInstance().showOpenBidding(WeakReference(mAndroidService.activity), object : IPrivacyListener {
                override fun agree() {
                    t.isAccept = true
                    await.onSuccess(t)
                    openBiddingListeners.forEach {
                        it.call(t.isAccept)
                    }
                }

                override fun refuse() {
                    t.isAccept = false
                    await.onSuccess(t)
                    openBiddingListeners.forEach {
                        it.call(t.isAccept)
                    }
                }

                override fun showUserAgreement() {
                }

                override fun showPrivacyPolicy() {
                    showProtocolToType(PRIVACY_POLICY)
                }
            })
        }.toTask()
    }

    override fun getGameId(): String {
        return mDeviceInnerService.gameId
    }

    /**
     * Returns "" when no config was loaded or its publisher is empty.
     */
    override fun getPublisher(): String {
        if (this.config != null && !TextUtils.isEmpty(this.config!!.publisher)) {
            return this.config!!.publisher
        }
        return ""
    }

    /**
     * The database is opened before AgreementSdk.init, inside the application-create callback; the
     * hide-reject-button option comes from config.
     */
    override fun onServiceStart() {
        //初始化AgreementSdk
        mAndroidService.lifeCycle.onApplicationCreate.subscribe {
            AppDatabase.getInstance(Utils.getApp())
            AgreementSdk.init(Utils.getApp(), mInnerService.engineLanguage, R.drawable.protocol_logo,  mDeviceInnerService.isChineseMainland, config!!.isHideRejectBtn )
        }
    }

    override fun onServiceUnload() {

    }


    /**
     * Agree writes the consent flag, the agreement language and a count of 1, and then reports
     * reason "1". Refuse writes nothing and reports reason "2". Both callbacks complete the same
     * result object, and uploadMap is shared between the two callbacks of one dialog.
     */
    private fun showHomePage(
        result: IProtocolService.ProtocolShowResult,
        await: IAwait<IProtocolService.ProtocolShowResult>,
        isProtocolUpdate: Boolean
    ) {
        val uploadMap: HashMap<String, Any> = HashMap()
        AgreementSdk.getInstance().showHomePage(WeakReference(mAndroidService.activity), isProtocolUpdate, object : IPrivacyListener {

            override fun agree() {
                Agl.i("Sensitive information ProtocolService showHomePage() click agree isAgree = true")
                mDeviceInnerService.isAgreeProtocol = true
                PreferManager.set(IS_AGREE_TO_THE_AGREEMENT, true)
                PreferManager.set(AGREE_PROTOCOL_LANGUAGE, mInnerService.engineLanguage)
                PreferManager.set(AGREE_TO_THE_AGREEMENT_COUNT, 1)

                // When the current activity is StartupActivity, the agree-protocol event is sent
                // from the next onCreate subscription instead of immediately.
                if (mAndroidService.activity != null &&
                    mAndroidService.activity.javaClass.simpleName == "StartupActivity") {
                    mAndroidService.lifeCycle.onCreate.subscribe {
                        mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                    }
                } else {
                    mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                }

                result.isAccept = true
                uploadMap["event_name"] = "after_protocol"
                val jsonObject = JSONObject()
                jsonObject.put("uuid", DeviceUtil.getUUID())
                jsonObject.put("reason", "1")
                uploadMap["event_payload"] = jsonObject.toJSONString()
                Agl.d("protocol client_sdk_event-after_protocol-reason=1")
                mBigDataMonitorService.doMonitor("client_sdk_event", uploadMap)
                await.onSuccess(result)
            }

            override fun refuse() {
                Agl.i("Sensitive information ProtocolService showHomePage() click refuse isAgree = false")
                result.isAccept = false
                uploadMap["event_name"] = "after_protocol"
                val jsonObject = JSONObject()
                jsonObject.put("uuid", DeviceUtil.getUUID())
                jsonObject.put("reason", "2")
                uploadMap["event_payload"] = jsonObject.toJSONString()
                Agl.d("protocol client_sdk_event-after_protocol-reason=2")
                mBigDataMonitorService.doMonitor("client_sdk_event", uploadMap)
                await.onSuccess(result)
            }

            override fun showPrivacyPolicy() {
                // Falls back to a fetch when nothing is cached yet; showHomePage clears both
                // caches before every dialog.
                if (TextUtils.isEmpty(privacyPolicyContent)) {
                    showProtocolToType(PRIVACY_POLICY)
                    return
                }
                AgreementSdk.getInstance().showPrivacyPolicy(WeakReference(mAndroidService.activity), privacyPolicyContent)

            }

            override fun showUserAgreement() {
                if (TextUtils.isEmpty(userAgreementContent)) {
                    showProtocolToType(USER_AGREEMENT)
                    return
                }
                AgreementSdk.getInstance().showUserAgreement(WeakReference(mAndroidService.activity), userAgreementContent)
            }
        })
    }

    /**
     * The refresh result is used only for its language and error text. The content shown is always
     * read back from the database under language plus docType, so a 207 "not updated" reply still
     * shows the stored copy. If no row exists, the error text is toasted instead. Only
     * privacy-policy content is cached on this path.
     */
    private fun showProtocolToType(docType: String, activityWrf: WeakReference<Activity>, isTranslucent: Boolean) {
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        requestProtocol(docType).runOnMainThread(UIHandler.main()).taskMap {
            val protocolBean = AppDatabase.getInstance().agreementDao.getAgreementByLanguage(it.language + docType)
            if (protocolBean != null) {
                if (docType == PRIVACY_POLICY) {
                    privacyPolicyContent = protocolBean.content
                    if (isTranslucent) {
                        AgreementSdk.getInstance().showPrivacyPolicy(activityWrf,  protocolBean.content)
                    } else {
                        AgreementSdk.getInstance().showPrivacyPolicyNoTranslucent(activityWrf, protocolBean.content)
                    }
                } else {
                    if (isTranslucent) {
                        AgreementSdk.getInstance().showUserAgreement(activityWrf, protocolBean.content)
                    } else {
                        AgreementSdk.getInstance().showUserAgreementNoTranslucent(activityWrf, protocolBean.content)
                    }
                }
            } else {
                Toast.makeText(mAndroidService.activity, it.errorInfo, Toast.LENGTH_SHORT).show()
            }
            Tasker.success(protocolBean)
        }.await()
    }

    internal fun showProtocolToType(docType: String) {
        showProtocolToType(docType, WeakReference(mAndroidService.activity), true)
    }


    /**
     * The language is fixed at call time. The stored row's version is sent so the server can reply
     * 207 when nothing changed; an empty version is sent when no row exists.
     */
    private fun requestProtocol(docType: String): Tasker<ProtocolBean> {
        val language = getLanguage()
        return Tasker.empty().taskMap {
            val protocolBean = AppDatabase.getInstance().agreementDao.getAgreementByLanguage(language + docType)
            if (protocolBean == null) {
                getProtocolFromServer(language, docType, "")
            } else {
                getProtocolFromServer(language, docType, protocolBean.version)
            }
        }
    }

    /**
     * Every outcome, including transport errors, completes successfully with a ProtocolBean, so
     * callers must check errorInfo or content. Code 0 stores the document, 207 returns the
     * PROTOCOL_NOT_NEED_UPDATE marker, and any other code returns the server's "info" text.
     */
    private fun getProtocolFromServer(language: String, docType: String, version: String): ITask<ProtocolBean> {
        val jsonData = JSONObject()
        jsonData["language_code"] = language
        jsonData["version"] = version
        jsonData["doc_type"] = docType
        jsonData["publisher"] = config?.publisher
        jsonData["game"] = getGameId()
        val gatewayInfo = IBaseGatewayService.GatewayRequestInfo()
        gatewayInfo.servicePath = GET_AGREEMENT_SERVER
        gatewayInfo.httpPath = GET_AGREEMENT_PATH
        gatewayInfo.setBody(jsonData.toJSONString())
        return Tasker.from(mGatewayService.distribute(gatewayInfo))
            .taskMap {
                val jsonObject = JSON.parseObject(it.body)
                val msg = jsonObject.getString("info")
                val code = jsonObject.getInteger("code")
                if (code != null && code == REQUEST_SUCCESS) {
                    val userAgreementBean = JSON.parseObject<UserAgreementBean>(it.body, UserAgreementBean::class.java)
                    val protocolBean = addProtocolToDatabase(userAgreementBean.data, language, docType)
                    // An update is flagged only when a version was sent and differs from
                    // new_version. Example: stored v1, reply v2, with the agreed language equal to
                    // the engine language (or never stored, since the default is the engine
                    // language) sets isUpdateFlag. If the languages differ, only the new language
                    // is saved.
                    if (!TextUtils.isEmpty(version) && version != userAgreementBean.data?.new_version) {
                        //协议版本变化时 语言相同视为协议更新 语言切换则只记录新语言
                        val protocolLanguage: String = PreferManager.get(AGREE_PROTOCOL_LANGUAGE, mPackageInnerService.engineLanguage)
                        if (mPackageInnerService.engineLanguage != protocolLanguage) {
                            PreferManager.set(AGREE_PROTOCOL_LANGUAGE, mPackageInnerService.engineLanguage)
                        } else {
                            protocolBean.isUpdateFlag = true
                        }
                    }
                    Tasker.success(protocolBean)
                } else if (code != null && code == PRIVACY_NOT_UPDATE_RESPONSE_CODE) {
                    val protocolBean = ProtocolBean()
                    protocolBean.errorInfo = PROTOCOL_NOT_NEED_UPDATE
                    protocolBean.language = language
                    Tasker.success(protocolBean)
                } else {
                    val protocolBean = ProtocolBean()
                    protocolBean.errorInfo = msg
                    protocolBean.language = language
                    Tasker.success(protocolBean)
                }
            }.doOnError {
                val protocolBean = ProtocolBean()
                protocolBean.language = language
                // The localized server-error text gets the gateway codes appended when the failure
                // is a GatewayEx, giving "text(code,pluginCode)".
                var errorMsg: String = mAndroidService.activity.resources.getString(R.string.protocol_third_server_error)
                if (it is IBaseGatewayService.GatewayEx) {
                    errorMsg =
                        errorMsg + "(" + it.code + "," + it.pluginCode + ")"
                }
                protocolBean.errorInfo = errorMsg
                Tasker.success(protocolBean)
            }.toTask()
    }

    /**
     * A null data entity returns an empty bean and stores nothing. Otherwise the row key is
     * language + docType, for example "en-US" + "privacy_policy" gives "en-USprivacy_policy",
     * which is the key the lookups in requestProtocol and showProtocolToType use.
     */
    private fun addProtocolToDatabase(dataEntity: UserAgreementBean.DataEntity?, language: String, docType: String): ProtocolBean {
        val protocolBean = ProtocolBean()
        if (dataEntity == null) {
            return protocolBean
        }
        protocolBean.languageAndCode = language + docType
        protocolBean.language = language
        protocolBean.content = dataEntity.content
        protocolBean.docType = docType
        protocolBean.version = dataEntity.new_version
        //记录协议内容
        if (docType == PRIVACY_POLICY) {
            privacyPolicyContent = dataEntity.content
        } else {
            userAgreementContent = dataEntity.content
        }
        AppDatabase.getInstance().agreementDao.insert(protocolBean)
        return protocolBean
    }

    /**
     * Prefers the engine language. Otherwise it builds language-country from the device's first
     * locale, for example "zh" and "CN" give "zh-CN", and a locale with an empty country gives
     * just "zh".
     */
    private fun getLanguage(): String {
        var language = mInnerService.engineLanguage
        if (TextUtils.isEmpty(language)) {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }
            val stringBuilder = StringBuilder()
            stringBuilder.append(locale.language)
            if (!TextUtils.isEmpty(locale.country)) {
                stringBuilder.append("-")
                stringBuilder.append(locale.country)
            }
            language = stringBuilder.toString()
        }
        // TextUtils.isEmpty also catches null, so a missing engine language and an empty locale
        // both end as "".
        if (TextUtils.isEmpty(language)) {
            language = ""
        }
        return language
    }

    /**
     * Both document refreshes post here, each with its own what (0 user agreement, 1 privacy
     * policy), so the stored flag is set while either document's latest reply is an update.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Index 0 holds the user agreement and index 1 the privacy policy; both start false until
        // a reply arrives.
        private val updates = BooleanArray(2)
        override fun handleMessage(msg: Message) {
            // obj is always a Boolean set by updateAgreementFlag; what must be 0 or 1 to stay in
            // range.
            updates[msg.what] = msg.obj as Boolean
            PreferManager.set("non_show_dialog_but_protocol_is_update", updates[0] || updates[1])
        }
    }

    /**
     * Runs the two refreshes on separate sub-threads, so the replies can arrive in either order;
     * the handler keeps the last value per document. Example: user agreement updated and policy
     * not gives true. With isProtocolUpdateNotShowDialog both send false, but the documents are
     * still fetched and stored.
     */
    private fun updateAgreementFlag(isProtocolUpdateNotShowDialog: Boolean = false) {
        UIHandler.runOnSubThread {
            requestProtocol(USER_AGREEMENT).await { t ->
                val message: Message = handler.obtainMessage()
                if (isProtocolUpdateNotShowDialog) {
                    message.obj = false
                } else {
                    message.obj = t.isUpdateFlag
                }
                handler.sendMessage(message)
            }

        }
        UIHandler.runOnSubThread {
            requestProtocol(PRIVACY_POLICY).await { t ->
                val message: Message = handler.obtainMessage(1)
                if (isProtocolUpdateNotShowDialog) {
                    message.obj = false
                } else {
                    message.obj = t.isUpdateFlag
                }
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Parsed by fastjson through this constructor from the keys "publisher" and
     * "is_hide_reject_btn".
     */
    class Config @JSONCreator constructor(
        @JSONField(name = "publisher") val publisher: String,
        @JSONField(name = "is_hide_reject_btn") val  isHideRejectBtn: Boolean
    )

    /**
     * Filled by registerOpenBiddingListener; each open-bidding choice calls every entry in
     * insertion order.
     */
    internal val openBiddingListeners : ArrayList<Action1<Boolean>> = ArrayList()
    override fun registerOpenBiddingListener(action1: Action1<Boolean>) {
        openBiddingListeners.add(action1)
    }

    /**
     * Read for the engine language by getLanguage, the agree handlers and SDK init, alongside
     * mPackageInnerService.
     */
    lateinit var mInnerService: IPackageInnerService

    /**
     * Supplies the game id, the mainland flag and the isAgreeProtocol state set on consent.
     */
    lateinit var mDeviceInnerService: IDeviceInnerService

    /**
     * Provides the current activity used for dialogs, toasts and resources, plus the lifecycle
     * streams.
     */
    lateinit var mAndroidService: IAndroidService

    /**
     * Carries the document request built in getProtocolFromServer.
     */
    lateinit var mGatewayService: IGatewayService

    /**
     * Receives the "client_sdk_event" reports sent after agree or refuse.
     */
    lateinit var mBigDataMonitorService: IBigDataMonitorService

    companion object {
        //响应success
        const val REQUEST_SUCCESS = 0

        // 隐私政策不需要更新的服务器返回码
        const val PRIVACY_NOT_UPDATE_RESPONSE_CODE = 207

        // 协议不需要更新时的errorInfo
        const val PROTOCOL_NOT_NEED_UPDATE = "protocol_not_need_update"

        //用户协议文档类型
        const val USER_AGREEMENT = "user_agreement"

        //隐私协议文档类型
        const val PRIVACY_POLICY = "privacy_policy"

        //是否已经点击同意
        const val IS_AGREE_TO_THE_AGREEMENT = "is_agree_to_the_agreement"

        //同意协议的次数
        const val AGREE_TO_THE_AGREEMENT_COUNT = "gree_to_the_agreement_count"

        /**
         * Gateway HTTP path and service used by getProtocolFromServer.
         */
        const val GET_AGREEMENT_PATH = "sdk/GetDocumentUrl"
        const val GET_AGREEMENT_SERVER = "dc-update"

        /**
         * Language stored when the user agreed; a version change counts as an update only while
         * the engine language still matches it.
         */
        const val AGREE_PROTOCOL_LANGUAGE = "agree_protocol_language"
    }
}
