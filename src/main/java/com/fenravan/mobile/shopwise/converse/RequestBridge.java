/*
 * Serves pages of deals to the converse flow over three named queues (Latest, Popular and
 * Carousel) and to per-category or per-merchant requests. Page state lives in maps keyed by queue
 * name, or by result type and id. nextPage reads that state, refuses pages past a known total, and
 * sends a JSON request whose URL is built by OpportunityHelper. Its response goes through
 * queueRespond, which stores the server's pager values and turns items into NavigationResults
 * before notifying the listener. The constructor publishes the instance for getInstance, and
 * initQueue must run for a queue before any method that reads its page maps.
 */
package com.fenravan.mobile.shopwise.converse;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.Tag;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.opportunities.category.Categories;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.funnel.IQueueResponder;
import eltarix.converse.requests.IRawRequestListener;
import eltarix.converse.requests.IRequestFulfiller;
import eltarix.converse.requests.IRequestListener;

public class RequestBridge implements IQueueResponder, IRequestFulfiller
{
    /**
     * Volley request tags, one for each source: QUEUE_CONVERSE marks runRequest calls, and the
     * others mark their matching queue.
     */
    public static final String QUEUE_CONVERSE = "QUEUE_CONVERSE";
    public static final String CAROUSEL_CONVERSE = "CAROUSEL_CONVERSE";
    public static final String LATEST_CONVERSE = "LATEST_CONVERSE";
    public static final String POPULAR_CONVERSE = "POPULAR_CONVERSE";

    /**
     * Holds the most recently constructed bridge; each new construction replaces it.
     */
    private static RequestBridge _instance = null;

    /**
     * The only queue names nextPage serves; any other name returns null without a request.
     */
    public static final String Latest = "Latest";
    public static final String Popular = "Popular";
    public static final String Carousel = "Carousel";

    /**
     * Category ids excluded from every request built by createDefaultRequest.
     */
    private int[] otherCategories = new int[]{5115, 5118, 5126, 5130, 5135, 5142, 5148, 5152, 5158, 5164};

    /**
     * Throws a checked Exception until a bridge has been constructed, so callers must catch it or
     * declare it.
     */
    public static RequestBridge getInstance() throws Exception
    {
        if(_instance == null)
        {
            throw new Exception("RequestBridge not existing yet");
        }

        return _instance;
    }

    /**
     * For each result type, maps an item id to its total pages, with -1 meaning not yet known.
     * Entries are created lazily by getTotalPages(type, id) and updated when each response
     * arrives.
     */
    Map<ResultItem.Type, Map<Long, Integer>> _totalPages;

    /**
     * Next page to request for each queue. It starts at 1 and becomes the server's page plus one
     * after every response.
     */
    Map<String, Integer> _queuePage;

    Map<String, Integer> _queuePageSizes;

    /**
     * Total pages for each queue, with -1 meaning no response yet, which lets nextPage request any
     * page.
     */
    Map<String, Integer> _queueTotalPages;

    private Context _context;

    private Hashtable<Integer, Category> allCategories;
    private Hashtable<Integer, Tag> allTags = new Hashtable<>();

    public RequestBridge(Context context)
    {
        // The instance is published before its maps exist, so a getInstance caller running at the
        // same moment could see them unset.
        _instance = this;

        _context = context;
        _totalPages = new HashMap<>();
        _queuePage = new HashMap<>();
        _queuePageSizes = new HashMap<>();
        _queueTotalPages = new HashMap<>();
    }

    /**
     * Resets a queue to page 1, page size 5 and unknown total. Without this call, the getters and
     * nextPage unbox a missing value and throw NullPointerException.
     */
    public void initQueue(String queueName)
    {
        _queuePage.put(queueName, 1);
        _queuePageSizes.put(queueName, 5);
        _queueTotalPages.put(queueName, -1);
    }

    @Override
    public void setPageSize(String queueName, int pageSize)
    {
        _queuePageSizes.put(queueName, pageSize);
    }

    @Override
    public int getPageSize(String queueName)
    {
        return _queuePageSizes.get(queueName);
    }

    @Override
    public Object nextPage(String queueName, final IRequestListener listener, List<Long> itemIds) throws IndexOutOfBoundsException
    {
        // Unboxing throws NullPointerException if initQueue was never called for this queue name.
        final int page = _queuePage.get(queueName);
        final int pageSize = _queuePageSizes.get(queueName);
        final int totalPages = _queueTotalPages.get(queueName);

        // A fresh token returned to the caller and passed back in dataReady or dataRequestFailed,
        // so the caller can match a reply to its request.
        final Object reference = new Object();

        // Stops once the stored next page passes the total. Since queueRespond stores page+1, a
        // 3-page result throws when page 4 would be requested next.
        if(totalPages != -1 && page > totalPages)
        {
            throw new IndexOutOfBoundsException("Queue[" + queueName + "] totalPages[" + totalPages + "] requestedPage[" + page + "]");
        }

        // Comparing with queueName.equals means a null name throws NullPointerException.
        if(queueName.equals(Popular))
        {
            getNextPopulars(listener, page, pageSize, totalPages, reference);
        }
        else if(queueName.equals(Latest))
        {
            getNextLatest(listener, page, pageSize, totalPages, reference);
        }
        else if(queueName.equals(Carousel))
        {
            getNextCarousel(listener, page, pageSize, totalPages, reference);
        }
        else
        {
            return null;
        }

        return reference;
    }

    private void getNextLatest(final IRequestListener listener, final int page, final int pageSize, final int totalPages, final Object reference)
    {
        // With no current city, nothing is sent and the listener is never called, but nextPage
        // still returns the reference.
        final City city = YpCityManager.get().getCurrentCity(_context);

        Log.i("RequestBridge", "LATEST requesting page " + page + " of " + totalPages);

        if(city != null)
        {
            // The anonymous TypeToken subclass keeps the generic type, so Gson parses the body
            // into GenericSerpResponse<Opportunity>.
            GsonRequest<GenericSerpResponse<Opportunity>> gsonRequest = new GsonRequest<GenericSerpResponse<Opportunity>>(
                    Request.Method.GET,
                    getLatestRequest(city, page),
                    new TypeToken<GenericSerpResponse<Opportunity>>()
                    {
                    }.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>()
                    {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> opportunityGenericSerpResponse)
                        {
                            Log.i("RequestBridge", "LATEST - page received -  " + page + " of " + totalPages);
                            queueRespond(Latest, reference, opportunityGenericSerpResponse, listener);
                        }

                        @Override
                        public void onFailure(Throwable t)
                        {
                            Log.i("RequestBridge", "LATEST - _[FAILURE]_ -  " + page + " of " + totalPages);
                            // The failure carries no cause, and page state is left unchanged, so
                            // the next nextPage asks for the same page again.
                            listener.dataRequestFailed(reference, null);
                        }
                    }
            );
            // The tag set here groups the request under its queue's constant.
            gsonRequest.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            gsonRequest.setTag(LATEST_CONVERSE);
            gsonRequest.execute();
        }
    }

    public String getLatestRequest(City city, int page)
    {
        OpportunityHelper helper = createDefaultRequest(city, OpportunityHelper.Function.SEARCH_LATEST);
        helper.setOpportunityType(Opportunity.Type.UNDEFINED);
        helper.setPage(page);

        // The request URL is the helper's string form.
        return helper.toString();
    }

    private void getNextCarousel(final IRequestListener listener, final int page, final int pageSize, final int totalPages, final Object reference)
    {
        Log.i("RequestBridge", "CAROUSEL requesting page " + page + " of " + totalPages);

        final City city = YpCityManager.get().getCurrentCity(_context);

        if(city != null)
        {
            GsonRequest<GenericSerpResponse<Opportunity>> gsonRequest = new GsonRequest<GenericSerpResponse<Opportunity>>(
                    Request.Method.GET,
                    getCarouselRequest(city, page),
                    new TypeToken<GenericSerpResponse<Opportunity>>()
                    {
                    }.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>()
                    {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> opportunityGenericSerpResponse)
                        {
                            Log.i("RequestBridge", "CAROUSEL - page received -  " + page + " of " + totalPages);
                            queueRespond(Carousel, reference, opportunityGenericSerpResponse, listener);
                        }

                        @Override
                        public void onFailure(Throwable t)
                        {
                            Log.i("RequestBridge", "CAROUSEL - _[FAILURE]_ -  " + page + " of " + totalPages);
                            listener.dataRequestFailed(reference, null);
                        }
                    }
            );
            gsonRequest.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            gsonRequest.setTag(CAROUSEL_CONVERSE);
            gsonRequest.execute();
        }
    }

    public String getCarouselRequest(City city, int page)
    {
        OpportunityHelper helper = createDefaultRequest(city, OpportunityHelper.Function.SEARCH_CAROUSEL);
        helper.setOpportunityType(Opportunity.Type.UNDEFINED);
        helper.setPage(page);

        // tags left out of the carousel
        helper.setExcludedTags(new int[]{869, 2362, 3913, 297, 242, 4882, 2929, 4634, 503, 3926, 4053, 222, 2452, 4059, 1124, 1274, 2354, 4389, 2445, 6124, 2074, 4557, 4556, 1491, 5873});

        return helper.toString();
    }

    private OpportunityHelper createDefaultRequest(City city, OpportunityHelper.Function function)
    {
        // Shared settings for every request: results with images only, a count of 100, a radius of
        // 150, the current language, the excluded categories and the given city.
        OpportunityHelper helper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
        helper.setFunction(function);
        helper.setHasImage(true);
        helper.setCount(100);
        helper.setRadius(150);
        helper.setLanguage(Localization.getLanguage());
        helper.setExcludedCategories(otherCategories);
        helper.setCity(city);

        return helper;
    }

    public String getPopularRequest(City city, int page)
    {
        OpportunityHelper helper = createDefaultRequest(city, OpportunityHelper.Function.SEARCH_POPULAR);
        helper.setOpportunityType(Opportunity.Type.UNDEFINED);
        helper.setPage(page);

        return helper.toString();
    }

    private void getNextPopulars(final IRequestListener listener, final int page, final int pageSize, final int totalPages, final Object reference)
    {
        Log.i("RequestBridge", "POPULARS requesting page " + page + " of " + totalPages);

        final City city = YpCityManager.get().getCurrentCity(_context);

        if(city != null)
        {
            GsonRequest<GenericSerpResponse<Opportunity>> gsonRequest = new GsonRequest<GenericSerpResponse<Opportunity>>(
                    Request.Method.GET,
                    getPopularRequest(city, page),
                    new TypeToken<GenericSerpResponse<Opportunity>>()
                    {
                    }.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>()
                    {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> opportunityGenericSerpResponse)
                        {
                            Log.i("RequestBridge", "POPULARS - page received -  " + page + " of " + totalPages);
                            queueRespond(Popular, reference, opportunityGenericSerpResponse, listener);
                        }

                        @Override
                        public void onFailure(Throwable t)
                        {
                            Log.i("RequestBridge", "POPULARS - _[FAILURE]_ -  " + page + " of " + totalPages);
                            listener.dataRequestFailed(reference, null);
                        }
                    }
            );
            gsonRequest.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            gsonRequest.setTag(POPULAR_CONVERSE);
            gsonRequest.execute();
        }
    }

    private void queueRespond(String queueName, Object reference, GenericSerpResponse<Opportunity> genericResponse, IRequestListener listener)
    {
        // Stores the server's pager values rather than the requested page. If the server answers
        // page 2 of 5, the next request is for page 3, and the total becomes 5.
        _queueTotalPages.put(queueName, genericResponse.getPager().getTotalPages());
        _queuePage.put(queueName, genericResponse.getPager().getPage()+ 1);

        // Results carry the queue name so each card knows which queue produced it.
        List<NavigationResult> results = NavigationResultFactory.create(genericResponse.getItems(), queueName);

        listener.dataReady(reference, results, genericResponse.getPager().getPage(), genericResponse.getPager().getTotalPages(), genericResponse.getPager().getTotal());
    }

    @Override
    public void setCurrentPage(String queueName, int currentPage)
    {
        // Overwrites the next page to request, for example to rewind a queue to page 1; the known
        // total is kept.
        _queuePage.put(queueName, currentPage);
    }

    @Override
    public int getCurrentPage(String queueName)
    {
        return _queuePage.get(queueName);
    }

    @Override
    public int getTotalPages(String queueName)
    {
        return _queueTotalPages.get(queueName);
    }

    @Override
    public Object runRawRequest(String queueName, List<String> cookies, final IRawRequestListener listener)
    {
        return runRawRequest(queueName, listener);
    }

    @Override
    public Object runRawRequest(String queueName, final IRawRequestListener listener)
    {
        // Sends a GET whose URL is the queueName argument and delivers the body as a string.
        com.android.volley.Request request = null;
        final Object[] token = new Object[1];

        request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, queueName, new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                try
                {
                    // The returned request is passed as the token, so callers can match it. An
                    // exception thrown by dataReady is reported as a failure.
                    listener.dataReady(token[0], s);
                }
                catch (Exception e)
                {
                    listener.dataRequestFailed(token[0], e);
                }
            }
        }, new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // Passes the VolleyError itself as the failure cause.
                listener.dataRequestFailed(token[0], volleyError);
            }
        });

        request.setRequestQueue(GsonRequest.getRequestQueue());
        token[0] = request;
        return request;
    }

    /**
     * Lazily creates the inner map and the -1 entry, so the returned value is never null for any
     * type and id.
     */
    private int getTotalPages(final ResultItem.Type type, final long id)
    {
        if (_totalPages.containsKey(type) == false)
        {
            _totalPages.put(type, new HashMap<Long, Integer>());
        }

        if (_totalPages.get(type).containsKey(id) == false)
        {
            _totalPages.get(type).put(id, -1);
        }

        return _totalPages.get(type).get(id);
    }

    @Override
    public Object runRequest(final ResultItem.Type type, final long id, final int page, int pageSize, final IRequestListener listener, List<Long> itemIds)
    {
        final Object reference = new Object();
        // Read before the request, so a total learned from an earlier response lets this call stop
        // early.
        final int totalPages = getTotalPages(type, id);

        Log.i("RequestBridge", type.name() + "[" + id + "] requesting page " + page + " of " + totalPages);

        // With a known total of 4, page 4 is still requested and page 5 throws. A total of -1
        // never stops a request.
        if (totalPages != -1 && page > totalPages)
        {   //past the last page
            Log.i("RequestBridge", type.name() + "[" + id + "] reached end");
            throw new IndexOutOfBoundsException(type.name()+" requesting page[" + page + "] but only [" + pageSize + "] available");
        }

         City city = YpCityManager.get().getCurrentCity(_context);

        // The URL is built before the city check; when the city is null, it is discarded and no
        // request is sent.
        final String requestDestination = getQueueRequest(city, type, id, page);

        if(city != null)
        {
            GsonRequest<GenericSerpResponse<Opportunity>> gsonRequest = new GsonRequest<GenericSerpResponse<Opportunity>>(
                    Request.Method.GET,
                    requestDestination,
                    new TypeToken<GenericSerpResponse<Opportunity>>()
                    {
                    }.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>()
                    {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> opportunityGenericSerpResponse)
                        {
                            Log.i("RequestBridge", type.name() + "[" + id + "] PAGE RECEIVED " + page + " of " + totalPages);

                            // Records the total for this type and id, so later calls for the same
                            // item can stop at the end.
                            _totalPages.get(type).put(id, opportunityGenericSerpResponse.getPager().getTotalPages());

                            // Cards from these requests all carry the queue name "Preference".
                            listener.dataReady(reference, NavigationResultFactory.create(opportunityGenericSerpResponse.getItems(), "Preference"), opportunityGenericSerpResponse.getPager().getPage(), opportunityGenericSerpResponse.getPager().getTotalPages(), opportunityGenericSerpResponse.getPager().getTotal());
                        }

                        @Override
                        public void onFailure(Throwable t)
                        {
                            Log.i("RequestBridge", type.name() + "[" + id + "] PAGE --FAILED-- " + page + " of " + totalPages);
                            listener.dataRequestFailed(reference, null);
                        }
                    }
            );
            gsonRequest.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            gsonRequest.setTag(QUEUE_CONVERSE);
            gsonRequest.execute();
        }

        // The reference is returned even when no request was sent because the city is null.
        return reference;
    }

    private String getQueueRequest(final City city, final ResultItem.Type type, final Long id, final int page)
    {
        // Uses the latest-deals search, narrowed by category or by merchant according to the type;
        // any other type adds no filter. The id is narrowed to int.
        OpportunityHelper helper = createDefaultRequest(city, OpportunityHelper.Function.SEARCH_LATEST);
        helper.setOpportunityType(Opportunity.Type.UNDEFINED);
        helper.setPage(page);

        switch (type)
        {
            case Category:

                helper.setCategories(id.intValue());
                break;
            case Merchant:

                helper.setMerchants(id.intValue());
                break;
        }

        return helper.toString();
    }

    public Category getCategory(int categoryId)
    {
        // ItemTagger treats a null result as an unknown category and gives it an empty name.
        return Categories.get().findById(categoryId);
    }

    public Tag getTag(int tagId)
    {
        // Null for a tag that is not known.
        return this.allTags.get(tagId);
    }

    private void log(String message)
    {
        Log.i("RequestBridge", message);
    }
}
