/*
 * Offers a choice between taking a shot and uploading, and reports the pick to the activity that
 * started it. Either choice stores 1 or 2 in mChoose, and setResult returns it under CHOOSE_OPTION
 * with RESULT_OK before finishing. The close button finishes without setting a result, so the
 * caller gets the default cancelled result.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.LogUtil;

public class ChooseUploadActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChooseUploadActivity==>";
    private View mUploadLayout;
    private View mTakeShootLayout;
    private View mCloseButton;
    /**
     * setResult is reached only after this is set to 1 or 2, so the initial 0 is never returned.
     */
    private int mChoose = 0;

    public static final String CHOOSE_OPTION = "choose_option";
    /**
     * 开启的requestCode
     */
    public static final int REQUEST_CODE = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_upload);
        mUploadLayout = findViewById(R.id.layout_choose_upload);
        mTakeShootLayout = findViewById(R.id.layout_take_shoot_button);
        mCloseButton = findViewById(R.id.imgBtn_close_choose_layout);

        mUploadLayout.setOnClickListener(this);
        mTakeShootLayout.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_take_shoot_button:
                goTakeShootActivity();
                break;
            case R.id.layout_choose_upload:
                goUploadActivity();
                break;
            case R.id.imgBtn_close_choose_layout:
                closeThisActivity();
                break;
        }
    }

    private void closeThisActivity() {
        LogUtil.d(TAG, "click close: ");
        finish();
    }

    private void goTakeShootActivity() {
        LogUtil.d(TAG, "click take shoot: ");
        mChoose = 1;
        setResult();
    }

    private void goUploadActivity() {
        LogUtil.d(TAG, "click upload: ");
        mChoose = 2;
        setResult();
    }

    /**
     * Overloads the platform setResult. The finish call right after it closes the screen so the
     * caller receives the choice at once.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_OPTION, mChoose);
        setResult(RESULT_OK, intent);
        finish();
    }
}
