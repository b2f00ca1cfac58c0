/*
 * Runs a card-by-card result flow over a ResultQueueBuffer whose queues each appear as many times
 * as their importance. Results reach the screen through resultReady and showResult, which notify
 * the navigation and converse listeners. Card gestures are passed on to the IConverseListener;
 * when a drag ends after the card began animating out, nextResult rebuilds the preferred queues
 * from the relevant preferences and asks the buffer for the next result. Ratings go to
 * UserPreferences, and results rated above zero are added to the liked list. setBuffer must come
 * before any queue is added or start is called, and the converse listener must be set before
 * adding queues.
 */
package eltarix.converse.funnel;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.IBufferResultListener;
import eltarix.converse.flow.IBufferStatusListener;
import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.flow.ResultItem.Type;
import eltarix.converse.flow.ResultQueueBuffer;
import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.preferences.UserPreferences;
import eltarix.converse.principal.IConverseListener;
import eltarix.converse.queue.BasicQueue;
import eltarix.converse.queue.PerfectQueue;
import eltarix.converse.queue.PreferredQueue;
import eltarix.converse.queue.ResultPool;
import eltarix.converse.queue.TagQueue;
import eltarix.converse.requests.IRequestFulfiller;
import eltarix.converse.visual.ICardDragListener;

public class MultiFunnel implements ICardDragListener, IFunnel, IBufferResultListener {
	
	public interface INavigationSourceListener {
		public void updateResult(NavigationResult res);
	}
	
	public class BasicQueueInformation {
		public String name;
		public IQueueResponder responder;
		/**
		 * Package-private count that, in addQueue, sets how many times the queue is placed in the
		 * buffer.
		 */
		int importance;
		
		public BasicQueueInformation(String name, IQueueResponder responder, int importance) {
			this.name = name;
			this.responder = responder;
			this.importance = importance;
		}
	}
	
	public class PreferredQueueInformation {
		public Type type;
		public int importance;
		public IRequestFulfiller fulfiller;
		
		public PreferredQueueInformation(Type type, int importance, IRequestFulfiller fulfiller) {
			this.type = type;
			this.importance = importance;
			this.fulfiller = fulfiller;
		}
		
		/**
		 * Builds a new info object with the same type and importance and the same fulfiller
		 * reference.
		 */
		@Override
		public PreferredQueueInformation clone() {
			return new PreferredQueueInformation(type, importance, fulfiller);
		}
	}
	
	private UserPreferences _preferences;
	private INavigationSourceListener _navListener;
	private IConverseListener _listener;

	/**
	 * Filled by setPreferredImportance; updatePreferredQueues only builds queues for types
	 * registered here.
	 */
	private Map<Type, PreferredQueueInformation> _preferredQueueTypes;
	
	private NavigationResult _curResult;
	private ResultQueueBuffer _buffer;
	
	/**
	 * resume calls start only when this is true, and clears it before doing so.
	 */
	private boolean _selectionChanged = false;
	private List<NavigationResult> _liked;
	
	/**
	 * Set by animatingOut and cleared by animatingBack and dragStart; dragEnd advances to the next
	 * result only while it is true.
	 */
	private boolean _animatingOut;
	
	
	public MultiFunnel() {
		_preferences = UserPreferences.getInstance();
		_preferredQueueTypes = new HashMap<Type, PreferredQueueInformation>();
	}
	
	public void setLiked(List<NavigationResult> liked) {
		_liked = liked;
	}
	
	public void setNavListener(INavigationSourceListener navListener) {
		_navListener = navListener;
	}
	
	public void setConverseListener(IConverseListener listener) {
		_listener = listener;
	}
	
	@Override
	public void setBuffer(int bufferSize, IBufferStatusListener listener) {
		_buffer = new ResultQueueBuffer(bufferSize, this, listener);
	}
	
	public ResultQueueBuffer getBuffer() {
		return _buffer;
	}
	
	/**
	 * The result is not returned here; it arrives later through resultReady.
	 */
	public void start() {
		nextResult();
	}
	
	/**
	 * Later ratings apply to the result stored here, and its tags are handed to the preferences.
	 */
	private void showResult(NavigationResult result) {
		_curResult = result;
		_preferences.setItemTags(_curResult.tags);
		
		if (_navListener != null) _navListener.updateResult(result);
		
		if (_listener != null) _listener.itemShown(_curResult);
	}

	public void pause() {
		_selectionChanged = false;
	}

	public void resume() {
		if (_selectionChanged) {
			_selectionChanged = false;
			start();
		}
	}
	
	@Override
	public void setImplicitEffect(float implicitEffect) {
		_preferences.setImplicitEffect(implicitEffect);
	}
	
	/**
	 * The same BasicQueue is added importance times, so a queue with importance 3 is drawn from
	 * three times as often as one with importance 1. Zero or a negative value adds nothing but
	 * still notifies the listener.
	 */
	@Override
	public synchronized void addQueue(String name, IQueueResponder responder, int importance) {
		// create queue info object
		BasicQueueInformation info = new BasicQueueInformation(name, responder, importance);

		// create new basic queue item
		BasicQueue queue = new BasicQueue(info, _buffer);
		
		// add to buffer for each instance
		for (int i = 0; i < importance; i++)
			_buffer.addQueue(queue);
		
		// _listener is used without a null check, so setConverseListener must have been called
		// first.
		_listener.queuesUpdated(_buffer.getQueues());
	}
	
	/**
	 * Only registers settings for the type; the queues themselves are created in
	 * updatePreferredQueues once relevant preference items of that type exist.
	 */
	@Override
	public void setPreferredImportance(Type type, int importance, IRequestFulfiller fulfiller) {
		PreferredQueueInformation info = new PreferredQueueInformation(type, importance, fulfiller);
		_preferredQueueTypes.put(type, info);
		_preferences.addTrackingType(type);
	}

	@Override
	public void addTagQueue(List<Type> types, String name, int importance) {
		TagQueue queue = new TagQueue(types, name, _buffer);
		
		for (int i = 0; i < importance; i++)
			_buffer.addQueue(queue);
		
		_listener.queuesUpdated(_buffer.getQueues());
	}

	@Override
	public void addPerfectQueue(int importance) {
		PerfectQueue queue = new PerfectQueue("perfect", _buffer);
		// Registers the perfect queue with the shared ResultPool as well as with the buffer.
		ResultPool.getInstance().register(queue);
		
		for (int i = 0; i < importance; i++)
			_buffer.addQueue(queue);
		
		dispatchQueuesUpdated();
	}
	
	private void dispatchQueuesUpdated() {
		_listener.queuesUpdated(_buffer.getQueues());
	}
	
	
	/**
	 * Score changes during a drag are ignored; only rated reaches the preferences.
	 */
	@Override
	public void setScore(float score, ResultItem item) {
	}

	@Override
	public void hitBounds(boolean hasHit, ResultItem item) {
		// Only leaving the bounds is reported; re-entering is not passed on.
		if (!hasHit) _listener.itemLeftBounds(item);
	}

	@Override
	public void tapDown(ResultItem item) {
		_listener.itemFingerDown(item);
	}

	@Override
	public void tapUp(ResultItem item) {
		_listener.itemFingerUp(item);
	}

	@Override
	public void touchingBound(Side side, int percentOut, ResultItem item) {
		_listener.itemTouchingBounds(item, side, percentOut);
	}

	@Override
	public void animatingOut(Side side, ResultItem item) {
		_animatingOut = true;
		_listener.itemAnimatingOut(side, item);
	}

	@Override
	public void animatingBack(ResultItem item) {
		_animatingOut = false;
		_listener.itemAnimatingBack(item);
	}
	
	@Override
	public void rated(float score, ResultItem item) {
		itemRated(item, score);
	}
	
	/**
	 * The rating is applied to the card currently shown, not to the target item, which is used
	 * only for logging. A score of 0 is recorded but not added to the liked list, and _liked must
	 * have been set before any positive rating.
	 */
	private void itemRated(ResultItem target, float score) {
		Log.i("MultiFunnel", target.type + " item rated [" + target.label + "]");
		NavigationResult result = _curResult;
		
		// user interaction - add to like pool, record the rating
		if (score > 0f) _liked.add(result);
		_preferences.cardRated(result, score); 
		
		
		_listener.itemRated(result, score);
	}
	
	
	
	/**
	 * Brings the buffer's preferred queues in line with the relevant preference items: a matching
	 * existing queue is kept, a missing one is created unless the buffer reports it emptied, and
	 * any left unmatched is removed.
	 */
	private synchronized void updatePreferredQueues() {
		// get relevant rows
		List<PreferenceItem> items = _preferences.getRelevant();

		PreferredQueue targetQueue = null;

		// get existing queues
		List<PreferredQueue> prefQueues = _buffer.getPreferredQueues();

		// loop through relevant items.
		// if queue is present, keep it.
		// if queue is missing, build it
		for (PreferenceItem item : items) {
			// search through prefqueues for match
			boolean found = false;
			for (PreferredQueue queue : prefQueues) {
				PreferredQueueInformation info = queue.getInfo();
				
				// if we find the requested type and id, 
				if (info.type == item.getType() && queue.getId() == item.getId()) {
					found = true;
					targetQueue = queue;
					break;
				}
			}

			// if we found the queue, remove it from our list so we don't delete it, below
			if (!found) {
				// need to create queue
				// this must be a queue we've previously registered
				if (_preferredQueueTypes.containsKey(item.getType())) {
					// check if wasEmptied(ON THE PREFERENCE ITEM TYPE)
					if (!_buffer.wasEmptied(item.getType(), item.getId())) {
						log("creating queue for [" + item.getType().name() + " / " + item.getId() + "] " + item.getLabel());
														
						// create queue, add it to the buffer
						PreferredQueueInformation info = _preferredQueueTypes.get(item.getType()).clone();
						targetQueue = new PreferredQueue(_preferredQueueTypes.get(item.getType()), item.getId(), item.getLabel(), _buffer);
						
						// Added importance times, in the same way as the other queue kinds, so
						// importance 2 gives two entries in the buffer.
						for (int i = 0; i < info.importance; i++) _buffer.addQueue(targetQueue);
						
					}

				}

			} else {
				// remove from our list, since it's already in the buffer
				while (prefQueues.contains(targetQueue)) prefQueues.remove(targetQueue);
			}
		}
		
		// remove old queues
		// anything still in our list at this point needs to be removed
		while (prefQueues.size() > 0) {
			// Each remaining entry, repeated ones included, is taken from the front and passed to
			// removeQueue in turn.
			PreferredQueue queue = prefQueues.get(0);
			prefQueues.remove(0);
			
			log("removing queue for [" + queue.getInfo().type.name() + "] " + queue.getId() );
			
			_buffer.removeQueue(queue);
		}
		
		dispatchQueuesUpdated();
	}
	
	private void log(String message) {
		Log.i("MultiFunnel", message);
	}
	
	/**
	 * Queues are refreshed before the buffer picks, so the pick reflects the latest ratings;
	 * listeners are then told the queue set may have changed.
	 */
	private synchronized void nextResult() {
		updatePreferredQueues();
		_buffer.nextResult();
		dispatchQueuesUpdated();
	}
	
	@Override
	public void dragStart(ResultItem item) {
		_animatingOut = false;
	}

	@Override
	public void dragEnd(ResultItem item) {
		// A drag that springs back leaves _animatingOut false, so the current card stays.
		if (_animatingOut) nextResult();		
	}

	@Override
	public void clicked(ResultItem item) {
		Log.i("MultiFunnel", "open result");
		_listener.itemClicked(item);
	}


	
	
	
	
	
	//////// result response //////////////
	
	
	@Override
	public void resultReady(NavigationResult result) {
		// A null result is ignored and the current card stays shown.
		if (result != null) showResult(result);
	}


	


	
}
