/*
 * Checks that one insert into the exported init content provider reaches every place the app reads
 * settings from. It must show up in the provider's own query, default shared preferences,
 * RequestSettings, the city manager, and SWApplication's properties after preferences are read
 * again. A delete then brings back the shipped endpoint and removes the stored preference. The
 * class uses no BackendRule, so the values inserted here are the only overrides.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenravan.dam.model.RequestSettings;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.ypcity.YpCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings are overridden through InitContentProvider, as an outside tool does it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

    /**
     * Must match the authority the provider declares; otherwise resolveContentProvider returns
     * null and the exported check below throws.
     */
    private static final String AUTHORITY = "com.fenravan.mobile.shopwise.provider";
    private static final Uri INIT = Uri.parse("content://" + AUTHORITY + "/init");

    @Test
    public void insertSetsAndPersistsSettingsQueryListsThemDeleteResetsThem() {
        ProviderInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(AUTHORITY, 0);
        assertTrue("reachable from outside the app", declared.exported);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Read before the insert so the delete can be compared with the value the app ships with.
        String shipped = SWApplication.getProperty("RFD_API_ENDPOINT");

        ContentValues values = new ContentValues();
        values.put("RFD_API_ENDPOINT", "http://127.0.0.1:8123/");
        values.put("CITY_EXPIRATION", "5000");
        values.put("YP_AUTOSUGGEST_ENDPOINT", "http://127.0.0.1:8123/suggest/"); // a host the code names in a literal
        resolver.insert(INIT, values);

        Cursor cursor = resolver.query(INIT, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("http://127.0.0.1:8123/", cursor.getString(cursor.getColumnIndex("RFD_API_ENDPOINT")));
        // The cursor has one column per ConfigValues constant, not only the three keys inserted
        // above.
        assertEquals(ConfigValues.values().length, cursor.getColumnCount());
        assertEquals("5000", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("CITY_EXPIRATION", null));
        assertEquals("http://127.0.0.1:8123/", RequestSettings.rfdApiEndpoint);
        // The string "5000" reaches the city manager parsed as the number 5000.
        assertEquals(5000, YpCityManager.get().getCityExpirationDelay());
        SWApplication.initPreferences(); // the next start
        // The literal default is not what comes back, because initPreferences has loaded the
        // stored override.
        assertEquals("http://127.0.0.1:8123/suggest/", SWApplication.getProperty("YP_AUTOSUGGEST_ENDPOINT", "https://literal.example/"));

        // Called with a null selection; the asserts that follow check that properties, preferences
        // and RequestSettings all fall back for the endpoint.
        resolver.delete(INIT, null, null);
        assertEquals(shipped, SWApplication.getProperty("RFD_API_ENDPOINT"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("RFD_API_ENDPOINT"));
        assertEquals(shipped, RequestSettings.rfdApiEndpoint);
    }
}
