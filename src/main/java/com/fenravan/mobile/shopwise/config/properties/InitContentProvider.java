/*
 * Exposes the app's configuration properties through a content provider. query returns every
 * ConfigValues key with its current value as a single row. insert writes key/value pairs into
 * SWApplication.properties and the default SharedPreferences, and delete resets the properties and
 * removes the ConfigValues keys. Both writes then call refreshPropertyObjects.
 */
package com.fenravan.mobile.shopwise.config.properties;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenravan.dam.model.RequestSettings;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.ypcity.YpCityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class InitContentProvider extends ContentProvider {

	public static final String PROVIDER_NAME = "com.fenravan.mobile.shopwise.provider";
	/**
	 * Only the "init" path under PROVIDER_NAME matches, as code 1; any other URI gives NO_MATCH,
	 * and query then returns null.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI(PROVIDER_NAME, "init", 1);
	}
	
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor mc = null;
		switch(uriMatcher.match(uri)){
		case 1:
			List<String> fields = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			for(ConfigValues value:ConfigValues.values()){
				fields.add(value.toString());
				values.add(SWApplication.getProperty(value.toString()));
			}
			// Columns are the ConfigValues strings in declaration order, and the one row holds
			// their values at the same positions: keys a and b give columns [a, b] and the row
			// [value of a, value of b].
			mc = new MatrixCursor(Arrays.copyOf(fields.toArray(), fields.toArray().length, String[].class));
			mc.addRow(values.toArray());
		}
		
		return mc;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Iterator<String> valuesIterator = values.keySet().iterator();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = prefs.edit();
		// While properties are not yet loaded, the call only initializes them, drops the given
		// values and returns null instead of the URI.
		if(SWApplication.properties==null){
			SWApplication.initPreferences();
			uri = null;
		} else {
			while(valuesIterator.hasNext()){
				String key = valuesIterator.next();
				SWApplication.properties.setProperty(key, values.getAsString(key));
				Log.d("", key);
				editor.putString(key, values.getAsString(key));
			}
			editor.apply();
			refreshPropertyObjects();
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only keys named in ConfigValues are removed from preferences, so other keys written by
		// insert remain. The result is 0 whatever was removed.
		SWApplication.resetProperties();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = prefs.edit();
		for(ConfigValues value:ConfigValues.values()){
			editor.remove(value.toString());
		}
		editor.apply();
		refreshPropertyObjects();
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	// Pushes the current property values into the objects that keep their own copy.
	public static void refreshPropertyObjects(){
		// Integer.valueOf throws NumberFormatException if the CITY_EXPIRATION property is missing
		// or not an integer, and that would propagate out of insert and delete.
		YpCityManager.get().setCityExpirationDelay(Integer.valueOf(SWApplication.getProperty(ConfigValues.CITY_EXPIRATION.toString())));

		RequestSettings.rfdApiEndpoint = SWApplication.getProperty(ConfigValues.RFD_API_ENDPOINT.toString());

	}
}
