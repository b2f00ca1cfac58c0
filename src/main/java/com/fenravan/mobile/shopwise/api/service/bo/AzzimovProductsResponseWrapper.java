/*
 * Holds a product search reply: a status, then a response with result counts, order and sort
 * strings, a request id, guidance entries and a list of products. None of these types is
 * Parcelable, and each getter returns its field as stored, so lists and objects may be null.
 */
package com.fenravan.mobile.shopwise.api.service.bo;

import java.util.List;

public class AzzimovProductsResponseWrapper {
    public AzzimovProductsResponse getResponse() {
        return response;
    }

    private String status;
    private AzzimovProductsResponse response;

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing wrapper
     * instance.
     */
    public class AzzimovProductsResponse {
        public int getStateId() {
            return stateId;
        }

        public int getRelevantResultsCount() {
            return relevantResultsCount;
        }

        public int getExactResultsCount() {
            return exactResultsCount;
        }

        public AzzimovType getTypes() {
            return types;
        }

        public String getOrder() {
            return order;
        }

        public String getSort() {
            return sort;
        }

        public String getRequestid() {
            return requestid;
        }

        public List<AzzimovGuidance> getGuidances() {
            return guidances;
        }

        public List<AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct> getProducts() {
            return products;
        }

        private int stateId;
        private int relevantResultsCount;
        private int exactResultsCount;
        private AzzimovType types;
        private String order;
        private String sort;
        private String requestid;
        private List<AzzimovGuidance> guidances;
        /**
         * Elements reuse the detail product type, so they can be parcelled and they supply empty
         * image and retailer lists when these are missing.
         */
        private List<AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct> products;


        public class AzzimovGuidance {
            private String fieldName;
            private int totalCount;
            private List<String> values;
            private List<Integer> counts;
        }

        public class AzzimovType {
            public int retailer;
        }

    }
}
