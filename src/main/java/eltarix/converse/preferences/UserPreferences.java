/*
 * Holds the app's single store of ratings and the PreferenceItem list built from them. Rating a
 * deal records an item rating and passes a weaker cascaded rating to each current item tag. Rating
 * any other card fixes that tag's preference directly. Tag ratings are deduplicated for each
 * setItemTags cycle and merged into the visible list under visibleLock, and getContext and
 * setContext export and rebuild this state.
 */
package eltarix.converse.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.queue.ItemIdRegistry;
import eltarix.converse.utils.IdRegistry;

public class UserPreferences implements IContextOwner
{
    private static UserPreferences _instance;
    private Map<ResultItem,List<Rating>> _contextualRatings = new HashMap<ResultItem, List<Rating>>();
    /**
     * _itemTags is the list that later deal ratings cascade to, and _itemRatedTags records which
     * tags have already received a rating since setItemTags.
     */
    private List<ResultItem> _itemTags;
    private List<ResultItem> _itemRatedTags;

    private List<Rating> _itemRatings = new ArrayList<Rating>();
    private List<Rating> _tagRatings = new ArrayList<Rating>();
    private List<PreferenceItem> _visible = new ArrayList<PreferenceItem>();
    private Object visibleLock = new Object();
    private List<ResultItem.Type> _tracking = new ArrayList<ResultItem.Type>();

    /**
     * Weight for cascaded tag ratings, so a deal rated 4 gives each tag 0.6.
     */
    private float _implicitEffect = 0.15f;

    public List<PreferenceItem> getVisible()
    { return _visible; }

    public List<PreferenceItem> getRelevant()
    {
        List<PreferenceItem> relevant = new ArrayList<PreferenceItem>();

        synchronized (visibleLock)
        {
            for(PreferenceItem item : _visible)
            {
                // Only preferences rated 1 or more are relevant, and the result is a copy, so
                // callers can iterate it without holding the lock.
                if (item.getRating() >= 1)
                {
                    relevant.add(item);
                }
            }


        }

        return relevant;
    }

    public void setImplicitEffect(float effect)
    {
        _implicitEffect = effect;
    }

    public void setItemTags(List<ResultItem> tags)
    {
        _itemTags = tags;
        // Starts a fresh dedup list, so each tag gets at most one rating through addTagRating
        // until the next call.
        _itemRatedTags = new ArrayList<ResultItem>();
    }


    public void cardRated(NavigationResult result, float rating)
    {
        ResultItem.Type type = result.type;
        switch (type)
        {
            case Deal:
                // A deal does not get a preference of its own, because its rating flows on to the
                // current tags.
                itemRated(result, rating);
                break;
            default:
                tagRated(result, rating);
        }
    }

    private void itemRated(NavigationResult result, float rating)
    {
        _itemRatings.add(new Rating(result, rating));

        for (ResultItem tag : _itemTags)
        {
            // Needs setItemTags to have run first, and each tag gets a CascadeRating worth
            // _implicitEffect times the rating.
            tagRated(tag, rating, result);
        }
    }

    private void addTagRating(Rating rating)
    {
        // Skips any tag already rated since setItemTags, and that includes tags replayed by
        // setContext.
        if (!_itemRatedTags.contains(rating.item))
        {
            _tagRatings.add(rating);
            _itemRatedTags.add(rating.item);
            PreferenceItem item = addToVisible(rating);
        }
    }

    private PreferenceItem addToVisible(Rating rating)
    {
        PreferenceItem match = null;

        synchronized (visibleLock)
        {

            for (PreferenceItem item : _visible)
            {
                // Finds the group with equals on its first rating's item and creates a new
                // PreferenceItem when none matches.
                if (item.contains(rating))
                {
                    match = item;
                    break;
                }
            }

            if (match == null)
            {
                match = new PreferenceItem(rating);
                _visible.add(match);
            }
            else
            {
                match.add(rating);
            }
        }

        return match;
    }

    private Rating getRating(ResultItem tag, float rating, NavigationResult source)
    {
        Rating itemRating = null;
        if (source == null)
        {
            itemRating = new Rating(tag, rating);
        }
        else
        {
            itemRating = new CascadeRating(tag, _implicitEffect * rating, source);
        }

        return itemRating;
    }

    public void tagRated(ResultItem tag, float rating)
    {
        // A direct tag rating is multiplied by 5 and then fixed, so 1 becomes 5 and 3 gives 15,
        // which is clamped to 10.
        setFixedRating(tag, 5*rating);
    }

    private void tagRated(ResultItem tag, float rating, NavigationResult source)
    {
        Rating rateObj = getRating(tag, rating, source);

        addTagRating(rateObj);
    }

    @Override
    public ConverseContext getContext()
    {
        ConverseContext context = new ConverseContext();
        // The context holds these same list objects, not copies of them.
        context.tagRatings = _tagRatings;
        context.itemRatings = _itemRatings;
        context.idRegistry = IdRegistry.puke();
        return context;
    }

    @Override
    public void setContext(ConverseContext context)
    {
        _contextualRatings.clear();
        _itemRatings.clear();
        _tagRatings.clear();
        // Everything is cleared before the replay, so the rebuilt visible list holds only the
        // context's tag ratings.
        synchronized (visibleLock)   {_visible.clear();}
        ItemIdRegistry.reset();
        IdRegistry.ingest(context.idRegistry);

        if (context.tagRatings != null)
        {
            for (Rating rating : context.tagRatings)
            {
                // Replays each rating through addTagRating, so a tag already in _itemRatedTags,
                // including a tag repeated in the context, is skipped.
                addTagRating(rating);
            }
        }

        if (context.itemRatings != null)
        {
            for (Rating rating : context.itemRatings)
            {
                _itemRatings.add(rating);
                // Item ratings are restored directly, and the type and id of each item are passed
                // to ItemIdRegistry.showing.
                ItemIdRegistry.showing(rating.item.type, rating.item.id);
            }
        }
    }

    private UserPreferences()
    {

    }

    public boolean disliked(ResultItem result)
    {
        PreferenceItem pref = getPreference(result);

        // A rating below -1 counts as disliked, and an item with no preference is never disliked.
        return pref != null && pref.getRating() < -1;
    }

    public PreferenceItem getPreference(ResultItem item)
    {
        PreferenceItem pref = null;

        synchronized (visibleLock)
        {
            for (PreferenceItem tref : _visible)
            {
                // Matches by type and id, not by equals as addToVisible does.
                if ((tref.getType() == item.type) && (tref.getId() == item.id))
                {
                    pref = tref;
                    break;
                }
            }
        }

        return pref;
    }

    /**
     * This adds a new Rating and returns the group it joined or created, so it changes state
     * rather than only looking the item up.
     */
    public PreferenceItem getPreference(ResultItem item, float rating)
    {
        ResultItem itemTag = item;
        Rating rate = new Rating(itemTag, rating);


        return addToVisible(rate);
    }

    public void setFixedRating(ResultItem item, float rating)
    {
        PreferenceItem pref = getPreference(item, rating);
        // The fixed value overrides the summed ratings, so the item's rating becomes the clamped
        // value.
        pref.fixTo(rating);
    }

    public void addTrackingType(ResultItem.Type type)
    {
        if (!_tracking.contains(type))
        {
            _tracking.add(type);
        }
    }

    public List<ResultItem.Type> getTrackingTypes()
    {
        return _tracking;
    }

    public static UserPreferences getInstance()
    {
        if (_instance == null)
        {
            _instance = new UserPreferences();
        }

        return _instance;
    }
}
