/*
 * Every public method locks the queue itself. add and removeDependencies both end by flushing the
 * ready operations, while getOperations and getQueueState let callers copy or check what is still
 * pending.
 */
package com.zentatix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds operations until their waiting conditions are treated; a ready operation leaves the queue
 * and its hit goes to TCDispatcher.processValidHit, in queue order.
 */
public class TCWaitingQueue<T extends TCDispatchOperation> implements ITCEventListener {
    static final int QUEUE_STATE_WAITING = 1;
    /**
     * Nothing queued, so there is nothing to keep offline.
     */
    static final int QUEUE_STATE_EMPTY = 2;

    private final List<T> operations = new ArrayList<>();

    public synchronized void add(T operation) {
        operations.add(operation);
        // An operation added with no conditions leaves at once, so it never sits in the list.
        processReadyOperations();
    }

    /**
     * Treats the named condition in every queued operation, then sends those now ready.
     */
    public synchronized void removeDependencies(String conditionName) {
        for (T operation : operations) {
            operation.treatWaitingCondition(conditionName);
        }
        processReadyOperations();
    }

    /**
     * Runs only under the queue's lock, called from add or removeDependencies.
     */
    private void processReadyOperations() {
        final Iterator<T> iterator = operations.iterator();
        while (iterator.hasNext()) {
            final T operation = iterator.next();
            if (operation.isReady()) {
                // Removed through the iterator, the only way to change the list while looping over
                // it.
                iterator.remove();
                // Hits are passed on while the lock is still held, in the order their operations
                // were added.
                TCDispatcher.getInstance().processValidHit(operation.hit);
            }
        }
    }

    /**
     * A copy of the operations still waiting.
     */
    public synchronized List<T> getOperations() {
        return new ArrayList<>(operations);
    }

    public synchronized void clearAllOperationInQueue() {
        operations.clear();
    }

    public synchronized int getQueueState() {
        return operations.isEmpty() ? QUEUE_STATE_EMPTY : QUEUE_STATE_WAITING;
    }

    /**
     * The queue follows no broadcast itself: TCDispatcher releases conditions through
     * removeDependencies.
     */
    @Override
    public void registerBroadcastReceiver(Context c) {
    }
}
