/*
 * Holds the dataset and advertising ID for tracking in one shared TagSetup instance. Its init
 * override passes them on to TCTracker.init.
 */
package com.fenravan.tracker.zentaTix;

import com.fenravan.tracker.TrackingSetup;

/**
 * ZentaTix setup class
 */
public class TagSetup extends TrackingSetup{
    private String appDataset;
    private String advertisingId;

    private static TagSetup mSetup;

    /**
     * Setup
     * @param appDataset Dataset affect to the APP
     * @return TagSetup Object
     */
    public static TagSetup setup(String appDataset, String advertisingId){
        // Each call reuses the same instance and overwrites both values, so the latest call wins.
        if(mSetup == null){
            mSetup = new TagSetup();
        }
        mSetup.setAppDataset(appDataset);
        mSetup.setAdvertisingId(advertisingId);
        return mSetup;
    }

    public void setAppDataset(String appDataset) {
        this.appDataset = appDataset;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * Initialize trackers
     */
    @Override
    protected void init(){
        TCTracker.init(appDataset, advertisingId);
    }
}
