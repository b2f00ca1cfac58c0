package eltarix.converse.requests;

import java.util.List;

import eltarix.converse.flow.ResultItem;

/**
 * Storage side of a request: each run method starts work and returns an object that listeners
 * later receive back as requestID, so callers can match results to requests.
 */
public interface IRequestFulfiller {
	
	/**
	 * Make an asynchronous request of our storage system for the given {@code type}
	 * starting with the last received {@code lastReceivedId}. {@code startIndex} and {@code count} refer
	 * to the offset from previous ids queried. The {@code cardNoLongerActives} identifiers list allows
	 * us, if present, to not bother wasting time with those database entries.
	 * @throws IndexOutOfBoundsException 
	 * 
	 */
	public abstract Object runRequest(ResultItem.Type type, long lastReceivedId, int startIndex, int count, IRequestListener listener, List<Long> cardNoLongerActives) throws IndexOutOfBoundsException;
	
	/**
	 * Make an arbitrary request to our storage system.
	 */
	public abstract Object runRawRequest(String rating, IRawRequestListener listener);

	/**
	 * Raw request limited to the named rows of one table; the JSON result or failure goes to the
	 * listener.
	 */
	public abstract Object runRawRequest(String tablename, List<String> rows, IRawRequestListener listener);
}
