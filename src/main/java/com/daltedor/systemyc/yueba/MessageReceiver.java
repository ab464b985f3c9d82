/*
 * Handles Xiaomi push callbacks. Content arrives as "type,id". When a notification is tapped, the
 * content is split, both numbers are saved through UserInfoShare, and then UserInfoShare's run
 * flag decides the next screen. If the flag is true, a detail screen matching the type is opened;
 * if not, MainActivity is opened. The other callbacks only copy content, topic, alias,
 * registration id or command arguments into fields of this receiver instance.
 */
package com.daltedor.systemyc.yueba;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedor.systemyc.yueba.activity.InteractFirstDetailAty;
import com.daltedor.systemyc.yueba.activity.InteractSecondDetailAty;
import com.daltedor.systemyc.yueba.activity.NewMessageAty;
import com.daltedor.systemyc.yueba.activity.WorkDetailActivity;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.List;

/**
 * 小米推送消息接收器：点击通知时根据消息内容（"类型,ID"）打开对应页面。
 * @see com.xiaomi.mipush.sdk.PushMessageReceiver
 */
public class MessageReceiver extends PushMessageReceiver {

	/**
	 * Set from the first command argument when a register command reports result code 0.
	 */
	private String mRegId;

	private String mMessage;

	private String mTopic;

	private String mAlias;

	private String mStartTime;

	private String mEndTime;

	private long mResultCode = -1;

	private String mReason;

	private String mCommand;

	/**
	 * Like newId, keeps the last value parsed by this instance, or 0 before any parse succeeds.
	 */
	private int newType;

	private int newId;

	private boolean run;

	@Override
	public void onReceivePassThroughMessage(
			Context context,
			MiPushMessage message
	) {
		mMessage = message.getContent();

		// A non-empty topic wins, and the alias is recorded only when the topic is empty.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(
			Context context,
			MiPushMessage message
	) {

		mMessage = message.getContent();
		LogUtil.d("ss","----content"+mMessage);
		if (!TextUtils.isEmpty(mMessage)) {
			// For example, "2,57" splits into ["2", "57"], giving type 2 and id 57.
			String[] content = mMessage.split(",");
			LogUtil.d("ss","----content"+Arrays.toString(content));
			try {
				// The id part is parsed before the type part, so content with no comma throws
				// before newType is touched. Both values are stored only when both parse;
				// otherwise the fields keep their earlier values.
				newId = Integer.parseInt(content[1]);
				newType = Integer.parseInt(content[0]);
				UserInfoShare.setNewId(context, newId);
				UserInfoShare.setNewType(context, newType);
			}catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}
			// Read after the new id and type are stored, so whichever screen opens can find them.
			run = UserInfoShare.getRun(context);

			if(run) {
				LogUtil.d("ss","----b"+newId+newType);
				// Types other than 1 to 4 start no activity.
				switch (newType) {
					case 1:
						Intent intent = new Intent(context, WorkDetailActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed because the context handed to a
						// receiver is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						break;
					case 2:
						// Type 2 also saves the id as the join id and clears the have flag before
						// opening the first interaction detail screen.
						UserInfoShare.setJoinId(context, newId);
						UserInfoShare.setHave(context, false);
						Intent intent1 = new Intent(context, InteractFirstDetailAty.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
						break;
					case 3:
						Intent intent2 = new Intent(context, InteractSecondDetailAty.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
						break;
					case 4:
						Intent intent3 = new Intent(context, NewMessageAty.class);
						intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent3);
						break;
				}
			} else {
				// Opened for every type when run is false; the id and type saved above stay in
				// UserInfoShare.
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LogUtil.d("ss","----a"+newId+newType);
				context.startActivity(intent);
			}
		}

		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageArrived(
			Context context,
			MiPushMessage message
	) {
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}


	@Override
	public void onCommandResult(
			Context context,
			MiPushCommandMessage message
	) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Each argument is null when the list is null or too short.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

		// Each command updates its field only when the result code is 0.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0) {
				// The accept-time result carries the start in the first argument and the end in
				// the second.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}

	}


	@Override
	public void onReceiveRegisterResult(
			Context context,
			MiPushCommandMessage message
	) {
		// Repeats the register branch of onCommandResult, storing the registration id on result
		// code 0.
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
			}
		}
	}


}
