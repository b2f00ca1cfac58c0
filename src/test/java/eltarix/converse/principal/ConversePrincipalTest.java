/*
 * Builds a ConversePrincipal on a bare Robolectric activity with one card view and wires its
 * funnel by hand. It feeds one page of deals through the token the proxied responder was handed,
 * and records each shown card's label through a proxied IConverseListener. Each swipe calls
 * likeCard or dislikeCard, then advances the main looper by a second so the card's exit and the
 * next display finish. After every test, the buffer's queues are unregistered from the shared
 * ResultPool, so pooled deals do not carry over.
 */
package eltarix.converse.principal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import eltarix.converse.flow.NavigationResult;
import eltarix.converse.flow.ResultItem;
import eltarix.converse.funnel.IFunnel;
import eltarix.converse.funnel.IQueueResponder;
import eltarix.converse.funnel.MultiFunnel;
import eltarix.converse.queue.AbstractQueue;
import eltarix.converse.queue.ResultPool;
import eltarix.converse.requests.IRequestListener;

/**
 * A rating cascades to the deal's tags, and the "perfect" queue serves the pooled deals sorted by
 * the ratings of their tags: after liking a deal tagged X, X's deals come before Y's; after
 * disliking it, after. The buffer holds one card ahead, so the re-rank shows on the third card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversePrincipalTest {

    private final List<String> shown = new ArrayList<>();
    /**
     * Set by start and read again by leavePool after the test.
     */
    private ConversePrincipal converse;

    @Test
    public void afterALikeTheLikedTagsDealsComeFirst() {
        // Two likes give three cards: x1, then y1, then x2, although y2 came before x2 in the
        // page.
        start("x1 X", "y1 Y", "y2 Y", "x2 X");
        swipe(true, true);
        assertEquals(Arrays.asList("x1", "y1", "x2"), shown);
    }

    @Test
    public void afterADislikeTheDislikedTagsDealsComeLast() {
        // Three dislikes give four cards; x2 came before y2 in the page but must be shown last.
        start("x1 X", "y1 Y", "x2 X", "y2 Y");
        swipe(false, false, false);
        assertEquals(Arrays.asList("x1", "y1", "y2", "x2"), shown);
    }

    /** Sets the engine up as ConverseActivity does; the "Popular" page feeds only the pool. */
    private void start(String... deals) {
        // A plain Activity is enough: the engine only needs a host and a card view inside its
        // content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout card = new FrameLayout(activity);
        // The card view gets a fixed 200 by 300 size inside the root before the engine is handed
        // it.
        root.addView(card, 200, 300);
        activity.setContentView(root);
        // Only itemShown is recorded, with its first argument cast to NavigationResult; every
        // other listener call returns null.
        converse = new ConversePrincipal(proxy(IConverseListener.class, (name, args) -> {
            if (name.equals("itemShown")) shown.add(((NavigationResult) args[0]).label);
            return null;
        }), activity);
        converse.setCardView(card);

        IFunnel funnel = converse.getFunnel();
        // The responder proxy stores its second argument here on every call. The test then casts
        // that object to IRequestListener and answers it with the page, standing in for the
        // network reply.
        Object[] page = new Object[1];
        funnel.setBuffer(1, null);
        // importance 0: the page goes to the pool only, so cards come from the sorted perfect queue
        funnel.addQueue("Popular", proxy(IQueueResponder.class, (name, args) -> page[0] = args[1]), 0);
        // tracks Category tags; no preferred queue opens, as a 0.51 rating stays under 1
        funnel.setPreferredImportance(ResultItem.Type.Category, 1, null);
        // The perfect queue serves the pooled deals sorted by tag ratings, which is what the two
        // tests observe.
        funnel.addPerfectQueue(1);
        funnel.setImplicitEffect(0.51f);
        // start comes after all the funnel settings, so the page request made then already finds
        // them in place.
        converse.start();

        List<NavigationResult> results = new ArrayList<>();
        for (String deal : deals) {
            String[] labelAndTag = deal.split(" ");
            NavigationResult result = new NavigationResult();
            // Ids count up from 100 in page order, for example the third deal gets 102 and an
            // image path ending in /102. Price and image are both set, so none is dropped for
            // lacking them.
            result.id = 100 + results.size();
            result.label = labelAndTag[0];
            result.type = ResultItem.Type.Deal;
            result.price = "$1";
            result.tnUrl = "http://img.test/" + result.id;
            // Tag id 1 stands for X and 2 for Y, so deals of the same letter share one category.
            result.addTag(labelAndTag[1].equals("X") ? 1 : 2, labelAndTag[1], ResultItem.Type.Category);
            results.add(result);
        }
        ((IRequestListener) page[0]).dataReady(page[0], results, 1, 1, results.size());
        // Lets the first card be shown before any swipe.
        idle();
    }

    /** Thumbs up or down on the shown card, then lets the card fly out. */
    private void swipe(boolean... likes) {
        for (boolean like : likes) {
            if (like) converse.likeCard(); else converse.dislikeCard();
            // Each swipe waits for the looper before the next, so every card has been shown before
            // it is rated.
            idle();
        }
    }

    private void idle() {
        // idleFor runs tasks posted with delays of up to one second too, not just those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void leavePool() {
        // The queues are reached through MultiFunnel's buffer; ResultPool.getInstance is shared by
        // every test in the process.
        for (AbstractQueue queue : ((MultiFunnel) converse.getFunnel()).getBuffer().getQueues()) {
            ResultPool.getInstance().unregister(queue);
        }
    }

    interface Handler { Object on(String method, Object[] args); }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> handler.on(method.getName(), args));
    }
}
