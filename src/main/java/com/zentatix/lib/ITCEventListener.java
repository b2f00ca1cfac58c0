/*
 * Single-method contract for components that attach themselves to broadcasts once given a context.
 */
package com.zentatix.lib;

import android.content.Context;

/**
 * Something that listens to the SDK's local broadcasts once given the application context.
 */
public interface ITCEventListener {
    void registerBroadcastReceiver(Context c);
}
