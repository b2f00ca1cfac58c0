package com.fenravan.android.soajs.bo.bag;

/**
 * Request body of the add-item and delete-items bag calls. No field is set by the app yet, so none is mapped.
 */
public class SoajsBagUpdate {
}
