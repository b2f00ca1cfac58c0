/*
 * Callbacks for a moving card's lifecycle events and each interpolated position.
 */
package eltarix.converse.animations;

public interface ICardMoveListener {
    public void started();
    public void ended();
    public void cancelled();
    public void moveTo(int xTop, int yTop);
}
