/*
 * Callbacks for a card's drag, tap, rating and animation events; each one receives the ResultItem
 * the event concerns.
 */
package eltarix.converse.visual;

import eltarix.converse.flow.ResultItem;

public interface ICardDragListener {

  /**
   * Edge named by touchingBound and animatingOut.
   */
  enum Side { Left, Right }

  void rated(float rating, ResultItem item);
  void setScore(float score, ResultItem item);
  void touchingBound(Side side, int fade, ResultItem item);
  void dragStart(ResultItem item);
  void dragEnd(ResultItem item);
  void tapDown(ResultItem item);
  void tapUp(ResultItem item);
  void clicked(ResultItem item);
  void animatingBack(ResultItem item);
  void animatingOut(Side side, ResultItem item);
  void hitBounds(boolean fromLoad, ResultItem item);

}
