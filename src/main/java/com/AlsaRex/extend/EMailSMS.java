/*
 * Builds an invite dialog once, in the constructor, with an email row and an SMS row, and shows it
 * when asked. callUI posts message 3100 to a Handler made in the constructor, and that Handler's
 * handleMessage shows the prepared builder on the thread that built this object. Tapping a row
 * dismisses the dialog and goes through SendEmail or SendSMS to CallEmailSMS. CallEmailSMS fills a
 * send intent from string resources and starts it from the held Activity with request code 3101 or
 * 3102.
 */
package com.AlsaRex.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

/**
 * 邀请好友
 * 使用邮件或短信发出
 *
 */
public class EMailSMS {

	/**
	 * These constants also serve as row indexes into the dialog's items array, so the which value
	 * in the click listener equals the chosen type.
	 */
	private static final int TYPE_EMAIL = 0;
	private static final int TYPE_SMS = 1;

	private Activity mContext = null;
	private AlertDialog.Builder builder = null;
	private Handler mhander = null;

	public EMailSMS(Activity context) {

		this.mContext = context;

		Context myContext = new ContextThemeWrapper(mContext,
				android.R.style.Theme_Light);
		String strCancel = mContext.getString(YxTool.getResId(mContext,
				"cancel", "string"));
		String[] items = new String[2];
		items[TYPE_EMAIL] = mContext.getString(YxTool.getResId(mContext, "email",
				"string"));
		items[TYPE_SMS] = mContext.getString(YxTool.getResId(mContext, "sms",
				"string"));
		ListAdapter adapter = new ArrayAdapter<String>(myContext,
				android.R.layout.simple_list_item_1, items);
		builder = new AlertDialog.Builder(myContext);

		builder.setTitle(mContext.getString(YxTool.getResId(mContext, "invite_title", "string")));
		// A checked item of -1 starts with no row selected, so the first tap on a row fires the
		// listener.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case TYPE_EMAIL:
							SendEmail();
							break;
						case TYPE_SMS:
							SendSMS();
							break;
						}
					}
				});
		builder.setNegativeButton(strCancel,

		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// A no-argument Handler binds to the Looper of the thread that constructs it.
		// YxBaseAct.onCreate builds this object, so dialog work runs on the main thread even when
		// callUI is called from another thread.
		mhander = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 3100:
						builder.show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void callUI() {
		Message msg = new Message();
		msg.what = 3100;
		mhander.sendMessage(msg);
	}

	private void SendEmail() {
		CallEmailSMS(EMailSMS.TYPE_EMAIL);
	}

	private void SendSMS() {
		CallEmailSMS(EMailSMS.TYPE_SMS);
	}

	private void CallEmailSMS(int type) {
		switch (type) {
		case EMailSMS.TYPE_EMAIL:
			// The recipient is passed as a one-element array because EXTRA_EMAIL takes a String
			// array; the subject and body are single strings.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { mContext.getString(YxTool.getResId(mContext, "email_address", "string")) });
			intent.putExtra( android.content.Intent.EXTRA_SUBJECT,
					mContext.getString(YxTool.getResId(mContext, "email_title", "string")) );
			intent.putExtra(android.content.Intent.EXTRA_TEXT, 
					mContext.getString(YxTool.getResId(mContext, "email_content", "string")) );
			// The activity shows the intent in a chooser titled by the email_chooser string.
			// Request code 3101 has no case in YxBaseAct.onActivityResult and falls to its
			// default.
			intent.setType("application/octet-stream");
			mContext.startActivityForResult(
					Intent.createChooser(intent,
							mContext.getString(YxTool.getResId(mContext, "email_chooser", "string"))),
					3101);
			break;
		case EMailSMS.TYPE_SMS:
			// The smsto: Uri carries the recipient from sms_address, and the body goes in the
			// sms_body extra. Request code 3102 also has no case in YxBaseAct.onActivityResult.
			Uri uri = Uri.parse("smsto:" + mContext.getString(YxTool.getResId(mContext, "sms_address", "string")) );
			Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);
			intent2.putExtra("sms_body", mContext.getString(YxTool.getResId(mContext, "sms_content", "string")) );
			mContext.startActivityForResult(intent2, 3102);
			break;
		default:
			break;
		}
	}
}
