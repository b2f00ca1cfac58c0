/*
 * Base activity that tracks a page view each time the screen resumes, but skips a repeat of the
 * same page within a 30-minute window. onCreate reads an optional Campaign from the launching
 * intent, then calls the subclass's setupPageView, which configures the page. onResume posts the
 * tracking work to a Handler, and onPause drops any post that has not run yet. The time of the
 * last track is stored through Preferences under TRACK_PAGE_TIMESTAMP, the same key the fragment
 * base class uses.
 */
package com.fenravan.tracker.zentaTix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.fenravan.tracker.YPTracker;
import com.fenravan.utils.Preferences;

public abstract class TCPageViewActivity extends AppCompatActivity {

   public static final String TRACK_PAGE_TIMESTAMP = "TRACK_PAGE_TIMESTAMP";

   private TCPage mPage;
   protected Campaign mCampaign;
   private Handler mHandler;

   public String getPageNameWithCampaign(String pageName) {
      String pageNameWithCampaign = pageName;
      if (isOpenningFromCampaign()) {
         pageNameWithCampaign = String.format(Campaign.CAMPAIGN_PAGE_NAME_FORMAT, pageName, mCampaign.getYpsource(), mCampaign.getYpmedium(), mCampaign.getYpcampaign(), mCampaign.getYpcontent());
      }
      return pageNameWithCampaign;
   }

   /**
    * Called from onCreate to set up the tracked page
    */
   public abstract void setupPageView();

   public boolean isOpenningFromCampaign() {
      return mCampaign != null;
   }

   public void setPageView(TCPage page) {
      this.mPage = page;
   }

   /**
    * onResume tracks only when mPage is non-null, so a subclass must call setPageView or this
    * method during setupPageView.
    */
   public TCPage getAMPage() {
      if (mPage == null) {
         mPage = new TCPage();
      }
      return mPage;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mHandler = new Handler();
      Intent intent = getIntent();
      if (intent.getExtras() != null) {
         // The campaign is read only when extras exist. Otherwise mCampaign stays null and page
         // names get no campaign suffix.
         mCampaign = (intent.getSerializableExtra(TCPage.CAMPAIGN) != null) ? (Campaign) intent.getSerializableExtra(TCPage.CAMPAIGN) : null;
      }

      setupPageView();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (mPage != null && mPage.getTrackMode() == TCPage.TrackMode.TRACK_MODE_AUTOMATIC) {
         trackPage();
      }
   }

   /**
    * Track the page if a page has been set and if after taking into account the time elapsed, we consider it's not the same session but a new one.
    */
   public synchronized void trackPage() {
      if (needToTrack()) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
               if (shouldTrackPage()) {
                  // The timestamp is written before tracking, so the 30-minute window restarts
                  // with every page sent by any screen that shares this key.
                  Preferences.setLong(getApplicationContext(), TRACK_PAGE_TIMESTAMP, System.currentTimeMillis());
                  YPTracker.track(mPage);
               }
            }
         });
      }
   }

   public boolean shouldTrackPage() {
      // same page is tracked again only after 30 minutes
      return !getAMPage().equals(getAMPage().getLastViewedPage()) || (System.currentTimeMillis() - Preferences.getLong(this, TRACK_PAGE_TIMESTAMP) > 1800000L);
   }

   public void trackPage(TCPage tcPage) {
      // Sends the given page at once, skipping needToTrack, the repeat check and the timestamp
      // update.
      YPTracker.track(tcPage);
   }

   public abstract boolean needToTrack();

   @Override
   public void onPause() {
      super.onPause();
      // A null token removes every pending post, so a screen paused before its post runs is not
      // tracked for that resume.
      mHandler.removeCallbacksAndMessages(null);
   }
}
