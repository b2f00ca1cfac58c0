/*
 * Ties a card view, a drag handler and a multi-source funnel together so results are shown one
 * card at a time and rated by swipe or button. setCardView has to come before start, because start
 * builds the ItemDragger from the card view and then starts the funnel. Each result the funnel
 * reports is posted to the UI thread, where it becomes the dragged and active item. likeCard and
 * dislikeCard rate that active item with 1 or -1 and throw the card right or left.
 */
package eltarix.converse.principal;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.funnel.IFunnel;
import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.preferences.ConverseContext;
import eltarix.converse.preferences.IContextOwner;
import eltarix.converse.preferences.PreferenceDrawerAdapter;
import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.preferences.UserPreferences;
import eltarix.converse.touch.ItemDragger;

public class ConversePrincipal {
	
	private IConverseListener _listener;
	private ItemDragger _dragger;
	private PreferenceDrawerAdapter _preferencesAdapter;
	private List<PreferenceItem> _preferencedTags;
	/**
	 * Saved by setCardView and reapplied on every new result, so the card goes back to the layout
	 * it had when it was set.
	 */
	private ViewGroup.LayoutParams _cardLp;
	
	private float _maxRotation=20f;
	private ViewGroup _cardView;
	private NavigationResult _activeResult;
	/**
	 * Held weakly so this object does not keep the activity alive; once the activity is collected,
	 * safeRunUI drops updates.
	 */
	private WeakReference<Activity> _activity;
	private MultiFunnel _funnel;
	private List<NavigationResult> _likedItems;
	
	private NavListener _navListener;
	
	public static int ratingPercOutThreshold=30; //percentage the card must cross before triggering out.
	
	public ConversePrincipal(IConverseListener listener,Activity node) {
		setActivity(node);
		_navListener=new NavListener();
		_listener=listener;
		_preferencedTags = UserPreferences.getInstance().getVisible();
		initFunnel();
	}

	public void setActivity(Activity activity) {
		_activity=new WeakReference<Activity>(activity);
	}

	private void initFunnel() {
		_funnel= new MultiFunnel();
		_funnel.setNavListener(_navListener);
		_likedItems=new ArrayList<NavigationResult>();
		_funnel.setLiked(_likedItems); 
		_funnel.setConverseListener(_listener);
		
	}
	
	public void setRateTreshold(int percentageCardOut) {
		ratingPercOutThreshold=percentageCardOut;
	}
	
	public void setMaxRotation(float rotation) {
		_maxRotation=rotation;
		if(_dragger!=null) {
			_dragger.setMaxRotation(rotation);
		}
	}

	public void addToBuffer(NavigationResult item,int idx) {
		_funnel.getBuffer().addItemAt(item,idx);
	}

	/**
	 * Before start the dragger is still null, so start attaches the touch listener again once the
	 * dragger exists.
	 */
	public void setCardView(ViewGroup card) {
		_cardView=card;
		_cardView.setOnTouchListener(_dragger);
		_cardLp =card.getLayoutParams();
	}
	
	public IFunnel getFunnel() {
		return _funnel;
	}
	
	public void setPreferencesList(ListView view) {
		view.setAdapter(_preferencesAdapter=new PreferenceDrawerAdapter(view.getContext(),_preferencedTags));
	}
	
	private class NavListener implements MultiFunnel.INavigationSourceListener {

		@Override
		public void updateResult(final NavigationResult result) {
			safeRunUI(new Runnable() {
				public void run() {
					runUpdateResult(result);
				}
			});
		}

		private void log(String s) {
			Log.i(getClass().getSimpleName(), s);
		}
		
	}

	/**
	 * The _activeResult set here is what likeCard and dislikeCard rate. The tag list is sorted in
	 * place, and it is the list that was handed to the drawer adapter, so the adapter is then told
	 * its data changed.
	 */
	private void runUpdateResult(NavigationResult result) {
		_dragger.setItem(result);
		_activeResult=result;
		_cardView.setLayoutParams(_cardLp);
		Collections.sort(_preferencedTags);
		if(this._preferencesAdapter!=null) {
			this._preferencesAdapter.notifyDataSetChanged();
		}
	}

	public void start() {
		start(new ConverseContext());
	}

	public void start(ConverseContext ctx) {
		UserPreferences.getInstance().setContext(ctx);
		_dragger=new ItemDragger(_cardView,_funnel,_maxRotation);
		_cardView.setOnTouchListener(_dragger);
		_funnel.start();
	}

	
	/**
	 * With no live activity the runnable is dropped without running. Exceptions from it are logged
	 * and swallowed, so one failing update does not propagate out of the UI thread's runnable.
	 */
	private void safeRunUI(final Runnable bareRun) {
		final Activity activity=_activity.get();
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						bareRun.run();
					}catch(Exception e) {
						error(e.toString());
						e.printStackTrace();
					}
				}
				
			});
		}
	}

	private void error(String s) { Log.e("ConversePrincipal",s); }

	public IContextOwner getContextOwner() {
		return UserPreferences.getInstance();
	}

	public void likeCard() {
		_funnel.rated(1f,_activeResult);
		_dragger.throwRight();
	}

	public void dislikeCard() {
		_funnel.rated(-1f, _activeResult);
		_dragger.throwLeft();
	}
}
