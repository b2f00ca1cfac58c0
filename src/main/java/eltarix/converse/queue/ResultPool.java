/*
 * Lazily made singleton that passes each batch of results to every registered listener.
 * AbstractQueue.add sends batches here when they did not come from the pool, and queues get them
 * back through received. register skips a listener already present by equals. Listeners are called
 * while both the instance monitor and listenersLock are held.
 */
package eltarix.converse.queue;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.NavigationResult;

public class ResultPool {
	private static ResultPool _instance;
	
	public static ResultPool getInstance() {
		if(_instance == null) {
			_instance=new ResultPool();
		}
		return _instance;
	}

	private List<IResultPoolListener> _listeners;
	private Object listenersLock=new Object();

	private ResultPool() {
		_listeners=new ArrayList<IResultPoolListener>();
	}

	
	public synchronized void register(IResultPoolListener l) {
		synchronized(listenersLock) {
			if(!_listeners.contains(l)) {
				_listeners.add(l);
			}
		}
	}
	
	public synchronized void unregister(IResultPoolListener l) {
		synchronized(listenersLock) {
			if(_listeners.contains(l)) {
				_listeners.remove(l);
			}
		}
	}


	public synchronized void add(List<NavigationResult> items) {
		synchronized (listenersLock) {
			for (IResultPoolListener l : _listeners) {
				l.received(items);
			}
		}
	}

	public static void accept(List<NavigationResult> items) {
		ResultPool.getInstance().add(items);
		
	}

}
