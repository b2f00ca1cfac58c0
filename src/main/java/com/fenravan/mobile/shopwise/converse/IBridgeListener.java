/*
 * Callback interface with a single no-argument ready notification.
 */
package com.fenravan.mobile.shopwise.converse;

public interface IBridgeListener {

	public void ready();
}
