/*
 * Builds and caches the Retrofit client for the events endpoint and customises how `WidgetInfo`
 * JSON is decoded. `getEvents` calls `getEventApiRestService`. On first use, that method builds a
 * `RestAdapter` whose endpoint comes from `getBaseUrl` and whose Gson converter has
 * `ActionTypeConverter` registered for `WidgetInfo`. The built service is kept in a static field.
 * The endpoint, which depends on the language, is therefore fixed when the service is first
 * created, and a later language change does not switch it.
 */
package com.fenravan.mobile.shopwise.event.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.event.bo.Events;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.network.UrlBuilder;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class EventApi {
	/**
	 * Null until the first call to `getEventApiRestService`, then reused for every later request.
	 */
	private static EventApiRestService service;

	public static EventApiRestService getEventApiRestService() {
		if (service == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(WidgetInfo.class, new ActionTypeConverter());
			RestAdapter.Builder builder = new RestAdapter.Builder();
			builder.setEndpoint(getBaseUrl());
			builder.setConverter(new GsonConverter(gsonBuilder.create()));
			// Logs full request and response traffic through `Log.i` under the tag "API EVENTS".
			RestAdapter adapter = builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(
			        new RestAdapter.Log() {
				        @Override
				        public void log(String msg) {
					        Log.i("API EVENTS", msg);
				        }
			        }).build();
			service = adapter.create(EventApiRestService.class);
		}
		return service;
	}

	public static String getBaseUrl() {
		String umail;
		// Only "en" selects the English endpoint; every other language falls through to the French
		// one.
		if (Localization.getLanguage().equals("en")) {
			umail = SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_EN.toString());
		} else {
			umail = SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_FR.toString());
		}
		// Appends the widget path elements to the chosen endpoint to form the base URL.
		return UrlBuilder.create(umail).addPathElements(new WidgetPath().getPathElements()).toString();
	}

	/**
	 * Sends the current language and configured API version as query values, and adapts the
	 * caller's handler to Retrofit's callback type.
	 */
	public static void getEvents(final ResponseHandler<Events> responseHandler) {
		getEventApiRestService()
				.getEvents(Localization.getLanguage(), SWApplication.getProperty(ConfigValues.API_VERSION.toString()),
						new RetrofitResponseHandler<Events>(responseHandler));
	}

	public static class ActionTypeConverter implements JsonDeserializer<WidgetInfo> {

		@Override
		public WidgetInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		        throws JsonParseException {
			// A plain `Gson` without this adapter fills in the ordinary fields, so deserialising
			// here does not re-enter this converter.
			WidgetInfo widgetInfo = new Gson().fromJson(json, WidgetInfo.class);
			JsonElement parameters = json.getAsJsonObject().get("parameters");
			List<Action> actions = new ArrayList<>();
			// Actions are set only for a non-empty "parameters" array; otherwise `widgetInfo`
			// keeps whatever default decoding produced.
			if (parameters != null && parameters.isJsonArray() && parameters.getAsJsonArray().size() > 0) {
				for (JsonElement jsonElement : parameters.getAsJsonArray()) {
					Action action = new Action();
					HashMap<String, Object> params = new HashMap();
					for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
						// Each parameter value must be a JSON primitive; with Gson, an object,
						// array or null value makes `getAsJsonPrimitive` throw.
						params.put(entry.getKey(), handlePrimitive(entry.getValue().getAsJsonPrimitive()));

					}
					action = ActionHelper.createActionFromMap(params);
					actions.add(action);
				}
				widgetInfo.setActions(actions);
			}
			return widgetInfo;
		}

		/**
		 * Maps a primitive to Boolean, String or the narrowest number type: 5 or 5.0 gives Integer
		 * 5, 3000000000 gives Long, and 2.5 gives Double.
		 */
		private Object handlePrimitive(JsonPrimitive json) {
			Object value;
			if (json.isBoolean()) {
				value = json.getAsBoolean();
			} else if (json.isString()) {
				value = json.getAsString();
			} else {
				BigDecimal bigDec = json.getAsBigDecimal();
				// Find out if it is an int type
				try {
					// Throws when the fractional part is non-zero, which routes the value to
					// `doubleValue`.
					bigDec.toBigIntegerExact();
					try {
						value = bigDec.intValueExact();
					} catch (ArithmeticException e) {
						value = bigDec.longValue();
					}
				} catch (ArithmeticException e) {
					value = bigDec.doubleValue();
				}
			}
			return value;
		}
	}
}
