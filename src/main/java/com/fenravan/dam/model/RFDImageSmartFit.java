/*
 * Composes resized-image URLs from a base string, the id turned into nested directories, and a
 * size and scale suffix. Both getUrl overloads build through the same StringBuilder, and
 * splitIdAsPath supplies the directories.
 */
package com.fenravan.dam.model;

/**
 * Builds sized image URLs: the factory, the id split in groups of three digits, then
 * "WxH_scale[-direction][-force].jpg". Example: factory "http://img/offers/", id "1234", 200x300,
 * crop gives "http://img/offers/001/234/200x300_crop.jpg".
 */
public class RFDImageSmartFit {

    public enum ScaleType {
        crop, fit, pad
    }

    public enum DirectionType {
        north, south, east, west
    }

    public static String getUrl(String factory, String id, int width, int height, ScaleType scaleType) {
        // The short form passes no direction and no force flag, so nothing follows the scale name.
        return getUrl(factory, id, width, height, scaleType, null, false);
    }

    public static String getUrl(String factory, String id, int width, int height, ScaleType scaleType, DirectionType direction, boolean forceCrop) {
        // Nothing is inserted between factory and the id path, so factory must end with a
        // separator. A null factory makes this constructor throw NullPointerException.
        StringBuilder url = new StringBuilder(factory);
        url.append(splitIdAsPath(id));
        // Enum constants append by their lowercase names, so crop adds "crop".
        url.append(width).append('x').append(height).append('_').append(scaleType);
        if (direction != null) {
            // With north and force set, 200x300 crop ends in "200x300_crop-north-force.jpg".
            url.append('-').append(direction);
        }
        if (forceCrop) {
            url.append("-force");
        }
        return url.append(".jpg").toString();
    }

    /**
     * Left-pads the id with zeros to a multiple of three and ends each group of three with '/';
     * "1234" gives "001/234/". A null or empty id gives "".
     */
    private static String splitIdAsPath(String id) {
        StringBuilder path = new StringBuilder();
        if (id != null && !id.isEmpty()) {
            StringBuilder padded = new StringBuilder(id);
            // Adds one zero at a time; "12345" becomes "012345", which gives "012/345/".
            while (padded.length() % 3 != 0) {
                padded.insert(0, '0');
            }
            for (int i = 0; i < padded.length(); i += 3) {
                path.append(padded, i, i + 3).append('/');
            }
        }
        return path.toString();
    }
}
