/*
 * Stand-in for the Ping++ payment SDK's payment screen, which is not served here: it has no
 * payment channel, so it at once finishes with RESULT_OK, "pay_result" = "cancel" and "error_msg" =
 * "user_cancelled", the answer Ping++ gives when the user cancels. Must be declared in the app's AndroidManifest.xml.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "user_cancelled");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
