/*
 * Drives a ResultQueueBuffer with one BasicQueue whose IQueueResponder is a dynamic proxy,
 * answering its requests by calling dataReady or dataRequestFailed directly and taking cards with
 * nextResult. The responder adds a token to the requests list for each request and throws once the
 * list holds as many tokens as pages allows; tests hand a token back to the queue as the request
 * being answered. A proxied IBufferStatusListener sets done[0] when bufferDone is called. A
 * PreferredQueue is also run with an IRequestFulfiller whose requests always fail.
 */
package eltarix.converse.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import eltarix.converse.funnel.IQueueResponder;
import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.preferences.ConverseContext;
import eltarix.converse.preferences.UserPreferences;
import eltarix.converse.queue.BasicQueue;
import eltarix.converse.queue.PreferredQueue;
import eltarix.converse.requests.IRawRequestListener;
import eltarix.converse.requests.IRequestFulfiller;
import eltarix.converse.requests.IRequestListener;

/**
 * The buffer's filters (a deal with no price, no image, more than four categories or a disliked
 * category is never shown) and the end of a page-fed queue (past its last page, or after its
 * failed retries, for a preference queue too), which lets the buffer report that the cards ran out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConverseQueuesTest {

    /**
     * Labels of the cards the buffer delivered, in delivery order.
     */
    private final List<String> shown = new ArrayList<>();
    private final List<Object> requests = new ArrayList<>();
    /**
     * A one-element array, so the listener lambda can change it.
     */
    private final boolean[] done = new boolean[1];
    private ResultQueueBuffer buffer;
    private BasicQueue queue;
    /**
     * Read by the responder on each call, so tests change it before any later page is requested;
     * with 1, only the first request gets a token.
     */
    private int pages = 1;

    @Before
    public void start() {
        UserPreferences.getInstance().setContext(new ConverseContext());
        // Every IBufferStatusListener method goes through the proxy, and only bufferDone has an
        // effect.
        buffer = new ResultQueueBuffer(3, result -> shown.add(result.label), proxy(IBufferStatusListener.class, name -> {
            if (name.equals("bufferDone")) done[0] = true;
        }));
        // the responder hands out one token per page, and has no page past the last one
        IQueueResponder responder = proxy(IQueueResponder.class, name -> {
            // A request beyond the last page throws IndexOutOfBoundsException; with pages at 2,
            // the third request throws.
            if (requests.size() == pages) throw new IndexOutOfBoundsException();
            requests.add(new Object());
        }, () -> requests.get(requests.size() - 1));
        queue = new BasicQueue(new MultiFunnel().new BasicQueueInformation("Popular", responder, 1), buffer);
        // The tests answer requests.get(0) without asking for it, so setup has already made the
        // first request.
        buffer.addQueue(queue);
    }

    @Test
    public void dealsWithoutPriceOrImageWithFiveCategoriesOrADislikedOneAreNotShown() {
        // a disliked category card rates the category -5
        UserPreferences.getInstance().cardRated(new NavigationResult(new ResultItem(9, "Shoes", ResultItem.Type.Category, ResultItem.Provider.RedFlagDeals, null)), -1);

        // Tracing the filters: "free" has an empty price, "blank" an empty image, "bundle" five
        // categories and "boots" the disliked category 9; "radio" has four categories, still
        // allowed, so only "tv" and "radio" remain.
        queue.dataReady(requests.get(0), Arrays.asList(deal(1, "tv", "$5", "tv.jpg", 1), deal(2, "free", "", "free.jpg", 1),
                deal(3, "blank", "$5", "", 1), deal(4, "bundle", "$5", "b.jpg", 1, 2, 3, 4, 5), deal(5, "boots", "$5", "boots.jpg", 9),
                deal(6, "radio", "$5", "radio.jpg", 1, 2, 3, 4)), 1, 1, 6);
        // At most four takes, stopping once done is set: two cards, then the buffer runs dry and
        // reports done.
        for (int i = 0; i < 4 && !done[0]; i++) buffer.nextResult();

        assertEquals(Arrays.asList("tv", "radio"), shown);
        assertTrue(done[0]);
    }

    @Test
    public void theLastPageIsServedThenTheQueueEnds() {
        pages = 2;
        queue.dataReady(requests.get(0), Arrays.asList(deal(1, "tv", "$5", "tv.jpg", 1)), 1, 2, 2);
        buffer.nextResult();
        // taking page 1's last card asks for page 2
        queue.dataReady(requests.get(1), Arrays.asList(deal(2, "radio", "$5", "radio.jpg", 1)), 2, 2, 2);
        // The first of these takes shows "radio"; the second finds no page past 2, since the
        // responder would throw, so the queue ends and the buffer reports done.
        buffer.nextResult();
        buffer.nextResult();

        assertEquals(Arrays.asList("tv", "radio"), shown);
        assertFalse(buffer.getQueues().contains(queue));
        assertTrue(done[0]);
    }

    @Test
    public void aLastPageWithNothingNewArrivingWhileACardIsAwaitedStillEndsTheCards() {
        pages = 2;
        queue.dataReady(requests.get(0), Arrays.asList(deal(1, "tv", "$5", "tv.jpg", 1)), 1, 2, 2);
        buffer.nextResult();
        buffer.nextResult();
        // page 2 comes after the last card was taken, and holds only the deal already shown
        queue.dataReady(requests.get(1), Arrays.asList(deal(1, "tv", "$5", "tv.jpg", 1)), 2, 2, 2);

        assertEquals(Arrays.asList("tv"), shown);
        assertTrue(done[0]);
    }

    @Test
    public void aFailingPageIsRetriedTwiceThenTheQueueEnds() {
        // With ten pages the responder never runs out, so only the failures can end the queue.
        pages = 10;
        // Each failure answers the newest token: the first request plus two retries makes three
        // tokens, and after the third failure no new request is made.
        for (int i = 0; i < 3; i++) queue.dataRequestFailed(requests.get(requests.size() - 1), null);

        assertEquals(3, requests.size());
        assertFalse(buffer.getQueues().contains(queue));
    }

    @Test
    public void aPreferenceQueueWhoseRequestsKeepFailingEnds() {
        int[] runs = new int[1];
        // each request fails before the fulfiller has handed it back
        IRequestFulfiller failing = new IRequestFulfiller() {
            @Override
            public Object runRequest(ResultItem.Type type, long id, int page, int count, IRequestListener listener, List<Long> viewed) {
                runs[0]++;
                // The failure is reported inside runRequest, before the handle is returned, so the
                // queue meets a failure for a request it does not yet hold.
                listener.dataRequestFailed(null, null);
                return new Object();
            }

            @Override
            public Object runRawRequest(String rating, IRawRequestListener listener) {
                return null;
            }

            @Override
            public Object runRawRequest(String tablename, List<String> rows, IRawRequestListener listener) {
                return null;
            }
        };
        // A single next() call; the three runs are the first request and two retries that the
        // failures trigger on their own.
        new PreferredQueue(new MultiFunnel().new PreferredQueueInformation(ResultItem.Type.Category, 1, failing), 9, "Shoes", buffer).next();

        assertEquals(3, runs[0]);
    }

    /**
     * Each category id becomes a Category tag labelled "c" plus the id; an empty price or image
     * string is what the filters reject.
     */
    private static NavigationResult deal(long id, String label, String price, String image, int... categories) {
        NavigationResult deal = new NavigationResult();
        deal.id = id;
        deal.label = label;
        deal.type = ResultItem.Type.Deal;
        deal.price = price;
        deal.tnUrl = image;
        for (int category : categories) {
            deal.tags.add(new ResultItem(category, "c" + category, ResultItem.Type.Category, ResultItem.Provider.RedFlagDeals, null));
        }
        return deal;
    }

    interface Call { void on(String method); }

    private static <T> T proxy(Class<T> type, Call call) {
        return proxy(type, call, () -> null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call, java.util.function.Supplier<Object> result) {
        // Every method, including those from Object, goes through this handler, which is why the
        // listener checks the method name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            call.on(method.getName());
            // Void methods return null; all others get the supplier's value, null unless one is
            // given.
            return method.getReturnType() == void.class ? null : result.get();
        });
    }
}
