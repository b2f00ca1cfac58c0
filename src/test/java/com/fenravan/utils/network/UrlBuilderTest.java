/*
 * Pins UrlBuilder's output: the slashes where base and path elements meet collapse to one,
 * parameters follow a "?&" prefix in the order given, and a parameter list of odd length throws
 * IllegalStateException.
 */
package com.fenravan.utils.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlBuilderTest {

    @Test
    public void buildsPathAndQuery() {
        String url = UrlBuilder.create("http://host/api/")
                .addPathElement("/pages/")
                .addPathElements("homepage")
                .addParameters("lang", "en", "api", "1")
                .toString();
        assertEquals("http://host/api/pages/homepage?&lang=en&api=1", url);
    }

    @Test(expected = IllegalStateException.class)
    public void refusesAnOddParameterList() {
        UrlBuilder.create("http://host").addParameters("lang");
    }
}
