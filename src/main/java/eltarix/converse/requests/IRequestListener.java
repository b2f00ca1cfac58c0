package eltarix.converse.requests;

import java.util.List;

import eltarix.converse.flow.NavigationResult;

/**
 * Listener receives updates for other components during various stages of a request. 
 */
public interface IRequestListener {

	/**
	 * Some data from a request has been received.
	 *
	 */
	public abstract void dataReady(Object requestID, List<NavigationResult> items, int startIndex, int count, int hitsAtAll);

	/**
	 * There was an error in making the request.
	 */
	public abstract void dataRequestFailed(Object requestID, Exception e);
	
}
