/*
 * Adds the tenant key, JSON content headers and a session token to each outgoing Retrofit request.
 * The token is kept both in a static field and in the default shared preferences under one key.
 * The constructor stores the context statically, and updateToken and the preference reads rely on
 * it, so an interceptor must be built before tokens are saved or read.
 */
package com.fenravan.android.soajs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import retrofit.RequestInterceptor;

/**
 * provide authentication to the request header
 */
public class SoajsAuthRequestInterceptor implements RequestInterceptor {

	private String mTenantKey;

	/**
	 * Shared by every instance and starts empty, so the first intercept loads the stored token.
	 */
	private static String soajsAuth ="";

	private static final String SOAJS_AUTH ="SOAJS_AUTH";

	private static Context mContext;
	
	
	public SoajsAuthRequestInterceptor(Context context, String tenantKey) {
		mTenantKey = tenantKey;
		mContext = context;
	}

	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("key", mTenantKey);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		String soajsTokenFromPref = getSoajsToken();
		// Only an empty in-memory token is replaced, so a token set by updateToken wins over the
		// stored copy.
		if(soajsAuth.isEmpty() && soajsTokenFromPref !=null){
			soajsAuth = soajsTokenFromPref;
		}
		if(soajsAuth != null) request.addHeader("soajsauth", soajsAuth);
	}
	
	
	public static void updateToken(String soajsauth) {

		soajsAuth = soajsauth;
		
		if (mContext != null) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			sharedPreferences.edit().putString(SOAJS_AUTH, soajsauth).apply();
		}

		

	}

	public static String getSoajsToken() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		
		String savedSoajsAuth = sharedPreferences.getString(SOAJS_AUTH, "");
		
		return savedSoajsAuth;
	}

	/**
	 * Reports true only when both the in-memory and stored tokens are non-empty and differ;
	 * otherwise false, including when no context is set.
	 */
	public static boolean isSoajsAuthUpdated() {
		boolean updated = false;
		if (mContext != null) {
			String savedSoajsAuth = getSoajsToken();
			if(TextUtils.isEmpty(soajsAuth)){
				soajsAuth = savedSoajsAuth;
			}

			if (!TextUtils.isEmpty(soajsAuth)
					&& !TextUtils.isEmpty(savedSoajsAuth)) {
				updated = soajsAuth == null ? false : !soajsAuth
						.equals(savedSoajsAuth);
			}
		}
		return updated;
	}


}
