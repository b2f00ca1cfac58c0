/*
 * Pulls a description, a price pair, and lists of pros and cons out of a small tagged text block.
 * Every extractor splits the block on the closing paragraph tag and inspects each segment on its
 * own. Tags are removed by plain text replacement, so any other text in a segment is kept. A null
 * block yields an empty string, a zero pair or an empty list.
 */
package com.fenravan.mobile.shopwise.utils;

import java.util.ArrayList;
import java.util.List;

public class AzzimovProductDetailsParser {

	private static final String WRAPPER_TAG_OPEN = "<p>"; //$NON-NLS-1$
	private static final String WRAPPER_TAG_CLOSE = "</p>"; //$NON-NLS-1$
	private static final String PRICE_TAG_OPEN = "<price>"; //$NON-NLS-1$
	private static final String PRICE_TAG_CLOSE = "</price>"; //$NON-NLS-1$
	private static final String PRO_TAG_OPEN = "<pro>"; //$NON-NLS-1$
	private static final String PRO_TAG_CLOSE = "</pro>"; //$NON-NLS-1$
	private static final String CON_TAG_OPEN = "<con>"; //$NON-NLS-1$
	private static final String CON_TAG_CLOSE = "</con>"; //$NON-NLS-1$

	/**
	 * Holds the two integers parsed from "a/b" inside a price tag. Both start at 0 and stay 0 when
	 * absent or unparsable.
	 */
	public static class AzzimovPricePair {

		private int numerator;
		private int denominator;

		public AzzimovPricePair(int numerator, int denominator) {
			this.numerator = numerator;
			this.denominator = denominator;
		}

		public void setNumerator(int numerator) {
			this.numerator = numerator;
		}

		public void setDenominator(int denominator) {
			this.denominator = denominator;
		}

		public int getNumerator() {
			return numerator;
		}

		public int getDenominator() {
			return denominator;
		}

	}
	
	public static String extractDescription(String block){

		String description = "";
		
		if(block != null){
			// The closing tag has no regex metacharacters, so split treats it as literal text.
			String[] blocks = block.split(WRAPPER_TAG_CLOSE);
			if(blocks.length > 0) {
				// Only the first paragraph counts: "<p>Nice</p><p>More</p>" gives "Nice".
				description = blocks[0].replace(WRAPPER_TAG_OPEN, "").replace(WRAPPER_TAG_CLOSE, "");
			}
		}

		return description;
	}

	public static AzzimovPricePair extractPrice(String block) {

		AzzimovPricePair azzimovPricePair = new AzzimovPricePair(0, 0);

		if(block != null){
			String[] blocks = block.split(WRAPPER_TAG_CLOSE);

			// Every price segment is parsed, so a later price overwrites the values from an
			// earlier one.
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i].contains(PRICE_TAG_OPEN)) {
					String cleanPriceString = "";

					cleanPriceString = blocks[i].replace(PRICE_TAG_OPEN, "").replace(PRICE_TAG_CLOSE, ""); //$NON-NLS-1$ //$NON-NLS-2$
					cleanPriceString = cleanPriceString.replace(WRAPPER_TAG_OPEN, ""); //$NON-NLS-1$
					cleanPriceString = cleanPriceString.replace(WRAPPER_TAG_CLOSE, ""); //$NON-NLS-1$

					// "<p><price>12 / 4</price></p>" leaves "12 / 4", which splits into "12 " and
					// " 4". Removing spaces and newlines then gives 12 and 4.
					String[] parts = cleanPriceString.split("/");

					if (parts.length > 0) {
						int numerator = 0;
						try {
							String numeratorString = parts[0]
									.replace("\n", "").replace(" ", "");
							numerator = Integer.parseInt(numeratorString);
						}catch(NumberFormatException e){
							numerator = 0;
						}
						azzimovPricePair.setNumerator(numerator);
					}

					if (parts.length > 1) {
                        int denominator = 0;
                        try {
                            String denominatorString = parts[1]
                                    .replace("\n", "").replace(" ", "");
                            denominator = Integer.parseInt(denominatorString);
                        }catch(NumberFormatException e){
                            denominator = 0;
                        }
						azzimovPricePair.setDenominator(denominator);
					}

				}
			}
		}

		return azzimovPricePair;
	}

	public static List<String> extractPros(String block) {

		List<String> pros = new ArrayList<String>();
		
		if(block != null){
			String[] blocks = block.split(WRAPPER_TAG_CLOSE);

			for (int i = 0; i < blocks.length; i++) {
				// Each segment containing the tag adds one entry, in block order, and duplicates
				// are kept. extractCons below works the same way with the con tag.
				if (blocks[i].contains(PRO_TAG_OPEN)) {
					String currentPro = "";

					currentPro = blocks[i].replace(PRO_TAG_OPEN, "").replace(
							PRO_TAG_CLOSE, "");
					currentPro = currentPro.replace(WRAPPER_TAG_OPEN, "")
							.replace(WRAPPER_TAG_CLOSE, "");

					pros.add(currentPro);
				}
			}
		}
		
		return pros;
	}

	public static List<String> extractCons(String block) {

		List<String> cons = new ArrayList<String>();
		
		if(block != null){
			String[] blocks = block.split(WRAPPER_TAG_CLOSE);

			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i].contains(CON_TAG_OPEN)) {
					String currentCon = "";

					currentCon = blocks[i].replace(CON_TAG_OPEN, "").replace(
							CON_TAG_CLOSE, "");
					currentCon = currentCon.replace(WRAPPER_TAG_OPEN, "")
							.replace(WRAPPER_TAG_CLOSE, "");

					cons.add(currentCon);
				}
			}
		}
		
		return cons;
	}
}
