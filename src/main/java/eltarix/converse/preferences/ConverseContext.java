/*
 * A plain snapshot of preference state, holding tag ratings, item ratings and per-type id lists,
 * which UserPreferences fills and reads in this package.
 */
package eltarix.converse.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.ResultItem;

public class ConverseContext
{
    List<Rating> tagRatings = new ArrayList<Rating>();
    List<Rating> itemRatings = new ArrayList<Rating>();
    Map<ResultItem.Type, List<String>> idRegistry = new HashMap<ResultItem.Type, List<String>>();

}
