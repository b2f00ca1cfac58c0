/*
 * Queues hits until the device data they depend on is available, then broadcasts them for
 * execution. dispatchHitToOperationQueue wraps a hit in an operation, adds a waiting condition for
 * each stored value equal to a latitude, longitude, IP or IDFA placeholder (and an IDFA condition
 * for libID "26"), treats conditions conditionList already marks YES, and adds the operation to
 * TCWaitingQueue. onReceive updates conditionList from availability broadcasts and releases
 * matching dependencies in the queue. Going to the background writes queued operations to offline
 * storage and clears the queue; coming to the foreground dispatches them again.
 * registerBroadcastReceiver must run first because it sets appContext.
 */
package com.zentatix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCDispatcher extends BroadcastReceiver implements ITCEventListener {

    //MARK: Singleton
    private static volatile TCDispatcher INSTANCE = null;

    /**
     * All four conditions start at NO, so every placeholder waits until its availability broadcast
     * arrives.
     */
    private TCDispatcher() {
        conditionList.put("#TC_LATITUDE#", "NO");
        conditionList.put("#TC_LONGITUDE#", "NO");
        conditionList.put("#IP#", "NO");
        conditionList.put("#TC_IDFA#", "NO");
    }

    public static TCDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized(TCDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TCDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set once by registerBroadcastReceiver; processValidHit broadcasts through it.
     */
    private volatile Context appContext;

    /**
     * getNextID increments before returning, so the first ID handed out is 1.
     */
    private int ID = 0;
    private int totalHitSent = 0;

    public final TCWaitingQueue<TCDispatchOperation> queue = new TCWaitingQueue<>();

    /**
     * Keys are the four placeholders and values are "YES" or "NO"; compileRequiredConditions only
     * creates conditions with these names, so the lookup in
     * checkConditionsAndAddDependenciesForHit always finds an entry.
     */
    private final HashMap<String, String> conditionList = new HashMap<>();

    //MARK: Public

    public void dispatchHitToOperationQueue(TCHit hit) {
        final TCDispatchOperation operation = new TCDispatchOperation(hit);

        // Conditions are compiled, and those already met are treated, before the operation enters
        // the queue.
        compileRequiredConditions(operation);
        checkConditionsAndAddDependenciesForHit(operation);

        TCLogger.getInstance().logMessage("Adding hit: " + hit.ID + " to the queue", 3);
        queue.add(operation);
    }

    //MARK: private

    private void compileRequiredConditions(TCDispatchOperation operation) {
        final TCTag tag = operation.hit.tag;

        // Only a value exactly equal to a placeholder creates a condition; a placeholder inside a
        // longer value does not. Each matching entry adds its own condition, so two entries with
        // the same placeholder add two.
        for (Map.Entry<String, TCShadowValue> entry : tag.dynamicStore.dynamicStore.entrySet()) {
            TCWaitingCondition condition = null;
            if (entry.getValue().variableValue.equals("#TC_LATITUDE#")) {
                condition = new TCWaitingCondition("#TC_LATITUDE#");
                TCState.getInstance().getLatitude();
            } else if (entry.getValue().variableValue.equals("#TC_LONGITUDE#")) {
                condition = new TCWaitingCondition("#TC_LONGITUDE#");
                TCState.getInstance().getLatitude();
            } else if (entry.getValue().variableValue.equals("#IP#")) {
                condition = new TCWaitingCondition("#IP#");
            } else if (entry.getValue().variableValue.equals("#TC_IDFA#")) {
                condition = new TCWaitingCondition("#TC_IDFA#");
            }

            if (condition != null) {
                operation.addWaitingCondition(condition);
            }
        }

        // Hits for libID "26" wait for IDFA whatever their stored values are.
        if (tag.libID.equals("26")){
            TCWaitingCondition condition = new TCWaitingCondition("#TC_IDFA#");
            operation.addWaitingCondition(condition);
        }
    }

    private void checkConditionsAndAddDependenciesForHit(TCDispatchOperation operation) {
        for (TCWaitingCondition waitingCondition: operation.getWaitingConditions()) {
            // A condition already marked YES is treated at once, so the operation does not wait
            // for a broadcast that has already happened.
            if (conditionList.get(waitingCondition.getConditionName()).equalsIgnoreCase("YES")) {
                operation.treatWaitingCondition(waitingCondition.getConditionName());
            }
        }
    }

    public void processValidHit(TCHit hit) {
        Intent localIntent = new Intent("TCNotification: Hit Execute");
        // The hit is cast to Parcelable for the intent extra; a TCHit that is not Parcelable
        // throws ClassCastException here.
        localIntent.putExtra("data", (Parcelable) hit);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(localIntent);

        // Counts broadcasts sent, not hits confirmed as delivered.
        totalHitSent += 1;

        TCLogger.getInstance().logMessage("Processing valid hit ID : " + hit.ID, 3);
    }

    //MARK: Internal

    //MARK:Operation handling

    void replaceWaitingParametersForDependency(String waitingName) {
        queue.removeDependencies(waitingName);
    }

    //MARK:Internal use only

    public List<TCDispatchOperation> getQueue() {
        return queue.getOperations();
    }

    public void clearAllOperationInQueue() {
        queue.clearAllOperationInQueue();
    }

    public int getNextID() {
        ID += 1;
        return ID;
    }

    public int getTotalHitSent() {
        return totalHitSent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentName = intent.getAction();
        if(intentName != null) {
            switch(intentName) {
                // One location broadcast marks both latitude and longitude and releases both
                // dependencies.
                case "TCNotification: LocationAvailable":
                    conditionList.put("#TC_LATITUDE#", "YES");
                    conditionList.put("#TC_LONGITUDE#", "YES");
                    replaceWaitingParametersForDependency("#TC_LATITUDE#");
                    replaceWaitingParametersForDependency("#TC_LONGITUDE#");
                    break;
                // Only resets the flags: queued operations are left as they are, while hits
                // dispatched afterwards will wait again.
                case "TCNotification: LocationUnavailable":
                    conditionList.put("#TC_LATITUDE#", "NO");
                    conditionList.put("#TC_LONGITUDE#", "NO");
                    break;
                case "TCNotification: On Foreground":
                    restoreOfflineHits();
                    break;
                case "TCNotification: On Background":
                    // Unless the queue reports state 2, its operations are written to offline
                    // storage and then cleared, so they are not held in memory while in the
                    // background.
                    if (queue.getQueueState() != 2) {
                        TCLogger.getInstance().writeDispatcherOfflineData(queue.getOperations());
                        queue.clearAllOperationInQueue();
                    }
                    break;
                case "TCNotification: IP Available":
                    conditionList.put("#IP#", "YES");
                    replaceWaitingParametersForDependency("#IP#");
                    break;
                case "TCNotification: IP Unavailable":
                    conditionList.put("#IP#", "NO");
                    break;
                // There is no matching unavailable case, so once IDFA is marked YES it stays YES.
                case "TCNotification: IDFA Available":
                    conditionList.put("#TC_IDFA#", "YES");
                    replaceWaitingParametersForDependency("#TC_IDFA#");
                    break;
            }
        }
    }

    private void restoreOfflineHits() {
        final List<TCHit> hits = TCLogger.getInstance().restoreDispatcherOfflineData();
        // Restored hits go through dispatchHitToOperationQueue again, so their conditions are
        // recompiled against the current conditionList.
        if (hits != null && hits.size() > 0) {
            TCLogger.getInstance().logMessage("Restored " + hits.size() + " offline hits", 4);
            for (TCHit hit : hits) {
                dispatchHitToOperationQueue(hit);
            }
        }
    }

    @Override
    public void registerBroadcastReceiver(Context c) {
        // Guard so receivers are registered once; the first context passed in is the one kept.
        if(appContext == null)
        {
            appContext = c;
            // The queue is registered with the same context before this receiver subscribes to its
            // broadcasts.
            this.queue.registerBroadcastReceiver(c);

            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: LocationAvailable"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: LocationUnavailable"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: On Background"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: On Foreground"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: IP Available"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: IP Unavailable"));
            LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: IDFA Available"));
        }
    }
}
