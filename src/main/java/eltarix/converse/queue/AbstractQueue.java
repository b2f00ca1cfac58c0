/*
 * Holds navigation results of one type for the funnel to pop one at a time, and subclasses decide
 * how nextPage refills it. add admits an item only if its type matches, this queue has never held
 * its id and ItemIdRegistry has not recorded that id. The first items into an empty queue fire
 * onQueueReady. Batches that did not come from ResultPool are broadcast through it and come back
 * to registered queues through received, marked so they are not broadcast again. compareTo orders
 * queues by subclass, then type, then name.
 */
package eltarix.converse.queue;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;

public abstract class AbstractQueue implements IResultPoolListener,Comparable<AbstractQueue> {
	
	protected ResultItem.Type _type; 
	protected String _name;
	protected int _curPage;
	protected boolean _willFetch;
	protected Object _pendingRequest=null;
	/**
	 * Ids this queue has ever admitted; removing an item does not drop its id, so the same result
	 * is not admitted twice.
	 */
	protected List<Long> _pastIds;
	protected List<NavigationResult> _items;
	protected QueueStateListener _listener;
	public final Object queueStateLock=new Object();
	
	protected AbstractQueue(ResultItem.Type type, String name,QueueStateListener listener) {
		_willFetch=false;
		_curPage=-1;
		_type=type;
		_name=name;
		_listener=listener;
		_pastIds=new ArrayList<Long>();
		_items=new ArrayList<NavigationResult>();
	}
	
	protected AbstractQueue(String name, QueueStateListener listener) {
		this(DEFAULT_TYPE,name,listener);
	}

	protected static final ResultItem.Type DEFAULT_TYPE=ResultItem.Type.Deal;

	protected abstract void nextPage();

	protected boolean checkType(ResultItem.Type typeTest) {
		return _type==typeTest;
	}

	private void add(NavigationResult item) {
		if(checkType(item.type) && !hasId(item.id) && ItemIdRegistry.clearId(item.type,item.id)) {
			_items.add(item);
			_pastIds.add(item.id);
		}
	}

	private boolean hasId(Long id) {
		return _pastIds.contains(id);
	}

	public interface QueueStateListener {
		void onQueueFetching(AbstractQueue abstractQueue);
		void onQueueReady(AbstractQueue abstractQueue);
		void onQueueEnded(AbstractQueue abstractQueue);
	}
	
	protected Object itemsLock=new Object();
	/**
	 * Counts are taken under the lock, but the listener is called outside it. Example: an empty
	 * queue given three items, one of them with an id it already held, ends with two items and
	 * reports ready once; a queue that already had items reports nothing.
	 */
	public void add(List<NavigationResult> items,boolean fromPool) {
		int oldCount; int newCount;
		synchronized (itemsLock) {
			oldCount=_items.size();
			for (NavigationResult o : items) {
				add(o);
			}
			newCount=_items.size();
		}
		if(oldCount==0 && newCount>0) {
			_listener.onQueueReady(this);
		}
		if(!fromPool) {
			ResultPool.accept(items);
		}
	}

	/**
	 * Adds a fetched page. A page with nothing new leaves the queue empty and add reports nothing,
	 * so the listener is told here: it asks for the next page, or learns that the queue has ended.
	 */
	protected void addPage(List<NavigationResult> results) {
		add(results,false);
		if(itemCount()==0 && _listener != null) {
			_listener.onQueueReady(this);
		}
	}

	public void showing(Long id) {
		NavigationResult toRemove=null;
		synchronized (itemsLock) {
			for (NavigationResult i : _items) {
				if(i.id==id) {
					toRemove=i;
					break;
				}
			}
			if(toRemove != null) {
				_items.remove(toRemove);
			}
		}
		if(_items.size()==0) {
			nextPage();
		}
	}

	/**
	 * An empty queue calls nextPage before popping. A subclass that fills itself at once, like
	 * TagQueue, can then yield an item in the same call, while a paging one returns null and fills
	 * later. Taking the last item also calls nextPage, which requests more in advance.
	 */
	public NavigationResult next() {
		NavigationResult result=null;
		synchronized (queueStateLock) {
			synchronized (itemsLock) {
				if(_items.size()>0) {
					result=_items.remove(0);
				}else {
					nextPage();
					if(_items.size()>0) {
						result=_items.remove(0);
					}
				}
				if(_items.size()==0) {
					nextPage();
				}
			}
		}
		return result;
	}

	public String getName() {
		return this._name;
	}

	public List<NavigationResult> getItems() {
		return _items;
	}
	
	public int itemCount() {
		return _items.size();
	}

	@Override
	public void received(List<NavigationResult> results) {
		this.add(results,true);
	}
	
	/**
	 * Example: two BasicQueues, one Category named "b" and one Deal named "a", give 1 - 10 = -9,
	 * so Category sorts first. Names only break ties of class and type.
	 */
	@Override	public int compareTo(AbstractQueue that) {
		final ResultItem.Type t1=this._type;
		final ResultItem.Type t2=that._type;
		
		int nameBased=this._name.compareTo(that._name);
		
		final int typeOrdinal1=this.getTypeOrder(t1);
		final int typeOrdinal2=this.getTypeOrder(t2);
		
		final int classOrder1=this.getClassOrder();
		final int classOrder2=that.getClassOrder();
		int retVal;
		
		if(classOrder1==classOrder2) {
			if(typeOrdinal1!=typeOrdinal2){
				retVal=typeOrdinal1-typeOrdinal2;
			}else{
				retVal=nameBased;
			}
		}else{
			retVal=classOrder1-classOrder2;
		}
		
		return retVal;
	}

	private int getClassOrder() {
		 if(this instanceof TagQueue) {
			return 0;
		}else if(this instanceof BasicQueue) {
			return 1;
		}else if(this instanceof PreferredQueue) {
			return 2;
		}else if(this instanceof PerfectQueue) {
			return 3;
		}else {
			return 10;
		}
	}

	private int getTypeOrder(final ResultItem.Type t1) {
		switch(t1) {
			case Merchant:
				return 0;
			case Category:
				return 1;
			default:
				return 10;
		}
	}
	
	public boolean isExpecting() {
		return _pendingRequest!=null;
	}

	public boolean willFetch() {
		return this._willFetch;
	}

	public int getPage() {
		return this._curPage;
	}

	
	
}
