/*
 * Receives the outcome of an opportunities request: the serp response on success, or the error
 * that stopped it.
 */
package com.fenravan.mobile.shopwise.opportunities;

import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.response.GenericSerpResponse;

interface IMultiRequestListener {
    void onSuccess(GenericSerpResponse<Opportunity> responseObject);

    void onFailure(Throwable error);
}
