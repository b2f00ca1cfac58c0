package com.fenravan.mobile.shopwise.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.service.AzzimovRestService;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;

import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

/**
 * Lazily created static facade for the product API. A guest login gives a unique login id, which
 * is kept for the process and sent with every later request.
 */
public class AzzimovApi {

    private static AzzimovRestService service;
    private static String uniqueLoginId;

    public static AzzimovRestService getAssimovRestApiRestApiService() {

        if (service == null) {
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            restAdapterBuilder.setEndpoint(SWApplication.getProperty(ConfigValues.AZZIMOV_BASE_URL.toString()));
            restAdapterBuilder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    if (!TextUtils.isEmpty(uniqueLoginId)) {
                        request.addHeader("uniqueLoginId", uniqueLoginId);
                    }
                }
            });
            // The login answer is read here, as it is parsed, so every login call keeps its id.
            restAdapterBuilder.setConverter(new GsonConverter(new GsonBuilder().create()) {
                @Override
                public Object fromBody(TypedInput body, Type type) throws ConversionException {
                    Object result = super.fromBody(body, type);
                    if (result instanceof AzzimovLoginResponse) {
                        uniqueLoginId = ((AzzimovLoginResponse) result).getUniqueLoginId();
                    }
                    return result;
                }
            });
            RestAdapter restAdapter = restAdapterBuilder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg) {
                    Log.i("API AZZIMOV", msg);
                }
            }).build();
            service = restAdapter.create(AzzimovRestService.class);
        }

        return service;
    }

    /**
     * Null until a guest login has succeeded.
     */
    public static String getUniqueLoginId() {
        return uniqueLoginId;
    }

    /**
     * Envelope of the guest login, holding a status string and the login.
     */
    public static class AzzimovLoginResponse {

        private String status;
        private AzzimovLogin response;

        public String getUniqueLoginId() {
            return response != null ? response.uniqueLoginId : null;
        }

        public static class AzzimovLogin {
            private String uniqueLoginId;
        }
    }
}
