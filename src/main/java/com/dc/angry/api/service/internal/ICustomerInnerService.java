/*
 * Receives a language update for the customer module.
 */
package com.dc.angry.api.service.internal;

public interface ICustomerInnerService {
    void updateLanguage(String language);
}
