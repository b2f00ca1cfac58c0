package com.fenravan.mobile.shopwise.api.bo;

/**
 * Metadata of an image on the image server (its _meta.json): the size in pixels.
 */
public class RfdImageMetaData {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
