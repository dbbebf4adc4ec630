// Stands in for the agreement UI library: the agreement, open-bidding and document dialogs.
package com.dc.plugin_protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dc.plugin_protocol.action.IPrivacyListener;

import java.lang.ref.WeakReference;

public class AgreementSdk {
    private static final int AGREE = 0, REFUSE = 1, USER_AGREEMENT = 2, PRIVACY_POLICY = 3, HOME = 4, UPDATE = 5,
            OPEN_BIDDING_TITLE = 6, OPEN_BIDDING = 7, CLOSE = 8;
    private static final String[] EN = {"Agree", "Refuse", "User Agreement", "Privacy Policy",
            "Please read the %1$s and the %2$s. Tap Agree to accept them.",
            "The %1$s and the %2$s have been updated. Please read them. Tap Agree to accept them.",
            "Personalized ads", "May our ad partners bid to show you ads? See the %2$s.", "Close"};
    private static final String[] ZH_HANT = {"同意", "拒絕", "用戶協議", "隱私政策",
            "請閱讀%1$s和%2$s，點擊同意即表示接受。", "%1$s和%2$s已更新，請閱讀。點擊同意即表示接受。",
            "個性化廣告", "是否允許廣告合作方競價為您展示廣告？詳見%2$s。", "關閉"};
    private static final String[] ZH_HANS = {"同意", "拒绝", "用户协议", "隐私政策",
            "请阅读%1$s和%2$s，点击同意即表示接受。", "%1$s和%2$s已更新，请阅读。点击同意即表示接受。",
            "个性化广告", "是否允许广告合作方竞价为您展示广告？详见%2$s。", "关闭"};

    private static AgreementSdk instance;

    private final int logoResId;
    private final boolean isChineseMainland;
    private final boolean isHideRejectBtn;
    private String[] labels;

    private AgreementSdk(String language, int logoResId, boolean isChineseMainland, boolean isHideRejectBtn) {
        this.logoResId = logoResId;
        this.isChineseMainland = isChineseMainland;
        this.isHideRejectBtn = isHideRejectBtn;
        setLanguage(language);
    }

    public static void init(Context context, String language, int logoResId, boolean isChineseMainland, boolean isHideRejectBtn) {
        instance = new AgreementSdk(language, logoResId, isChineseMainland, isHideRejectBtn);
    }

    public static AgreementSdk getInstance() {
        return instance;
    }

    /** Chinese ("zh...") dialogs are in simplified script on the mainland, traditional elsewhere; others in English. */
    public void setLanguage(String language) {
        labels = language == null || !language.toLowerCase().startsWith("zh") ? EN : isChineseMainland ? ZH_HANS : ZH_HANT;
    }

    /** Agree and refuse buttons (refuse hidden when so configured), and links to both documents. */
    public void showHomePage(WeakReference<Activity> activity, boolean isProtocolUpdate, IPrivacyListener listener) {
        choose(activity, labels[USER_AGREEMENT] + " & " + labels[PRIVACY_POLICY],
                labels[isProtocolUpdate ? UPDATE : HOME], !isHideRejectBtn, listener);
    }

    /** Agree and refuse buttons, and a link to the privacy policy. */
    public void showOpenBidding(WeakReference<Activity> activity, IPrivacyListener listener) {
        choose(activity, labels[OPEN_BIDDING_TITLE], labels[OPEN_BIDDING], true, listener);
    }

    public void showUserAgreement(WeakReference<Activity> activity, String content) {
        document(activity, labels[USER_AGREEMENT], content, true);
    }

    public void showPrivacyPolicy(WeakReference<Activity> activity, String content) {
        document(activity, labels[PRIVACY_POLICY], content, true);
    }

    public void showUserAgreementNoTranslucent(WeakReference<Activity> activity, String content) {
        document(activity, labels[USER_AGREEMENT], content, false);
    }

    public void showPrivacyPolicyNoTranslucent(WeakReference<Activity> activity, String content) {
        document(activity, labels[PRIVACY_POLICY], content, false);
    }

    private void choose(WeakReference<Activity> ref, String title, String template, boolean withRefuse, IPrivacyListener listener) {
        Activity activity = ref.get();
        if (activity == null) return;
        String user = labels[USER_AGREEMENT], privacy = labels[PRIVACY_POLICY];
        SpannableString text = new SpannableString(String.format(template, user, privacy));
        link(text, user, listener::showUserAgreement);
        link(text, privacy, listener::showPrivacyPolicy);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(logoResId).setTitle(title)
                .setMessage(text).setCancelable(false)
                .setPositiveButton(labels[AGREE], (d, w) -> listener.agree());
        if (withRefuse) builder.setNegativeButton(labels[REFUSE], (d, w) -> listener.refuse());
        AlertDialog dialog = builder.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(SpannableString text, String name, Runnable onClick) {
        int start = text.toString().indexOf(name);
        if (start < 0) return;
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The translucent form floats over the activity; the other fills the screen. */
    private void document(WeakReference<Activity> ref, String title, String content, boolean isTranslucent) {
        Activity activity = ref.get();
        if (activity == null) return;
        int theme = isTranslucent ? 0 : android.R.style.Theme_DeviceDefault_Light_NoActionBar;
        new AlertDialog.Builder(activity, theme).setIcon(logoResId).setTitle(title).setMessage(content)
                .setPositiveButton(labels[CLOSE], null).show();
    }
}
