package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.FlyerRequest;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.utils.HeightAnimation;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of dealers grouped under the upper-cased first letter of their name, with '#'
 * for names that start with anything else. Each child row can expand to show a pager of that
 * dealer's flyers.
 */
public class FlyerDealersAdapter extends BaseExpandableListAdapter {

    public static final int ANIM_DURATION = 250;
    private FragmentActivity mActivity;
    /**
     * Keys are group letters, values are the dealers under that letter in sorted name order. The
     * map and groupsList are rebuilt together, and every group index is resolved through
     * groupsList.
     */
    private Map<Character, List<DslDealer>> flyerDealersMap;
    private List<Character> groupsList;
    private boolean showGroups = true;
    private City mCity;

    public FlyerDealersAdapter(FragmentActivity context) {
        this.mActivity = context;
        flyerDealersMap = new HashMap<>();
        groupsList = new ArrayList<>();
    }

    public void showGroups(boolean showGroups) {
        this.showGroups = showGroups;
    }

    public FragmentActivity getContext() {
        return mActivity;
    }

    /**
     * A null list is ignored and the current groups are kept. Any other list is sorted in place,
     * which reorders the caller's list.
     */
    public void setData(List<DslDealer> flyerDealers) {
        if (flyerDealers != null) {
            createGroups(flyerDealers);
        }
    }

    public City getCity() {
        return mCity;
    }

    public void setCity(City city) {
        this.mCity = city;
    }

    private void createGroups(List<DslDealer> flyerDealerList) {
        // The sort uses String.compareTo, which is case-sensitive, so "apple" sorts after "Zoo"
        // while both still go to the groups for their upper-cased first letter.
        Collections.sort(flyerDealerList, new Comparator<DslDealer>() {
            @Override
            public int compare(DslDealer flyerDealer, DslDealer o) {
                String name = flyerDealer.getDealerName() != null ? flyerDealer.getDealerName() : "";
                String otherName = o.getDealerName() != null ? o.getDealerName() : "";
                return name.compareTo(otherName);
            }
        });
        flyerDealersMap.clear();

        // '-' is not a letter and is never a key, so it only marks that no group has been opened
        // yet.
        char currentFirstLetter = '-';
        for (DslDealer f : flyerDealerList) {
            // Dealers with a null or empty name are dropped and appear in no group.
            if (!TextUtils.isEmpty(f.getDealerName())) {
                char firstLetter = Character.toUpperCase(f.getDealerName().charAt(0));
                if (!Character.isLetter(firstLetter)) {
                    firstLetter = '#';
                }
                // the sort is case-sensitive, so a letter can come back after another one
                if (firstLetter != currentFirstLetter && !flyerDealersMap.containsKey(firstLetter)) {
                    flyerDealersMap.put(firstLetter, new ArrayList<>());
                    currentFirstLetter = firstLetter;
                }
                // This get always finds a list, because the key was created above either on this
                // pass or earlier in the loop.
                flyerDealersMap.get(firstLetter).add(f);
            }
        }
        createGroupsList();
    }

    /**
     * The HashMap has no key order, so the keys are sorted by char value. '#' (0x23) sorts before
     * the letters and becomes the first group whenever it is present.
     */
    private void createGroupsList() {
        groupsList.clear();
        for (Map.Entry<Character, List<DslDealer>> c : flyerDealersMap.entrySet()) {
            groupsList.add(c.getKey());
        }
        Collections.sort(groupsList);
    }

    /**
     * Gets the number of groups.
     *
     * @return the number of groups
     */
    @Override
    public int getGroupCount() {
        return groupsList.size();
    }

    /**
     * Gets the number of children in a specified group.
     *
     * @param groupPosition the position of the group for which the children count should be
     *                      returned
     * @return the children count in the specified group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws for a position outside groupsList, unlike getGroup, which returns null for such a
        // position.
        return flyerDealersMap.get(groupsList.get(groupPosition)).size();
    }

    /**
     * Gets the data associated with the given group.
     *
     * @param groupPosition the position of the group that the data should be returned
     * @return the data as an object
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object ret = null;
        try {
            ret = groupsList.get(groupPosition);
        } catch (IndexOutOfBoundsException ignored) {

        }
        return ret;
    }

    /**
     * Gets the data associated with the given child within the given group.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child (within the group) for which the data is
     *                      extracted
     * @return the data for the selected child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return flyerDealersMap.get(groupsList.get(groupPosition)).get(childPosition);
    }

    /**
     * Gets the id for the given group. Group IDs must be unique across groups and they must be
     * unique within all the children of the group and their descendants to
     * distinguish stable IDs. A group which shares the same ID with one of its directly nested
     * child will cause crash.
     *
     * @param groupPosition the position of the group for which the ID is wanted
     * @return the ID associated with the group
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are only positions, and hasStableIds returns false, so the list does not use
        // ids to track rows across data changes.
        return groupPosition;
    }

    /**
     * Gets the ID for the given child within the given group. Child IDs must be unique within
     * the entire list of children belonging to the parent group. IDs must be unique within all
     * the children of the group and their descendants to distinguish stable IDs. A child which
     * shares the same ID with one of its directly nested child will cause crash.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child (for which the ID is wanted) within the
     *                      group
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        DslDealer dealer = (DslDealer) this.getChild(groupPosition, childPosition);
        // Parses the dealer id as a base-36 number, e.g. "z1" gives 35*36+1 = 1261. An id that is
        // null, holds characters outside 0-9 and a-z, or overflows a long throws here.
        return Long.parseLong(dealer.getDealerId(), 36);
    }

    /**
     * Indicates whether the child and group IDs are stable across changes to the underlying
     * data.
     *
     * @return whether or not the same ID always refers to the same object
     * @see Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Gets a View that displays the given group. This View is only for the group--the Views
     * for the group's children will be fetched using getChildView().
     *
     * @param groupPosition the position of the group for which the View is returned
     * @param isExpanded    whether the group is expanded or collapsed
     * @param convertView   the old view to reuse, if possible. You should check that this view
     *                      is
     *                      non-null and of an appropriate type before using. If it is not
     *                      possible to
     *                      convert this view to display the correct data, this method can create
     *                      a
     *                      new view.
     * @param parent        the parent that this view will eventually be attached to
     * @return the View corresponding to the group at the specified position
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The inflated layout depends on showGroups at the time the row is created. A recycled
        // view keeps its layout even if showGroups has changed since.
        if (convertView == null) {

            if (showGroups) {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.item_flyerdealer_group, null, false);
            } else {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.blankemptyzerolayout, null, false);
            }
        }
        if (showGroups) {
            // Only valid when the row was inflated from item_flyerdealer_group. The blank layout
            // is assumed not to contain groupText.
            TextView group = (TextView) convertView.findViewById(R.id.groupText);
            if (getGroup(groupPosition) != null) {
                group.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                group.setText(getGroup(groupPosition).toString());

                FlyerDealersExpandableListView.ScrollDirectionM.Direction direction =
                        ((FlyerDealersExpandableListView) parent).getScrollDirection();
                if (direction == FlyerDealersExpandableListView.ScrollDirectionM.Direction.DOWN) {
                    convertView.startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_bottom));
                } else if (direction == FlyerDealersExpandableListView.ScrollDirectionM.Direction
                        .UP) {
                    convertView.startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_top));
                } else {
                    convertView.setAnimation(null);
                }
            }
        }

        return convertView;
    }

    /**
     * Gets a View that displays the data for the given child within the given group.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child (for which the View is returned) within the
     *                      group
     * @param isLastChild   Whether the child is the last child within the group
     * @param convertView   the old view to reuse, if possible. You should check that this view
     *                      is
     *                      non-null and of an appropriate type before using. If it is not
     *                      possible to
     *                      convert this view to display the correct data, this method can create
     *                      a
     *                      new view.
     * @param listView      the parent that this view will eventually be attached to
     * @return the View corresponding to the child at the specified position
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup listView) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_flyerdealer_child, null, false);
            final ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        if (getGroup(groupPosition) != null) {

            final DslDealer flyerDealer = (DslDealer) this.getChild(groupPosition, childPosition);
            // Counts only children, not group headers, so the first dealer overall is 1. This
            // value is the position reported to tracking.
            final int dealerPosition = this.getAbsolutePositionInList(groupPosition, childPosition, false);

            final ViewHolder vh = (ViewHolder) convertView.getTag();
            // Recycled rows may still show another dealer's expanded pager, error view or
            // favourite icon, so all of that is reset before binding.
            resetConvertView(vh);

            int numflyers = flyerDealer.getNumFlyer();
            // A reported count of 0 falls back to the length of the flyer array when the array is
            // present.
            if (numflyers == 0 && flyerDealer.getFlyers() != null) {
                numflyers = flyerDealer.getFlyers().length;
            }
            vh.numFlyers.setText(String.valueOf(numflyers));

            Picasso.with(this.getContext())
                    .load(FlyerHelper.getDealerLogoUrlOriginal(flyerDealer.getLogoImageId()))
                    .into(vh.dealerImage);

            final View convertViewCopy = convertView;
            vh.dealerId.setText(String.valueOf(flyerDealer.getDealerId()));

            vh.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlyerDealersExpandableListView dealersListView =
                            (FlyerDealersExpandableListView) listView;
                    // performClick passes 0 as the delay, so this call does nothing as written.
                    performClick(view, dealersListView, groupPosition, childPosition, 0);
                    // The expanded state is inferred from the pager container's height rather than
                    // stored. Anything taller than 100 px counts as expanded, and a collapsed row
                    // is 0 px.
                    boolean isDealerExpanded = vh.pagerContainer.getHeight() > 100;

                    if (isDealerExpanded) {
                        collapse(vh.pagerContainer, vh.indicator, vh.favouriteIcon);
                    } else {
                        expandDealer(dealersListView, convertViewCopy, groupPosition,
                                childPosition);
                        YPTracker.track(new TCTouch("expand",
                                "in_listing", "1", String.valueOf(flyerDealer
                                .getDealerId()), dealerPosition));
                    }

                }

            });

            // A fresh wrapper is created on every bind, so the favourite state the listener
            // toggles belongs to this bind only.
            final SWFlyerDealer favDealer = new SWFlyerDealer(flyerDealer);
            favDealer.setFavourite(FavouritesManager.get().isFavouriteFlyer(flyerDealer));

            vh.favouriteIcon.setTag(String.valueOf(flyerDealer.getDealerId()));
            vh.favouriteIcon.setVisibility(favDealer.isFavourite() ? View.VISIBLE : View.GONE);
            vh.favouriteIcon.setChecked(favDealer.isFavourite());
            vh.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (favDealer.isFavourite()) {
                        // The new state is the negation of the remove result: a successful remove
                        // leaves the dealer not favourited, and a failed remove keeps it
                        // favourited.
                        favDealer.setFavourite(
                                !FavouritesManager.get().removeFavouriteFlyer(flyerDealer));
                        boolean isDealerExpanded = vh.pagerContainer.getHeight() > 100;
                        // After unfavouriting, the icon stays visible only while the row is
                        // expanded. Collapsed rows show it only for favourites.
                        vh.favouriteIcon.setVisibility(isDealerExpanded ? View.VISIBLE : View.GONE);
                    } else {
                        favDealer.setFavourite(FavouritesManager.get()
                                .addFavouriteFlyerDealer(flyerDealer));
                    }
                    String tcPageName = favDealer.isFavourite() ? "bookmark" : "bookmarkremove";
                    YPTracker.track(new TCTouch(tcPageName, "global", "1",
                            String.valueOf(flyerDealer.getDealerId()), dealerPosition
                    ));
                }
            });

            FlyerDealersExpandableListView.ScrollDirectionM.Direction direction =
                    ((FlyerDealersExpandableListView) listView).getScrollDirection();
            if (direction == FlyerDealersExpandableListView.ScrollDirectionM.Direction.DOWN) {
                convertView
                        .startAnimation(
                                AnimationUtils
                                        .loadAnimation(getContext(), R.anim.slide_from_bottom_serp));
            } else if (direction == FlyerDealersExpandableListView.ScrollDirectionM.Direction.UP) {
                convertView
                        .startAnimation(
                                AnimationUtils
                                        .loadAnimation(getContext(), R.anim.slide_from_top_serp));
            } else {
                convertView.setAnimation(null);
            }

            convertView.requestLayout();
        }

        return convertView;
    }

    private void resetConvertView(final ViewHolder vh) {
        // Setting height to 0 collapses the container without animation, matching the 0-height
        // test used for rows that are already collapsed.
        vh.pagerContainer.getLayoutParams().height = 0;
        com.fenravan.mobile.shopwise.utils.Error.clearError(vh.pagerContainer);
        vh.pager.setAdapter(null);
        // The dimension is already in pixels and is converted again as if it were dp, so the
        // margin scales with density twice.
        vh.pager.setPageMargin(DisplayInfo.dpToPx(getContext().getResources()
                .getDimensionPixelSize(R.dimen.flyers_serp_page_margin)));
        vh.indicator.setAnimation(null);
        vh.favouriteIcon.setVisibility(View.GONE);
    }

    private void loadDataInViewPagerAsync(final View convertView, final int groupPosition,
                                          final int childPosition) {
        List<DslFlyer> dslFlyers = new ArrayList<>();
        com.fenravan.mobile.shopwise.utils.Error.clearError(convertView);

        final ViewPager pager = (ViewPager) convertView.findViewById(R.id.pager);
        // Expects expandDealer to have installed a FlyersPagerAdapter first. With no adapter set,
        // the next lines throw NullPointerException.
        final FlyersPagerAdapter adapter = (FlyersPagerAdapter) pager.getAdapter();

        adapter.setDealerPosition(this.getAbsolutePositionInList(groupPosition, childPosition, false));

        // Fetches only when the pager is empty, a dealer, city and endpoint are all available, and
        // the dealer reports no flyers. Otherwise the adapter's existing content is used.
        if (pager.getAdapter().getCount() <= 0 && adapter.getDealer() != null && mCity != null
                && SWApplication.getProperty(ConfigValues.FLYERS_API_ENDPOINT.toString()) !=
                null && adapter.getDealer().getNumFlyer() <= 0) {

            String url = UrlBuilder
                    .create(SWApplication
                            .getProperty(ConfigValues.FLYERS_API_ENDPOINT.toString()))
                    .addPathElement("flyers")
                    .addParameters("geo", "city",
                            "lat", String.valueOf(mCity.getLatitude()),
                            "long", String.valueOf(mCity.getLongitude()),
                            "dealer_id", String.valueOf(adapter.getDealer().getDealerId()))
                    .toString();

            Type serpType = new TypeToken<GenericSerpResponse<DslFlyer>>() {
            }.getType();

            FlyerRequest<GenericSerpResponse<DslFlyer>> gsonRequest = new FlyerRequest<>(url,
                    serpType, new GsonRequest.ResponseHandler<GenericSerpResponse<DslFlyer>>() {
                @Override
                public void onFailure(Throwable error) {
                    handlerError(error,
                            (ViewGroup) convertView.findViewById(R.id.pagerContainer),
                            groupPosition, childPosition);
                }

                @Override
                public void onResponse(GenericSerpResponse<DslFlyer> responseObject) {
                    if (responseObject != null && responseObject.getItems() != null) {
                        // This comparator never returns 0, so the flyers end up newest start date
                        // first. Equal start times give an order that is not consistent, which the
                        // sort may reject.
                        Collections.sort(responseObject.getItems(), new Comparator<DslFlyer>() {
                            @Override
                            public int compare(DslFlyer flyer, DslFlyer flyer2) {
                                return (flyer.getStartsAt()
                                        .getTime() - flyer2.getStartsAt().getTime() > 0
                                ) ? -1 : 1;
                            }
                        });
                        // The sorted flyers become the dealer's, which the pager adapter shows.
                        adapter.getDealer().setFlyers(responseObject.getItems().toArray(new DslFlyer[0]));
                        adapter.notifyDataSetChanged();
                    } else {
                        handlerError(new com.fenravan.mobile.shopwise.utils.Error.NoResultsException(),
                                (ViewGroup) convertView.findViewById(R.id.pagerContainer),
                                groupPosition, childPosition);
                    }

                }
            });

            gsonRequest.execute();
        }
    }


    @SuppressWarnings("all")
    private void trackFlyerImpression(FlyersPagerAdapter adapter, List<Integer>
            flyerImpressionTrackPositions, int position) {
        if (!flyerImpressionTrackPositions.contains(position)) {
            String dealerId = adapter.getDealer().getDealerId();
            int dealerPosition = this.getAbsolutePositionInList(dealerId);
            YPTracker.track(new TCTouch("flyersimpression",
                    "global", "1", "" + dealerId, dealerPosition));
            flyerImpressionTrackPositions.add(position);
        }
    }

    /**
     * Replaces any earlier error view in the container with a new one that has a retry action.
     * Retry calls loadDataInViewPagerAsync on the container rather than the row view, so that
     * lookup must still find R.id.pager inside it.
     */
    private void handlerError(Throwable error, final ViewGroup container, final int groupPosition,
                              final int childPosition) {

        com.fenravan.mobile.shopwise.utils.Error.clearError(container);

        if (getContext() != null) {
            View errorView = com.fenravan.mobile.shopwise.utils.Error.getErrorView(getContext(),
                    com.fenravan.mobile.shopwise.utils.Error.getErrorType(error),
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            loadDataInViewPagerAsync(container, groupPosition, childPosition);

                        }
                    }, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.BELOW, R.id.line);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            container.addView(errorView, lp);

        }

    }

    /**
     * Whether the child at the specified position is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getAbsolutePositionInList(int groupPosition, int childPosition) {
        return this.getAbsolutePositionInList(groupPosition, childPosition, true);
    }

    /**
     * Positions are 1-based. With countGroupHeader true, each earlier group adds its children plus
     * one for its header. For example, group sizes 3 and 2 put child 0 of group 1 at (3+1)+0+1 =
     * 5, or at 4 when headers are not counted.
     */
    public int getAbsolutePositionInList(int groupPosition, int childPosition, boolean
            countGroupHeader) {
        int absolutePosition = 0;
        int increaseGroupHeader = countGroupHeader ? 1 : 0;
        for (int i = 0; i < groupPosition; i++) {
            absolutePosition += (this.getChildrenCount(i) + increaseGroupHeader);
        }
        absolutePosition += childPosition + 1;
        return absolutePosition;
    }

    /**
     * Inverse of the header-counting form of getAbsolutePositionInList. A position that lands on a
     * group's own slot gives childPosition equal to that group's child count, one past its last
     * child, and a position of 0 gives a child of -1.
     */
    public ExpandedPosition getExpandedPosition(int absolutePosition) {
        int items = absolutePosition;
        int i = 0;
        int groupPosition = 0;
        for (; i < this.getGroupCount(); i++) {
            if ((this.getChildrenCount(i) + 1) >= items) {
                break;
            } else {
                items -= this.getChildrenCount(i) + 1;
                groupPosition++;
            }
        }
        int childPosition = items - 1;

        return new ExpandedPosition(groupPosition, childPosition);
    }

    public int getAbsolutePositionInList(String dealerId) {
        DslDealer dealer;
        for (int i = 0; i < groupsList.size(); i++) {
            List<DslDealer> flyerDealers = flyerDealersMap.get(groupsList.get(i));
            for (int j = 0; j < flyerDealers.size(); j++) {
                dealer = flyerDealers.get(j);
                if (dealer.getDealerId().equals(dealerId)) {
                    return this.getAbsolutePositionInList(i, j);
                }
            }
        }
        // 0 means not found, since real positions start at 1.
        return 0;
    }

    public void expandDealer(final FlyerDealersExpandableListView listView, final View view,
                             final int groupPosition, final int childPosition) {
        ViewGroup pagerContainer = (ViewGroup) view.findViewById(R.id.pagerContainer);
        final View indicator = view.findViewById(R.id.indicator);
        final ViewPager pager = (ViewPager) pagerContainer.findViewById(R.id.pager);
        final View favouriteIcon = view
                .findViewById(R.id.item_flyerdealer_child_favourite_toggle_button);

        final DslDealer dealer = (DslDealer) getChild(groupPosition, childPosition);
        Log.d("FlyerDealers", "expandDealer: " + dealer.getDealerName());

        com.fenravan.mobile.shopwise.utils.Error.clearError(pagerContainer);

        // Scrolls using the position that counts headers, while tracking uses the one that does
        // not.
        expand(listView, view, this.getAbsolutePositionInList(groupPosition, childPosition), pagerContainer, indicator, new OnExpandListener() {
            @Override
            public void onExpand() {
                // The pager adapter is created only after the expand animation ends, so the flyer
                // request starts once the container has full height.
                FlyersPagerAdapter flyersPagerAdapter = new FlyersPagerAdapter
                        (getContext(), listView.getWidth(),
                                new SWFlyerDealer(dealer), listView, groupPosition, childPosition);
                favouriteIcon.setVisibility(View.VISIBLE);
                pager.setAdapter(flyersPagerAdapter);
                loadDataInViewPagerAsync(view, groupPosition, childPosition);
            }
        });

        //collapse others
        for (int i = 0; i < listView.getChildCount(); i++) {
            View childHeader = listView.getChildAt(i).findViewById(R.id.header);
            if (childHeader != null) {
                ViewGroup otherPagerContainer =
                        (ViewGroup)
                                ButterKnife.findById(listView.getChildAt(i), R.id.pagerContainer);
                ImageView otherIndicator = (ImageView) ButterKnife.findById(listView.getChildAt(i),
                        R.id.indicator);
                ToggleButton otherFavouriteIcon = (ToggleButton) ButterKnife.findById(listView
                        .getChildAt(i), R.id.item_flyerdealer_child_favourite_toggle_button);
                if (otherPagerContainer != pagerContainer && otherPagerContainer.getHeight() != 0) {
                    collapse(otherPagerContainer, otherIndicator, otherFavouriteIcon);
                    Log.d("FlyerDealers", "collapse others: child " + i);
                }

            }
        }
    }

    /**
     * Position is an absolute position with headers counted, as used by getExpandedPosition.
     */
    public void expandDealer(final FlyerDealersExpandableListView listView, final View view,
                             int position) {
        if (view != null) {
            ExpandedPosition expandedPosition = getExpandedPosition(position);
            expandDealer(listView, view,expandedPosition.groupPosition, expandedPosition.childPosition);
        }
    }

    private void collapse(final ViewGroup pagerContainer, final ImageView indicator, final View favouriteIcon) {
        final HeightAnimation animationHide =
                new HeightAnimation(pagerContainer, 0, ANIM_DURATION, 0);
        animationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation rotateAnimation =
                        AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180_left);
                rotateAnimation.setInterpolator(new AccelerateInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Runs the interpolator backwards so the indicator's rotation mirrors the
                        // one played on expand.
                        input = 1f - input;
                        return super.getInterpolation(input);
                    }
                });
                indicator.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewPager pager = (ViewPager) pagerContainer.findViewById(R.id.pager);
                // Dropping the adapter makes the next expand build a new adapter and fetch the
                // flyers again.
                pager.setAdapter(null);
                pagerContainer.setVisibility(View.GONE);
                boolean showOtherFavouriteIcon = FavouritesManager.get()
                        .isFavourite((String) favouriteIcon.getTag(), FavouritesManager.Type
                                .FLYER_DEALER_NEW);
                favouriteIcon.setVisibility(showOtherFavouriteIcon ? View.VISIBLE : View.GONE);
            }
        });
        pagerContainer.startAnimation(animationHide);
    }

    private void expand(final FlyerDealersExpandableListView listView, final View view, final int position, final ViewGroup pagerContainer, final View indicator, final OnExpandListener listener) {
        final HeightAnimation animationShow =
                new HeightAnimation(pagerContainer, getContext().getResources()
                        .getDimensionPixelSize(R.dimen.flyer_list_height), ANIM_DURATION, 0);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onExpand();
                // Scrolls only when the expanded row extends past the top or bottom of the list.
                if (view.getTop() < 0 || view.getBottom() >= listView.getMeasuredHeight()) {
                    listView.smoothScrollToPosition(position);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                pagerContainer.setVisibility(View.VISIBLE);
                Animation rotateAnimation =
                        AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180_left);
                indicator.startAnimation(rotateAnimation);
            }
        });
        pagerContainer.startAnimation(animationShow);
    }

    private void performClick(final View v, final FlyerDealersExpandableListView listView, final
    int groupPosition, final int childPosition, int delay) {
        // Only a positive delay triggers the click.
        if (delay > 0) {
            listView.performItemClickAndKeepId(listView, v, groupPosition, childPosition,
                    delay, 0);
        }
    }

    public void clear() {
        flyerDealersMap.clear();
        groupsList.clear();
    }

    public interface OnExpandListener {
        void onExpand();
    }

    public static class ViewHolder {

        @InjectView(R.id.dealerImage)
        ImageView dealerImage;

        @InjectView(R.id.numFlyers)
        TextView numFlyers;

        @InjectView(R.id.pager)
        ViewPager pager;

        @InjectView(R.id.header)
        ViewGroup header;

        @InjectView(R.id.pagerContainer)
        ViewGroup pagerContainer;

        @InjectView(R.id.indicator)
        ImageView indicator;

        @InjectView(R.id.dealerId)
        TextView dealerId;

        @InjectView(R.id.item_flyerdealer_child_favourite_toggle_button)
        ToggleButton favouriteIcon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            numFlyers.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }

    public static class ExpandedPosition {
        public final int groupPosition;
        public final int childPosition;

        public ExpandedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

    }

}
