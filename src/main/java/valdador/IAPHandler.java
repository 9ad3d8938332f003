/*
 * Receives status messages from the purchase listener on the thread whose looper it was created
 * on, and turns them into user feedback. An init result shows a toast and closes the progress
 * dialog. A billing result sends the game's "Global" object a fixed JSON payload, and query and
 * unsubscribe results are ignored.
 */
package valdador;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;
	
	
	
	private YxYidong yiDong;

	public IAPHandler(YxYidong yiDong) {
        this.yiDong = yiDong;
    }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case INIT_FINISH:
			initShow((String) msg.obj);
			yiDong.dismissProgressDialog();
			break;
		case BILL_FINISH:
			UnityPlayer.UnitySendMessage("Global", "MsgFromPlat", "{\"plat\":\"android\",\"m\":\"p\",\"cmd\":\"mm\",\"pay_type\":\"2\"}"); 
			break;
		case QUERY_FINISH:
			break;
		case UNSUB_FINISH:
			break;
		default:
			break;
		}
	}

	// 初始化结果提示信息
	private void initShow(String msg) {
		
		Toast.makeText(yiDong.activity, "初始化：" + msg, Toast.LENGTH_LONG).show();
	}

	




}
