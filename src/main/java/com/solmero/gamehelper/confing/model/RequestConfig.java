/*
 * A bean whose four fields carry the same names as the keys of the ads.remote section in the
 * tests' config asset (platform, version, channel, packagename), so a renamed field no longer
 * lines up with those keys.
 */
package com.solmero.gamehelper.confing.model;

/**
 * @describe 远程配置请求参数
 */

public class RequestConfig {
    private int platform;
    private String version;
    private String channel;
    private String packagename;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
