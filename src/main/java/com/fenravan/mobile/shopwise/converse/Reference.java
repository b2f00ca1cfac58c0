/*
 * Shared card and merchant-logo sizes read when image URLs are built; each stays 0 until assigned.
 */
package com.fenravan.mobile.shopwise.converse;

public class Reference
{
    public static int cardWidth;
    public static int cardHeight;

    public static int merchantLogoWidth;
    public static int merchantLogoHeight;
}
