/*
 * Dialog version of the page-view base classes. It reads an optional Campaign from the fragment
 * arguments when attached, lets the subclass configure the page in onCreate, and posts tracking on
 * resume. Unlike the activity and plain-fragment versions, it keeps no timestamp. A page is sent
 * only when it differs from TCTracker's last recorded view, however much time has passed.
 */
package com.fenravan.tracker.zentaTix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.fenravan.tracker.YPTracker;

public abstract class TCPageViewDialogFragment extends DialogFragment {

   private TCPage mPage;
   protected Campaign mCampaign;
   private Handler mHandler;

   /**
    * Called from onCreate to set up the tracked page
    */
   public abstract void setupPageView();

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Bundle bundle = getArguments();
      if (bundle != null) {
         // Read in onAttach, which comes before onCreate, so setupPageView can already use the
         // campaign.
         mCampaign = (bundle.getSerializable(TCPage.CAMPAIGN) != null) ? (Campaign) bundle.getSerializable(TCPage.CAMPAIGN) : null;
      }
   }

   public String getPageNameWithCampaign(String pageName) {
      String pageNameWithCampaign = pageName;
      if (isOpenningFromCampaign()) {
         pageNameWithCampaign = String.format(Campaign.CAMPAIGN_PAGE_NAME_FORMAT, pageName,
                 mCampaign.getYpsource(), mCampaign.getYpmedium(), mCampaign.getYpcampaign(), mCampaign.getYpcontent());
      }
      return pageNameWithCampaign;
   }

   public boolean isOpenningFromCampaign() {
      return mCampaign != null;
   }

   public void setPageView(TCPage page) {
      this.mPage = page;
   }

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
    * Track the page if it differs from the last viewed page.
    */
   public synchronized void trackPage() {
      if (needToTrack()) {
         mHandler.post(new Runnable() {
            @Override
            public void run() {
               if (!getAMPage().equals(getAMPage().getLastViewedPage())) {
                  // mPage is non-null here because getAMPage, called just above, creates it when
                  // missing.
                  YPTracker.track(mPage);
               }
            }
         });
      }
   }

   /**
    * Sends the page at once, skipping needToTrack and the repeat check.
    */
   public void trackPage(TCPage tcPage) {
      YPTracker.track(tcPage);
   }

   public abstract boolean needToTrack();

   @Override
   public void onPause() {
      super.onPause();
      // Drops the pending tracking post if the dialog is paused before the post runs.
      mHandler.removeCallbacksAndMessages(null);
   }
}
