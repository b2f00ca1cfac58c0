/*
 * A Rating produced as a side effect of rating something else, with the NavigationResult that
 * caused it kept in source.
 */
package eltarix.converse.preferences;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;

public class CascadeRating extends Rating
{
    public NavigationResult source;

    public CascadeRating(ResultItem item, float rating, NavigationResult source)
    {
        super(item, rating);
        this.source = source;
    }
}
