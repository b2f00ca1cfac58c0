/*
 * Builds an image URL from a file name and a pixel size. The constructor splits the name into a
 * base name, an extension and a lowercased first letter. toString joins the configured endpoint, a
 * fixed identifier, that letter, and then name.width.height.extension.
 */
package com.fenravan.mobile.shopwise.utils;

import android.util.Log;

import com.fenravan.mobile.shopwise.SWApplication;

import java.util.Locale;

public class AzzimovImageUrlHelper {

	private String extension;
	private String imageName;
	private int width, height;

	private static final String endpoint = "http://ypcdn1.azzimov.com"; //$NON-NLS-1$
	private static final String identifier = "2"; //$NON-NLS-1$
	private String firstLetterLower;
	
	private static final int defaultWidth = 500;
	private static final int defaultHeight = 500;

	public AzzimovImageUrlHelper(String fullImageName) {
		// Without a size, the URL carries width 1 and height 0.
		setDimensions(1, 0);
		splitImage(fullImageName);
	}

	public AzzimovImageUrlHelper(String fullImageName, int width, int height) {
		setDimensions(width, height);
		splitImage(fullImageName);
	}

	private void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private void splitImage(String fullImageName) {

		imageName = ""; //$NON-NLS-1$
		extension = ""; //$NON-NLS-1$
        firstLetterLower = ""; //$NON-NLS-1$


        // Splits on a literal dot and keeps only the first two parts. "Sofa.jpg" gives name
        // "Sofa", letter "s" and extension "jpg"; "a.b.c" keeps only "a" and "b".
        String[] imageParts = fullImageName.split("\\."); //$NON-NLS-1$
		if (imageParts.length > 0) {
            imageName = imageParts[0];
            firstLetterLower = imageName.substring(0, 1).toLowerCase(Locale.US);
		}

		if (imageParts.length > 1) {
            extension = imageParts[1];
		}
	}

    @Override
    public String toString() {
        Log.d("AZZIMOV IMAGE URL : ", SWApplication.getProperty("AZZIMOV_IMAGES_ENDPOINT", endpoint) + "/" + "" + identifier + "/" + firstLetterLower + "/" + imageName + "." + width + "." + height + "." + extension);
        // With a size of 300 by 200, "Sofa.jpg" becomes endpoint/2/s/Sofa.300.200.jpg. The
        // endpoint comes from the AZZIMOV_IMAGES_ENDPOINT property, falling back to the constant
        // above.
        return SWApplication.getProperty("AZZIMOV_IMAGES_ENDPOINT", endpoint) + "/" + "" + identifier + "/" + firstLetterLower + "/" + imageName + "." + width + "." + height + "." + extension;
    }
}
