/*
 * The two kinds of ad that TradPlusManager.create can build.
 */
package com.dc.angry.libs_ad_tradplus

enum class TradPlusAdType {
    REWARD, INTERSTITIAL
}
