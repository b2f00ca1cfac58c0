package eltarix.converse.requests;

/**
 * Listener for basic json API requests.
 */
public interface IRawRequestListener {
	/**
	 * Some data from a request has been received.
	 * 
	 */
	public abstract void dataReady(Object requestID, String json);

	/**
	 * There was an error in making the request.
	 */
	public abstract void dataRequestFailed(Object requestID, Exception e);
	
}
