/*
 * Models a user feed as nested data holders. The feed is a list of items. Each item has a link, a
 * user that reuses InstaUser's record type, and an images block with three sizes; each size has a
 * URL, width and height. The types only hold values and have no behaviour of their own.
 */
package com.fenravan.mobile.shopwise.social.insta;

import java.util.List;

@SuppressWarnings("unused, CanBeFinal")
public class InstaUserFeed {

    /**
     * Inner classes here are non-static, so each images block is tied to an item and each image to
     * an images block.
     */
    public class InstaUserFeedItemModel {
        public InstaUser.InstaUserModel getUser() {
            return user;
        }

        public class InstaUserFeedImages {

            public class InstaUserFeedImage {
                private String url;
                private int width;
                private int height;

                public String getUrl() {
                    return url;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }

            /**
             * These fields are public and are also exposed through getters; both paths read the
             * same reference.
             */
            public InstaUserFeedImage low_resolution;
            public InstaUserFeedImage thumbnail;
            public InstaUserFeedImage standard_resolution;

            public InstaUserFeedImage getLowRes() {return low_resolution;}
            public InstaUserFeedImage getThumbnail() {return thumbnail;    }

            public InstaUserFeedImage getStandardRes() {
                return standard_resolution;
            }

        }

        private InstaUserFeedImages images;
        private String link;
        private InstaUser.InstaUserModel user;

        public InstaUserFeedImages getImages() {
            return images;
        }

        public String getLink() {
            return link;
        }
    }

    private List<InstaUserFeedItemModel> data;

    /**
     * Returns the stored list itself, which is null if no data was filled in.
     */
    public List<InstaUserFeedItemModel> getData() {
        return data;
    }
}
