/*
 * Turns connectivity broadcasts into ConnectivityChangeEvent posts on the default EventBus, with a
 * static flag so that a connected event goes out only on the change from offline.
 */
package com.fenravan.utils.network.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

public class ConnectivityReceiver extends BroadcastReceiver{
	
	public static final String TAG = ConnectivityReceiver.class.getSimpleName();
	public static boolean mAlreadyOnline;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(Connectivity.isConnected(context)) {
			if(!mAlreadyOnline){
				mAlreadyOnline = true;
				EventBus.getDefault().post(new ConnectivityChangeEvent(true));
			}
		}else {
			// Every offline broadcast posts a disconnected event and resets the flag, even when
			// already offline.
			mAlreadyOnline = false;
			EventBus.getDefault().post(new ConnectivityChangeEvent(false));
		}
	}

}
