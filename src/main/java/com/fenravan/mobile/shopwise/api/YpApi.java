/*
 * Builds and caches the Retrofit service for the YP merchant API and offers a merchant-details
 * lookup over it. createService picks the English or French endpoint from the current locale,
 * parses DateTime fields with DateTimeTypeConverter, and sends requests through an OkHttp client
 * whose HmacInterceptor receives the login and password constants. getMerchantById gets the
 * service from createService and passes the result to the caller's ResponseHandler asynchronously.
 */
package com.fenravan.mobile.shopwise.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.android.webservice.helper.okhttp.HmacInterceptor;
import com.fenravan.android.webservice.ypapi.api.YPApiRestService;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;
import com.fenravan.utils.localization.Localization;

import java.util.Locale;

import org.joda.time.DateTime;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class YpApi {

  public static final String YP_LOGIN = "YOUR_YP_API_LOGIN";

  public static final String YP_PASSWORD = "YOUR_YP_API_PASSWORD";

  /**
   * Cached after the first createService call; the endpoint is fixed by the locale at that moment,
   * and a later locale change does not switch it.
   */
  private static YPApiRestService service;

  public static YPApiRestService createService() {
    if (service == null) {
      String baseUrl;
      // Only a locale equal to Locale.CANADA (en_CA) selects the English endpoint; any other
      // locale, including fr_CA or en_US, falls through to the French one.
      if (Localization.getLocale().equals(Locale.CANADA)) {
        baseUrl = SWApplication.getProperty(ConfigValues.YPG_API_ENDPOINT_EN.toString());
      } else {
        baseUrl = SWApplication.getProperty(ConfigValues.YPG_API_ENDPOINT_FR.toString());
      }

      Gson gson = new GsonBuilder()
                              .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();
      OkHttpClient okHttpClient = new OkHttpClient();
      // Added as an application interceptor, so it runs for every request this client sends.
      okHttpClient.interceptors().add(new HmacInterceptor(YP_LOGIN, YP_PASSWORD));

      RestAdapter restAdapter =
          new RestAdapter.Builder()
              .setEndpoint(baseUrl)
              .setConverter(new GsonConverter(gson))
              .setClient(new OkClient(okHttpClient))
              .setLogLevel(RestAdapter.LogLevel.BASIC)
              .setLog(
                  new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                      // Retrofit's BASIC log lines go to logcat at info level under the "API
                      // YpApi" tag.
                      Log.i("API YpApi", msg);
                    }
                  })
              .build();

      service = restAdapter.create(YPApiRestService.class);
    }
    return service;
  }

  public static void getMerchantById(String merchantId, ResponseHandler<MerchantDetails> responseHandler) {
    YPApiRestService service = createService();
    // The second argument is always sent as an empty string.
    service.getMerchantDetails(merchantId, "", new RetrofitResponseHandler<MerchantDetails>(responseHandler));
  }
}
