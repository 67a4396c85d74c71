/*
 * Endpoint URLs for payment, live and order calls, each built by appending an api path to
 * ApiUrls.host. The getters run on every access, so a change to host shows up on the next read.
 */
package com.sollalix.online.utils

/** 支付、直播、订单等接口地址，域名同 [ApiUrls.host]。 */
object Urls {
    private val host get() = ApiUrls.host

    val ALI_PAY get() = host + "api/ali_pay"
    val BALANCE_PAY get() = host + "api/balance_pay"
    val CHECK_COUPON get() = host + "api/check_coupon"
    val EXIT_LIVE get() = host + "api/exit_live"
    val JOIN_LIVE get() = host + "api/join_live"
    val LIVE_DETAILS get() = host + "api/live_detail"
    val ORDERS_PAY get() = host + "api/fee_pay"
    val ORDER_DETAIL get() = host + "api/order_detail"
    /**
     * This and STUDENT_PAY_COST_SUCCESS_NOTICE_SERVICE yield the same URL.
     */
    val PAY_SUCCESS_NOTICE_SERVICE get() = host + "api/pay_notify"
    val STUDENT_PAY_COST_DETAILS get() = host + "api/fee_detail"
    val STUDENT_PAY_COST_SUCCESS_NOTICE_SERVICE get() = host + "api/pay_notify"
    val UPDATE_PWD get() = host + "api/change_password"
}
