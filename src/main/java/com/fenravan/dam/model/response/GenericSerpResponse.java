/*
 * Generic holder that Gson fills from a paged search reply: the items under one JSON name, the
 * page counters in a nested Pager. T is the item type. Gson needs the full parameterized type, for
 * example through a TypeToken, to build T objects instead of generic maps.
 */
package com.fenravan.dam.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of search results: the items come from the JSON "data" field, the paging data from
 * "pager". A new instance already holds an empty pager, so callers can set its total directly.
 */
public class GenericSerpResponse<T> {

    @SerializedName("data")
    private List<T> items;

    @SerializedName("pager")
    private Pager pager = new Pager();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Pager getPager() {
        return pager;
    }

    public static class Pager {
        private int total;
        @SerializedName("total_pages")
        private int totalPages;
        private int page;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getPage() {
            return page;
        }
    }
}
