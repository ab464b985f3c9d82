/*
 * Stand-in for the Ping++ payment SDK, which is not served here. No payment channel exists, so a
 * payment never goes through: createPayment starts the stand-in PaymentActivity for result, which
 * answers RESULT_OK with "pay_result" = "cancel" (the user cancelled), delivered to the calling
 * activity's onActivityResult(REQUEST_CODE_PAYMENT, ...). The charge JSON is not needed.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String chargeJson) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
