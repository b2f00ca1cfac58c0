/*
 * Home widget that shows a widget's actions in a horizontal RecyclerView. Each row shows an
 * optional HTML title and a background image, and tapping the image logs a touch and opens the
 * action. onCreate reads the current city and builds the adapter from the widget's actions.
 * onCreateView then inflates the layout, binds the views and attaches that adapter, so onCreate
 * must run first. onResume reports READY or FAILURE to the widget manager depending on that city,
 * and activity results go to the city manager before the base class.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Home widget that shows the widget's actions as a horizontal row of image buttons. It reports
 * READY to the widget manager only when a current city is known, FAILURE otherwise.
 */
public class QuickAccessWidgetFragment extends HomeWidgetFragment {

    /**
     * Built once in onCreate and attached again in each onCreateView, so its list survives when
     * the view is recreated.
     */
    private ActionAdapter actionAdapter;
    /**
     * Set only in onCreate, so every later resume reports the status for the city found at
     * creation.
     */
    private City mCity;

    @InjectView(R.id.containerQuickAccess)
    LinearLayout mContainer;

    @InjectView(R.id.widget_navigation_list)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city may be null here. In that case the adapter keeps the null it was built with,
        // and onResume reports FAILURE.
        mCity = YpCityManager.get().getCurrentCity(getActivity());
        // widgetInfo must be set before this call, since its actions are read here. A null action
        // list becomes an empty list inside the adapter.
        actionAdapter = new ActionAdapter(getActivity(), widgetInfo, null, getTag(), widgetInfo.getActions());
        if (mCity != null) {
            actionAdapter.setCity(mCity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework adds the returned view to the container.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_widget_quick_access, null, false);
        // Must come before the next lines, which use the two fields that this injection fills.
        ButterKnife.inject(this, view);
        mContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Declares that changes to the items do not change the list's own size, so the list can
        // skip resizing itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(actionAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching lets the RecyclerView unregister from the adapter, which outlives this view
        // and is attached again in the next onCreateView.
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCity != null) {
            notifyWidgetManager(WidgetManager.Status.READY);
        } else {
            // Without a city the widget stays hidden, and the widgets below it still show.
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Gives the city to the adapter, rebinds every row and reports READY; the fragment's own mCity
     * stays as it was.
     */
    private synchronized void populate(City city) {
        actionAdapter.setCity(city);
        actionAdapter.notifyDataSetChanged();
        notifyWidgetManager(WidgetManager.Status.READY);
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the city manager first, then to the base class.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static nested class, so it keeps no reference to the fragment and works only from the
     * activity, widget info and tag passed in.
     */
    public static class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {

        private final FragmentActivity mContext;
        private List<Action> mData;
        private final WidgetInfo widgetInfo;
        private final String tag;
        private City mCity;

        public ActionAdapter(final FragmentActivity context, final WidgetInfo widgetInfo, final City city, final String tag, final List<Action> data) {
            mContext = context;
            this.tag = tag;
            this.widgetInfo = widgetInfo;
            // A null list becomes an empty one, so getItemCount returns 0 and no rows are made.
            mData = (data == null) ? new ArrayList<Action>() : data;
            mCity = city;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Inflated without a parent, so the layout manager supplies the row's default layout
            // params.
            final ViewGroup actionContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_widget_quick_access, null);
            return new ViewHolder(actionContainer);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final Action action = mData.get(position);
            // A null title leaves the text view's current text unchanged; only its visibility is
            // set below.
            if (action.getTitle() != null) {
                viewHolder.action.setText(Html.fromHtml(action.getTitle()));
            }
            viewHolder.action.setVisibility((action.isShowTitle() ? View.VISIBLE : View.GONE));
            viewHolder.action.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            // The fade-in runs on every bind, including when a holder is reused while scrolling.
            viewHolder.action.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            viewHolder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The logged position counts from 1: the row at position 0 is logged as 1. The
                    // listener uses the action and position from this bind, and each new bind
                    // replaces it.
                    YPTracker.track(new TCTouch(TrackingHelper.getLinkName(action), WidgetManager.getAMWidgetPosition(widgetInfo), tag, position + 1));
                    Navigation.go(mContext, mContext.getSupportFragmentManager(), action, true);
                }
            });
            loadBackgroundImage(viewHolder, action);
        }

        /**
         * Nothing is loaded when the action has no background image, so a reused holder keeps the
         * image it already shows.
         */
        private void loadBackgroundImage(final ViewHolder viewHolder, final Action action) {
            if (action.getBackgroundImage() != null) {
                // Try the image sized for the screen resolution first
                Picasso.with(mContext)
                        .load(WidgetManager.buildImageUrl(action.getBackgroundImage(), DisplayInfo.getResolution()))
                        .into(viewHolder.actionImage, new Callback() {
                            // Success needs no extra step; the callback is there only for the
                            // fallback in onError.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // resolution-specific image failed, fall back to the default one
                                Picasso.with(mContext)
                                        .load(WidgetManager.buildImageUrl(action.getBackgroundImage()))
                                        .into(viewHolder.actionImage);
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }


        public void setCity(final City city) {
            this.mCity = city;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.action)
            TextView action;
            @InjectView(R.id.actionImage)
            ImageView actionImage;

            /**
             * Binds the two child views once here, so onBindViewHolder can use them without
             * looking them up again.
             */
            public ViewHolder(View layout) {
                super(layout);
                ButterKnife.inject(this, layout);
            }
        }
    }
}
