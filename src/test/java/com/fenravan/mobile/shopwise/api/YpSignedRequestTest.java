/*
 * Checks how HmacInterceptor handles refused signatures. A network interceptor records every
 * exchange on the wire into exchanges, so a test can count how many round trips one call took and
 * what offset each one carried. With Signature's clock an hour ahead, the first try gets a 401
 * with an offset and the retry is signed with that offset. A wrong secret gets one 401 with no
 * offset and no retry. The @After puts the clock back.
 */
package com.fenravan.mobile.shopwise.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.okhttp.HmacInterceptor;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ca.yp.archi.hmac.Signature;

@RunWith(RobolectricTestRunner.class)
public class YpSignedRequestTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Each exchange on the wire: status, the offset the request was signed with, the offset the answer gave. */
    private final List<String[]> exchanges = new ArrayList<>();

    @After
    public void serverClockBack() {
        // Undoes the test's setNow, so the hour's shift does not carry over into later tests in
        // the same run.
        Signature.setNow(null);
    }

    @Test
    public void aStaleRequestIsRefusedWithTheServersOffsetThenSignedAgainWithIt() throws Exception {
        Signature.setNow(System.currentTimeMillis() / 1000 + 3600); // the server's clock is an hour ahead of the phone's

        Response response = merchant(YpApi.YP_PASSWORD);
        assertEquals(200, response.code());
        assertEquals(2, exchanges.size());
        assertEquals("401", exchanges.get(0)[0]);
        long offset = Long.parseLong(exchanges.get(0)[2]);
        // One second of slack either way, because the two clocks can be read on different whole
        // seconds: 3600 may come back as 3599 or 3601.
        assertTrue(String.valueOf(offset), offset >= 3599 && offset <= 3601);
        assertEquals("200", exchanges.get(1)[0]);
        // The retry's request header must equal the offset the 401 returned, which shows the
        // interceptor reused that value.
        assertEquals(String.valueOf(offset), exchanges.get(1)[1]);

        // the app's own call (the merchant screen's) gets through the same way
        final MerchantDetails[] merchant = new MerchantDetails[1];
        // onFailure is left empty, so a failure leaves merchant[0] null and the wait below never
        // sees a result.
        YpApi.getMerchantById("1005", new ResponseHandler<MerchantDetails>() {
            @Override
            public void onSuccess(MerchantDetails data) {
                merchant[0] = data;
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
        BackendRule.waitFor(() -> merchant[0] != null);
        assertEquals("TechZone Sainte-Catherine", merchant[0].getName());
    }

    @Test
    public void aWrongSignatureIsRefusedWithoutAnOffsetAndNotRetried() throws Exception {
        assertEquals(401, merchant("not-the-secret").code());
        assertEquals(1, exchanges.size());
        assertEquals(null, exchanges.get(0)[2]);
    }

    private Response merchant(String secret) throws Exception {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new HmacInterceptor(YpApi.YP_LOGIN, secret));
        // As a network interceptor it sees each attempt, the retry included. The HMAC interceptor
        // is an application interceptor and sees the call only once.
        client.networkInterceptors().add(chain -> {
            Response response = chain.proceed(chain.request());
            // Order is status, request offset, response offset; an absent header is stored as
            // null, which the wrong-secret test checks.
            exchanges.add(new String[]{String.valueOf(response.code()), chain.request().header("x-yp-offset"), response.header("x-yp-offset")});
            return response;
        });
        // execute() is synchronous, so exchanges is complete when this returns.
        return client.newCall(new Request.Builder().url(SWApplication.getProperty("YPG_API_ENDPOINT_EN") + "v5/merchant/1005").build()).execute();
    }
}
