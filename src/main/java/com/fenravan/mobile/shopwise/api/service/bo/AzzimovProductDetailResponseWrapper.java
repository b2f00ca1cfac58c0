/*
 * Holds a product-detail reply as a tree of nested types: a status string, a response holding one
 * product, and that product's images, specs, retailers with their stores and contacts, and social
 * counts. Each type can be written to and rebuilt from an Android Parcel. Each writeToParcel
 * writes its fields in a fixed order, and the matching Parcel constructor reads them back in that
 * same order, so the two must always change together. Single nested objects go through
 * writeValue/readValue, which also carry null, and each list is preceded by a presence byte so
 * that a null list comes back null rather than empty. Several getters replace a null list or null
 * specs with an empty value and store it in the field, which changes what a later writeToParcel
 * sends.
 */
package com.fenravan.mobile.shopwise.api.service.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.mobile.shopwise.playlist.PlayListAdadpter;

import java.util.ArrayList;
import java.util.List;

public class AzzimovProductDetailResponseWrapper implements Parcelable {


    /**
     * Returns the field as stored, so this is null when the wrapper was built from a Parcel whose
     * response was null; no empty default is supplied here, unlike the list getters further down.
     */
    public AzzimovProductDetailResponse getResponse() {
        return this.response;
    }

    private String status;
    private AzzimovProductDetailResponse response;

    public String getStatus() {
        return this.status;
    }

    // Constructor
    protected AzzimovProductDetailResponseWrapper(Parcel in) {
        // Reads in exactly the order writeToParcel writes: the status string, then the response.
        // readValue reads the type tag and class name that writeValue stored and returns null if
        // the response was null; the nested class's loader is passed so that class can be found
        // and its CREATOR used.
        this.status = in.readString();
        this.response = (AzzimovProductDetailResponse) in.readValue(AzzimovProductDetailResponse.class.getClassLoader());
    }

    /**
     * Returning 0 declares that the written content carries no file descriptors; every type in
     * this file does the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: status first, then response. A field added here must also
        // be read at the same position in the Parcel constructor, or every later read is shifted.
        dest.writeString(this.status);
        dest.writeValue(this.response);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<AzzimovProductDetailResponseWrapper> CREATOR = new Parcelable.Creator<AzzimovProductDetailResponseWrapper>() {
        @Override
        public AzzimovProductDetailResponseWrapper createFromParcel(Parcel in) {
            return new AzzimovProductDetailResponseWrapper(in);
        }

        @Override
        public AzzimovProductDetailResponseWrapper[] newArray(int size) {
            // Used when an array of these is unparcelled; it only allocates an array of nulls of
            // the given size, and the elements are filled afterwards.
            return new AzzimovProductDetailResponseWrapper[size];
        }
    };

    /**
     * Holds exactly one product. It is a static nested class, so it needs no enclosing wrapper
     * instance and can be rebuilt on its own through its CREATOR.
     */
    public static class AzzimovProductDetailResponse implements Parcelable {


        public AzzimovProduct getProduct() {
            return this.product;
        }

        private AzzimovProduct product;

        // Constructor
        protected AzzimovProductDetailResponse(Parcel in) {
            // A null product was written by writeValue as a null marker, so this cast receives
            // null and getProduct returns null.
            this.product = (AzzimovProduct) in.readValue(AzzimovProduct.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.product);
        }

        public static final Parcelable.Creator<AzzimovProductDetailResponse> CREATOR = new Parcelable.Creator<AzzimovProductDetailResponse>() {
            @Override
            public AzzimovProductDetailResponse createFromParcel(Parcel in) {
                return new AzzimovProductDetailResponse(in);
            }

            @Override
            public AzzimovProductDetailResponse[] newArray(int size) {
                return new AzzimovProductDetailResponse[size];
            }
        };

        /**
         * The central record, also used as the element type of the search reply's product list.
         * Its images, specs, retailers and categories may each be null after unparcelling; only
         * some getters hide that.
         */
        public static class AzzimovProduct implements Parcelable, PlayListAdadpter.DslListItem {


            public String getIdentifier() {
                return this.identifier;
            }

            public String getTitle() {
                return this.title;
            }

            public String getLongDescription() {
                return this.longDescription;
            }

            /**
             * Never returns null. A missing list is replaced by a new empty ArrayList that is
             * stored in the field, so a caller's additions persist. After this call writeToParcel
             * sends presence byte 0x01 and an empty list instead of 0x00, so a copy rebuilt from
             * that Parcel holds an empty list, not null.
             */
            public List<AzzimovImage> getImages() {
                if (images == null) {
                    images = new ArrayList<>();
                }
                return this.images;
            }

            /**
             * Falls back to the single shared AzzimovSpecs.EMPTY and stores it, so every product
             * whose specs were null then points to the same object, and lists created by EMPTY's
             * getters are seen by all of them. After the fallback, writeToParcel writes EMPTY's
             * contents rather than a null marker.
             */
            public AzzimovSpecs getSpecs() {

                if (specs==null) {
                    specs = AzzimovSpecs.EMPTY;
                }
                return this.specs;
            }

            /**
             * Same lazy default as getImages: a null list becomes a stored empty ArrayList, which
             * is then parcelled as 0x01 plus an empty list.
             */
            public List<AzzimovRetailer> getRetailers() {
                if (retailers == null) {
                    retailers = new ArrayList<>();
                }
                return this.retailers;
            }

            /**
             * No default is supplied: this and getCategories, getIndex and getType return null
             * when the value was absent.
             */
            public AzzimovSocial getSocial() {
                return this.social;
            }

            public List<String> getCategories() {
                return this.categories;
            }

            public String getIndex() {
                return this.index;
            }

            public String getType() {
                return this.type;
            }

            private String identifier;
            private String title;
            private String longDescription;
            private List<AzzimovImage> images;
            private AzzimovSpecs specs;
            private List<AzzimovRetailer> retailers;
            private AzzimovSocial social;
            private List<String> categories;
            private String index;
            private String type;

            // Constructor
            protected AzzimovProduct(Parcel in) {
                // The read order must equal the write order: identifier, title, longDescription,
                // images, specs, retailers, social, categories, index, type. A mismatch shifts
                // every later read, which gives wrong values or a failure to unparcel.
                this.identifier = in.readString();
                this.title = in.readString();
                this.longDescription = in.readString();
                // Presence byte: 0x01 means a list follows and is read into a new ArrayList, and
                // any other value leaves the field null. For example, a product written with null
                // images sends 0x00, this branch yields null, and getImages later supplies an
                // empty list.
                if (in.readByte() == 0x01) {
                    this.images = new ArrayList<AzzimovImage>();
                    // readList appends into the list it is given, which is why the list is created
                    // first. The loader lets the Parcel find AzzimovImage's CREATOR for each
                    // element.
                    in.readList(this.images, AzzimovImage.class.getClassLoader());
                } else {
                    this.images = null;
                }
                // Null is preserved here through readValue, so specs stay null until getSpecs
                // substitutes EMPTY.
                this.specs = (AzzimovSpecs) in.readValue(AzzimovSpecs.class.getClassLoader());
                if (in.readByte() == 0x01) {
                    this.retailers = new ArrayList<AzzimovRetailer>();
                    in.readList(this.retailers, AzzimovRetailer.class.getClassLoader());
                } else {
                    this.retailers = null;
                }
                this.social = (AzzimovSocial) in.readValue(AzzimovSocial.class.getClassLoader());
                if (in.readByte() == 0x01) {
                    this.categories = new ArrayList<String>();
                    in.readList(this.categories, String.class.getClassLoader());
                } else {
                    this.categories = null;
                }
                // The two plain strings come last, matching the two final writes in writeToParcel.
                this.index = in.readString();
                this.type = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.identifier);
                dest.writeString(this.title);
                dest.writeString(this.longDescription);
                // A null list is written as the single byte 0x00 with nothing after it. A non-null
                // list is written as 0x01 and then writeList, which writes the size and each
                // element through writeValue, so elements must be types the Parcel can write.
                if (this.images == null) {
                    dest.writeByte((byte) 0x00);
                } else {
                    dest.writeByte((byte) 0x01);
                    dest.writeList(this.images);
                }
                // If getSpecs ran before this, the shared EMPTY instance is written here instead
                // of null, so the rebuilt product gets its own AzzimovSpecs copy rather than null.
                dest.writeValue(this.specs);
                if (this.retailers == null) {
                    dest.writeByte((byte) 0x00);
                } else {
                    dest.writeByte((byte) 0x01);
                    dest.writeList(this.retailers);
                }
                dest.writeValue(this.social);
                if (this.categories == null) {
                    dest.writeByte((byte) 0x00);
                } else {
                    dest.writeByte((byte) 0x01);
                    dest.writeList(this.categories);
                }
                dest.writeString(this.index);
                dest.writeString(this.type);
            }

            /**
             * Creator for products; the constructor it calls reads every nested type in turn
             * through their own creators.
             */
            public static final Parcelable.Creator<AzzimovProduct> CREATOR = new Parcelable.Creator<AzzimovProduct>() {
                @Override
                public AzzimovProduct createFromParcel(Parcel in) {
                    return new AzzimovProduct(in);
                }

                @Override
                public AzzimovProduct[] newArray(int size) {
                    return new AzzimovProduct[size];
                }
            };

            public static class AzzimovImage implements Parcelable {


                public String getRetailerId() {
                    return this.retailerId;
                }

                public String getFilename() {
                    return this.filename;
                }

                public String getIdentifier() {
                    return this.identifier;
                }

                private String retailerId;
                private String filename;
                private String identifier;

                // Constructor
                protected AzzimovImage(Parcel in) {
                    // Three strings in the fixed order retailerId, filename, identifier. All three
                    // are plain strings, so reordering these reads alone would not fail and would
                    // silently swap the values.
                    this.retailerId = in.readString();
                    this.filename = in.readString();
                    this.identifier = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.retailerId);
                    dest.writeString(this.filename);
                    dest.writeString(this.identifier);
                }

                public static final Parcelable.Creator<AzzimovImage> CREATOR = new Parcelable.Creator<AzzimovImage>() {
                    @Override
                    public AzzimovImage createFromParcel(Parcel in) {
                        return new AzzimovImage(in);
                    }

                    @Override
                    public AzzimovImage[] newArray(int size) {
                        return new AzzimovImage[size];
                    }
                };
            }

            /**
             * Holds two string lists, labels and values, each parcelled with its own presence
             * byte.
             */
            public static class AzzimovSpecs implements Parcelable {

                /**
                 * Built with the private no-argument constructor, so both lists start null. It is
                 * shared by every product whose specs fell back to it, and it is not immutable:
                 * its getters create lists and store them on this one instance.
                 */
                public static final AzzimovSpecs EMPTY = new AzzimovSpecs();

                /**
                 * Lazily creates and stores an empty list. When it is called on EMPTY, that list
                 * belongs to the shared instance, and additions to it show up for every product
                 * using EMPTY.
                 */
                public List<String> getLabels() {
                    if (labels == null) {
                        labels = new ArrayList<>();
                    }
                    return this.labels;
                }

                public List<String> getValues() {
                    if (values == null) {
                        values = new ArrayList<>();
                    }
                    return this.values;
                }

                private List<String> labels;
                private List<String> values;

                // Constructor
                protected AzzimovSpecs(Parcel in) {
                    // Labels are read before values, each behind its own presence byte, matching
                    // writeToParcel.
                    if (in.readByte() == 0x01) {
                        this.labels = new ArrayList<String>();
                        in.readList(this.labels, String.class.getClassLoader());
                    } else {
                        this.labels = null;
                    }
                    if (in.readByte() == 0x01) {
                        this.values = new ArrayList<String>();
                        in.readList(this.values, String.class.getClassLoader());
                    } else {
                        this.values = null;
                    }
                }
                /**
                 * Used to build EMPTY; it leaves labels and values null.
                 */
                private AzzimovSpecs() {

                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The first presence byte and list are for labels and the second pair is for
                    // values. Swapping one side only would put each list into the other's field.
                    if (this.labels == null) {
                        dest.writeByte((byte) 0x00);
                    } else {
                        dest.writeByte((byte) 0x01);
                        dest.writeList(this.labels);
                    }
                    if (this.values == null) {
                        dest.writeByte((byte) 0x00);
                    } else {
                        dest.writeByte((byte) 0x01);
                        dest.writeList(this.values);
                    }
                }

                public static final Parcelable.Creator<AzzimovSpecs> CREATOR = new Parcelable.Creator<AzzimovSpecs>() {
                    @Override
                    public AzzimovSpecs createFromParcel(Parcel in) {
                        return new AzzimovSpecs(in);
                    }

                    @Override
                    public AzzimovSpecs[] newArray(int size) {
                        return new AzzimovSpecs[size];
                    }
                };
            }

            /**
             * A retailer with its stores and contacts. Stores gets an empty default from its
             * getter, but contacts do not.
             */
            public static class AzzimovRetailer implements Parcelable {


                public String getIdentifier() {
                    return this.identifier;
                }

                public String getName() {
                    return this.name;
                }

                public String getProductExtId() {
                    return this.productExtId;
                }

                /**
                 * Unlike getStores, this returns the field as stored, so it is null when no
                 * contacts list was parcelled.
                 */
                public List<AzzimovContact> getContacts() {
                    return this.contacts;
                }

                /**
                 * A null stores list becomes a stored empty ArrayList, which is later parcelled as
                 * 0x01 plus an empty list.
                 */
                public List<AzzimovStore> getStores() {
                    if (stores == null) {
                        stores = new ArrayList<>();
                    }
                    return this.stores;
                }

                private String identifier;
                private String name;
                private List<AzzimovStore> stores;
                private String productExtId;
                private List<AzzimovContact> contacts;

                // Constructor
                protected AzzimovRetailer(Parcel in) {
                    // Read order: identifier, name, stores, productExtId, contacts. The two lists
                    // sit at different positions, with productExtId between them, so each presence
                    // byte must be read at exactly this point.
                    this.identifier = in.readString();
                    this.name = in.readString();
                    if (in.readByte() == 0x01) {
                        this.stores = new ArrayList<AzzimovStore>();
                        // Each store is rebuilt through AzzimovStore's CREATOR, found through the
                        // loader passed here.
                        in.readList(this.stores, AzzimovStore.class.getClassLoader());
                    } else {
                        this.stores = null;
                    }
                    this.productExtId = in.readString();
                    if (in.readByte() == 0x01) {
                        this.contacts = new ArrayList<AzzimovContact>();
                        in.readList(this.contacts, AzzimovContact.class.getClassLoader());
                    } else {
                        this.contacts = null;
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.identifier);
                    dest.writeString(this.name);
                    if (this.stores == null) {
                        dest.writeByte((byte) 0x00);
                    } else {
                        dest.writeByte((byte) 0x01);
                        dest.writeList(this.stores);
                    }
                    dest.writeString(this.productExtId);
                    if (this.contacts == null) {
                        dest.writeByte((byte) 0x00);
                    } else {
                        dest.writeByte((byte) 0x01);
                        dest.writeList(this.contacts);
                    }
                }

                public static final Parcelable.Creator<AzzimovRetailer> CREATOR = new Parcelable.Creator<AzzimovRetailer>() {
                    @Override
                    public AzzimovRetailer createFromParcel(Parcel in) {
                        return new AzzimovRetailer(in);
                    }

                    @Override
                    public AzzimovRetailer[] newArray(int size) {
                        return new AzzimovRetailer[size];
                    }
                };

                /**
                 * Carries a single email string, which is its entire Parcel form.
                 */
                public static class AzzimovContact implements Parcelable {


                    private String email;

                    // Constructor
                    protected AzzimovContact(Parcel in) {
                        this.email = in.readString();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.email);
                    }

                    public static final Parcelable.Creator<AzzimovContact> CREATOR = new Parcelable.Creator<AzzimovContact>() {
                        @Override
                        public AzzimovContact createFromParcel(Parcel in) {
                            return new AzzimovContact(in);
                        }

                        @Override
                        public AzzimovContact[] newArray(int size) {
                            return new AzzimovContact[size];
                        }
                    };
                }

                /**
                 * A physical store with address parts, a contact list, a geolocation object and a
                 * distance.
                 */
                public static class AzzimovStore implements Parcelable {

                    public String getIdentifier() {
                        return this.identifier;
                    }

                    public String getAddress() {
                        return this.address;
                    }

                    public String getCountry() {
                        return this.country;
                    }

                    public String getProvince() {
                        return this.province;
                    }

                    public String getCity() {
                        return this.city;
                    }

                    public String getPostalCode() {
                        return this.postalCode;
                    }

                    public List<AzzimovStoreContact> getContacts() {
                        return this.contacts;
                    }

                    public String getType() {
                        return this.type;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public AzzimovStoreGeolocation getGeolocation() {
                        return this.geolocation;
                    }

                    public String getExternalId() {
                        return this.externalId;
                    }

                    /**
                     * A primitive double, so it is 0.0 when never set, and it is parcelled without
                     * any null marker.
                     */
                    public double getDistance() {
                        return this.distance;
                    }

                    private String identifier;
                    private String address;
                    private String country;
                    private String province;
                    private String city;
                    private String postalCode;
                    private List<AzzimovStoreContact> contacts;
                    private String type;
                    private String name;
                    private AzzimovStoreGeolocation geolocation;
                    private String externalId;
                    private double distance;

                    // Constructor
                    protected AzzimovStore(Parcel in) {
                        // Read order: identifier, address, country, province, city, postalCode,
                        // contacts, type, name, geolocation, externalId, distance. The six address
                        // strings are all strings, so an order mismatch here would swap them
                        // silently rather than fail.
                        this.identifier = in.readString();
                        this.address = in.readString();
                        this.country = in.readString();
                        this.province = in.readString();
                        this.city = in.readString();
                        this.postalCode = in.readString();
                        // The contacts list is guarded by a presence byte, and getContacts returns
                        // null when it was absent, since there is no lazy default.
                        if (in.readByte() == 0x01) {
                            this.contacts = new ArrayList<AzzimovStoreContact>();
                            in.readList(this.contacts, AzzimovStoreContact.class.getClassLoader());
                        } else {
                            this.contacts = null;
                        }
                        this.type = in.readString();
                        this.name = in.readString();
                        // A null geolocation comes back as null through readValue, so callers of
                        // getGeolocation must handle null.
                        this.geolocation = (AzzimovStoreGeolocation) in.readValue(AzzimovStoreGeolocation.class.getClassLoader());
                        this.externalId = in.readString();
                        // Read last as a raw 8-byte double, matching the final writeDouble.
                        this.distance = in.readDouble();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.identifier);
                        dest.writeString(this.address);
                        dest.writeString(this.country);
                        dest.writeString(this.province);
                        dest.writeString(this.city);
                        dest.writeString(this.postalCode);
                        if (this.contacts == null) {
                            dest.writeByte((byte) 0x00);
                        } else {
                            dest.writeByte((byte) 0x01);
                            dest.writeList(this.contacts);
                        }
                        dest.writeString(this.type);
                        dest.writeString(this.name);
                        dest.writeValue(this.geolocation);
                        dest.writeString(this.externalId);
                        dest.writeDouble(this.distance);
                    }

                    public static final Parcelable.Creator<AzzimovStore> CREATOR = new Parcelable.Creator<AzzimovStore>() {
                        @Override
                        public AzzimovStore createFromParcel(Parcel in) {
                            return new AzzimovStore(in);
                        }

                        @Override
                        public AzzimovStore[] newArray(int size) {
                            return new AzzimovStore[size];
                        }
                    };

                    /**
                     * Holds one phone string as its entire Parcel form.
                     */
                    public static class AzzimovStoreContact implements Parcelable {
                        public String getPhone() {
                            return this.phone;
                        }

                        private String phone;

                        // Constructor
                        protected AzzimovStoreContact(Parcel in) {
                            this.phone = in.readString();
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(this.phone);
                        }

                        public static final Parcelable.Creator<AzzimovStoreContact> CREATOR = new Parcelable.Creator<AzzimovStoreContact>() {
                            @Override
                            public AzzimovStoreContact createFromParcel(Parcel in) {
                                return new AzzimovStoreContact(in);
                            }

                            @Override
                            public AzzimovStoreContact[] newArray(int size) {
                                return new AzzimovStoreContact[size];
                            }
                        };
                    }

                    /**
                     * Two doubles written as latitude, then longitude. Since both are doubles,
                     * reversing the order on only one side would not fail but would swap the
                     * coordinates.
                     */
                    public static class AzzimovStoreGeolocation implements Parcelable {

                        public double getLatitude() {
                            return this.latitude;
                        }

                        public double getLongitude() {
                            return this.longitude;
                        }

                        private double latitude;
                        private double longitude;

                        // Constructor
                        protected AzzimovStoreGeolocation(Parcel in) {
                            this.latitude = in.readDouble();
                            this.longitude = in.readDouble();
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeDouble(this.latitude);
                            dest.writeDouble(this.longitude);
                        }

                        public static final Parcelable.Creator<AzzimovStoreGeolocation> CREATOR = new Parcelable.Creator<AzzimovStoreGeolocation>() {
                            @Override
                            public AzzimovStoreGeolocation createFromParcel(Parcel in) {
                                return new AzzimovStoreGeolocation(in);
                            }

                            @Override
                            public AzzimovStoreGeolocation[] newArray(int size) {
                                return new AzzimovStoreGeolocation[size];
                            }
                        };
                    }
                }
            }

            /**
             * Seven int counters. Being primitives, each is 0 unless set, and none of them can be
             * null in the Parcel form.
             */
            public static class AzzimovSocial implements Parcelable {

                public int getLikes() {
                    return this.likes;
                }

                public int getHaves() {
                    return this.haves;
                }

                public int getWants() {
                    return this.wants;
                }

                public int getReviews() {
                    return this.reviews;
                }

                public int getShares() {
                    return this.shares;
                }

                public int getUserPoints() {
                    return this.userPoints;
                }

                public int getUserConnections() {
                    return this.userConnections;
                }

                private int likes;
                private int haves;
                private int wants;
                private int reviews;
                private int shares;
                private int userPoints;
                private int userConnections;

                // Constructor
                protected AzzimovSocial(Parcel in) {
                    // Order: likes, haves, wants, reviews, shares, userPoints, userConnections.
                    // All seven are ints, so an order change on one side only would silently move
                    // counts between fields.
                    this.likes = in.readInt();
                    this.haves = in.readInt();
                    this.wants = in.readInt();
                    this.reviews = in.readInt();
                    this.shares = in.readInt();
                    this.userPoints = in.readInt();
                    this.userConnections = in.readInt();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.likes);
                    dest.writeInt(this.haves);
                    dest.writeInt(this.wants);
                    dest.writeInt(this.reviews);
                    dest.writeInt(this.shares);
                    dest.writeInt(this.userPoints);
                    dest.writeInt(this.userConnections);
                }

                public static final Parcelable.Creator<AzzimovSocial> CREATOR = new Parcelable.Creator<AzzimovSocial>() {
                    @Override
                    public AzzimovSocial createFromParcel(Parcel in) {
                        return new AzzimovSocial(in);
                    }

                    @Override
                    public AzzimovSocial[] newArray(int size) {
                        return new AzzimovSocial[size];
                    }
                };
            }

        }

    }

}
