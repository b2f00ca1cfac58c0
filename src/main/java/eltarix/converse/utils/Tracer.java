/*
 * Writes readable dumps of preference items, navigation results and queues to the Android info
 * log, tagging each line with the class name of whoever called the public trace method.
 */
package eltarix.converse.utils;

import android.util.Log;

import java.util.List;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.queue.AbstractQueue;

public class Tracer {

  public static void tracePrefItems(List<PreferenceItem> prefItems) {
    for (PreferenceItem item : prefItems) {
      log("[" + item.getTypeString() + " / " + item.getLabel() + "] at " + item.getRawRating());
    }
  }

  public static void traceNavItems(String description, List<NavigationResult> navItems) {
    log("\n] " + description + " [");
    for (NavigationResult item : navItems) {
      log("[ " + item.type.name() + " / " + item.label + " ]");
    }
    log("----\n\n");
  }

  public static void traceQueues(List<AbstractQueue> queues) {
    for (AbstractQueue queue : queues) {
      String queueStr = "[" + queue.itemCount() + "]";
      // A queue holding 3 items that is expecting logs its class, its name and "[3] ==> fetching".
      if (queue.isExpecting())
        queueStr += " ==> fetching";

      log(queue.getClass().getSimpleName() + " /  " + queue.getName() + " " + queueStr);
    }
  }

  private static void log(String logString) {
    String callerName = getCaller();
    Log.i(callerName, logString);
  }

  // class of the code that called the public trace method
  private static String getCaller() {
    // The fixed frame index assumes the chain caller, public trace method, log, getCaller; adding
    // or removing a wrapper anywhere in that chain shifts which class name is read.
    return Thread.currentThread().getStackTrace()[5].getClassName();
  }


}
