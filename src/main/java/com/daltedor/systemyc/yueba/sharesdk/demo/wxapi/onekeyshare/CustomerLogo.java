/*
 * Holds the label, bitmap and click listener for one extra custom share entry.
 */
package com.daltedor.systemyc.yueba.sharesdk.demo.wxapi.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
