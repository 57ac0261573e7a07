/*
 * Fixed set of client platforms: Android, IOS and H5.
 */
package com.solmero.gamehelper.confing.model;

public enum  Platform {
    Android,
    IOS,
    H5;
}
