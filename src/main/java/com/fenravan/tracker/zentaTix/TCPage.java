/*
 * Describes one page view: its name, main category, extra categories and free-form parameters,
 * plus a flag saying whether the hosting screen should track it automatically on resume. track
 * forwards these fields to TCTracker together with the current language. The lookup methods turn
 * TCTracker's recorded views back into TCPage objects. equals and hashCode cover the name,
 * categories and params, which lets the screen base classes compare the current page with the last
 * tracked one.
 */
package com.fenravan.tracker.zentaTix;

import com.fenravan.tracker.TrackingBean;
import com.fenravan.utils.localization.Localization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TCPage extends TrackingBean {

   public enum TrackMode {TRACK_MODE_MANUAL, TRACK_MODE_AUTOMATIC}

   /**
    * Automatic by default. The screen base classes track on resume only in this mode.
    */
   private TrackMode trackMode = TrackMode.TRACK_MODE_AUTOMATIC;
   private String name;
   /**
    * A Hashtable throws on null keys or values, so callers must not put nulls into params.
    */
   private Map<String, String> params = new Hashtable<>();
   private String mainCategory;
   private List<String> pageCategories = new ArrayList<>();

   public static final String CAMPAIGN = "CAMPAIGN";

   public TCPage() {

   }

   @Override
   public boolean isValid() {
      // Always valid, because no field is required before tracking.
      return true;
   }

   @Override
   public void track() {
      TCTracker.onPageView(getName(), getMainCategory(), getPageCategories(), Localization.getLanguage(), getParams());
   }

   /**
    * Reads from TCTracker's recorded views rather than from this object's fields, so the result
    * does not depend on which page it is called on.
    */
   public TCPage getLastViewedPage() {
      return TCTracker.toTCPage(TCTracker.getLastPageView());
   }

   public TCPage getTrackedPageByIndex(int index) {
      return TCTracker.toTCPage(TCTracker.getTrackedPageView(index));
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Map<String, String> getParams() {
      return params;
   }

   public String getMainCategory() {
      return mainCategory;
   }

   public void addCategory(String category) {
      this.pageCategories.add(category);
   }

   public void setMainCategory(String mainCategory) {
      this.mainCategory = mainCategory;
   }

   public List<String> getPageCategories() {
      return pageCategories;
   }

   public TrackMode getTrackMode() {
      return trackMode;
   }

   public void setTrackMode(TrackMode trackMode) {
      this.trackMode = trackMode;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TCPage tcPage = (TCPage) o;

      // trackMode is not compared, so a manual page and an automatic page with the same content
      // count as equal.
      if (mainCategory != null ? !mainCategory.equals(tcPage.mainCategory) : tcPage.mainCategory != null) return false;
      if (name != null ? !name.equals(tcPage.name) : tcPage.name != null) return false;
      if (pageCategories != null ? !pageCategories.equals(tcPage.pageCategories) : tcPage.pageCategories != null)
         return false;
      if (params != null ? !params.equals(tcPage.params) : tcPage.params != null) return false;

      return true;
   }

   @Override
   public int hashCode() {
      int result = name != null ? name.hashCode() : 0;
      result = 31 * result + (mainCategory != null ? mainCategory.hashCode() : 0);
      result = 31 * result + (pageCategories != null ? pageCategories.hashCode() : 0);
      result = 31 * result + (params != null ? params.hashCode() : 0);
      return result;
   }
}
