/*
 * Receives push SDK broadcasts and sends each one to a handler chosen by the intent action; any
 * other action is ignored. Only the opened-notification path does work: it starts the splash
 * screen and passes along the push's extra payload.
 */
package com.talbevia.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talbevia.app.activity.SplashActivity;

import cn.jpush.android.api.JPushInterface;

public class PushBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			registration(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			receivedNotification(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			openedNotification(context, bundle);
		}
	}
	
	private void registration(Context context, Bundle bundle) {
		//TODO:注册推送Token
	}

	private void receivedNotification(Context context, Bundle bundle) {
		//TODO:处理收到推送消息
	}
	
	private void openedNotification(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SplashActivity.class);
		// NEW_TASK is needed because the activity is started from a receiver context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Bundle.getString gives null when the push carried no extra.
		intent.putExtra("notification", bundle.getString(JPushInterface.EXTRA_EXTRA));
		context.startActivity(intent);
	}
	
}
