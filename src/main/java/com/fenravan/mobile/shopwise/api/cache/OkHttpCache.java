/*
 * Holds one lazily built static OkHttpClient with a 10 MiB disk cache in the "okhttp" folder of
 * the app's cache directory. getClient builds the client on first use, and setCache can replace
 * its cache. The timeout setters act on the same static client, so getClient or setCache must have
 * created it first.
 */
package com.fenravan.mobile.shopwise.api.cache;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpCache {
	
	private static final String CACHE_DIR = "okhttp";
	private static OkHttpClient client;
	private static int cacheSize = 10 * 1024 * 1024; // 10 MiB
	
	public static OkHttpClient getClient( Context appContext ) {
		if( client == null ) {
			init( appContext );
		}
		
		return client;
	}


	/**
	 * getClient calls this only when client is null, and the else branch keeps any later call from
	 * replacing an existing client.
	 */
	private static void init( Context appContext ) {
		if( client == null ) {
			client = new OkHttpClient();
		}
		else {
			return;
		}
		
		try {
			File cacheDirectory = new File( appContext.getCacheDir(), CACHE_DIR );
			if( !cacheDirectory.exists() ) {
				cacheDirectory.mkdir();
			}
			
			Cache cache = new Cache( cacheDirectory, cacheSize );
			client.setCache(cache);
			
		} catch (Exception e) {
			// If creating the cache fails, the client is kept without a cache and the error is
			// only logged.
			Log.d( OkHttpClient.class.getName(), e.getMessage() );
		}
	}
	
	/**
	 * Replace the OkHttp cache
	 * @param cacheDir new directory for cache
	 * @param size new size in bytes
	 * @throws Exception exception
	 */
	public static void setCache( File cacheDir, int size ) throws Exception {
		if( client == null ) {
			client = new OkHttpClient();
		}
		
		// Creates the client if it doesn't exist yet, then replaces whatever cache was set on it.
		Cache cache = new Cache( cacheDir, size );
		client.setCache( cache );
	}

	public void setReadTimeout(int valueInSeconds){
    	client.setReadTimeout(valueInSeconds,TimeUnit.SECONDS);
    }
    public void setConnectTimeout(int valueInSeconds){
    	client.setConnectTimeout(valueInSeconds, TimeUnit.SECONDS);
    }
}
