package com.fenravan.android.soajs.bo.catalog;

/**
 * Product search criteria, sent as the products request body and echoed back as a catalog's searchCriteria. No field is set or read by the app yet, so none is mapped.
 */
public class Input {
}
