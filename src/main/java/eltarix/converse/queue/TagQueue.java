/*
 * Builds items from the user's visible preferences instead of requests. nextPage wraps each
 * preference whose type is among this queue's types and whose raw rating is at least 1 or at most
 * -1. Example: ratings 0.5 and -0.9 are left out, and -1.2 is taken. The batch goes through add,
 * which drops ids already held or recorded and broadcasts the batch to the pool.
 */
package eltarix.converse.queue;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.preferences.UserPreferences;
import eltarix.converse.utils.Tracer;

public class TagQueue extends AbstractQueue {
	
	private List<ResultItem.Type> _types;
	
	public TagQueue(List<ResultItem.Type> types,String name,QueueStateListener listener) {
		super(name,listener);
		_types=types;
		nextPage();	
	}

	@Override
	protected void nextPage() {
		List<PreferenceItem> items=UserPreferences.getInstance().getVisible();
		List<NavigationResult> relevant=new ArrayList<NavigationResult>();
		for (PreferenceItem item : items) {
			ResultItem.Type type=item.getType();
			double raw=item.getRawRating();
			if(checkType(type) && (raw >= 1 || raw <=-1)) {
				relevant.add(new NavigationResult(item));
			}
		}
		int c1=_items.size();
		this.add(relevant,false);
		int c2=_items.size();
		int delta=c2-c1;
		if(delta>0) {
			Tracer.traceNavItems("afterAddTagQueue Contains", _items);
		}
	}


	@Override
	protected boolean checkType(ResultItem.Type type) {
		return _types.contains(type);
	}




}
