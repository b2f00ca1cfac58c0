/*
 * Groups the ratings given to one ResultItem and exposes their combined score. The first rating
 * decides the identity, label, type and provider, and later ratings only add to the sum. Once
 * fixTo has run, its value replaces the sum. Items sort by type group first and then by descending
 * rating.
 */
package eltarix.converse.preferences;

import java.util.ArrayList;
import java.util.List;

import eltarix.converse.flow.ResultItem;

public class PreferenceItem implements Comparable<PreferenceItem>
{
    public List<Rating> ratings = new ArrayList<Rating>();
    /**
     * Double.MIN_VALUE means no fixed rating has been set.
     */
    private double _fixed = Double.MIN_VALUE;

    public PreferenceItem(Rating rating)
    {
        ratings.add(rating);
    }

    /**
     * Appends the rating so that getRawRating counts it, while the identity taken from the first
     * rating stays the same.
     */
    public void add(Rating rating)
    {
        boolean rateCascades = rating instanceof CascadeRating;

        boolean ratePrioritized = false;
        for (Rating current : ratings)
        {
            ratePrioritized |= !(current instanceof CascadeRating);
        }

        ratings.add(rating);
    }

    public double fixTo(double value)
    {
        // Clamps the value to -10..10, so 15 becomes 10, and keeps the result as the override used
        // by getRating.
        double low = -10;
        value = Math.max(low, value);
        double high = 10;
        value = Math.min(high, value);

        _fixed = value;
        return value;
    }

    public boolean contains(Rating test)
    {
        // Matches with equals on the first rating's item, whereas UserPreferences.getPreference
        // compares type and id.
        return ratings.get(0).item.equals(test.item);
    }

    public double getRating()
    {
        double rating = getRawRating();

        if (_fixed != Double.MIN_VALUE)
        {
            rating = _fixed;
        }

        double pretty = Math.round(rating*100)/100.0;

        return pretty;
    }

    public double getRawRating()
    {
        double rating = 0;
        for (Rating rate : ratings)
        {
            rating += rate.rating;
        }

        return rating;
    }

    public long getId()
    {
        return ratings.get(0).item.id;
    }

    public ResultItem.Type getType()
    {
        return ratings.get(0).item.type;
    }

    public String getLabel()
    {
        return ratings.get(0).item.label;
    }

    public String getTypeString()
    {
        return ratings.get(0).item.type.name();
    }

    public String getProvider()
    {
        return ratings.get(0).item.provider.name();
    }

    @Override
    public int compareTo(PreferenceItem preferenceItem)
    {
        ResultItem.Type t1 = type();
        ResultItem.Type t2 = preferenceItem.type();
        int r1 = (int)Math.round(getRating()*100);
        int r2 = (int)Math.round(preferenceItem.getRating()*100);
        int to1 = getTypeOrder(t1);
        int to2 = getTypeOrder(t2);
        // For two items of the same type rated 1.25 and 3.5, r1 is 125 and r2 is 350, so the
        // result is 225 and the higher rating sorts first. Items of different types are ordered
        // Category, then Merchant, then the rest.
        int result = (to1 == to2 ? r2-r1 : to1-to2);

        return result;
    }

    private int getTypeOrder(ResultItem.Type type)
    {
        int order = 10;
        switch (type)
        {
            case Category:
                order = 0;
                break;
            case Merchant:
                order = 1;
                break;
        }
        return order;
    }

    private ResultItem.Type type()
    {
        return ratings.get(0).item.type;
    }

    public boolean isCategory()
    {
        return type() == ResultItem.Type.Category;
    }

    public boolean isMerchant()
    {
        return type() == ResultItem.Type.Merchant;
    }





}
