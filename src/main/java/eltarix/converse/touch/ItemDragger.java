/*
 * Lets a card view be dragged by touch, rotated as it moves, and then either flung off one side as
 * a rating or animated back to where it started. On touch down the card is taken out of its parent
 * and put inside a transparent square FrameLayout wrapper whose side is the card's diagonal, so
 * the card can rotate inside it. That wrapper is added to the nearest FrameLayout ancestor. Moves
 * reposition the wrapper, and a release either rates and animates out or animates back through
 * CardMover. When the mover calls ended(), the card is put back in its original parent at its
 * saved index with its saved layout params.
 */
package eltarix.converse.touch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import eltarix.converse.animations.CardMover;
import eltarix.converse.animations.ICardMoveListener;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.principal.ConversePrincipal;
import eltarix.converse.visual.ICardDragListener;

/**
 * Takes care of all tracking touch-related mechanics of each card as its being dragged.
 */
public class ItemDragger implements ICardMoveListener, View.OnTouchListener {
	// Animation globals.
	final int animLength = 300;
	/**
	 * Time the current animation started. onTouch ignores touches for up to 1000 ms after it, and
	 * after that it cancels the animation.
	 */
	long _animationStart;

	/**
	 * Screen position of the touch down. Moves are offset from it, and isClick compares it with
	 * the up position.
	 */
	int _downScreenX;
	int _downScreenY;
	int _maxX;
	int _maxY;
	int _minX;
	int _minY;
	/**
	 * The card's screen position taken by recordOrigin. It anchors the drag offset, sets the
	 * rotation direction and is the target when animating back.
	 */
	int _originX;
	int _originY;

	int _upScreenX;
	int _upScreenY;
	/**
	 * -1 means no pointer owns the drag. It is set on touch down and reset by endRelocate, and
	 * while it is set, events whose first pointer has a different ID are refused.
	 */
	int _pointerId = -1;
	boolean _cancellable=false;
	
	/**
	 * Offsets of the card inside the square wrapper: half of the gap between the diagonal and the
	 * card's width or height.
	 */
	int _hPad=0;
	int _vPad=0;
	/**
	 * Saved in startRelocation so that endRelocate can put the card back in the same parent slot
	 * with the same params.
	 */
	ViewGroup _originalParent;
	int _originalIndex;
	ViewGroup.LayoutParams _originalLp;
	
	/**
	 * Diagonal of the card. For a 300x400 card it is 500, giving _hPad 100 and _vPad 50.
	 */
	int _cardSide=0;
	int _cardHeight=0;
	int _cardWidth=0;
	boolean _startR=false;
	boolean _endR=false;
	/**
	 * Set to 1 by animateTo and cleared by endRelocate or cancelAnimation. While it is non-zero,
	 * new animations are refused.
	 */
	int _animating=0;
	
	View _card;
	FrameLayout _outerCard;
	ICardDragListener _listener;
	PointF _originPt = new PointF();
	CardMover _mover;
	private boolean _relocated = false;
	private boolean _boundWasHit = false;
	float _maxRotation = 20;
	ResultItem _item;
	LayoutListener _layoutListener;
	/**
	 * touchLock serialises touch handling, relocateLock guards the reparenting state, and
	 * animationLock guards _animating and _animationStart.
	 */
	Object touchLock = new Object();
	Object relocateLock = new Object();
	Object animationLock = new Object();
	
	
	/**
	 * Creates the wrapper at once using the card's context, and a CardMover with a 300 ms length
	 * that reports back to this object.
	 */
	public ItemDragger(View target, ICardDragListener dragger, float maxRotation) {
		_card = target;
		_listener = dragger;
		_mover = new CardMover(animLength, this);
		_maxRotation = maxRotation;
		_layoutListener = new LayoutListener(); 
		createOuterCard();
	}
	
	public void setMaxRotation(float max) {_maxRotation = max;};
	
	public void setItem(ResultItem item) {
		_item = item;
	}
	
	/**
	 * Returns how far the card sticks out past either edge of the parent, as a percentage of the
	 * card's width. The card's x is relative to the wrapper, so the wrapper's x is added to it.
	 * Example: wrapper at -40, card at 20, width 200 gives actualX -20, which is 10 percent.
	 */
	public int calcPercOut(int parentWidth) {
		int outMargin = (int)_outerCard.getX();
		
		int visibleX = (int)_card.getX();
		int actualX = outMargin + visibleX;
		int w = _card.getWidth();
		int max =0;
		
		if(actualX <= 0) {
			max = -actualX;
		}else if (actualX+w > parentWidth) {
			max = (actualX+w-parentWidth);
		}
		
		if(max > 0) {
			max = (int)((max/(float)w) * 100);
		}
		
		return max;
	}
	

	@Override
	public boolean onTouch(final View v, final MotionEvent ev) {
		boolean ret= true;
		try {
			final int action = ev.getAction();
			final int pointerId = ev.getPointerId(0);
			
			synchronized(touchLock) {
				if(_pointerId != -1 && pointerId != _pointerId) {
					log("[/onTouch wrong pointer]");
					return(false);
				}
				
				synchronized(animationLock) {
					if(_animating > 0) {
						long now = System.currentTimeMillis();
						long diff = now - _animationStart;
						if(diff <= 1000) {	
							log("[/onTouch animating{"+_animating+"} now{" +now+ "} animationStart{"+_animationStart+"}]");
							return(false);
						} else {
							cancelAnimation();
						}
					}
				}
				
				
				// Once relocated the card's parent is the wrapper, so the parent size is taken
				// from the wrapper's parent instead.
				ViewGroup vg = null;
				if(_relocated) {
					vg = ((ViewGroup)_outerCard.getParent());
				} else {
					vg = ((ViewGroup)_card.getParent());
				}
					
				final int parentWidth = vg.getWidth();
				final int parentHeight = vg.getHeight();
				switch(action) {
					case MotionEvent.ACTION_DOWN:
						if(_relocated) {
							ret = false;
						} else {
							_pointerId = pointerId;
							touchDown(ev, parentWidth, parentHeight);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						touchMove(ev, parentWidth, parentHeight);
						break;
					case MotionEvent.ACTION_UP:
					// A pointer up is treated the same as a full release.
					case MotionEvent.ACTION_POINTER_UP:
						touchUp(ev, parentWidth, parentHeight);
						_cancellable = false;
						break;
					case MotionEvent.ACTION_CANCEL:
						touchCancel(ev, parentWidth, parentHeight);
						break;
				}	
			}
		} catch(Exception e) { 
			// Exceptions are logged and swallowed, so onTouch still returns ret.
			error("ERROR during touch");
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Restores the card only when no animation runs. Otherwise the mover's ended callback does it.
	 */
	private void touchCancel(MotionEvent ev, int parentWidth, int parentHeight) {
		log("[touchCancel]");
		if(_animating <= 0) {
			endRelocate();
			_cancellable = false;
			log("[/touchCancel]");
		}
	}

	/**
	 * The origin is recorded before relocation, while the card still sits in its original layout,
	 * and before the listener is told of the tap.
	 */
	private void touchDown(MotionEvent ev, int parentWidth, int parentHeight) {
		log("[touchDown]");
		
		int x = (int)ev.getRawX();
		int y = (int)ev.getRawY();
		
		_downScreenX = x;
		_downScreenY = y;
		
		recordOrigin();
		
		_listener.tapDown(_item);
		startRelocation(0);
		log("[/touchDown]");
	}

	private void recordOrigin() {
		int[] locOnScreen = new int[2];
		_card.getLocationOnScreen(locOnScreen);
		int cardScreenX = locOnScreen[0];
		int cardScreenY = locOnScreen[1];
		
		_maxX = _minX = _originX = cardScreenX;
		_maxY = _minY = _originY = cardScreenY;
	}
	
	/**
	 * Example: down at (100,500), now at (160,500), origin (40,300) gives a card screen position
	 * of (100,300). With the parent at screen (0,200) and _hPad 30, the wrapper goes to (70,100
	 * minus _vPad).
	 */
	private synchronized void touchMove(MotionEvent ev, int parentWidth, int parentHeight) {
		log("[touchMove]");
		int rawX = (int)ev.getRawX();
		int rawY = (int)ev.getRawY();
		
		int eventDiffX = -_downScreenX + rawX;
		int eventDiffY = -_downScreenY + rawY;
		int cardRawX = eventDiffX + _originX;
		int cardRawY = eventDiffY + _originY;
		
		int[] parentRawPos = new int[2];
		((View)_outerCard.getParent()).getLocationOnScreen(parentRawPos);
		int parentRawX = parentRawPos[0];
		int parentRawY = parentRawPos[1];
		
		int cardTopLeftX = cardRawX - parentRawX - _hPad;
		int cardTopLeftY = cardRawY - parentRawY - _vPad;
		
		moveTo(cardTopLeftX, cardTopLeftY, parentWidth, parentHeight);
		log("[/touchMove]");
	}
	
	@Override
	public void moveTo(int x, int y) {
		int parentWidth = ((ViewGroup)_outerCard.getParent()).getWidth();
		int parentHeight = ((ViewGroup)_outerCard.getParent()).getHeight();
		moveTo(x, y, parentWidth, parentHeight);
	}
	
	@Override
	public void started() {}

	/**
	 * Restores the card to its original parent, then notifies the listener that the drag has
	 * ended.
	 */
	@Override
	public void ended() {
		endRelocate();
		_listener.dragEnd(_item);
	}

	@Override
	public void cancelled() {
	}
	
	/**
	 * Re-lays out the inner card at the padding offset and the wrapper at (x,y), then rotates the
	 * card in proportion to its horizontal distance from the origin. Example: originX 40, absX
	 * 140, parentWidth 400 gives 100/385*20, about 5.2 degrees, which is negated when moving left.
	 */
	public void moveTo(int x, int y, int parentWidth, int parentHeight) { 
		
		// Move inner card.
		FrameLayout.LayoutParams innerLp = new FrameLayout.LayoutParams(_cardWidth, _cardHeight);
		innerLp.leftMargin = _hPad;
		innerLp.topMargin = _vPad;
		
		_card.setLayoutParams(innerLp);
		_card.layout(_hPad, _vPad, _hPad + _cardWidth, _vPad + _cardHeight);
		
		// Move outer card.
		FrameLayout.LayoutParams outerLp = (FrameLayout.LayoutParams) _outerCard.getLayoutParams();
		outerLp.leftMargin = x;
		outerLp.topMargin = y;
		outerLp.width = _cardSide;
		outerLp.height = _cardSide;
		_outerCard.setLayoutParams(outerLp);
		_outerCard.layout(x, y, x + _cardSide, y+_cardSide);
		
		String status = "outerCard[" + x + "," + y +  "]";
		log(status);
		
		int absX = x + _hPad;
		int absY = y + _vPad;
		int card = Math.abs(_originX - absX);
		int maxWidthPossible = Math.abs(parentWidth + 25 -_originX);
		
		ICardDragListener.Side side = absX > _originX ?
				ICardDragListener.Side.Right :
				ICardDragListener.Side.Left;
		
		float rot = (card / (float)maxWidthPossible) * this._maxRotation;
		rot = side==ICardDragListener.Side.Left ? -1*rot : rot;
		_card.setRotation(rot);
		
		// Record the minimum and maximum ends of the travel.
		_minX = Math.min(absX, _minX);
		_maxX = Math.max(absX, _maxX);
		_minY = Math.min(absY, _minY);
		_maxY = Math.max(absY, _maxY);
				
		// The card is out of bounds when its left edge is at or before 0, or its right edge passes
		// the parent width.
		boolean hitBounds = absX <= 0 || absX+_card.getWidth() > parentWidth ? true : false;
		// And then get the percentage out.
		if(hitBounds) {
			int percOut = calcPercOut(parentWidth); 
			ICardDragListener.Side markerSide = _outerCard.getX() > 0 ? 
					ICardDragListener.Side.Right :
					ICardDragListener.Side.Left;			
			_listener.touchingBound(markerSide, percOut, this._item);
		}

		// hitBounds fires only when the out-of-bounds state changes, while touchingBound fires on
		// every move that is out.
		if(_boundWasHit != hitBounds) {
			_listener.hitBounds(hitBounds, this._item);			
		}
		
		_boundWasHit = hitBounds;
	}
	

	/**
	 * When the card is out far enough (ratingPercOutThreshold), it rates -1 if the wrapper is left
	 * of 0 and 1 otherwise, then flies out. Otherwise a release within 15 px of the down counts as
	 * a click, and the card animates back either way.
	 */
	private synchronized void touchUp(MotionEvent ev, int parentWidth, int parentHeight) {
		log("[touchUp]");
		boolean rated = false;
		
		// Whether the card is touching or beyond the parent's bounds.
		boolean hitBounds = _outerCard.getX() <= 0 || _outerCard.getX() + _card.getWidth() + _hPad > parentWidth ?
				true :
				false;
		
		if(hitBounds) {
			int percOut = calcPercOut(parentWidth); 
			if(percOut >= ConversePrincipal.ratingPercOutThreshold) {
				// Find what the final click rating should be.
				if(_outerCard.getX() < 0) {
					_listener.rated(-1, this._item);
				} else {
					_listener.rated(1, this._item);
				}
				launchAnimationOut(parentWidth, parentHeight);
				rated = true;
			}
		}
		
		if(!rated) {
			int x = (int)ev.getRawX();
			int y = (int)ev.getRawY();
			_upScreenX = x;
			_upScreenY = y;
			 
			if(isClick()) {
				_listener.clicked(this._item);
			} else {
				_listener.hitBounds(false, this._item);
			}
			
			launchAnimationBack();
			_listener.tapUp(this._item);
		}
		
		log("[/touchUp]");
	}

	/**
	 * Programmatic throw. The target x is 25 px past the parent's right edge, so the card ends
	 * fully off screen.
	 */
	public void throwRight() {
		recordOrigin();
		startRelocation(0);
		int parentWidth = ((ViewGroup)_outerCard.getParent()).getWidth();
		int tgtX = parentWidth + 25;
		launchAnimationOut(ICardDragListener.Side.Right, tgtX);
	}
	
	public void throwLeft() {
		recordOrigin();
		startRelocation(0);
		// The target is the wrapper's full width plus 25 px left of 0, so the card ends fully off
		// screen.
		int tgtX = -_outerCard.getWidth() - 25 ;
		launchAnimationOut(ICardDragListener.Side.Left, tgtX);
	}
	
	
	
	/**
	 * Starts from the recorded origin, converted to parent coordinates, and keeps y fixed, so the
	 * card slides horizontally.
	 */
	private void launchAnimationOut(ICardDragListener.Side side, int tgtX) {
		_listener.animatingOut(side, this._item);
		
		int[] parentRawPos = new int[2];
		((View)_outerCard.getParent()).getLocationOnScreen(parentRawPos);
		int parentRawX = parentRawPos[0];
		int parentRawY = parentRawPos[1];
		
		int cardTopLeftX = _originX - parentRawX - _hPad;
		int cardTopLeftY = _originY - parentRawY - _vPad;
		animateTo(tgtX, cardTopLeftY, cardTopLeftX, cardTopLeftY);
	}

	
	/**
	 * Uses Euclidean distance, truncated. Example: a move of (9,12) gives 15, which is not a
	 * click, since the test is strictly under 15.
	 */
	private boolean isClick() {
		int diffX = _downScreenX - _upScreenX;
		int diffY = _downScreenY - _upScreenY;
		
		int tot = (diffX * diffX) + (diffY * diffY);
		int dist = (int)Math.sqrt(tot);
		
		return dist < 15;
	}
	
	private void createOuterCard() {
		if(_outerCard == null) {
			Context c = _card.getContext();
			_outerCard = new FrameLayout(c);
			_outerCard.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Returns the argument itself if it is a FrameLayout, otherwise climbs the ancestors. If the
	 * chain ends or reaches a parent that is not a ViewGroup, the exception is logged and null is
	 * returned.
	 */
	private FrameLayout getFrameLayout(ViewGroup parent) {
		FrameLayout ret = null;
		try {
			while(!(parent instanceof FrameLayout)) {
				parent = (ViewGroup)parent.getParent();
			}
		} catch(Exception e) {
			error("Couldn't find FrameLayout, this is wrong");
			e.printStackTrace();
		}
		
		if(parent != null && parent instanceof FrameLayout) {
			ret = (FrameLayout)parent;
		}
		
		return ret;
		
	}

	/**
	 * Returns false if already relocated. atTop is added to the new parent's child count, so 0
	 * adds the wrapper as the last child and negative values place it lower, never below index 0.
	 * If no FrameLayout ancestor is found, the original parent data is saved but _relocated stays
	 * false.
	 */
	private synchronized boolean startRelocation(int atTop) {
		log("[startRelocate]");
		_cardWidth = _card.getWidth();
		_cardHeight = _card.getHeight();
		_cardSide = (int)Math.sqrt((_cardWidth * _cardWidth) + (_cardHeight * _cardHeight));
		_hPad = (_cardSide-_cardWidth)/2;
		_vPad = (_cardSide-_cardHeight)/2;
		
		_startR = true;
		
		synchronized(relocateLock) {
			if(!_relocated) {
				
				ViewGroup parent = (ViewGroup)_card.getParent();

				
				_originalParent = parent;
				_originalIndex = parent.indexOfChild(_card);
				_originalLp = _card.getLayoutParams();
				parent = getFrameLayout(parent);
				
				if(parent != null && parent instanceof FrameLayout) {
					int oldX = (int)_outerCard.getX();
					int oldY = (int)_outerCard.getY();
					int oldCardX = (int)_card.getX();
					int oldCardY = (int)_card.getY();
					log("original innerCard[" + oldCardX + "," + oldCardY + "] outerCard[" + oldX+ "," + oldY+ "]");
	
					FrameLayout newParent = (FrameLayout)parent;
					int[] globalPos = new int[2];
					_card.getLocationOnScreen(globalPos);
					
					int[] parentGlobalPos = new int[2];
					newParent.getLocationOnScreen(parentGlobalPos);
					
					// Find relative pos of new parent.
					int x = globalPos[0] - parentGlobalPos[0];
					int y = globalPos[1] - parentGlobalPos[1];
					
					int x2 = x + _card.getWidth();
					int y2 = y + _card.getHeight();
					
					parent.removeView(_card);
					
					x -= _hPad;
					y -= _vPad;
					x2 = x + _cardSide;
					y2 = y + _cardSide;
					
					log("outerCard[" + x + "," + y + "]");
					FrameLayout.LayoutParams oLp = new FrameLayout.LayoutParams(_cardSide, _cardSide);
					oLp.leftMargin = x;
					oLp.topMargin = y;
					
					int desiredIndex = Math.max(newParent.getChildCount()+atTop, 0);
					newParent.addView(_outerCard, desiredIndex, oLp);
					_outerCard.layout(x, y, x2, y2);
					
					x = _hPad;
					y = _vPad;
					x2 = _hPad + _cardWidth;
					y2 = _vPad + _cardHeight;
					
					log("innerCard[" + x + "," + y + "]");
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(_cardWidth, _cardHeight);
					lp.leftMargin = x;
					lp.topMargin = y;
					_outerCard.addView(_card, lp);
					_card.layout(x, y, x2, y2);
					_relocated = true;
				}
			} else {
				return false;
			}
		} 
		
		_startR = false;
		log("[/startRelocate]");
		return true;
	}

	/**
	 * Clears animation state and rotation first. The card is re-added to its original parent only
	 * if removing it from the wrapper actually left it without a parent. The pointer is freed
	 * last.
	 */
	private synchronized void endRelocate() {
		log("[endRelocate]");
		_endR = true;
		_card.clearAnimation();
		_outerCard.clearAnimation();
		_animating = 0;
		_card.setRotation(0);
		
		synchronized(relocateLock) {
			if(_relocated) {
				ViewGroup tempParent = (ViewGroup)_card.getParent();
				if(_originalParent != null && tempParent != null) {
					tempParent.removeView(_card);
					if(_card.getParent() == null) {
						_originalParent.addView(_card, _originalIndex, _originalLp);
					}
				}
				ViewGroup o = (ViewGroup)_outerCard.getParent();
				o.removeView(_outerCard);
				
				_originalIndex = -1;
				_originalLp = null;
				_relocated = false;
			}
		}
		_pointerId = -1;
		_endR = false;
		log("[/endRelocate]");		
	}
	
	private void error(String e) {
		Log.e(this.getClass().getName(), e);
	}
    private void log(String s) {
    	Log.i(this.getClass().getSimpleName(), s);
    }

	/**
	 * The card leaves on the side the wrapper has crossed: left when its x is negative, otherwise
	 * right. Each target is 25 px past that edge.
	 */
	private void launchAnimationOut(int parentWidth, int parentHeight) {
		// Calculate which way the card stood out more.		
		int tgtX;
		
		if(_outerCard.getX() < 0) { 
			tgtX = -_card.getWidth()-25-_hPad;
		} else {
			tgtX = (parentWidth + 25)-_hPad;
		} 
		this.launchAnimationOut(tgtX);
	}
	
	/**
	 * The side is chosen by the sign of tgtX. y is the origin minus the vertical padding.
	 */
	private void launchAnimationOut(int tgtX) {
		
		ICardDragListener.Side side = tgtX > 0 ?
				ICardDragListener.Side.Right :
				ICardDragListener.Side.Left;
		
		_listener.animatingOut(side, this._item);
		this.animateTo(tgtX, _originY - _vPad);
	}

	private void launchAnimationBack() {
		_listener.animatingBack(this._item);
		this.animateTo(_originX-_hPad, _originY-_vPad);
	}
	
	/**
	 * Treats x and y as screen coordinates, converts them to the wrapper parent's coordinates, and
	 * animates from the wrapper's current position.
	 */
	private void animateTo(int x, int y) { 
		int[] parentRawPos = new int[2];
		((View)_outerCard.getParent()).getLocationOnScreen(parentRawPos);
		int parentRawX = parentRawPos[0];
		int parentRawY = parentRawPos[1];
		
		int tgtX = x - parentRawX;
		int tgtY = y - parentRawY;
		
		int curX = (int)_outerCard.getX();
		int curY = (int)_outerCard.getY();
		animateTo(tgtX, tgtY, curX, curY);
	}
	
	/**
	 * Only one animation at a time: a request made while _animating is set is dropped without
	 * notice.
	 */
	private void animateTo(int tgtX, int tgtY, int curX, int curY) {
		log("[animateTo]");
		synchronized(animationLock) {
			if(_animating > 0) {
				log("[animateTo {" + _animating + "}]");
				// Refusing animation...
			} else {
				_animating = 1;
				_animationStart = System.currentTimeMillis();
				_mover.start(curX, curY, tgtX, tgtY);
			}
		}
	}
	
	/**
	 * Used by onTouch when an animation is more than 1000 ms old. It clears the timing and
	 * restores the card.
	 */
	private void cancelAnimation() {
		_animating = 0;
		_animationStart = 0;
		endRelocate();
	}
	
	/**
	 * Logs layout changes of the card or the wrapper, only when the new top is 0.
	 */
	private class LayoutListener implements View.OnLayoutChangeListener {
	    @Override
	    public void onLayoutChange(View view, int left, int top, int right, int bottom,
	        int oldLeft, int oldTop, int oldRight, int oldBottom) {
	    	String name = "";
	    	
	    	if(view == _card) {
	    		name = "innerCard";
	    	} else if (view== _outerCard) {
	    		name = "outerCard";
	    	}
	    	
	    	if(top==0) {
	    		log(name + " to [" + left + "," + top + "] from [" + oldLeft + "," + oldTop + "]");
	    	}
	    }
	 }
	
}
