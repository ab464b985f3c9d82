/*
 * Static helpers that show or hide the soft keyboard for an EditText.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    public static void showSoftKeyboard(Activity aty, EditText et) {
        InputMethodManager imm = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeyboard(Activity aty, EditText et) {
        InputMethodManager imm = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flag value of 0 puts no restriction on the hide request. The field's window token ties
        // the request to the window that holds it.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
