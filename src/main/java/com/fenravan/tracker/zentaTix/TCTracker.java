/*
 * Sends tag events to a ZentaTix tag container and remembers the last page views sent. Two setup
 * calls fill shared static state: initZentaTix builds the container instance, and init stores the
 * dataset and advertising ID. onTouch and onPageView both read that state. onTouch builds a
 * parameter table and executes it. onPageView also pushes its table into a two-entry history that
 * getLastPageView, getTrackedPageView and toTCPage read back.
 */
package com.fenravan.tracker.zentaTix;

import android.content.Context;
import android.util.Log;

import com.zentatix.lib.TCAppVars;
import com.zentatix.lib.TCComScore_21409;
import com.zentatix.lib.TCPredefinedVariables;
import com.zentatix.lib.ZentaTix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Tracker for TagComander
 * Pattern Singleton
 */
public class TCTracker {
    private static final String TAG = "TRACKING_ZENTATIX";
    public static final int TC_SITE_ID = 1206;
    public static final int TC_CONTAINER_ID = 33;

    public static final String PREF_ADVERTISING_ID = "PREF_ADVERTISING_ID";

    // Name of server parameter for the name of the ap
    public static String TC_AP_NAME ="ns_ap_an";

    public static final String PARAM_PAGE_SITE = "#pg_site#";
    public static final String PARAM_ADVERTISING_ID = "#vr_unique#";
    public static final String PARAM_PAGE_NAME = "#pg_name#";
    public static final String PARAM_PAGE_MAIN_CATEGORY = "#pg_category0#";
    public static final String PARAM_PAGE_CATEGORY = "#pg_category";  // to be used with a number that is added at the list index.  eg: #pg_category3#
    public static final String PARAM_PAGE_LANGUAGE = "#pg_lang#";

    public static final String PARAM_TOUCH_ID = "#lk_deal_id#";
    public static final String PARAM_LISTING_ID = "#lk_listing_id#";
    public static final String PARAM_LINK_NAME = "#lk_name#";
    public static final String PARAM_TOUCH_POS = "#lk_pos#";
    public static final String PARAM_TOUCH_RANK = "#lk_pos_num#";
    public static final String PARAM_TOUCH_AREA = "#lk_area#";
    public static final String PARAM_TOUCH_PRODUCT_ID = "#lk_product_id#";

    public static final String PARAM_EXTERNAL_LINK_NAME = "#lk_ext_name#";
    public static final String PARAM_EXTERNAL_LINK_ID = "#lk_ext_listing_id#";
    public static final String PARAM_EXTERNAL_LINK_POS = "#lk_ext_pos#";

    /**
     * Set only by init. While sAppDataset is null, onPageView sends nothing, and onTouch passes
     * whatever getsAppDataset returns.
     */
    private static String sAppDataset;
    private static String sAdvertisingId;
    /**
     * Built by initZentaTix. Both send paths call execute on it through getInstance, so that call
     * must come first.
     */
    private static ZentaTix tcInstance;

    public static ZentaTix getInstance() {
        return tcInstance;
    }

    public static void initZentaTix(Context context) {
        // set default for all
        TCPredefinedVariables.getInstance().put("#TC_APPLICATION_NAME#", "YP Shopwise");
        // Must run before the ZentaTix instance is built on the next line.
        TCComScore_21409.setPubliherSecretCustomerC2NsSite("YOUR_COMSCORE_PUBLISHER_SECRET", "YOUR_COMSCORE_CUSTOMER_C2", null);
        tcInstance = new ZentaTix(TC_SITE_ID, TC_CONTAINER_ID, context);
    }

    public static void init(String appDataset, String advertisingId){
        sAppDataset = appDataset;
        sAdvertisingId = advertisingId;
    }

    public static String getsAppDataset(){
        return sAppDataset;
    }

    /**
     * Builds the link parameters and hands them to onTouch(TCAppVars). A null id is left out, and
     * rank is added only when above 0. Caller params are merged last, so they override any
     * built-in key. Hashtable rejects null values, so a null name, pos or area throws. That
     * exception, like any other here, is logged under the "AppVars" tag and the event is dropped.
     */
    public static void onTouch(String name, String pos, String area, String id, int rank, Map<String, String> params) {
        Hashtable<String, String> paramsHash = new Hashtable<>();
        TCAppVars appVars;
        try {
            if (id != null) {
                paramsHash.put("#lk_deal_id#", id);
            }
            paramsHash.put("#lk_name#", name);
            paramsHash.put("#lk_pos#", pos);
            paramsHash.put("#lk_area#", area);
            if (rank > 0) {
                paramsHash.put("#lk_pos_num#", String.valueOf(rank));
            }

            if (params != null) {
                paramsHash.putAll(params);
            }
            appVars = new TCAppVars(paramsHash);
            onTouch(appVars);
        } catch (Exception e) {
            Log.d("AppVars", "TCTracker Error: " + e.getMessage());
        }
    }


    /**
     * Adds the advertising ID, when set, and the site dataset to the given vars before executing
     * them. These are written after any values the caller already put there.
     */
    public static void onTouch(TCAppVars appVars) {
        // Get ID for Advertisement
        if(sAdvertisingId!= null){
            appVars.put(PARAM_ADVERTISING_ID, sAdvertisingId);
        }
        appVars.put(PARAM_PAGE_SITE, getsAppDataset());

        // This fails if initZentaTix has not run yet, because the instance is still null.
        getInstance().execute(appVars);
    }


    /**
     * Page View
     * @param pageName name of the page
     * @param category main category of the page
     * @param categories additional categories
     * @param params other parameters
     */
    protected static void onPageView(String pageName, String category, List<String> categories, String language, Map<String, String> params){
        // Sends nothing and records nothing until init has given a dataset.
        if(sAppDataset != null){
            Hashtable<String, String> paramsHash = new Hashtable<>();
            paramsHash.put(PARAM_PAGE_SITE, sAppDataset);
            // A null page name is sent as an empty string.
            paramsHash.put(PARAM_PAGE_NAME, pageName==null?"":pageName);

            if(sAdvertisingId!= null){
                paramsHash.put(PARAM_ADVERTISING_ID, sAdvertisingId);
            }

            if (category != null){
                paramsHash.put(PARAM_PAGE_MAIN_CATEGORY, category);
            }
            if(categories != null){
                // Extra categories are numbered from 1, because 0 is the main category. For
                // example, ["a","b"] becomes "#pg_category1#"="a" and "#pg_category2#"="b".
                for(int i=0; i<categories.size(); i++){
                    paramsHash.put(PARAM_PAGE_CATEGORY+(i+1)+"#", categories.get(i));
                }
            }
            // language must not be null, because Hashtable.put throws on a null value and this
            // path has no catch.
            paramsHash.put(PARAM_PAGE_LANGUAGE, language);

            if (params != null) {
                paramsHash.putAll(params);
            }
            // The table is recorded in the history before it is executed.
            addPageViewData(paramsHash);
            TCAppVars appVars = new TCAppVars(paramsHash);
            getInstance().execute(appVars);
        }
    }


    private static ArrayList<Hashtable<String, String>> pageViewDataQueue;
    private static final int PAGEVIEW_DATA_QUEUE_LIMIT = 2;

    /**
     * Add PageView data to the queue
     * Limit: PAGEVIEW_DATA_QUEUE_LIMIT
     * Always last on the Position 0, because normally we add the last
     * @param data
     */
    private static void addPageViewData(Hashtable<String, String> data){
        if(pageViewDataQueue == null){
            pageViewDataQueue = new ArrayList<>();
        }
        pageViewDataQueue.add(0, data);

        if(pageViewDataQueue.size() >= PAGEVIEW_DATA_QUEUE_LIMIT){
            pageViewDataQueue.subList(PAGEVIEW_DATA_QUEUE_LIMIT, pageViewDataQueue.size()).clear();
        }
    }

    public static Hashtable<String, String> getLastPageView(){
        return getTrackedPageView(0);
    }

    /**
     * Offset 0 is the latest page view and 1 the one before. Returns null before any page view,
     * and for any offset outside the stored range, including a negative one.
     */
    public static Hashtable<String, String> getTrackedPageView(int offset){
        Hashtable<String, String> data = null;
        if(pageViewDataQueue != null){
            try{
                data = pageViewDataQueue.get(offset);
            }
            catch (IndexOutOfBoundsException ex){
            }
        }
        return  data;
    }


    /**
     * Turns a recorded page-view table back into a TCPage, or returns null for null input. It
     * works on a shallow clone, so the stored history entry keeps its keys.
     */
    public static TCPage toTCPage(Hashtable<String, String> tracker){
        TCPage page = null;
        if(tracker != null){
            Hashtable<String, String> data = (Hashtable<String, String>) tracker.clone();
            page = new TCPage();
            // Site, language and advertising ID are dropped, since TCPage has no place for them.
            data.remove(PARAM_PAGE_LANGUAGE);
            data.remove(PARAM_PAGE_SITE);
            data.remove(PARAM_ADVERTISING_ID);

            // Put name and remove info
            page.setName(data.get(PARAM_PAGE_NAME));
            data.remove(PARAM_PAGE_NAME);


            // Put Main Category and remove
            page.setMainCategory(data.get(PARAM_PAGE_MAIN_CATEGORY));
            data.remove(PARAM_PAGE_MAIN_CATEGORY);

            // Put categories and remove
            page.getPageCategories().clear();
            // size taken once, since matching entries are removed while looping
            int count = data.size();
            // Probes "#pg_category1#", "#pg_category2#" and so on, up to the number of keys left.
            // Example: name, main category, category1, category2 and one custom key leave 3 keys.
            // The loop checks 1 to 3, moves the two categories into the list, and leaves the
            // custom key.
            for(int i=0; i<count; i++){
                String s = PARAM_PAGE_CATEGORY+(i+1)+"#";
                if(data.get(s) != null){
                    page.getPageCategories().add(data.get(s));
                    data.remove(s);
                }
            }

            // Put params
            page.getParams().clear();
            // Whatever keys are still left after the removals become the page's free params.
            for (String key : data.keySet()) {
                page.getParams().put(key, data.get(key));
            }
        }

        return page;
    }
}
