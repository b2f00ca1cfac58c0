/*
 * Callbacks a host implements to follow card gestures, ratings, shown items and queue changes;
 * ConversePrincipal passes the listener it is given on to the funnel.
 */
package eltarix.converse.principal;

import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.queue.AbstractQueue;
import eltarix.converse.visual.ICardDragListener;

public interface IConverseListener {
	
	public void itemFingerDown(ResultItem item);
	public void itemClicked(ResultItem item);
	void itemRated(NavigationResult result, float i);
	void itemAnimatingBack(ResultItem item);
	void itemFingerUp(ResultItem item);
	void itemTouchingBounds(ResultItem result,ICardDragListener.Side side, int pValue);
	void itemLeftBounds(ResultItem result);
	void itemShown(NavigationResult item);
	void queuesUpdated(List<AbstractQueue> pQueues);
	void itemAnimatingOut(ICardDragListener.Side side, ResultItem result);

}
