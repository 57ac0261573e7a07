/*
 * Groups the configuration parts that AdsConfigController fills. Base and reward settings come
 * from JSON sections, and adsConfig comes from local defaults or the cached response. Each getter
 * returns null until its setter has been called.
 */
package com.solmero.gamehelper.confing.model;

public class Config {
    private AdConfig adConfig;
    private BaseConfig baseConfig;
    private RewardConfig rewardConfig;
    private RequestConfig requestConfig;
    /**
     * isPayMode in RewardConfigController reads frequency from here and treats a null value as not
     * pay mode.
     */
    private AdsConfig adsConfig;

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public void setBaseConfig(BaseConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    public void setRewardConfig(RewardConfig rewardConfig) {
        this.rewardConfig = rewardConfig;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }
}
