/*
 * Collects a custom reward amount and a message, then forwards them with the incoming work id to
 * PraiseCommentAty. The amount field gets EditInputFilter, which checks each edit against a digit
 * pattern, a single decimal point, a ceiling of 99999999 and two decimal places. isConfig reads
 * both fields into money and content, and onClick sends those values only after isConfig has
 * accepted them.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltedor.systemyc.yueba.BaseActivity;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//     ***   本类功能： 其他金额奖励的详情编辑页面
public class PraiseNextAty extends BaseActivity implements View.OnClickListener {
	private EditText praiseEdt, contentEdt;
	private Button payBtn;
	private View titleLeft;
	/**
	 * Filled by isConfig from the two fields on every pay click, so they hold the text as it was
	 * at the last check.
	 */
	private String money, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_next);
		init();
	}

	private void init() {
		praiseEdt = (EditText) findViewById(R.id.praise_comment1_tv2);
		EditInputFilter[] filters = { new EditInputFilter() };
		praiseEdt.setFilters(filters);
		contentEdt = (EditText) findViewById(R.id.praise_comment2_tv2);
		payBtn = (Button) findViewById(R.id.payBtn);
		payBtn.setOnClickListener(this);

		titleLeft = findViewById(R.id.titleLeft);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == payBtn) {
			if (isConfig()) {
				Intent it = new Intent(PraiseNextAty.this, PraiseCommentAty.class);
				// The work id is passed on unchanged from the launching intent, with 0 when the
				// extra is absent.
				it.putExtra("workId", getIntent().getIntExtra("workId", 0));
				it.putExtra("money", money);
				it.putExtra("content", content);
				startActivity(it);
				// When the stored pay type is 1 this page closes after launching the next one, so
				// back skips past it; otherwise it stays on the back stack.
				if (UserInfoShare.getPayType(getApplicationContext()) == 1) {
					finish();
				}
			}
		}
	}

	/**
	 * The amount is checked first, so with both fields blank only the amount toast appears;
	 * whitespace-only text counts as non-empty here.
	 */
	private boolean isConfig() {
		money = praiseEdt.getText().toString();
		content = contentEdt.getText().toString();
		if (TextUtils.isEmpty(money)) {
			showToast("金额不能为空");
			return false;
		} else if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("其他金额奖励");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("其他金额奖励");
		MobclickAgent.onPause(this);

	}

	public class EditInputFilter implements InputFilter {
		Pattern p = Pattern.compile("[0-9]*");
		public final static int PONTINT_LENGTH = 2;
		public final static int MAX_VALUE = 99999999;

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String oldtext = dest.toString();
			LogUtil.d(oldtext);
			if ("".equals(source.toString())) {
				return null;
			}

			Matcher m = p.matcher(source);

			if (oldtext.contains(".")) {// 已经存在小数点的情况下，只能输入数字
				if (!m.matches()) {
					return null;
				}
			} else {
				if (!m.matches() && !source.equals(".")) {
					return null;
				}
			}

			if (!source.toString().equals("")) {
				// 如果第一个是小数点，则前面自动补0
				if (source.toString().equals(".") && TextUtils.isEmpty(oldtext)) {
					source = "0" + source;
				}

				// The candidate value is the old text with the new input appended. For example,
				// old "9999999" plus "9" gives 99999999, which equals MAX_VALUE and passes, while
				// one more "9" gives 999999999 and is refused.
				double dold = Double.parseDouble(oldtext + source.toString());
				if (dold > MAX_VALUE) {
					showToast("输入的最大金额不能大于99999999");
					// Returning the replaced span as the replacement leaves the field's text
					// unchanged, which is how this filter rejects an edit.
					return dest.subSequence(dstart, dend);
				} else if (dold == MAX_VALUE && source.toString().equals(".")) {
					showToast("输入的最大金额不能大于99999999");
					return dest.subSequence(dstart, dend);
				}
			}

			// 验证小数位精度是否正确
			if (oldtext.contains(".")) {
				int index = oldtext.indexOf(".");

				// The distance from the point to the edit end decides. In "12.34" the point is at
				// 2, so typing at the end gives dend 5 and 5 - 2 = 3 > 2, which is refused, while
				// an edit ending at 4 gives 2 and passes.
				if (dend - index > PONTINT_LENGTH) {
					// 小数点后已经存在两位小数,不能再输了
					return dest.subSequence(dstart, dend);
				}

			}

			// For a plain insertion dstart equals dend, so this yields just the typed text.
			return dest.subSequence(dstart, dend) + source.toString();

		}

	}

}
