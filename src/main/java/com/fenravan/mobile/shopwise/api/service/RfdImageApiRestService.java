/*
 * Retrofit interface that fetches an image's metadata JSON, parsed into RfdImageMetaData.
 */
package com.fenravan.mobile.shopwise.api.service;

import com.fenravan.mobile.shopwise.api.bo.RfdImageMetaData;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface RfdImageApiRestService {


	/**
	 * Three folder segments and the id form the path, so a, b, c and 42 give /a/b/c/42_meta.json.
	 */
	@GET( "/{folder1}/{folder2}/{folder3}/{image_id}_meta.json" )
	public void getImageData( @Path("folder1") String f1, @Path("folder2") String f2,
						   @Path("folder3") String f3, @Path("image_id") String imageId,
						   Callback<RfdImageMetaData> callback );

}
