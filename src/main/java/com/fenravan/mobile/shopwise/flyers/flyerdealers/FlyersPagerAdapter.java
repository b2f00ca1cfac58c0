/*
 * Shows one dealer's flyers as horizontal pages inside a row of FlyerDealersExpandableListView,
 * one page per entry in the dealer's flyer array. For each page, instantiateItem calls
 * getFlyerView, which inflates a card sized from the list width, fills in the name and dates,
 * routes clicks to the parent list and records impressions once per position. getFlyerView also
 * starts loadFlyer, which draws the thumbnail straight from the flyer's pages when it has them.
 * Otherwise the thumbnail comes from a known image id or from a dealer search through DslApi,
 * whose result is cached into the matching favourite. Image loads wait until the thumbnail has a
 * measured size and then run Picasso through View.post. The thumb field holds the last card's
 * image view so removeAllCallbacksAndMessages can clear its handler.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlyersPagerAdapter extends PagerAdapter {
	private Context mContext;
    private SWFlyerDealer mDealerWrapper;
	private DslDealer mDealer;
    private FlyerDealersExpandableListView mParent;
    private int mGroupPosition;
    private int mChildPosition;
    /**
     * Full width of the list row in pixels; getFlyerView scales it by getPageRatio to size each
     * card.
     */
    private final int mListWidth;
    /**
     * Overwritten on every getFlyerView call, so it refers only to the most recently built card.
     */
    private ImageView thumb;
    /**
     * Flyer positions whose impressions have already been sent; it only grows, so each position is
     * counted once per adapter.
     */
    private List<Integer> trackedItems;
    /**
     * Passed to every impression event; it stays 0 unless setDealerPosition is called before pages
     * are built.
     */
    private int dealerPosition;

	public FlyersPagerAdapter(Context context, int listWidth, SWFlyerDealer dealerWrapper, FlyerDealersExpandableListView parent, int groupPosition, int childPosition) {
		mContext = context;
		mDealerWrapper = dealerWrapper;
		mDealer = dealerWrapper.getDealer();
		mParent = parent;
		mGroupPosition = groupPosition;
		mChildPosition = childPosition;
		this.trackedItems = new ArrayList<Integer>();
        this.mListWidth = listWidth;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int flyerPosition) {
        // Inflate a new flyer view, add it to the collection and pass it back up
        View v = this.getFlyerView(flyerPosition);
		collection.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		// The page count is the length of the dealer's flyer array whenever that array is
		// non-empty.
		if (mDealer != null && mDealer.getFlyers() != null && mDealer.getFlyers().length > 0) {
			return mDealer.getFlyers().length;
		}

		if (mDealer.getNumFlyer() > 0) {
			return mDealer.getFlyers().length;
		}

		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object item) {
		// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
		// notifyDataSetChanged, which is what clear relies on.
		return POSITION_NONE;
	}

	@Override
	public float getPageWidth(int position) {
		// One flyer fills the pager, two show side by side at half width each, and three or more
		// use 0.45 so part of a third page is visible.
		if (mDealer.getFlyers() == null
				|| mDealer.getFlyers().length == 0
				|| mDealer.getFlyers().length == 1) {
			return 1f;
		}

		if (mDealer.getFlyers().length == 2) {
			return 0.5f;
		}

		return 0.45f;
	}

	public void clear() {
		if (mDealer.getNumFlyer() > 0) {
			notifyDataSetChanged();
		}
	}

	public View getFlyerView(final int flyerPosition) {

		// Inflate/Load flyer view
		View layout = LayoutInflater.from(mContext).inflate(R.layout.flyer_dealers_flyer_item, null);
		// Reset width of view
		View container = ButterKnife.findById(layout, R.id.container);
		// The card is a bit narrower than its page, e.g. a 1000 px list gives 430 px cards with
		// three or more flyers and 480 px with one or two.
		container.getLayoutParams().width = (int)(getPageRatio() * mListWidth);
		container.requestLayout();
		TextView name = ButterKnife.findById(container, R.id.flyer_dealers_flyer_item_text);
		TextView period = ButterKnife.findById(container, R.id.dates);
		name.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
		period.setTypeface(SWApplication.getTypeFace("museo-100.otf"));

        thumb = ((ImageView) layout.findViewById(R.id.thumb));

		// Check for flyer thumbnail
		if (mDealer.getNumFlyer() > 0 || (mDealer.getFlyers() != null && mDealer.getFlyers()[flyerPosition] != null)) {
			loadFlyer(flyerPosition, thumb, 0);

			container.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

			// Only the first localized name is shown.
			name.setText(mDealer.getFlyers()[flyerPosition].getNameLocalized()[0].getText());
			period.setText(mDealer.getFlyers()[flyerPosition].formatPeriod(mContext));

			layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flyer id must parse as an int to be passed on as the item id; a
                        // non-numeric id only logs and the click does nothing.
                        int positionId =  Integer.parseInt(mDealer.getFlyers()[flyerPosition].getId());
                        mParent.performItemClickAndKeepId(mParent, view, mGroupPosition, mChildPosition, positionId, flyerPosition);
                    } catch (NumberFormatException e) {
                        Log.d("COULD NOT PARSE ID", "Id String: " + mDealer.getFlyers()[flyerPosition].getId());
                    }
                }
            });

            // isItemTracked both checks and marks the position, so a page rebuilt after scrolling
            // back sends nothing.
            if (!isItemTracked(flyerPosition)) {
                // The loop sends the same event (dealer id, dealerPosition) as many times as
                // getFlyerPosition returns, e.g. 3 times when position 0 of a three-flyer dealer
                // is built.
                for (int i = 0; i < getFlyerPosition(flyerPosition); i++) {
                    Log.d("IMPRESSION", "Position: " + flyerPosition);
                    YPTracker.track(new TCTouch("flyersimpression", "global", "1", String.valueOf(mDealer.getDealerId()), dealerPosition));
                }
            }
		}

		return layout;
	}

    private boolean isItemTracked(int position) {
        boolean wasTracked = trackedItems.contains(position);
        if (!wasTracked) {
            trackedItems.add(position);
        }
        return wasTracked;
    }

    // Number of impressions to track for the flyer at the given position
    private int getFlyerPosition(int position) {
        if (position == 0) {
            if (getPageWidth(position) == 0.5f) {
                return 2;
            }
            if (getPageWidth(position) == 0.45f) {
                return 3;
            }
        }
        else if (position < getFlyerPosition(0)) {
            return 0;
        }

        return 1;
    }

	private float getPageRatio() {

		if (getCount() > 2) {
			return 0.43f;
		} else {
			return 0.48f;
		}
	}

	/**
	 * The page index picks which page of the flyer supplies the thumbnail; getFlyerView always
	 * passes 0.
	 */
	public void loadFlyer(final int position, final ImageView thumb, final int page) {
		final DslFlyer flyer = mDealer.getFlyers()[position];
		boolean needPages = flyer.getPages() == null
				|| flyer.getPages().length == 0;

		// Flyers that already carry pages load directly; those without pages need an image id from
		// elsewhere first.
		if (!needPages) {
			loadFlyerThumb(flyer, page, thumb);
		} else {
			fetchFlyerPagesAndLoadThumbs(thumb, position, page, flyer, mDealerWrapper);
		}
	}

	private void fetchFlyerPagesAndLoadThumbs(final ImageView thumb, final int position, final int page, DslFlyer flyer, SWFlyerDealer dealerWrapper) {
		if (dealerWrapper != null) {
			final String s;
			// The flyer's own image id wins over the id cached on the dealer wrapper for this
			// flyer.
			if (!TextUtils.isEmpty(flyer.getImageId())) {
				s = flyer.getImageId();
			} else {
				s = dealerWrapper.getFlyerPageImageIdForPage(position);
			}
			if (!TextUtils.isEmpty(s)) {
				// This waits for the next layout pass without checking the current width, then
				// removes itself so the image loads once.
				thumb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						thumb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						loadFlyerThumbPicasso(thumb, FlyerHelper.getFlyerThumbImg(s, thumb.getWidth(), thumb.getHeight()));
					}
				});
			} else {
				// With no image id on the flyer or the wrapper, the dealer is searched for again.
				fetchPageImage(position, page, mDealer.getDealerId(), thumb);
			}

		} else {
            fetchPageImage(position, page, mDealer.getDealerId(), thumb);
		}
	}

    private void fetchPageImage(final int position, final int page, final String dealerId, final ImageView thumb) {
        // Queries the dealer collection for the single dealer whose id equals dealerId.
        DslSearch.SearchQuery searchQuery1 = new DslSearch.Builder()
                .withDimension("dealerId", dealerId, DslSearch.Comparator.EQUALS)
                .withCollection(DslSearch.DslCollection.DEALER)
                .build();

        DslApi.searchDealer(DslApi.buildRequest(searchQuery1), new Callback<DslDealerSearchResults>() {
            @Override
            public void success(DslDealerSearchResults dealerSearchResults, Response response) {
                // Results are applied only when the dealer is a favourite and the response holds a
                // flyer at this flyer's position; otherwise nothing is loaded.
                for (Favourite<SWFlyerDealer> favourite : FavouritesManager.get().getFavouriteFlyerDealers().values()) {
                    if (favourite.getId().equals(dealerId)
                            && dealerSearchResults != null
                            && dealerSearchResults.getSearchResult() != null
                            && dealerSearchResults.getSearchResult().length > 0
                            && dealerSearchResults.getSearchResult()[0] != null
                            && dealerSearchResults.getSearchResult()[0].getDealers() != null
                            && dealerSearchResults.getSearchResult()[0].getDealers().size() > 0
                            && dealerSearchResults.getSearchResult()[0].getDealers().get(0) != null
                            && dealerSearchResults.getSearchResult()[0].getDealers().get(0).getFlyers() != null
                            && dealerSearchResults.getSearchResult()[0].getDealers().get(0).getFlyers().length > position
                            && dealerSearchResults.getSearchResult()[0].getDealers().get(0).getFlyers()[position] != null) {
                        // The image id is cached on the favourite only when none is stored for
                        // this position, and the favourite is saved again. The thumbnail is loaded
                        // from the response flyer either way.
                        if (favourite.getItem().getFlyerPageImageIdForPage(position) == null) {
                            SWFlyerDealer item = favourite.getItem();
                            item.setFlyerPageImageIdForPage(dealerSearchResults.getSearchResult()[0].getDealers().get(0).getFlyers()[position].getImageId(), position);
                            FavouritesManager.get().addFavourite(dealerId, FavouritesManager.Type.FLYER_DEALER_NEW, item);
                        }
                        loadFlyerThumb(dealerSearchResults.getSearchResult()[0].getDealers().get(0).getFlyers()[position], page, thumb);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void loadFlyerThumb(DslFlyer flyer, final int page, final ImageView thumb) {
        final String s = flyer.getPages().length > 0 ? flyer.getPages()[page].getImageId() : "";
        // A width of 0 means the view has not been measured yet, so the thumbnail URL could not be
        // sized.
        if (thumb.getWidth() > 0) {
            loadFlyerThumbPicasso(thumb, FlyerHelper.getFlyerThumbImg(s, thumb.getWidth(), thumb.getHeight()));
        } else {
            // need to measure the view first
            thumb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    thumb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    loadFlyerThumbPicasso(thumb, FlyerHelper.getFlyerThumbImg(s, thumb.getWidth(), thumb.getHeight()));
                }
            });
        }
    }

    private void loadFlyerThumbPicasso(final ImageView thumb, final String imageUrl) {
        // Posting defers the Picasso call to the view's message queue, where
        // removeAllCallbacksAndMessages can still cancel it.
        thumb.post(new Runnable() {
			@Override
			public void run() {
				Picasso.with(mContext).load(imageUrl).into(thumb);
			}
		});
    }

	public DslDealer getDealer() {
		return mDealer;
	}

    public void setDealerPosition(int dealerPosition) {
        this.dealerPosition = dealerPosition;
    }

    public int getDealerPosition() {
        return dealerPosition;
    }

    public void removeAllCallbacksAndMessages() {
        if (thumb != null && thumb.getHandler() != null)
            thumb.getHandler().removeCallbacksAndMessages(null);
    }
}
