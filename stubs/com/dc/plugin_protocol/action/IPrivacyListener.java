// Stands in for the agreement UI library's listener: what the user did in an agreement dialog.
package com.dc.plugin_protocol.action;

public interface IPrivacyListener {
    void agree();

    void refuse();

    /** The user agreement link was tapped. */
    void showUserAgreement();

    /** The privacy policy link was tapped. */
    void showPrivacyPolicy();
}
