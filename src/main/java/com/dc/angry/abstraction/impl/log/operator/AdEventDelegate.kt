/*
 * Each method puts its arguments into a map with snake_case keys and logs it through EventLog
 * under the type "ad". Nullable arguments go in as null values.
 */
package com.dc.angry.abstraction.impl.log.operator

/** The ad events. */
object AdEventDelegate {

    @JvmStatic
    fun logAdLoadSuccess(
        tag: String, ref: String, adSourceName: String?, adUnitId: String, placement: String,
        requestId: String?, adSourceId: String?, adType: String
    ) = EventLog.log(
        "ad", "load_success", mapOf(
            "tag" to tag, "ref" to ref, "ad_source_name" to adSourceName, "ad_unit_id" to adUnitId,
            "placement" to placement, "request_id" to requestId, "ad_source_id" to adSourceId, "ad_type" to adType
        )
    )

    /**
     * The price and eCPM values arrive as strings and are passed on unparsed.
     */
    @JvmStatic
    fun logAdGetPrice(
        tag: String, ref: String, adSourceName: String?, adUnitId: String, placement: String,
        requestId: String?, adSourceId: String?, currency: String?, price: String?, ecpmPrecision: String?,
        adType: String, ecpm: String?, ecpmcny: String?, ecpmLevel: String?
    ) = EventLog.log(
        "ad", "get_price", mapOf(
            "tag" to tag, "ref" to ref, "ad_source_name" to adSourceName, "ad_unit_id" to adUnitId,
            "placement" to placement, "request_id" to requestId, "ad_source_id" to adSourceId,
            "currency" to currency, "price" to price, "ecpm_precision" to ecpmPrecision, "ad_type" to adType,
            "ecpm" to ecpm, "ecpmcny" to ecpmcny, "ecpm_level" to ecpmLevel
        )
    )

    /**
     * The play events carry only ref.
     */
    @JvmStatic
    fun logAdPlayStart(ref: String) = EventLog.log("ad", "play_start", mapOf("ref" to ref))

    @JvmStatic
    fun logAdPlayCancel(ref: String) = EventLog.log("ad", "play_cancel", mapOf("ref" to ref))

    @JvmStatic
    fun logAdPlayFinish(ref: String) = EventLog.log("ad", "play_finish", mapOf("ref" to ref))
}
