package com.solmero.gamehelper.confing.model;

/**
 * @describe 应用奖励配置信息
 */

public class RewardConfig {
}
