/*
 * Static shortcuts to the Config held by the AdsConfigController singleton. Both need init to have
 * run first, because getConfig returns null before it.
 */
package com.solmero.gamehelper.confing;

import com.solmero.gamehelper.common.LogUtil;
import com.solmero.gamehelper.confing.model.AdsConfig;
import com.solmero.gamehelper.confing.model.RewardConfig;

/**
 * @describe 应用奖励配置信息
 */

public class RewardConfigController {

    public static RewardConfig getRewardConfig() {
        return AdsConfigController.getInstance().getConfig().getRewardConfig();
    }

    /**
     * @return true: frequency为1时；AdsConfig为空时返回false
     */
    public static boolean isPayMode() {
        AdsConfig adsConfig = AdsConfigController.getInstance().getConfig().getAdsConfig();
        if (adsConfig == null) {
            LogUtil.e("AdsConfig is null return default value: false");
            return false;
        }
        // Only frequency 1 counts as pay mode. Local mode's default of 2, or any other value,
        // gives false.
        int frequency = adsConfig.getFrequency();
        LogUtil.e("Frequency value is: " + frequency);
        return frequency == 1;
    }


}
