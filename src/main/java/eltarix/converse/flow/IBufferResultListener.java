/*
 * Callback that receives each result the buffer hands out.
 */
package eltarix.converse.flow;

public interface IBufferResultListener {
    void resultReady(NavigationResult result);
}
