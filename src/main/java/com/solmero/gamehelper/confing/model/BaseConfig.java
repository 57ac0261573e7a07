/*
 * Holds the asset's base section as parsed by JSONUtil.parseObject. Its mode decides whether
 * AdsConfigController uses bundled ads ("local") or the remote request (anything else).
 */
package com.solmero.gamehelper.confing.model;

/**
 * @describe 广告基础配置信息
 */

public class BaseConfig {
    /**
     * debug, track and bannerAuto start as false, and trackId and mode start as null.
     */
    private boolean debug = false;
    private boolean track = false;
    //为local使用本地广告配置，否则请求远程广告配置
    private String mode;
    private String trackId;

    private boolean bannerAuto = false;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isTrack() {
        return track;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public boolean isBannerAuto() {
        return bannerAuto;
    }

    public void setBannerAuto(boolean bannerAuto) {
        this.bannerAuto = bannerAuto;
    }
}
