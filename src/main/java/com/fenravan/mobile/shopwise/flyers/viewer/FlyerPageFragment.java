/*
 * Shows one flyer page image inside a WebView loaded from a bundled HTML template, and sizes it
 * through the WebView's initial zoom. Page script reports the image's natural size through a
 * JavaScript bridge, which posts setFlyerScale onto the fragment's handler. setFlyerScale derives
 * the zoom from the view size, the orientation and a shared fit-or-crop mode. That mode lives in a
 * sticky event on the default EventBus, so a double tap on any page toggles it for every
 * registered page, and pages resumed later read it back. Page-change events scroll a page to its
 * left or right edge, and single taps are forwarded as viewer touch events.
 */
package com.fenravan.mobile.shopwise.flyers.viewer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class FlyerPageFragment extends BaseFragment {
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    @InjectView(R.id.flyerPageWebView)
    WebView mWebView;

    /**
     * Index of this page, read from the arguments in onCreate and compared with the new page index
     * of page-change events.
     */
    private int position;

    /**
     * Natural image size as reported by page script; -1 until the first report, and kept across
     * recreation through the saved state.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private FlyerScaleType scaleType = FlyerScaleType.FLYER_FIT;
    private JSInterface jsInterface;
    private GestureDetector gestureDetector;

    private Handler handler = new Handler();
    /**
     * Cleared while setFlyerScale runs and set again by a runnable it posts, so dimension reports
     * arriving in between are dropped once a size is known.
     */
    private boolean onFlyerDimensionsEnabled = true;

    public static FlyerPageFragment newInstance(String url, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putInt(EXTRA_POSITION, position);
        FlyerPageFragment flyerPageFragment = new FlyerPageFragment();
        flyerPageFragment.setArguments(bundle);
        return flyerPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(EXTRA_POSITION);
    }

    /**
     * When the new page lies after this one, this page is scrolled right by the image width so its
     * right edge faces the new page; when it lies before, it returns to its left edge. An equal
     * index leaves it alone.
     */
    public void onEvent(FlyerViewerFragment.PageChangedEvent event) {
        if (event.newPage > position)
            mWebView.scrollTo(imageWidth, 0);
        else if (event.newPage < position)
            mWebView.scrollTo(0, 0);
    }

    public Bitmap getSnapShot(Rect rect) {
        Bitmap regionBitmap = null;
        mWebView.buildDrawingCache();
        Bitmap originalBitmap = mWebView.getDrawingCache();
        // Crops only when the rect lies inside the cached drawing. For a 720x1280 cache and a rect
        // from (100,200) to (400,600), 100+300 ≤ 720 and 200+400 ≤ 1280, so a 300x400 bitmap is
        // cut at (100,200). A null rect, a null cache or a rect past either edge returns null and
        // leaves the cache built.
        if (rect != null && originalBitmap != null && rect.left + rect.width() <= originalBitmap.getWidth()
                && rect.top + rect.height() <= originalBitmap.getHeight()) {
            // Negative left or top offsets are clamped to zero while width and height stay as
            // given.
            regionBitmap = Bitmap.createBitmap(originalBitmap, (rect.left >= 0) ? rect.left : 0,
                    (rect.top >= 0) ? rect.top : 0, rect.width(), rect.height());
            mWebView.destroyDrawingCache();
            originalBitmap.recycle();
        }
        return regionBitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_flyer_viewer_page, null, false);
        ButterKnife.inject(this, rootView);
        // Restored sizes default to 0 rather than -1 when the keys are absent.
        if (savedInstanceState != null) {
            imageWidth = savedInstanceState.getInt("imageWidth", 0);
            imageHeight = savedInstanceState.getInt("imageHeight", 0);
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);

        jsInterface = new JSInterface();
        // Registers the bridge under the name JSAndroid, through which the template's script calls
        // onFlyerDimensions.
        mWebView.addJavascriptInterface(jsInterface, "JSAndroid");

        // Overview mode with a wide viewport fits the page to the view width until setFlyerScale
        // sets its own initial scale.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        setUpGestureListener();
        try {
            String postHtml = SWUtils.convertStreamToString(getActivity().getAssets().open("flyer.html"));
            // The asset template carries an {IMAGE_URL} placeholder that is replaced with this
            // page's URL; if the asset cannot be read, the error is only printed and the WebView
            // stays empty.
            postHtml = postHtml.replace("{IMAGE_URL}", getArguments().getString(EXTRA_URL));
            mWebView.loadDataWithBaseURL(null, postHtml, "text/html", "UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setUpGestureListener() {
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so gestures the listener reports as handled are
                // consumed and never reach the WebView.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers the last FlyerScaleEvent straight away, so a page resumed
        // after a toggle rescales at once; scaleType falls back to FLYER_FIT when no event has
        // been posted yet.
        EventBus.getDefault().registerSticky(this);
        scaleType = EventBus.getDefault().getStickyEvent(FlyerScaleEvent.class) == null ? FlyerScaleType.FLYER_FIT
                : EventBus.getDefault().getStickyEvent(FlyerScaleEvent.class).flyerScaleType;
    }

    @Override
    public void onPause() {
        // Drops pending runnables, including any scale pass queued by the bridge, before
        // unregistering, so nothing runs or arrives after pause.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("imageWidth", imageWidth);
        outState.putInt("imageHeight", imageHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getActionBarTitle() {
        return "Flyer Page Merchant Name";
    }

    /**
     * Toggles the mode by posting the opposite of the current one as a sticky event; every
     * registered page, this one included, receives it in onEvent and rescales.
     */
    public void adjustFlyerScaleType() {
        if (scaleType == FlyerScaleType.FLYER_SCALE_CROP)
            EventBus.getDefault().postSticky(new FlyerScaleEvent(FlyerScaleType.FLYER_FIT));
        else
            EventBus.getDefault().postSticky(new FlyerScaleEvent(FlyerScaleType.FLYER_SCALE_CROP));
    }

    public void onEvent(FlyerScaleEvent event) {
        scaleType = event.flyerScaleType;
        setFlyerScale(imageWidth, imageHeight, scaleType);
    }

    public static enum FlyerScaleType {
        FLYER_FIT,
        FLYER_SCALE_CROP
    }

    public static class FlyerScaleEvent {
        public final FlyerScaleType flyerScaleType;

        public FlyerScaleEvent(FlyerScaleType flyerScaleType) {
            this.flyerScaleType = flyerScaleType;
        }
    }

    /**
     * Stores the size first so later toggles reuse it, and returns early when the view or activity
     * is gone. Both view sides are shrunk to 95%. In portrait viewRatio is width over height, and
     * in landscape the inverse. For example, a 1000x1600 portrait view gives 950x1520 and a
     * viewRatio of 0.625. An 800x1000 image has a flyerRatio of 0.8, which is larger, so FIT uses
     * 950/800 = 1.1875 and sets scale 118, while crop uses 1520/1000 = 1.52 and sets 152.
     */
    private synchronized void setFlyerScale(int imageWidth, int imageHeight, FlyerScaleType scaleType) {
        if (mWebView == null)
            return;

        onFlyerDimensionsEnabled = false;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        if (getActivity() == null)
            return;

        int webViewWidthProxy = (int) (mWebView.getWidth() * 0.95);
        int webViewHeightProxy = (int) (mWebView.getHeight() * 0.95);

        int orientation = getActivity().getResources().getConfiguration().orientation;

        float flyerRatio = imageWidth / (float) imageHeight;
        float viewRatio;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            viewRatio = webViewHeightProxy / (float) webViewWidthProxy;
        else
            viewRatio = webViewWidthProxy / (float) webViewHeightProxy;

        float scale;
        if (flyerRatio > viewRatio) {
            if (scaleType == FlyerScaleType.FLYER_FIT)
                scale = webViewWidthProxy / (float) imageWidth;
            else
                scale = webViewHeightProxy / (float) imageHeight;
        } else {
            if (scaleType == FlyerScaleType.FLYER_FIT)
                scale = webViewHeightProxy / (float) imageHeight;
            else
                scale = webViewWidthProxy / (float) imageWidth;
        }

        mWebView.setInitialScale((int) (100 * scale));

        // Posting the reset keeps the flag cleared until the handler's queue reaches it, which is
        // after this pass returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFlyerDimensionsEnabled = true;
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Handler on the application's main looper, used only to end the double-tap lockout.
         */
        private final Handler handler;
        private boolean doubleTabEnabled = true;

        public GestureListener() {
            handler = new Handler(SWApplication.getAppContext().getMainLooper());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            EventBus.getDefault().post(new FlyerViewerFragment.TouchFlyerViewerEvent());
            // Returning false leaves the single tap unconsumed, so the WebView still receives it.
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Claiming every event within a double tap makes the touch listener consume them, so
            // the WebView does not receive them.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles the mode only outside landscape, and further double taps within
            // 500 ms are ignored.
            if (doubleTabEnabled) {
                int orientation = getActivity().getResources().getConfiguration().orientation;
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    FlyerPageFragment.this.adjustFlyerScaleType();
                    doubleTabEnabled = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleTabEnabled = true;
                        }
                    }, 500);
                }
            }
            return true;
        }
    }

    private class JSInterface {
        @JavascriptInterface
        public void onFlyerDimensions(final int imageWidth, final int imageHeight) {
            // A report is ignored only while a scale pass is in progress and a positive size is
            // already stored; with both stored sizes at -1, the first report passes this check.
            // The scaling itself is posted to the fragment's handler rather than run on the
            // calling thread.
            if (!onFlyerDimensionsEnabled && FlyerPageFragment.this.imageWidth > 0 && FlyerPageFragment.this.imageHeight > 0)
                return;

            if (mWebView != null) {
                Runnable setFlyerScaleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setFlyerScale(imageWidth, imageHeight, scaleType);
                    }
                };
                handler.post(setFlyerScaleRunnable);
            }
        }
    }

    public static class SnapshotEvent {
        public final Rect rect;

        public SnapshotEvent(Rect rect) {
            this.rect = rect;
        }
    }
}
