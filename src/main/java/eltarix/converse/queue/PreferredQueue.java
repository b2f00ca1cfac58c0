/*
 * Pages results for one preference id from the fulfiller in its info, _count per request, and
 * passes along the ids ItemIdRegistry has recorded for its type. Two queues with the same type and
 * id are equal, so ResultPool.register, which checks contains, keeps only the first of them.
 * Responses and failures for any reference other than the pending request are ignored.
 */
package eltarix.converse.queue;

import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.requests.IRequestListener;

public class PreferredQueue extends AbstractQueue implements IRequestListener {
	private long _id;
	private MultiFunnel.PreferredQueueInformation _info;
	private int _count=10;
	private static final int MAX_RETRIES=2;
	private int _failures;
	
	@Override
	public boolean equals(Object obj) {
		boolean found=false;
		
		if(obj == null) { 
			found= false;
		}else if(obj.getClass()!=getClass() ) {
			found=false;
		}else {
			PreferredQueue that=(PreferredQueue) obj;
			found=this._type.equals(that._type) && this._id==that._id;
		}
		return found;
	}

	public PreferredQueue(MultiFunnel.PreferredQueueInformation info, long preferenceId,String name,QueueStateListener listener) {
		super(name,listener);
		_id=preferenceId;
		_info=info;
		_willFetch=true;
		nextPage();
	}
	
	public MultiFunnel.PreferredQueueInformation getInfo() {
		return _info;
	}
	
	public long getId() {
		return _id;
	}

	/**
	 * The counter moves only when no request is pending. The constructor's call takes _curPage
	 * from -1 to 0, which fails the > 0 test, so no request goes out; the next call moves it to 1
	 * and asks for page 1.
	 */
	@Override
	protected void nextPage() {
		if(_pendingRequest==null) {
			this._curPage++;
		}
		try {
			if(_pendingRequest==null && this._curPage>0) {
				this._pendingRequest=_info.fulfiller.runRequest(this._info.type,_id,_curPage, _count,this,ItemIdRegistry.viewedIds(_type));
				if(_pendingRequest==null) {
					this._listener.onQueueEnded(this);
				}else {
					if(this._listener != null){
						this._listener.onQueueFetching(this);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			if(this._listener != null){
				this._listener.onQueueEnded(this);
			}
		}
	}

	@Override
	public void dataReady(final Object requestReference,
			final List<NavigationResult> results, final int currentPage,int totalPages,int totalResults) {
		if(requestReference==this._pendingRequest) {
			this._curPage=currentPage;
			this._pendingRequest=null;
			_failures=0;
			this.addPage(results);
		}
	}

	@Override
	public void dataRequestFailed(Object requestReference, Exception e) {
		if(requestReference==this._pendingRequest) {
			// Rolls back the page increment so a retry asks for the same page; a page that keeps
			// failing ends the queue after a few retries.
			this._curPage--;
			this._pendingRequest=null;
			// Example: after page 2 fails, _curPage drops to 1 and nextPage raises it to 2 again;
			// a third failure in a row ends the queue.
			if(++_failures<=MAX_RETRIES) {
				nextPage();
			}else {
				_listener.onQueueEnded(this);
			}
		}
	}

	@Override
	public int hashCode() {
		return _type.hashCode() ^ ((Long) _id).hashCode();
	}

	
	
	

}
