package com.fenravan.mobile.shopwise.favourites;

/**
 * A stored favourite: its id, its type, when it was added and the item itself.
 */
public class Favourite<T> {

    private String id;
    private FavouritesManager.Type type;
    private long timestamp;
    private T item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FavouritesManager.Type getType() {
        return type;
    }

    public void setType(FavouritesManager.Type type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
