package com.fenravan.android.soajs.bo.base;

/**
 * A taxonomy of the reference data, keyed by its JSON key. No field is read by the app yet, so none is mapped.
 */
public class SoajsTaxonomy {
}
