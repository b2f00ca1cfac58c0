/*
 * A single rating value given to a ResultItem, stamped with a time that defaults to the moment the
 * rating is created.
 */
package eltarix.converse.preferences;

import java.util.Date;

import eltarix.converse.flow.ResultItem;

public class Rating
{
    public double rating;
    public Date time;
    public ResultItem item;

    public Rating(ResultItem item, double rating)
    {
        this(item, rating, new Date());
    }

    public Rating(ResultItem item, double rating, Date time)
    {
        this.rating = rating;
        this.item = item;
        this.time = time;
    }
}
