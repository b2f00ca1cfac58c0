/*
 * A Gson adapter that writes Joda DateTime values as text in the pattern yyyy-MM-dd HH:mm:ss and
 * reads them back with the same pattern. On reading, an empty string maps to null. Text that
 * doesn't fit the pattern falls back to Gson's own Date parsing.
 */
package com.fenravan.mobile.shopwise.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This gives TypeAdapter to Gson to deserialze the strings to DateTime objects
 * 
 */

public class DateTimeTypeConverter implements JsonSerializer<DateTime>,
		JsonDeserializer<DateTime> {

	@Override
	public JsonElement serialize(DateTime src, Type srcType,
			JsonSerializationContext context) {

		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
		String retVal = "";
		// A null value is written as an empty string, which deserialize turns back into null.
		if (src == null) {
			retVal = "";
		} else {
			retVal = dtf.print(src);
		}

		return new JsonPrimitive(retVal);
	}

	@Override
	public DateTime deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		DateTime time = null;

		try {

			DateTimeFormatter dtf = DateTimeFormat
					.forPattern("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
			String dateAsString = json.getAsString();
			time = dateAsString.length() == 0 ? null : dtf.parseDateTime(json
					.getAsString());
		} catch (IllegalArgumentException e) {
			
			// Joda throws IllegalArgumentException when the text doesn't match the pattern. The
			// text is then handed to Gson's default Date handling and wrapped in a DateTime.
			Date date = context.deserialize(json, Date.class);
			time = new DateTime(date);
		}
		
		return time;
	}

}
