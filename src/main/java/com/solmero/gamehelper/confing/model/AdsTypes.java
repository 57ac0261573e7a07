/*
 * Ad placement kinds, each carrying the JSON key under which its list appears in config data and
 * an index equal to its declaration position. That lets the index-based lookups in
 * AdsConfigController map loop counters to keys and constants.
 */
package com.solmero.gamehelper.confing.model;

public enum AdsTypes {
    SPLASH("splash", 0),
    INSERT("insert", 1),
    BANNER("banner", 2),
    REWARDVIDEO("rewardvideo", 3),
    FULLVIDEO("fullvideo",4),
    NATIVE_BANNER("native_banner",5),
    NATIVE_INSERT("native_insert",6),
    NATIVE_EXPRESS_INSERT("native_express_insert",7),
    NATIVE_EXPRESS_BANNER("native_express_banner",8);
    private String name;
    private int index;

    /**
     * Cached once, so valueOf(int) avoids copying the array on every call. An index outside 0–8
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final AdsTypes[] adsTypes = values();

    public static AdsTypes valueOf(int index) {
        return adsTypes[index];
    }

    private AdsTypes(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }


    /**
     * Searches by stored index and returns null when no constant has it.
     */
    public static String getName(int index) {
        for (AdsTypes c : AdsTypes.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }
}
