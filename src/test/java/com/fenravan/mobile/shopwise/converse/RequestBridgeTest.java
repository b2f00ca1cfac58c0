package com.fenravan.mobile.shopwise.converse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fenravan.mobile.shopwise.SWApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A converse queue's pages: after an answer of page 1 of 2 the bridge asks for page 2, the last,
 * and past it tells the queue it has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBridgeTest {

    @Test
    public void theLastPageIsAskedForAndNoneAfterIt() {
        RequestBridge bridge = new RequestBridge(SWApplication.getAppContext());
        bridge.initQueue(RequestBridge.Popular);
        // what an answer of page 1 of 2 leaves
        bridge._queueTotalPages.put(RequestBridge.Popular, 2);
        bridge.setCurrentPage(RequestBridge.Popular, 2);

        assertNotNull(bridge.nextPage(RequestBridge.Popular, null, new ArrayList<Long>()));
        bridge.setCurrentPage(RequestBridge.Popular, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> bridge.nextPage(RequestBridge.Popular, null, new ArrayList<Long>()));
    }

    @Test
    public void aTagTheBridgeDoesNotKnowReadsAsNone() {
        assertNull(new RequestBridge(SWApplication.getAppContext()).getTag(869));
    }
}
