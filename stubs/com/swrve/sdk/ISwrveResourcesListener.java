// Stand-in for the Swrve SDK: com.swrve.sdk.ISwrveResourcesListener.
package com.swrve.sdk;

/** Told when the server sends new resources. */
public interface ISwrveResourcesListener {
    void onResourcesUpdated();
}
