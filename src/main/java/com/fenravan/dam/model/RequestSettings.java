/*
 * Keeps the deals API base URL in one static field, null until assigned.
 */
package com.fenravan.dam.model;

/**
 * Settings shared by the deal requests; the app sets the API endpoint at start-up from its
 * properties.
 */
public class RequestSettings {

    public static String rfdApiEndpoint;
}
