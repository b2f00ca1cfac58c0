/*
 * Declares how a funnel is configured: how strongly implicit feedback counts, a result buffer,
 * weighted queues of several kinds, and per-type preferred-queue settings.
 */
package eltarix.converse.funnel;

import java.util.List;

import eltarix.converse.flow.IBufferStatusListener;
import eltarix.converse.flow.ResultItem.Type;
import eltarix.converse.requests.IRequestFulfiller;

public interface IFunnel {
	
	public void setImplicitEffect(float implicitEffect);
	public void setBuffer(int bufferSize, IBufferStatusListener listener);
	/**
	 * In MultiFunnel, importance is the number of times the queue is added to the buffer.
	 */
	public void addQueue(String name, IQueueResponder responder, int importance);
	public void addTagQueue(List<Type> types, String name, int importance);
	public void addPerfectQueue(int importance);
	
	public void setPreferredImportance(Type type, int importance, IRequestFulfiller fulfiller);
}
