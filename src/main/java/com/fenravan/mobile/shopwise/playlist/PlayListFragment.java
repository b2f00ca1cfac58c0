/*
 * Shows a list in a RecyclerView and leaves four things to subclasses: the title for each
 * language, the loading, the adapter and page tracking. On the first view creation it builds the
 * adapter and loads at once if YpCityManager already has a city. Otherwise it registers for the
 * city callback and loads from onYPCity. handleError shows an error view whose retry calls
 * loadDslList again. Scrolling fades the action bar between its default and coloured backgrounds
 * according to the position of the first row, and onPause puts the bar back. setDslList picks the
 * display language and hands the data to the adapter.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.bo.DslList;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public abstract class PlayListFragment extends BaseFragment implements YpCityManager.OnYPCityListener
{
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Once the first child sits exactly at the top, animate turns false, and only then
            // does updateActionBarState change the bar.
            if(recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() == 0) {
                animate = false;
            }
            // API level 18 is JELLY_BEAN_MR2, so this is the same version gate that
            // animateActionBar applies inside.
            if (Build.VERSION.SDK_INT > 18) animateActionBar(false);
        }
    };
    /**
     * These three views are set by ButterKnife.inject in onCreateView and are null before that, so
     * the null checks further down guard against calls made outside the view's lifetime.
     */
    @InjectView(R.id.fragment_playlist_container) protected ViewGroup mContainer;
    @InjectView(R.id.playlist) protected RecyclerView recyclerView;
    @InjectView(R.id.progressBar) protected ProgressBar progressBar;


    /**
     * Created lazily on the first non-reset call to animateActionBar, together with the orange
     * drawable below.
     */
    protected Drawable mActionBarBackgroundDefaultDrawable;


    protected Drawable mActionBarBackgroundOrangeDrawable;
    /**
     * Resource ids of the platform's up icon and title views, looked up by name; getIdentifier
     * returns 0 when no such id exists.
     */
    protected int mUpId;
    protected int mTitleId;
    /**
     * Kept across view recreation, and whether it is null decides if onCreateView starts a load.
     */
    PlayListAdadpter adapter;
    protected String mAvailableLanguage;
    private LinearLayoutManager layoutManager;

    /**
     * While this is empty, onCreateView asks the subclass for the title, so an empty answer is
     * retried on the next view creation.
     */
    protected String mTitle = "";
    protected boolean animate = true;
    /**
     * onPause removes every pending callback and message on this handler.
     */
    protected Handler handler = new Handler();



    public PlayListFragment()
    {
        super();
    }

    @Override
    public String getActionBarTitle() {
        return mTitle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called, and the bar state is not applied
        // when the menu is built.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Must run before recyclerView is touched just below, because it fills the view fields.
        ButterKnife.inject(this, view);


        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter survives view recreation, so loading starts only on the first creation. If
        // there is no city yet, findCity calls back onYPCity, which then loads.
        if (adapter == null)
        {
            adapter = instantiateAdapter();
            if (YpCityManager.get().getCurrentCity(getActivity()) != null) {
                loadDslList();

            }
            else {
                YpCityManager.get().register(this);
                YpCityManager.get().findCity(getActivity());
            }


        }
        recyclerView.setAdapter(adapter);

        // The view is new on every onCreateView, so the listener is added once to each
        // RecyclerView.
        recyclerView.addOnScrollListener(onScrollListener);


        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getDslListTille(mAvailableLanguage);
            if(getActivity().getActionBar() != null) {
                getActivity().getActionBar().setTitle(mTitle);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the register call above; it also runs when the city was already known and
        // nothing was registered.
        YpCityManager.get().unregister(this);
        super.onDestroyView();
    }

    public void showProgress(boolean show)
    {
        if (progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Geolocation, expiry and not-found events are ignored; only onYPCity can start a load.
     */
    @Override
    public void onGeolocationRequest() {

    }

    @Override
    public void onCityExpired() {

    }

    @Override
    public void onLocationNotFound() {

    }


    @Override
    public void onYPCity(City city) {
        // A null city loads nothing and leaves the progress bar as it is.
        if(city != null) {
            loadDslList();
        }
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The fragment needs arguments holding an Action under "ACTION"; without arguments
        // getArguments() is null and this line throws.
        mAction = (Action) getArguments().getSerializable("ACTION");

    }


    /**
     * A reset restores the default bar. Otherwise, on the first call, it loads the drawables
     * (orange at alpha 0, default at alpha 1 out of 255) and the view ids, and then applies the
     * current scroll state.
     */
    private void animateActionBar(boolean reset) {


        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(!reset) {
                if(mActionBarBackgroundOrangeDrawable == null) {
                    mActionBarBackgroundOrangeDrawable = getResources().getDrawable(R.drawable.ypYellow);
                    mActionBarBackgroundOrangeDrawable.mutate().setAlpha(0);
                    mActionBarBackgroundDefaultDrawable = getResources().getDrawable(R.drawable.ab_solid_shopwise);
                    mActionBarBackgroundDefaultDrawable.mutate().setAlpha(1);
                    mTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
                    mUpId = getResources().getIdentifier("up", "id", "android");
                }

                updateActionBarState();
            } else {
                restoreActionBar();

            }
        }



    }

    @Override
    public void onPause()
    {
        // Leaves the action bar in its default look before pausing, and drops queued handler work
        // so nothing runs while paused.
        if (isAlive() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            animateActionBar(true);
        }
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    /**
     * Does nothing while animate is true. When row 0 is the first visible row, the fraction is its
     * scrolled-off height over its height minus the action bar height, capped at 1. For example, a
     * 600 px header with a 150 px bar gives delta 450, and a top of -225 gives 0.5 and alpha 127.
     * When row 0 is off screen the fraction stays 1, which is fully coloured.
     */
    private void updateActionBarState() {
        float alphaPercentage = 1;

        if(!animate) {
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                View view = layoutManager.findViewByPosition(0);
                int delta = 0;
                if(getActivity().getActionBar() != null) {
                    delta =  (view.getHeight() - getActivity().getActionBar().getHeight());
                } else {
                    // With no ActionBar object, the height comes from the theme's actionBarSize
                    // attribute instead.
                    TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                    int actionBarHeight = (int) a.getDimension(0, 0);
                    a.recycle();
                    delta =  (view.getHeight() - DisplayInfo.dpToPx(actionBarHeight));
                }

                alphaPercentage = (float) (view.getTop() * - 1) / delta;
                if (alphaPercentage > 1) alphaPercentage = 1;

            }
            int alpha = (int)(255 * alphaPercentage);
            int textColor;


            // Above 30% the title turns white, and the up icon below switches to its white version
            // at the same threshold.
            if (alphaPercentage > 0.3) textColor = getResources().getColor(R.color.white);
            else textColor = getResources().getColor(R.color.ypYellow);

            TextView tv = (TextView) getActivity().findViewById(mTitleId);
            if (tv != null)
            {
                tv.setTextColor(textColor);
                tv.setAlpha(alphaPercentage > 0.2 ? alpha : 1);
            }

            // Looked up again on each pass, so it does not depend on the lazy setup in
            // animateActionBar.
            mUpId = getResources().getIdentifier("up", "id", "android");
            ImageView upIcon = (ImageView) getActivity().findViewById(mUpId);
            if(upIcon != null) {

                upIcon.setImageDrawable(getResources().getDrawable(alphaPercentage > 0.3 ? R.drawable.ic_navigation_drawer_white : R.drawable.ic_navigation_drawer));
            }



            if (getActivity().getActionBar() != null) {
                // Above 10% the coloured drawable is shown at the computed alpha. Otherwise the
                // default drawable gets 255 - alpha.
                if(alphaPercentage > 0.1) {
                    getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundOrangeDrawable );
                    mActionBarBackgroundOrangeDrawable.mutate().setAlpha(alpha);
                } else {
                    // For example, at 0.05 the alpha is 12 and the default drawable gets 243, so
                    // it stays nearly opaque until the header scrolls further.
                    getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDefaultDrawable );
                    mActionBarBackgroundDefaultDrawable.mutate().setAlpha(255 - alpha);
                }
            }
        }
    }

    /**
     * Puts the bar back to the default drawable at full alpha, with the orange one cleared, a
     * ypYellow title and the plain up icon.
     */
    protected void restoreActionBar()
    {

        // Both drawables are created together in animateActionBar, and this guard relies on that
        // when it touches the orange one.
        if (mActionBarBackgroundDefaultDrawable != null && mActionBarBackgroundDefaultDrawable.mutate() != null)
        {
            mActionBarBackgroundOrangeDrawable.mutate().setAlpha(0);
            mActionBarBackgroundDefaultDrawable.mutate().setAlpha(255);
        }
        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDefaultDrawable);
        TextView tv = (TextView) getActivity().findViewById(mTitleId);
        if (tv != null)
        {
            tv.setTextColor(getResources().getColor(R.color.ypYellow));
            tv.setAlpha(255);
        }

        mUpId = getResources().getIdentifier("up", "id", "android");
        ImageView upIcon = (ImageView) getActivity().findViewById(mUpId);
        if(upIcon != null) {
            upIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_drawer));
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears every item so this screen shows no menu, then reapplies the scroll-based bar
        // state.
        menu.clear();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animateActionBar(false);

        }
    }

    /**
     * Hides the view, then after delay plus 50 ms (150 ms for a delay of 100) slides it in from
     * the bottom, and fades out the progress bar when the slide ends.
     */
    protected void animateLoading(final View view, final int delay)
    {
        view.setVisibility(View.INVISIBLE);

        // The callback is posted on the view's own handler rather than the field handler, so
        // onPause does not remove it, and isAlive guards the late run. getHandler() is null unless
        // the view is attached to a window.
        view.getHandler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                if (isAlive())
                {

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_bottom_serp);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                            view.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animatefadeOut(progressBar);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(animation);

                }
            }
        },delay+ 50);

    }

    /**
     * Runs a 100 ms fade, then sets the view to GONE, because the animation alone leaves its
     * visibility unchanged.
     */
    private void animatefadeOut(final View view)
    {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * On Lollipop and later, shows the view with a circular reveal whose end radius is the larger
     * of its width and height. Earlier versions leave the view's visibility as it was.
     */
    private void animateReveal(final View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            int cx = (view.getLeft() + view.getRight()) / 2;
            int cy = (view.getTop() + view.getBottom()) / 2;
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, Math.max(view.getWidth(), view.getHeight()));
            view.setVisibility(View.VISIBLE);
            anim.start();
        }
    }

    protected void cleanError()
    {
        // Removes whatever error view Error.showError put into the container, then shows the list
        // again.
        Error.clearError(mContainer);

        if (recyclerView != null)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void handleError(Error.Type type)
    {
        if (recyclerView != null)
        {
            recyclerView.setVisibility(View.GONE);
        }

        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }

        // The error view needs the activity, which is only there while the fragment is added. The
        // list and progress bar are hidden either way.
        if (isAdded())
        {
            Error.showError(getActivity(), mContainer, type, -1, new Error.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadDslList();
                }
            });
        }
    }

    protected void setDslList(DslList dsllist)
    {
        // If there is no title in the current language, lists fall back to LANGUAGES[1] when
        // LANGUAGES[0] is the current language, else LANGUAGES[0], and the user is told. Tracking still uses
        // the current language's title.
        if (TextUtils.isEmpty(getDslListTille(Localization.getLanguage())))
        {
            mAvailableLanguage = Localization.getLanguage().equals(Localization.LANGUAGES[0]) ? Localization.LANGUAGES[1] : Localization.LANGUAGES[0];
            Toast.makeText(getActivity(), R.string.deal_wrong_language_error, Toast.LENGTH_LONG).show();
        }
        else
        {
            mAvailableLanguage = Localization.getLanguage();

        }

        // The language is set on the adapter before the data, so it is already in place when the
        // list arrives.
        adapter.setAvailableLanguage(mAvailableLanguage);
        adapter.setDslList(dsllist);
        trackPageView(getDslListTille(Localization.getLanguage()));
    }

    /**
     * Returns the list title for a language. An empty result means there is none, which makes
     * setDslList fall back to the other language.
     */
    public abstract String getDslListTille(String language);
    /**
     * Called from onCreateView on first creation, from onYPCity, and from the error view's retry.
     */
    public abstract void loadDslList();
    /**
     * Called only while adapter is null, so normally once per fragment instance.
     */
    public abstract PlayListAdadpter instantiateAdapter();
    public abstract void trackPageView(String title);


}
