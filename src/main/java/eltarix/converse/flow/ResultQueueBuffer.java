/*
 * Keeps a small buffer of NavigationResults drawn from several result queues and hands them to a
 * result listener one at a time. nextResult takes the first wanted buffered item, refilling first
 * if the buffer is empty. When nothing is available it marks the buffer as expecting and signals
 * page loading, and a later onQueueReady retries. Refills pick queues at random from a rotating
 * round list, so each queue gets one turn before any gets a second, and reject items the id
 * registry refuses or preferences rule out. Separate locks guard the queue list, buffer, round
 * list, emptied list and expecting flag.
 */
package eltarix.converse.flow;

import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Random;

import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.preferences.UserPreferences;
import eltarix.converse.queue.AbstractQueue;
import eltarix.converse.queue.ItemIdRegistry;
import eltarix.converse.queue.PreferredQueue;
import eltarix.converse.utils.Tracer;

public class ResultQueueBuffer implements AbstractQueue.QueueStateListener {

    /**
     * Target number of buffered results; fillBuffer stops pulling once the buffer reaches it.
     */
    private int _size = 3;
    /**
     * Set when a request found nothing to show; the next successful nextResult clears it and
     * reports the page as loaded.
     */
    private boolean _expecting = false;

    private final Object _queueLock = new Object();
    private final Object _bufferLock = new Object();
    private final Object _queryingLock = new Object();
    private final Object _emptyLock = new Object();
    private final Object _expectingLock = new Object();

    private IBufferStatusListener _statusListener;
    private IBufferResultListener _resultListener;

    /**
     * Ensures bufferDone reaches the listener at most once for the life of this buffer.
     */
    private boolean _doneDispatched = false;

    private List<AbstractQueue> _queues;
    private List<NavigationResult> _buffer;
    /**
     * Queues still owed a turn in the current round; runFillBuffer refills it from _queues when it
     * runs empty.
     */
    private List<AbstractQueue> _querying;

    /**
     * Preferred queues that reported ending, kept after their removal so wasEmptied can still
     * answer for them.
     */
    private List<PreferredQueue> _emptiedQueues;

    public ResultQueueBuffer(int size, IBufferResultListener resultListener, IBufferStatusListener statusListener) {
        _size = size;
        _statusListener = statusListener;
        _resultListener = resultListener;

        _queues = new ArrayList<>();
        _buffer = new ArrayList<>();
        _querying = new ArrayList<>();
        _emptiedQueues = new ArrayList<>();
    }

    /**
     * Builds a new list, so callers iterate it without the queue lock; a queue listed more than
     * once appears once.
     */
    public List<PreferredQueue> getPreferredQueues() {
        List<PreferredQueue> queues = new ArrayList<>();

        synchronized(_queueLock) {
            for (AbstractQueue queue : _queues) {
                if (queue instanceof PreferredQueue) {
                    PreferredQueue prefQueue = (PreferredQueue)queue;

                    if (!queues.contains(prefQueue)) {
                        queues.add(prefQueue);
                    }
                }
            }
        }

        return queues;
    }

    /**
     * Appends every entry, duplicates included, so a queue added twice gets two turns per round.
     */
    private void fillQuerying() {
        synchronized(_queueLock) {
            synchronized(_queryingLock) {
                for (AbstractQueue queue : _queues) {
                    _querying.add(queue);
                }
            }
        }
    }

    /**
     * Takes the next item from the queue and returns it only if the registry clears its id and
     * unwanted accepts it; otherwise returns null. Rejected unwanted items are reported to the
     * registry as skipped, while items the registry does not clear are dropped without a report.
     */
    private NavigationResult getQueueItem (AbstractQueue queue) {
        NavigationResult result = null;

        do {
            result = queue.next();

            if (result != null) {
                if (ItemIdRegistry.clearId(result.type, result.id)) {
                    if (!unwanted(result)) {
                        return result;
                    }

                    ItemIdRegistry.skipped(result.type, result.id);
                    result = null;
                } else {
                    result = null;
                }
            }
        } while (result != null && queue.itemCount() > 0);

        return result;
    }

    /**
     * The item enters the buffer first; then the registry and every queue are told its id is
     * showing.
     */
    private void acceptResult(NavigationResult result) {
        synchronized(_bufferLock) {
            _buffer.add(result);
        }

        dispatchBuffered(result);
    }

    /**
     * Adds at most one result per call and returns whether it did, drawing queues from the round
     * until one yields an item.
     */
    private boolean runFillBuffer() {
        boolean updated = false;
        NavigationResult result = null;
        AbstractQueue queue = null;
        int queuePointer = 0;

        synchronized(_queryingLock) {
            if (_querying.size() == 0) {
                fillQuerying(); // every queue gets another turn
            }

            // Random pick within the remaining round: with A, B and C left and a draw of 1, B is
            // removed and queried while A and C wait for later calls.
            Random rnd = new Random();

            while (_querying.size() > 0) {
                queuePointer = rnd.nextInt(_querying.size());
                queue = _querying.remove(queuePointer);

                synchronized(queue.queueStateLock) {
                    result = getQueueItem(queue);
                }

                // A queue that yielded nothing is still removed from the round, so it is not asked
                // again until the next round.
                if (result != null) break;
            }

            if (result != null) {
                // queuePointer is the index in the round list at removal time, not a position in
                // _queues.
                log("Adding [" + result.type.name() + " / " + result.label + "] from " +
                        "{" + queuePointer + " / " + queue.getName() + "]");

                acceptResult(result);
                updated = true;
            }
            
            return updated;
        }
    }

    /**
     * Calls next() on each distinct queue that holds no items and is not expecting, ignoring the
     * return value.
     */
    private void fetchAllQueues() {
        List<AbstractQueue> ranQueues = new ArrayList<>();

        try {
            synchronized (_queueLock) {
                for (AbstractQueue queue : _queues) {
                    if (!ranQueues.contains(queue)) {
                        if (queue.itemCount() == 0 && !queue.isExpecting()) {
                            queue.next();
                        }

                        ranQueues.add(queue);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            // queue list changed during the pass; skip it
        }
    }

    //tries to fill the buffer as pages are loading    
    private void fillBuffer() {
        log("[fillBuffer]");

        boolean updated = false;
        // Each loop pass adds at most one result; the queued count is re-read after each pass so
        // the loop ends once queues report nothing.
        int availInQueues = queuedResults();

        log("bufferSize[" + _buffer.size() + "] availInQueues[" + availInQueues + "]");

        while (_buffer.size() < _size && availInQueues > 0) {
            updated |= runFillBuffer();
            availInQueues = queuedResults();

            log("bufferSize[" + _buffer.size() + "] availInQueues[" + availInQueues + "]");
        }

        // If still short after draining what was queued, idle empty queues are asked for more.
        if (_buffer.size() < _size) {
            fetchAllQueues();
        }

        // The listener gets one buffer snapshot per fill, not one per added item.
        if (updated) {
            dispatchUpdated();
        }

        // Runs after every fill, so done or running-out is reported as soon as no queue is
        // fetching or will fetch.
        sanityCheck();

        // An empty buffer dumps both queue lists to the trace.
        synchronized(_queueLock) {
            if (_buffer.size() == 0) {
                log("-----");
                log("] QUERYING [");
                Tracer.traceQueues(_querying);
                log("] QUEUES [");
                Tracer.traceQueues(_queues);
                log("-----");
            }
        }

        log("[/fillBuffer]");
    }

    private void sanityCheck() {
        int fetchingQueues = 0;
        int promisingQueues = 0;

        // Example: 1 buffered and 2 queued gives 3; if no queue is fetching or will fetch,
        // listeners get running-out with 3, and with 0 and 0 they get done.
        int potentialResults = _buffer.size() + queuedResults();

        List<AbstractQueue> countedQueues = new ArrayList<>();

        synchronized(_queueLock) {
            for (AbstractQueue queue : _queues) {
                if (!countedQueues.contains(queue)) {
                    if (queue.isExpecting()) {
                        fetchingQueues++;
                    }

                    if (queue.willFetch()) {
                        promisingQueues++;
                    }

                    countedQueues.add(queue);
                }
            }
        }

        // While any queue is expecting or will fetch, neither event fires.
        if (promisingQueues == 0 && fetchingQueues == 0) {
            if (potentialResults == 0) {
                dispatchDone();
            } else {
                dispatchRunningOut(potentialResults);
            }
        }
    }

    private void logUnwanted (ResultItem result, String reason) {
        log("[ " + result.type.name() + " / " + result.label + " ] UNWANTED -- " + reason);
    }

    /**
     * Only deals are judged; categories and merchants always pass. A deal is rejected for a blank
     * price, a blank thumbnail link, any disliked tag, or more than four category tags: five
     * category tags and no dislikes is rejected, four is kept. The category limit is checked only
     * when no earlier rule rejected the deal.
     */
    private boolean unwanted(NavigationResult result) {
        boolean unwanted = false;

        UserPreferences prefs = UserPreferences.getInstance();

        if (result.type == ResultItem.Type.Deal) {
            int maxCategories = 4;
            int categoryCount = 0;

            if (result.price == null || result.price.trim().length() == 0) {
                logUnwanted(result, "No price");
                unwanted = true;
            }

            if (result.tnUrl == null || result.tnUrl.trim().length() == 0) {
                logUnwanted(result, "No image");
                unwanted = true;
            }

            for (ResultItem item : result.tags) {
                if (prefs.disliked(item)) {
                    logUnwanted(result, item.type.name() + " / " + item.label + " DISLIKED");
                    unwanted = true;
                    break;
                }

                if (item.type == ResultItem.Type.Category) {
                    categoryCount++;
                }
            }

            if (!unwanted && categoryCount > maxCategories) {
                logUnwanted(result, "has " + categoryCount + " categories");
                unwanted = true;
            }
        }

        return unwanted;
    }

    private void log(String message) {
        Log.i("ResultQueueBuffer", message);
    }

    /**
     * Buffered items are checked again with unwanted at hand-out, so any that now fail are dropped
     * here even though they passed when buffered.
     */
    public synchronized boolean nextResult() {
        boolean success = false;
        NavigationResult result = null;

        synchronized(_bufferLock) {
            if (_buffer.size() == 0) {
                fillBuffer();
            }

            // Discards from the front until a wanted result appears or the buffer is empty.
            while(_buffer.size() > 0) {
                result = _buffer.remove(0);

                if (!unwanted(result)) {
                    break;
                } else {
                    result = null;
                }
            }
        }

        // The expecting flag pairs pageLoading with pageLoaded: a miss sets it and signals
        // loading, and the next hit signals loaded before dispatching its result. Each further
        // miss signals loading again.
        synchronized(_expectingLock) {
            if (result != null) {
                if (_expecting) {
                    dispatchPageLoaded();
                    _expecting = false;
                }

                dispatchResult(result);
                success = true;
            } else {
                _expecting = true;
                dispatchPageLoading();
            }
        }

        // A refill runs after every call, hit or miss, to top the buffer back up toward _size.
        fillBuffer();

        return success;
    }

    private void dispatchDone() {
        if (_statusListener != null && !_doneDispatched) {
            _doneDispatched = true;
            _statusListener.bufferDone();
        }
    }

    private void dispatchRunningOut(int remaining) {
        if (_statusListener != null) {
            _statusListener.bufferRunningOut(remaining);
        }
    }

    private void dispatchPageLoaded() {
        if (_statusListener != null) {
            _statusListener.pageLoaded();
        }
    }

    private void dispatchPageLoading() {
        if (_statusListener != null) {
            _statusListener.pageLoading();
        }
    }

    private void dispatchUpdated() {
        if (_statusListener != null) {
            _statusListener.bufferUpdated(new ArrayList<NavigationResult>(_buffer));
        }
    }

    private void dispatchBuffered (NavigationResult result) {
        // Every queue is told the id is showing, not only the queue it came from.
        ItemIdRegistry.showing(result.type, result.id);

        synchronized(_queueLock) {
            for (int i = 0; i < _queues.size(); i++) {
                AbstractQueue queue = _queues.get(i);
                queue.showing(result.id);
            }
        }
    }

    private void dispatchResult(NavigationResult result) {
        if (_resultListener != null) {
            _resultListener.resultReady(result);
        }
    }

    /**
     * A new queue joins the current round at once instead of waiting for the next one.
     */
    public void addQueue(AbstractQueue queue) {
        synchronized(_queueLock) {
            _queues.add(queue);
        }

        synchronized(_queryingLock) {
            _querying.add(queue);
        }
    }

    /**
     * List.remove drops one occurrence at a time, so the loops clear every copy of a queue listed
     * more than once.
     */
    public void removeQueue(AbstractQueue queue) {
        synchronized(_queueLock) {
            while (_queues.contains(queue)) {
                _queues.remove(queue);
            }
        }

        synchronized(_queryingLock) {
            while(_querying.contains(queue)) {
                _querying.remove(queue);
            }
        }
    }

    @Override
    public void onQueueFetching(AbstractQueue queue) {
    }

    /**
     * A pending request is retried first; otherwise a refill runs only while the buffer is below
     * target.
     */
    @Override
    public void onQueueReady(AbstractQueue queue) {
        log("onQueueReady queue[" + queue.getClass().getSimpleName() + "/" + queue.getName() + "] page[" + queue.getPage() + "] expecting[" + _expecting + "] bufferSize[" + _buffer.size() + "]");

        if (_expecting) {
            nextResult();
        } else if (_buffer.size() < _size) {
            fillBuffer();
        }
    }

    /**
     * Preferred queues are recorded once in _emptiedQueues before the queue is dropped from both
     * lists.
     */
    @Override
    public synchronized void onQueueEnded(AbstractQueue queue) {
        Log.i("MultiFunnel", "Queue went empty: " + queue.getName());

        if (queue instanceof PreferredQueue) {
            PreferredQueue prefQueue = (PreferredQueue)queue;

            synchronized(_emptyLock) {
                if (!_emptiedQueues.contains(prefQueue)) {
                    _emptiedQueues.add(prefQueue);
                }
            }
        }

        removeQueue(queue);
    }

    public List<AbstractQueue> getQueues()
    {
        List<AbstractQueue> result = null;
        synchronized(_queueLock) {
            result = new ArrayList<AbstractQueue> (_queues);
        }
        return result;
    }

    /**
     * Matches on the queue info's type together with the queue's own id.
     */
    public boolean wasEmptied (ResultItem.Type type, long id) {
        boolean found = false;

        synchronized(_emptyLock) {
            for (PreferredQueue queue : _emptiedQueues) {
                MultiFunnel.PreferredQueueInformation qInfo = queue.getInfo();
                if (qInfo.type == type && queue.getId() == id) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * An index past the end appends: with 2 buffered, index 5 inserts at position 2.
     */
    public void addItemAt (NavigationResult item, int index) {
        int min = Math.min(_buffer.size(), index);
        _buffer.add(min, item);
    }

    /**
     * Each distinct queue is counted once: A holding 3 and B holding 2, with A listed twice, gives
     * 5.
     */
    public int queuedResults() {
        int results = 0;

        List<AbstractQueue> countedQueues = new ArrayList<>();

        synchronized(_queueLock) {
            for (AbstractQueue queue : _queues) {
                if (!countedQueues.contains(queue)) {
                    results += queue.itemCount();
                    countedQueues.add(queue);
                }
            }
        }

        return results;
    }
}
