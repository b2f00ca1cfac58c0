package com.fenravan.android.soajs.bo.base;

/**
 * A language of the reference data. No field is read by the app yet, so none is mapped.
 */
public class SoajsLanguage {
}
