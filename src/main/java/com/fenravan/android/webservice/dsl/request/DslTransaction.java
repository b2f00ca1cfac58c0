/*
 * Builds the body of a DSL transaction request. A fluent Builder fills a Transaction made of an
 * action, a type, a Data block and a single Result. Data and its owner and booking parts are
 * created lazily by the first setter that needs them, and anything never set stays null. The
 * SerializedName annotations give the lower-case names Gson writes for the enum constants, e.g.
 * USER_BOOKING becomes "userBooking".
 */
package com.fenravan.android.webservice.dsl.request;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DslTransaction {

    public static Builder Builder() {
        return new Builder();
    }

    public enum Action {
        @SerializedName("get") GET, @SerializedName("create") CREATE, @SerializedName("update") UPDATE, @SerializedName("delete") DELETE
    }

    public enum Type {
        @SerializedName("booking") BOOKING
    }

    public enum DataBinding {
        @SerializedName("availability") AVAILABILITY,
        @SerializedName("booking") BOOKING,
        @SerializedName("userBooking") USER_BOOKING
    }

    /**
     * All nested data classes except Request and Builder are private, so outside code can fill
     * them only through Builder.
     */
    private static class Transaction {
        private Action action;
        private Type type;
        private Data data;
        private Result[] results;

        public Transaction(Action action, Type type, Data data, Result[] results) {
            this.action = action;
            this.type = type;
            this.data = data;
            this.results = results;
        }
    }

    /**
     * Counts are boxed Integers, so a count that was never set stays null and is distinct from 0.
     */
    private static class Data {
        public DataBinding binding;
        public String language;
        public String merchantId;
        public Date startDateTime;
        public Date endDateTime;
        public Integer guestCount;
        public Integer childrenCount;
        public Owner owner;
        public Booking booking;
    }

    private static class Owner {
        public String firstName;
        public String lastName;
        public String email;
        public String phoneNumber;
    }

    private static class Booking {
        public String bookingId;
        public String merchantId;
        public Date startDateTime;
        public Long duration;
        public Integer guestCount;
        public Integer childrenCount;
        public String reservationName;
        public String note;
    }

    /**
     * Paging and field selection for the transaction result. The builder only ever fills a single
     * Result.
     */
    private static class Result {
        public String type;
        public Integer from;
        public Integer count;
        public List<String> fields;
    }

    /**
     * The private constructor means a Request is created only by Builder.build().
     */
    public static class Request {
        private Transaction transaction;

        private Request(Transaction transaction) {
            this.transaction = transaction;
        }

        public Transaction getTransaction() {
            return transaction;
        }
    }

    public static class Builder {
        private Action action;
        private Type type;
        private Data data;
        private Result[] results;

        public Builder withAction(Action action) {
            this.action = action;
            return this;
        }

        public Builder withType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Every withData* setter first calls buildData so that data exists. Repeating a setter
         * overwrites the same field.
         */
        public Builder withDataBinding(DataBinding binding) {
            buildData();
            this.data.binding = binding;
            return this;
        }

        public Builder withDataLanguage(String language) {
            buildData();
            this.data.language = language;
            return this;
        }

        public Builder withDataMerchantId(String merchantId) {
            buildData();
            this.data.merchantId = merchantId;
            return this;
        }

        public Builder withDataStartDateTime(Date startDateTime) {
            buildData();
            this.data.startDateTime = startDateTime;
            return this;
        }

        /**
         * The argument is stored as data.endDateTime.
         */
        public Builder withDataEndDateTime(Date startDateTime) {
            buildData();
            this.data.endDateTime = startDateTime;
            return this;
        }

        /**
         * The int is boxed into the Integer field, so once this setter is called the value is
         * never null, even for 0.
         */
        public Builder withDataGuestCount(int guestCount) {
            buildData();
            this.data.guestCount = guestCount;
            return this;
        }

        public Builder withDataChildrenCount(int childrenCount) {
            buildData();
            this.data.childrenCount = childrenCount;
            return this;
        }

        /**
         * Owner setters go through buildDataOwner, which also creates Data if needed. Calling
         * withDataOwnerEmail alone therefore yields a data block whose only content is
         * owner.email.
         */
        public Builder withDataOwnerFirstName(String firstName) {
            buildDataOwner();
            this.data.owner.firstName = firstName;
            return this;
        }

        public Builder withDataOwnerLastName(String lastName) {
            buildDataOwner();
            this.data.owner.lastName = lastName;
            return this;
        }

        public Builder withDataOwnerEmail(String email) {
            buildDataOwner();
            this.data.owner.email = email;
            return this;
        }

        public Builder withDataOwnerPhoneNumber(String phoneNumber) {
            buildDataOwner();
            this.data.owner.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Booking setters go through buildDataBooking, which creates Data and then the Booking on
         * first use. Booking fields stay separate from the top-level data fields of the same name.
         */
        public Builder withDataBookingId(String bookingId) {
            buildDataBooking();
            this.data.booking.bookingId = bookingId;
            return this;
        }

        public Builder withDataBookingMerchantId(String merchantId) {
            buildDataBooking();
            this.data.booking.merchantId = merchantId;
            return this;
        }

        public Builder withDataBookingStartDateTime(Date startDateTime) {
            buildDataBooking();
            this.data.booking.startDateTime = startDateTime;
            return this;
        }

        public Builder withDataBookingDuration(long duration) {
            buildDataBooking();
            this.data.booking.duration = duration;
            return this;
        }

        public Builder withDataBookingGuestCount(int guestCount) {
            buildDataBooking();
            this.data.booking.guestCount = guestCount;
            return this;
        }

        public Builder withDataBookingChildrenCount(int childrenCount) {
            buildDataBooking();
            this.data.booking.childrenCount = childrenCount;
            return this;
        }

        public Builder withDataBookingReservationName(String reservationName) {
            buildDataBooking();
            this.data.booking.reservationName = reservationName;
            return this;
        }

        public Builder withDataBookingNote(String note) {
            buildDataBooking();
            this.data.booking.note = note;
            return this;
        }

        /**
         * All result setters edit results[0]. For example, withResultFrom(0).withResultCount(5)
         * gives one Result with from 0 and count 5, with type and fields left null.
         */
        public Builder withResultType(String type) {
            buildResult();
            this.results[0].type = type;
            return this;
        }

        public Builder withResultFrom(int from) {
            buildResult();
            this.results[0].from = from;
            return this;
        }

        public Builder withResultCount(int count) {
            buildResult();
            this.results[0].count = count;
            return this;
        }

        /**
         * The list is stored by reference, so later changes to it are seen by the built request.
         */
        public Builder withResultFields(List<String> fields) {
            buildResult();
            this.results[0].fields = fields;
            return this;
        }

        /**
         * The new Transaction shares data and results with this builder, so setters called after
         * build() also change the Request already returned. Action and type stay null if they were
         * never set.
         */
        public Request build() {
            return new Request(new Transaction(action, type, data, results));
        }

        /**
         * Creates Data only once, so values set earlier are kept across setter calls.
         */
        private void buildData() {
            if (data == null) {
                data = new Data();
            }
        }

        private void buildDataOwner() {
            buildData();
            if (this.data.owner == null) {
                this.data.owner = new Owner();
            }
        }

        private void buildDataBooking() {
            buildData();
            if (this.data.booking == null) {
                this.data.booking = new Booking();
            }
        }

        /**
         * Creates the one-element array and its Result only on first use, and later calls reuse
         * it.
         */
        private void buildResult() {
            if (this.results == null) {
                this.results = new Result[1];
                this.results[0] = new Result();
            }
        }
    }

}
