/*
 * Unpacks a TaskMessage from msg.obj on the handler's thread: what 1 finishes its task with the
 * first value, and what 2 passes all values on as progress.
 */
package com.a.a.async;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		TaskMessage message = (TaskMessage) msg.obj;
		switch (msg.what) {
			case 1:
				message.task.finish(message.values[0]);
				break;
			case 2:
                // 进度条类型的
				message.task.onProgressUpdate(message.values);
				break;
		}
	}
	
}
