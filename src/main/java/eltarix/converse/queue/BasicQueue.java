/*
 * Fills the queue page by page from the responder in its info and passes along the ids
 * ItemIdRegistry has recorded for its type. The constructor asks for the first page, and nextPage
 * sends a new request only when none is pending. A null request or an IndexOutOfBoundsException
 * ends the queue. dataReady ignores any response whose reference is not the pending request, then
 * adds the page.
 */
package eltarix.converse.queue;

import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.requests.IRequestListener;

public class BasicQueue extends AbstractQueue implements IRequestListener {

	protected MultiFunnel.BasicQueueInformation _info;
	protected int _totalPages=-1;
	private static final int MAX_RETRIES=2;
	private int _failures;

	public BasicQueue(MultiFunnel.BasicQueueInformation info,QueueStateListener listener) {
		super(info.name,listener);
		_info=info;
		_willFetch=true;
		nextPage();
	}
	
	

	public MultiFunnel.BasicQueueInformation getInfo() {
		return _info;
	}



	@Override
	protected void nextPage(){
		try {
			if(_pendingRequest==null ) {
				this._pendingRequest=_info.responder.nextPage(_info.name,this,ItemIdRegistry.viewedIds(_type));
				if(_pendingRequest==null) {
					this._listener.onQueueEnded(this);
				}else {
					if(this._listener != null){
						_listener.onQueueFetching(this);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			_listener.onQueueEnded(this);
		}
	}



	@Override
	public void dataReady(final Object requestReference,
			final List<NavigationResult> results, final int currentPage,			
			int totalPages, int totalResults) {
		if(_pendingRequest==requestReference){
			this._curPage=currentPage;
			this._totalPages=totalPages;
			_pendingRequest=null;
			_failures=0;
			this.addPage(results);

		}
	}



	@Override
	public void dataRequestFailed(Object requestReference, Exception e) {
		// Retries a failed page a few times, then ends the queue.
		_pendingRequest=null;
		// Example: the first and second failures in a row retry, and the third ends the queue; a
		// successful page resets the count.
		if(++_failures<=MAX_RETRIES) {
			nextPage();
		}else {
			_listener.onQueueEnded(this);
		}
	}

}
