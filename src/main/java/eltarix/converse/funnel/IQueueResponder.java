/*
 * Lets a queue be paged through per identifier: read totals, get or set the current page and page
 * size, and ask for the next page.
 */
package eltarix.converse.funnel;

import java.util.List;

import eltarix.converse.requests.IRequestListener;

public interface IQueueResponder {
	int getTotalPages(String queueIdentifier);
	
	int getCurrentPage(String queueIdentifier);
	void setCurrentPage(String queueIdentifier, int page);

	int getPageSize(String queueIdentifier);
	void setPageSize(String queueIdentifier, int pageSize);

	/**
	 * Returns an object naming the started request, and may throw IndexOutOfBoundsException.
	 */
	Object nextPage(String queueIdentifier, IRequestListener listener, List<Long> idExclusions) throws IndexOutOfBoundsException;
}
