/*
 * Buffer status callbacks for exhausted, contents changed and nearly empty, plus the inherited
 * page-loading notifications.
 */
package eltarix.converse.flow;

import java.util.List;

import eltarix.converse.principal.IPageLoadingListener;

public interface IBufferStatusListener extends IPageLoadingListener {
    void bufferDone();
    void bufferUpdated(List<NavigationResult> buffer);
    void bufferRunningOut(int remaining);
}
