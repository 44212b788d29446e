/*
 * Broadcast receiver that, when audio is about to switch to the speaker, asks the bound media
 * service to react if its play state is 0.
 */
package cn.welmeza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

	public static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String intentAction = intent.getAction();
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
			// 音频即将改为外放（如耳机拔出）
			if(Welmeza.getInstance().sService!=null){
				try {
					if(Welmeza.getInstance().sService.getPlayState()==0){
						Welmeza.getInstance().sService.becomingnoisy();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
