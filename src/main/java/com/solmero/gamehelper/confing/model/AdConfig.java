/*
 * Holds one ad slot. It keeps the appid and adid that the controller groups by AdsTypes, plus
 * weight, provider, show_rate and mistake_rate. In local mode the tests see only appid and adid
 * filled, and a remote reply in the tests gives a splash slot show_rate 100 and weight 10.
 */
package com.solmero.gamehelper.confing.model;

/**
 * @describe 单个广告位配置信息
 */

public class AdConfig {
    private String appid;
    private String adid;
    private int weight;
    private int provider;
    private int show_rate;
    private int mistake_rate;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(int show_rate) {
        this.show_rate = show_rate;
    }

    public int getMistake_rate() {
        return mistake_rate;
    }

    public void setMistake_rate(int mistake_rate) {
        this.mistake_rate = mistake_rate;
    }
}
