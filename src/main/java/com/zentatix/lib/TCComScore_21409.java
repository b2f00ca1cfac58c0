/*
 * Static holder of three values, all filled by one setter; the fields are package-private, so code
 * in this package reads them directly.
 */
package com.zentatix.lib;

/**
 * Settings for comScore tags: the publisher secret, the customer C2 ID and the ns_site value.
 */
public class TCComScore_21409 {
    static String publisherSecret;
    static String customerC2;
    static String nsSite;

    public static void setPubliherSecretCustomerC2NsSite(String publisherSecret, String customerC2, String nsSite) {
        TCComScore_21409.publisherSecret = publisherSecret;
        TCComScore_21409.customerC2 = customerC2;
        TCComScore_21409.nsSite = nsSite;
    }
}
