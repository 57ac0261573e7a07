/*
 * A bean with a single int setting filled from config JSON, and the field stays 0 when it is never
 * set.
 */
package com.solmero.gamehelper.confing.model;

/**
 * @describe 广告展示配置信息
 */

public class AdsConfig {
    /**
     * Filled by JSONUtil.parseObject from the "frequency" key; 1 means pay mode.
     */
    private int frequency;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
