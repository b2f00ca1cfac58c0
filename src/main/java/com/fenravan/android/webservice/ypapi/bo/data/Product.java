/*
 * Groups eight optional lists and parcels each with writeValue, which tags its type so the
 * constructor can rebuild it with readValue in the same order. The getters hand out the stored
 * lists themselves, so a caller that changes one also changes this object.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The products a listing has bought: presentations, e-mails, web sites, photos, display ads,
 * videos and profiles. Each list may be null.
 */
public class Product implements Parcelable {
    private List<ListPres> listPresEx;
    private List<String> email;
    private List<String> webUrl;
    /**
     * webUrl holds plain strings while webUrls holds WebUrl objects; both are kept and parceled
     * separately.
     */
    private List<WebUrl> webUrls;
    private List<Photo> photos;
    private List<Photo> dispAd;
    private List<Video> videos;
    private List<Profile> profiles;

    /**
     * Reads the lists in the order writeToParcel writes them; writeValue/readValue carry null.
     */
    protected Product(Parcel in) {
        // One class loader serves every list, and readValue uses it to load the element classes
        // found in the parcel.
        ClassLoader loader = Product.class.getClassLoader();
        // readValue returns Object, so each cast is unchecked and element types are not verified
        // at this point.
        listPresEx = (List<ListPres>) in.readValue(loader);
        email = (List<String>) in.readValue(loader);
        webUrl = (List<String>) in.readValue(loader);
        webUrls = (List<WebUrl>) in.readValue(loader);
        photos = (List<Photo>) in.readValue(loader);
        dispAd = (List<Photo>) in.readValue(loader);
        videos = (List<Video>) in.readValue(loader);
        profiles = (List<Profile>) in.readValue(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout: listPresEx, email, webUrl, webUrls, photos,
        // dispAd, videos, profiles. A new field must be added at the same position in the
        // constructor.
        dest.writeValue(listPresEx);
        dest.writeValue(email);
        dest.writeValue(webUrl);
        dest.writeValue(webUrls);
        dest.writeValue(photos);
        dest.writeValue(dispAd);
        dest.writeValue(videos);
        dest.writeValue(profiles);
    }

    public List<ListPres> getListPresEx() {
        return listPresEx;
    }

    public List<String> getEmail() {
        return email;
    }

    public List<String> getWebUrl() {
        return webUrl;
    }

    public List<WebUrl> getWebUrls() {
        return webUrls;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Photo> getDispAd() {
        return dispAd;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
