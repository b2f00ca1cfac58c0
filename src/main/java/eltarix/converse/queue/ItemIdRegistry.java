/*
 * Process-wide record of result ids per type, with each type's list made on first use. showing and
 * skipped both append without checking, so an id may be listed twice; clearId is true only for ids
 * that are not listed. Queues check it when admitting items and send the live list from viewedIds
 * with their page requests.
 */
package eltarix.converse.queue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.ResultItem;

public class ItemIdRegistry {

	private static Map<ResultItem.Type, List<Long>> _pastIds;

	public static List<Long> viewedIds(ResultItem.Type type) {
		pastIdCheck(type);
		return _pastIds.get(type);
	}

	private static void pastIdCheck() {
		if(_pastIds == null) {
			_pastIds=new HashMap<ResultItem.Type, List<Long>>();
		}
	}

	private static void pastIdCheck(ResultItem.Type type) {
		pastIdCheck();
		if(_pastIds.get(type) == null) {
			_pastIds.put(type,new ArrayList<Long>());
		}
	}
	
	public static boolean clearId(ResultItem.Type type,Long testId) {
		pastIdCheck(type);
		return !_pastIds.get(type).contains(testId);
	}
	
	public static void showing(ResultItem.Type type,Long testId) {
		pastIdCheck(type);
		_pastIds.get(type).add(testId);
	}
	
	public static void skipped(ResultItem.Type type, Long id) {
		pastIdCheck(type);
		_pastIds.get(type).add(id);
	}
	public static void reset() {
		pastIdCheck();
		_pastIds.clear();
	}
	
}
