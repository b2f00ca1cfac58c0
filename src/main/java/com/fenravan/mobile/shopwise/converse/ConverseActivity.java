/*
 * Runs a swipe-to-rate screen that shows one reused card at a time (a deal, a category or a
 * merchant) and rates it through thumb buttons or drag callbacks. Setup waits for the first window
 * focus change, because the card size comes from the measured root frame. Then the card is built,
 * a ConversePrincipal is created, deal categories are loaded, and the funnel is fed queues from a
 * RequestBridge before start(). The principal then drives the screen through the listener
 * callbacks: loading and loaded toggle the spinner and card, itemShown fills the card by type, and
 * buffer callbacks prefetch thumbnails. The shared flags _activeButtons and _bufferDone gate the
 * thumb buttons and switch every path to a delayed finish overlay once the buffer is done.
 */
package com.fenravan.mobile.shopwise.converse;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.opportunities.category.Categories;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltarix.converse.flow.IBufferStatusListener;
import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.funnel.IFunnel;
import eltarix.converse.principal.ConversePrincipal;
import eltarix.converse.principal.IConverseListener;
import eltarix.converse.queue.AbstractQueue;
import eltarix.converse.visual.ICardDragListener;

/**
 * Receives card events through IConverseListener and buffer events through IBufferStatusListener;
 * every city callback is empty, and onCreate only passes an existing current city to onYPCity.
 */
public class ConverseActivity extends BaseActivity implements IConverseListener, IBufferStatusListener, YpCityManager.OnYPCityListener{

    /**
     * Guards setupConverse so its work runs once, though onWindowFocusChanged fires on every focus
     * gain and loss.
     */
    private boolean _inited = false;
    private ConversePrincipal _converse;
    private RequestBridge _bridge;
    private FrameLayout _root;
    /**
     * Card size in pixels, set in initViews to 75% of the root width and 60% of the root height.
     */
    private int _cardWidth;
    private int _cardHeight;

    private ImageView _thumbUp;
    private ImageView _thumbDown;
    private View _finishView;
    private View _coachMark;
    /**
     * Set by bufferDone and never cleared here; once true, pageLoading, itemShown and
     * waitForBuffer take the finish path instead of waiting for a card.
     */
    private boolean _bufferDone;

    private TextView _message1;
    private TextView _message2;
    /**
     * True after resetItem and false after a thumb press, so further taps are ignored until the
     * next card is shown or a dragged card leaves bounds.
     */
    private boolean _activeButtons;
    private TextView _tagsTypeText;
    private ImageView _cardImage;
    private TextView _cardTitle;
    private TextView _cardPrice;
    private TextView _merchantName;
    private TextView _merchantDistance;
    private ImageView _merchantLogo;
    private TextView _categoryText;
    /**
     * Two precomputed card sizes: deals use the full card, categories and merchants use 80% of its
     * height; itemShown swaps between them.
     */
    private FrameLayout.LayoutParams dealsLayoutParams;
    private FrameLayout.LayoutParams otherLayoutParams;
    private ViewGroup _infoContainer;
	private ProgressBar _spinner;
    private FrameLayout _card;
    /**
     * Static and bound to the main looper, so the finish fade runs on the UI thread; the handler
     * is shared by every instance of this activity.
     */
    private static Handler mHandler = new Handler( SWApplication.getAppContext().getMainLooper() );

    public ConverseActivity(){

    }

    /**
     * Fades the finish overlay from transparent to opaque over 1000 ms with a decelerating curve;
     * showFinish posts it with a 1000 ms delay, so the overlay is fully shown about two seconds
     * after the call.
     */
    private Runnable finishRunnable = new  Runnable(){

        @Override
        public void run() {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);
            _finishView.setVisibility(View.VISIBLE);
            _finishView.startAnimation(fadeIn);
        }
    };
    
    @Override
	public boolean needToTrack() {
    	return true;
    }
    
    @Override
    public void setupPageView() {
    	 
        // The page name and main category are both "matching_deals"; the name passes through
        // getPageNameWithCampaign.
        getAMPage().setName(getPageNameWithCampaign("matching_deals"));
        getAMPage().setMainCategory("matching_deals");
        
        setAMLocationParams();
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converse);
        getSupportActionBar().hide();
        initMainView();
        // The messages and thumbs stay hidden until pageLoaded shows them with a card.
        setMainViewsVisibility(View.INVISIBLE);
        City city = YpCityManager.get().getCurrentCity( this );
		if( city != null ) {
			onYPCity( city );
		}

    }

    /**
     * Applies one visibility to both messages and both thumbs; the card's visibility is handled
     * separately.
     */
    private void setMainViewsVisibility( int value )
    {
        _message1.setVisibility(value);
        _message2.setVisibility(value);
        _thumbDown.setVisibility(value);
        _thumbUp.setVisibility(value);
    }
    private void initMainView()
    {
        _coachMark = findViewById( R.id.coachmark_converse );
        _finishView = findViewById( R.id.finish_converse );

    	_root = (FrameLayout)findViewById(R.id.content_frame);
        _spinner = (ProgressBar) findViewById(R.id.progressSpinner);


        _thumbDown = (ImageView) findViewById(R.id.converse_thumbs_down);
        // Dislikes the current card only while buttons are active, then waitForBuffer locks them
        // until the next card arrives.
        _thumbDown.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if( _activeButtons )
                        {
                            _converse.dislikeCard();
                            waitForBuffer();
                        }
                    }
                }
        );

        // Mirror of the dislike button, calling likeCard instead.
        _thumbUp = (ImageView) findViewById(R.id.converse_thumbs_up);
        _thumbUp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if( _activeButtons )
                        {
                            _converse.likeCard();
                            waitForBuffer();
                        }
                    }
                }
        );

        // The two message views are looked up under the root frame, not the whole window.
        _message1 = (TextView) _root.findViewById( R.id.converse_message1 );
        _message1.setTypeface(SWApplication.getTypeFace("museo-700.otf"));

        _message2 = (TextView) _root.findViewById( R.id.converse_message2 );
        _message2.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
    }
    
    @Override
    public void onPause() {
    
        // Cancels pending requests carrying these four tags so their responses do not arrive while
        // the screen is paused.
        GsonRequest.getRequestQueue().cancelAll("LATEST_CONVERSE");
        GsonRequest.getRequestQueue().cancelAll("POPULAR_CONVERSE");
        GsonRequest.getRequestQueue().cancelAll("CAROUSEL_CONVERSE");
        GsonRequest.getRequestQueue().cancelAll("QUEUE_CONVERSE");
    	
        mHandler.removeCallbacksAndMessages( finishRunnable );
        super.onPause();
    }
    
    /**
     * Setup happens here rather than in onCreate because the root frame has no measured size
     * before the first layout; later calls do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
        setupConverse();
    }

    public void setupConverse()
    {
        if( !_inited ) {

            // Order matters: initViews reads the measured root size and builds the card, then
            // pageLoading shows the spinner and hides that card.
            initViews();
            pageLoading();

            _inited = true;


            _bridge = new RequestBridge( this );

            // The card view must be handed over before start() so the principal can drive the one
            // reused card.
            _converse = new ConversePrincipal(this, this);
            _converse.setCardView(_card);
            // The drawer lists the liked and disliked tags with their ratings.
            _converse.setPreferencesList((ListView) findViewById(R.id.converse_preferences));

            // Category cards are named from the deal categories, which are loaded once first.
            if (Categories.get().areEmpty()) {
                // Failure also calls ready(), so a failed category load still starts the session.
                Categories.get().load(this, new Categories.OnCategoriesLoadedListener() {
                    @Override
                    public void onCategoriesLoaded() {
                        ready();
                    }

                    @Override
                    public void onCategoriesFailure(Throwable error) {
                        ready();
                    }
                });
            } else {
                ready();
            }
            // The coach mark shows only while this preference key is absent; the key is stored
            // right after, so later launches skip it.
            if( !Preferences.exists( this, "1st_time_converse") )
            {
            	showCoachMark();
            	Preferences.setBoolean( this, "1st_time_converse", true);
            }

        }
    }

    /**
     * Configures the funnel and starts the session; it needs _converse and _bridge from
     * setupConverse, and start() comes last so every queue and setting is in place before the
     * first card.
     */
    private void ready()
    {
        IFunnel funnel = _converse.getFunnel();

        // The item types the tag queue works with.
        List<ResultItem.Type> visible = Arrays.asList( ResultItem.Type.Category,ResultItem.Type.Merchant);

        _bridge.initQueue("Popular");
        _bridge.initQueue("Latest");
        _bridge.initQueue("Carousel");

        // Buffer of three items, with this activity receiving bufferUpdated, bufferRunningOut and
        // bufferDone.
        funnel.setBuffer( 3, this );
        funnel.addQueue("Popular",_bridge, 1);
        funnel.addQueue("Carousel",_bridge, 2);
        funnel.addTagQueue( visible, "Tag", 3 );


        funnel.setPreferredImportance( ResultItem.Type.Category, 1, _bridge );
        funnel.setPreferredImportance( ResultItem.Type.Merchant, 1, _bridge );
        funnel.addPerfectQueue( 2 );
        funnel.setImplicitEffect( 0.51f );
        _converse.start();

    }
    
    private void initViews()
    {
    	 // Both sizes are zero if this runs before layout, which would give a zero-sized card.
    	 int width = _root.getWidth();
         int height = _root.getHeight();
         // Example: a 1080 x 1920 root gives height 1920 - 768 = 1152 and width 1080 - 270 = 810.
         _cardHeight = (height - (int)(height * 0.4));
         _cardWidth = (width - (int)(width * 0.25));

         // Card and merchant logo sizes are published in static Reference fields; loadMerchantdata
         // reads the logo size back from there.
         Reference.cardWidth = _cardWidth;
         Reference.cardHeight = _cardHeight;

         Reference.merchantLogoHeight = getResources().getDimensionPixelSize( R.dimen.carousel_widget_merchant_image_height );
         Reference.merchantLogoWidth = getResources().getDimensionPixelSize( R.dimen.carousel_widget_merchant_image_width );

         Log.d("CONVERSE", "Width: " + width + " Height:" + height + " Card Width:" + _cardWidth + " Card Height:" + _cardHeight);

         createCard();
    }

    /**
     * Shows the spinner while waiting for a card, or the finish overlay once the buffer is done,
     * and always hides the card, messages and thumbs.
     */
    @Override
    public void pageLoading() {

        // The work is posted to the UI thread, so this callback works from whatever thread calls
        // it.
        runOnUiThread( new Runnable(){
            @Override
            public void run() {
            	
            	// Once the buffer is exhausted, the spinner stays hidden and the finish overlay shows:
            	// no card will come (the last one was swiped away).
            	if( !_bufferDone )
            	{
            		_spinner.setVisibility( View.VISIBLE );
            	}
            	else
            	{
            		showFinish();
            	}
            	// The card is created in initViews, so it is null only if this runs before setup.
            	if( _card != null )
                {
                    _card.setVisibility( View.GONE );
                }
            	
                setMainViewsVisibility( View.INVISIBLE );
            }
        });
        
    }

    /**
     * Hides the spinner; the card, messages and thumbs are shown only when a card exists.
     */
    @Override
    public void pageLoaded() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                _spinner.setVisibility( View.GONE );
                if( _card != null )
                {
                    _card.setVisibility( View.VISIBLE );
                    setMainViewsVisibility( View.VISIBLE );
                }
            }
        });
    }

    /**
     * Picks the placeholder and sizing by card type: categories and merchants load at full size
     * with their own placeholder, and every other type is resized to half the card.
     */
    public void loadImage( NavigationResult nr )
    {
        String imageUrl = nr.tnUrl;

        if ( imageUrl != null && !imageUrl.isEmpty()) {

            switch ( nr.type )
            {
                case Category:
                    loadImage( imageUrl,R.drawable.no_image, false );
                    break;
                case Merchant:
                    loadImage( imageUrl,R.drawable.no_store_image, false );
                    break;
                default:
                    loadImage( imageUrl,R.drawable.no_image, true );
                    break;


            }

        } else {
            // Cancelling stops a previous card's late image from replacing the placeholder.
            Picasso.with(this).cancelRequest(_cardImage);
            _card.findViewById( R.id.converseImageProgressBar ).setVisibility(View.GONE);
            _cardImage.setImageResource( R.drawable.no_image);
        }

        Log.d("ImageUrl", String.valueOf(imageUrl));
    }

    /**
     * Shows the card's progress bar until Picasso reports success or error; on error the error
     * drawable is shown and the category name view is made visible.
     */
    private void loadImage( String imageUrl, int defaultImageResource, boolean resize )
    {
        final ProgressBar imageProgress = (ProgressBar)_card.findViewById( R.id.converseImageProgressBar );
        imageProgress.setVisibility(View.VISIBLE);

        RequestCreator creator = Picasso.with(this)
                .load(imageUrl)
                .error(getResources().getDrawable(defaultImageResource));

        if( resize ) {
            // Integer halves of the card size: 810 x 1152 gives 405 x 576.
            creator.resize( Math.round( _cardWidth / 2 ), Math.round( _cardHeight / 2 ) );
        }

        creator.into(_cardImage,new Callback() {
                    @Override
                    public void onSuccess() {
                        imageProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        imageProgress.setVisibility(View.GONE);

                        _categoryText.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Fills the merchant row for deal cards, or hides the name, logo and distance when the result
     * has no merchant.
     */
    public void loadMerchantdata( NavigationResult nr )
    {
        if( nr.merchant != null )
        {
            _merchantName.setVisibility(View.VISIBLE);
            _merchantLogo.setVisibility(View.VISIBLE);
            _merchantDistance.setVisibility(View.VISIBLE);
            _merchantName.setText(nr.merchant.label);

            // Distance shows only for a positive distance while geolocation is in use, and the
            // name is capped to a fixed width to leave room for it; otherwise the name may span
            // the card width.
            if(nr.kilometers>0 && YpCityManager.get().isGeolocationUsed(getApplicationContext())){
                _merchantDistance.setVisibility(View.VISIBLE);
                _merchantDistance.setText(getApplicationContext().getString(R.string.opportunity_distance, nr.kilometers));
                _merchantName.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.converse_merchant_max_width));
            }else{

                _merchantDistance.setVisibility(View.INVISIBLE);
                _merchantName.setMaxWidth(_card.getWidth());
                _merchantName.requestLayout();
            }

            // The logo is resized to the Reference logo size and falls back to a default thumbnail
            // on error.
            if (nr.merchant.tnUrl != null) {

                Picasso.with( this ).load( nr.merchant.tnUrl )
                        .resize( Reference.merchantLogoWidth,
                                    Reference.merchantLogoHeight ).
                        into(_merchantLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                _merchantLogo.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError() {
                                _merchantLogo.setImageDrawable( getResources().getDrawable( R.drawable.no_merchant_image_thumb ) );
                            }
                        });

            } else {
                // Cancelling stops a previous merchant's late logo from replacing the fallback.
                Picasso.with( this ).cancelRequest( _merchantLogo );
                _merchantLogo.setImageDrawable( getResources().getDrawable( R.drawable.no_merchant_image_thumb ) );
            }
        } else {
            Picasso.with( this ).cancelRequest( _merchantLogo );
            _merchantName.setVisibility(View.INVISIBLE);
            _merchantLogo.setVisibility(View.INVISIBLE);
            _merchantDistance.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Builds the single card view once and adds it to the root hidden; later cards reuse these
     * views and only change their layout params and content.
     */
    private void createCard()
    {
        if(_card == null)
        {
            // Inflated with no parent, so its size comes from the params passed to addView below.
            _card = (FrameLayout) getLayoutInflater().inflate(R.layout.part_converse_deal_item, null);


            _cardImage  = (ImageView)_card.findViewById( R.id.converse_deal_item_image );
            _infoContainer = (ViewGroup)_card.findViewById( R.id.converse_deal_item_info_container );
            _tagsTypeText = (TextView)_card.findViewById( R.id.converse_category_item_type_text );
            _tagsTypeText.setVisibility(View.GONE);
            _categoryText = (TextView)_card.findViewById( R.id.converse_category_item_name );
            _categoryText.setVisibility(View.GONE);
            _cardTitle = (TextView)_card.findViewById( R.id.converseDealDescription );
            _cardPrice = (TextView)_card.findViewById( R.id.converseDealPrice );

            _merchantName = (TextView)_card.findViewById( R.id.merchantInfo );
            _merchantDistance = (TextView)_card.findViewById( R.id.merchantDistance );
            _merchantLogo = (ImageView)_card.findViewById( R.id.merchantLogo );

            _cardTitle.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            _merchantName.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            _merchantDistance.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            _cardPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));

            dealsLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            dealsLayoutParams.width = _cardWidth;
            dealsLayoutParams.height = _cardHeight;
            dealsLayoutParams.gravity = Gravity.CENTER;


            otherLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            otherLayoutParams.width = _cardWidth;
            // Example: a 1152 px card height gives (int) 921.6 = 921.
            otherLayoutParams.height = (int)(_cardHeight *.8);
            otherLayoutParams.gravity = Gravity.CENTER;

            _root.addView(_card,dealsLayoutParams);
            _card.setVisibility(View.GONE);
        }

    }


	/**
	 * Tracks the rating: any positive rating counts as a like, zero or negative as a dislike, with
	 * the area taken from the item type.
	 */
	@Override
	public void itemRated(final NavigationResult nr, final float rating) {
		log( "itemRated : " + nr.label + " - " + rating );
		String area = getAreaForResult( nr );
		
 	 	String element = rating > 0 ?  "ratelike" : "ratedislike";
    	YPTracker.track( new TCTouch(  element , "matching_deal", area, String.valueOf( nr.id ) ) );
    	
	}

	/**
	 * Only deal cards react to a click: the tap is tracked and the result URL opens in a VIEW
	 * intent.
	 */
	@Override
	public void itemClicked(final ResultItem item) {
		try {
			if (item.type == ResultItem.Type.Deal) {
				String area = getAreaForResult( item );
		    	YPTracker.track(new TCTouch("dealdetail", "matching_deal", area, String.valueOf( item.id )));
		    	// A deal item that is not a NavigationResult throws ClassCastException here; it is
		    	// caught below, so the click does nothing.
		    	NavigationResult nr = (NavigationResult) item;
		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(nr.url));
		    	startActivity(browserIntent);
		    	
			}
		} catch (ClassCastException e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Any type other than Category or Merchant maps to "deal".
	 */
	private String getAreaForResult(ResultItem item) {
		String area;
		switch(item.type )
		{
			case Category: 
				area = "category";
				break;
			case Merchant:
				area = "merchant";
				break;
			default:
				area = "deal";
		}
		return area;
	}


    /**
     * Tints the card's drag background red toward the left side and green toward the right while
     * dragging.
     */
    @Override
	public void itemTouchingBounds(ResultItem nr, ICardDragListener.Side side, int percentage) {

        RelativeLayout itemBackground = (RelativeLayout)_card.findViewById( R.id.background_item_drag );

        // mutate() lets the color change affect only this drawable, not others loaded from the
        // same resource.
        GradientDrawable sd = (GradientDrawable) itemBackground.getBackground().mutate();

        if (side == ICardDragListener.Side.Left){

            sd.setColor(getResources().getColor(android.R.color.holo_red_light));

        }

        if (side == ICardDragListener.Side.Right) {

            sd.setColor(getResources().getColor(android.R.color.holo_green_light));

        }

        // Opacity doubles the drag percentage: 25 gives 0.5 and 50 gives 1.0.
        itemBackground.setAlpha((float) (percentage * 2) / 100);
        sd.invalidateSelf();
    }

    /**
     * A card dragged back out of the bounds loses its tint and re-enables the thumb buttons.
     */
    @Override
    public void itemLeftBounds(ResultItem nr) {
        log( nr.label + " CARD LEFT BOUNDS" );
        resetItem();
    }
    
    
    /**
     * Fills the reused card for the shown result; once the buffer is done it only hides the
     * messages and thumbs.
     */
    @Override
    public void itemShown(final NavigationResult nr) {
    	if( _bufferDone  ){
    		setMainViewsVisibility( View.GONE );
    	}else
    	{
	    	resetItem();

	        Log.d("NavigationResult", "itemShown : Label : " + nr.label);




	        // getDimension returns pixels as a float, truncated here.
	        int categoryTopPadding = (int)getResources().getDimension( R.dimen.converse_card_category_text_top_padding );
	        switch ( nr.type )
	        {
	            case Category:

	                _message1.setText( getString( R.string.converse_message1_category ) );
	                _message2.setText( getString( R.string.converse_message2_category ) );

	                // Category and merchant cards use the shorter layout, hide the deal info block
	                // and show a type label above the name.
	                _card.setLayoutParams(otherLayoutParams);
	                _infoContainer.setVisibility( View.GONE );
	                _tagsTypeText.setVisibility( View.VISIBLE );
	                _categoryText.setVisibility( View.VISIBLE );

	                _tagsTypeText.setText( getString(R.string.converse_category) );
	                _categoryText.setText( nr.label );
	                _categoryText.setTextColor( getResources().getColor(R.color.light_grey_text) );
                    _categoryText.setPadding(_categoryText.getPaddingLeft(),
                            categoryTopPadding, _categoryText.getPaddingRight(), _categoryText.getPaddingBottom());



	                loadImage( nr );
	                break;
	            case Merchant:

	                _message1.setText( getString( R.string.converse_message1_merchant ) );
	                _message2.setText( getString( R.string.converse_message2_merchant ) );

	                _card.setLayoutParams( otherLayoutParams );
	                _infoContainer.setVisibility( View.GONE );
	                _tagsTypeText.setVisibility( View.VISIBLE );
	                _categoryText.setVisibility( View.VISIBLE );

	                _tagsTypeText.setText( getString(R.string.converse_merchant) );
	                _categoryText.setText( nr.label );
	                _categoryText.setTextColor(  getResources().getColor(R.color.dark_grey) );
                    // Merchant names sit 10 raw pixels lower than category names; the 10 is not
                    // scaled by screen density.
                    _categoryText.setPadding(_categoryText.getPaddingLeft(),
                            categoryTopPadding+10, _categoryText.getPaddingRight(), _categoryText.getPaddingBottom());

	                loadImage( nr );
	                break;
	            default:
	                _message1.setText( getString( R.string.converse_message1 ) );
	                _message2.setText( getString( R.string.converse_message2 ) );

	                _card.setLayoutParams( dealsLayoutParams );
	                _infoContainer.setVisibility( View.VISIBLE );
	                _tagsTypeText.setVisibility( View.GONE );
	                _categoryText.setVisibility( View.GONE );

	                // Deals use the full-size card with the info block, the price text built from
	                // the regular price, price and savings, and the merchant row.
	                SpannableString price = OpportunitiesAdapter.getPrice( this, nr.regularPrice,  nr.price, nr.savings );
                    _cardTitle.setText(nr.label);
                   _cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.converse_card_text_size));
                   _cardTitle.setGravity(Gravity.LEFT);
	                _cardPrice.setText( price );
                   _cardPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                           getResources().getDimensionPixelSize(R.dimen.converse_card_text_size));
                    _cardPrice.setGravity(Gravity.LEFT);

	                loadImage( nr );
	                loadMerchantdata( nr );

	                break;


	        }
	        
	        // Keeps the first-time coach mark above the card while it is still visible.
	        if( _coachMark.getVisibility() == View.VISIBLE )
	        {
	        	_coachMark.bringToFront();
	        }
    	}
        
    }

    /**
     * Clears the drag tint and re-enables the thumb buttons; runs for each shown card and when a
     * card leaves bounds.
     */
    private void resetItem()
    {
        RelativeLayout itemBackground = (RelativeLayout)_card.findViewById( R.id.background_item_drag );
        itemBackground.setAlpha(0f);
        _activeButtons = true;

    }
	
	/**
	 * Animation and finger events need no handling here beyond logging.
	 */
	@Override
    public void itemAnimatingBack(ResultItem nr) {
	}

	@Override
	public void itemAnimatingOut(ICardDragListener.Side side, ResultItem nr) {
	}
    @Override
    public void itemFingerUp(ResultItem nr) {
        log( "itemTapUp" );
    }

    @Override
    public void itemFingerDown(ResultItem nr) {
        log( "itemTapDown" );
    }
    
    
	/**
	 * Logs under this activity's local class name.
	 */
	private void log( String msg )
	{
		Log.i( getLocalClassName() , msg );
	}


	/**
	 * City events need no handling on this screen.
	 */
	@Override
	public void onYPCity(City city) {

		
	}

	@Override
	public void onGeolocationRequest() 
	{

		
	}

	@Override
	public void onCityExpired() {

		
	}

	@Override
	public void onLocationNotFound() {

		
	}

	/**
	 * Prefetches every non-blank thumbnail of the buffer into Picasso's cache, so itemShown can
	 * load it without waiting on the network.
	 */
	@Override
	public void bufferUpdated( List<NavigationResult> elements) {
		// The loop runs over a copy of the buffer list, not the list itself.
		List<NavigationResult> buf = new ArrayList<NavigationResult>( elements );
        for( NavigationResult nr : buf )
        {
            String tn = nr.tnUrl;
            if( tn != null && !tn.trim().isEmpty() ) {
                // The application context keeps the prefetch from being tied to this activity.
                Picasso.with(getApplicationContext()).load(nr.tnUrl).fetch();
            }
        }
	}



	/**
	 * Only logs the count of remaining items.
	 */
	@Override
	public void bufferRunningOut(int elementsLeft) {
		
		log( "BUFFER RUNNING OUT [" + elementsLeft + "]" );
	}

	@Override
	public void bufferDone() 
	{
		Log.d("NavigationResult", "bufferDone: _card = " + _card);
		// Read by pageLoading, itemShown and waitForBuffer to switch to the finish overlay.
		_bufferDone = true;
		// Shows the finish overlay only if no card is showing and it is not already visible.
		// Otherwise it appears on the next button press through waitForBuffer.
		if( _card.getVisibility() != View.VISIBLE  && _finishView.getVisibility() == View.GONE )
		{
			showFinish();
		}
	}
	
	/**
	 * Runs after each thumb press: locks the buttons until resetItem, and shows the finish overlay
	 * at once if the buffer is already done.
	 */
	private void waitForBuffer()
	{
		_activeButtons = false;
		if( _bufferDone  ){
			showFinish();
		}
		
	}

	/**
	 * Hides the spinner, prepares the finish overlay's text and buttons, then schedules its fade;
	 * listeners are set again on every call.
	 */
	private void showFinish() 
	{
          _spinner.setVisibility(View.GONE);
		
		TextView finishTitle = ( TextView ) _finishView.findViewById( R.id.finish_converse_text_title );
		finishTitle.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		
		TextView finishText = ( TextView ) _finishView.findViewById( R.id.finish_converse_text );
		finishText.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		
		Button button = ( Button ) _finishView.findViewById( R.id.finish_converse_done );
		button.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		} );
		
		
		TextView finishOr = ( TextView ) _finishView.findViewById( R.id.finish_converse_or);
		finishOr.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		
		TextView finishLink = ( TextView ) _finishView.findViewById( R.id.finish_converse_link );
		finishLink.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		// Adds underlining to the link's existing paint flags.
		finishLink.setPaintFlags( finishLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
		// The contact link starts the contact intent and also closes the screen.
		finishLink.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SWUtils.startContactIntent( SWApplication.getAppContext() );
				finish();
			}
			
		} );
		// Delay before the one-second fade starts; see finishRunnable. A second call (a thumb press
		// and the card leaving) restarts the delay instead of fading twice.
		mHandler.removeCallbacks( finishRunnable );
		mHandler.postDelayed( finishRunnable , 1000 );
		
		
	}

	/**
	 * Queue updates need no handling here.
	 */
	@Override
	public void queuesUpdated( List<AbstractQueue> queues ) {
		
	}
	
	/**
	 * Shows the first-time coach mark on top of the screen until its button hides it.
	 */
	private void showCoachMark() 
	{
		_coachMark.setVisibility( View.VISIBLE );
		_coachMark.bringToFront();
		// Consume all touches so the card below can't be dragged while the coach mark is shown
		_coachMark.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	           return true;
	        }
	         });
		// The button only hides the coach mark; the first-time preference is written in
		// setupConverse.
		Button gotItButton= ( Button ) _coachMark.findViewById( R.id.got_it_coachmark_converse);
		gotItButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				_coachMark.setVisibility( View.GONE );
			}
		} );
		
		TextView textTitle = ( TextView ) _coachMark.findViewById( R.id.coachmark_converse_text_title );
		textTitle.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		
		TextView text = ( TextView ) _coachMark.findViewById( R.id.coachmark_text );
		text.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
		
	}

    /**
     * Passes touches straight to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
