/*
 * Works out, for category and merchant preferences, which well-rated ids have too few tagged items
 * waiting in the queue, and marks those ids as being fetched. level() runs each type in _toFill
 * through getLacking and then fill. getLacking uses required to find the ids, currentCounts to
 * tally matching tags in the queue's items, and the quantity threshold to pick the short ones.
 * fill sets up per-id page and fetching entries on first sight and calls request only for ids not
 * already fetching. request sets the fetching flag, so an id is not requested again while that
 * flag stays true.
 */
package eltarix.converse.funnel;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.flow.ResultItem.Type;
import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.queue.AbstractQueue;
import eltarix.converse.requests.IRequestFulfiller;
import eltarix.converse.requests.IRequestListener;

public class FunnelLeveller implements IRequestListener {

	/**
	 * A preference counts as needing items only when its rating is at or above this value, so 0.7
	 * qualifies and 0.69 does not.
	 */
	private static float ScoreThreshold = 0.7f;
	/**
	 * Integer counts are compared against this, so an id with 6 queued items is lacking and one
	 * with 7 is not.
	 */
	private static float QuantityThreshold = 7;
	
	List<PreferenceItem> _preferences;
	AbstractQueue _queue;
	IRequestFulfiller _fulfiller;
	
	// current pages
	Map<Type, Map<Long, Integer>> _curPages;
	/**
	 * Per type, per id, whether a request is outstanding; fill skips any id whose flag is true.
	 */
	Map<Type, Map<Long, Boolean>> _fetching;
	
	/**
	 * Keyed by the reference object of a request, giving the type and id that dataReady looks up.
	 */
	Map<Object, RequestInfo> _activeRequests;
	
	/**
	 * The constructor creates an inner map in _curPages and _fetching for each type listed here,
	 * so fill's get(type) lookups find a map for these types.
	 */
	private List<Type> _toFill;
	
	class RequestInfo {
		protected long id;
		protected Type type;
		
		protected RequestInfo(Type type, long id) {
			this.type = type;
			this.id = id;
		}
	}
	
	public FunnelLeveller(List<PreferenceItem> preferences, AbstractQueue queue, IRequestFulfiller fulfiller) {
		_fulfiller = fulfiller;
		_queue = queue;
		_preferences = preferences;
		_curPages = new HashMap<Type, Map<Long, Integer>>();
		_fetching = new HashMap<Type, Map<Long, Boolean>>();
		_activeRequests = new HashMap<Object, FunnelLeveller.RequestInfo>();
		
		_toFill = new ArrayList<Type>();
		_toFill.add(Type.Category);
		_toFill.add(Type.Merchant);
		
		for (Type type : _toFill) {
			_curPages.put(type, new HashMap<Long, Integer>());
			_fetching.put(type, new HashMap<Long, Boolean>());
		}
	}
	
	/**
	 * Maps each id of the given type rated at or above the threshold to a starting count of zero;
	 * repeated ids collapse into one key. For example, ratings 0.9, 0.7 and 0.5 keep only the
	 * first two ids.
	 */
	private Map<Long, Integer> required(Type type) {
		Map<Long, Integer> counts = new HashMap<Long, Integer>();
		for (PreferenceItem item : _preferences) {
			if (item.getType() == type && item.getRating() >= ScoreThreshold)
				counts.put(item.getId(), 0);
		}
		return counts;
	}
	
	/**
	 * Increments the passed map in place and counts only ids already present as keys, ignoring
	 * tags of other types. A result carrying the same tag twice adds two.
	 */
	private void currentCounts(Map<Long, Integer> categoryCounts, Type type) {
		List<NavigationResult> items = _queue.getItems();
		for (NavigationResult result : items) {
			List<ResultItem> tags = result.tags;
			for (ResultItem tag : tags) {
				if (tag.type == type && categoryCounts.containsKey(tag.id)) {
					int count = categoryCounts.get(tag.id);
					categoryCounts.put(tag.id, count+1);
				}
			}
		}
	}
	
	/**
	 * For example, an id with 3 tagged items in the queue gives 3 < 7, so it is logged and
	 * returned.
	 */
	private List<Long> getLacking(Type type) {
		List<Long> requests  = new ArrayList<Long>();
		Map<Long, Integer> counts = required(type);
		currentCounts(counts, type);
		for (Long id : counts.keySet()) {
			if (counts.get(id) < QuantityThreshold) {
				Log.i("FunnelLeveller", type.name() + "[" + id + "] has " + String.valueOf(counts.get(id)) + " items in queue");
				requests.add(id);
			}	
		}
		return requests;
	}
	
	private void fill(List<Long> ids, Type type) {
		for (Long id : ids) {
			// set current page, if it isn't there
			if (!_curPages.get(type).containsKey(id))
				_curPages.get(type).put(id, 0);
			
			// set fetching status, if it isn't there
			if (!_fetching.get(type).containsKey(id))
				_fetching.get(type).put(id, false);
			
			boolean fetching = _fetching.get(type).get(id);
			int curPage = _curPages.get(type).get(id);
			
			// if we're not currently fetching, go get data
			if (!fetching)
				request(id, curPage, type);
		}
	}
	
	/**
	 * Only the fetching flag is recorded here, which is what stops later fill calls from
	 * requesting the same id again.
	 */
	private void request(long id, int page, Type type) {
		_fetching.get(type).put(id, true);
	}
		
	/**
	 * Category is handled before merchant because that is the order of _toFill.
	 */
	public void level() {
		for (Type type : _toFill) {
			List<Long> requestCategories = getLacking(type);
			Log.i("FunnelLeveller", "requesting " + type.name() + ": " + requestCategories);
			fill(requestCategories, type);
		}

	}
	
	@Override
	public void dataReady(Object requestReference, List<NavigationResult> results,
			int page, int totalPages, int totalResults) {
		// Recovers which type and id this response belongs to from the reference stored in
		// _activeRequests.
		RequestInfo info = _activeRequests.get(requestReference);
		long id = info.id;
		Type type = info.type;	
	}

	@Override
	public void dataRequestFailed(Object requestReference, Exception e) {
		
	}
	
	
	
}
