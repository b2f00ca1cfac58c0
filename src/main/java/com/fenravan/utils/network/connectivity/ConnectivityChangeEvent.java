/*
 * Immutable event carrying whether the device is now connected, posted by ConnectivityReceiver.
 */
package com.fenravan.utils.network.connectivity;

public class ConnectivityChangeEvent {

	public final boolean connected;
	
	public ConnectivityChangeEvent(boolean connected){
		this.connected = connected;
	}

}
