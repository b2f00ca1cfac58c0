/*
 * Fed only through add and pool broadcasts, since nextPage does nothing; next sorts the items by
 * their natural order and pops the first, or returns null when empty.
 */
package eltarix.converse.queue;

import java.util.Collections;

import eltarix.converse.flow.NavigationResult;

public class PerfectQueue extends AbstractQueue {

	public PerfectQueue(String name,QueueStateListener listener) {
		super(name,listener);
		nextPage();
	}
	
	@Override
	public synchronized NavigationResult next() {
		synchronized (itemsLock) {
			Collections.sort(_items);
		}
		return super.next();
	}
	@Override
	protected void nextPage() {
		//Nothing other than pop
	}
	

}
