/*
 * Gives each ResultItem a numeric id: its own id if positive, else its label's index in a growing
 * per-type list. That static map can be exported with puke and replaced with ingest.
 */
package eltarix.converse.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.ResultItem;

public class IdRegistry {

  private static IdRegistry _instance;

  //hopefully these won't be messed up...
  private static Map<ResultItem.Type, List<String>> _ids;


  public static IdRegistry getInstance() {
    if (_instance==null)
      _instance = new IdRegistry();

    return _instance;
  }

  private IdRegistry() {
    _ids = new HashMap<>();
  }

  public static long getId(ResultItem resultItem) {
    return resultItem.id > 0 ? resultItem.id : getTrackedId(resultItem);
  }

  // id is the label's position among the labels seen for its type
  private static long getTrackedId(ResultItem resultItem) {
    ResultItem.Type type = resultItem.type;
    String label = resultItem.label;

    if (!_ids.containsKey(type))
      _ids.put(type, new ArrayList<String>());

    List<String> labels = _ids.get(type);
    // Only unseen labels are appended, so indexes stay stable: with [a, b] stored, c gets 2 and a
    // still gets 0.
    if (!labels.contains(label))
      labels.add(label);

    return labels.indexOf(label);
  }


  public static Map<ResultItem.Type, List<String>> puke() {
    IdRegistry.getInstance();
    return _ids;
  }

  public static void ingest( Map<ResultItem.Type, List<String>> ids) {
    // Constructing first stops a later first getInstance call from replacing the ingested map with
    // an empty one.
    IdRegistry.getInstance();
    _ids = ids;
  }

}
