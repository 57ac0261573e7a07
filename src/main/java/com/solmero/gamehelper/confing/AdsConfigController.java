/*
 * Loads ad placement settings for the game helper and reports them through an InitListener. init
 * reads the bundled asset config and stores its base section. When base.mode is "local", it builds
 * the ad lists straight from the asset; any other mode goes to requestConfig. The remote path
 * reuses a response cached in SharedPreferences if it was saved at most a minute ago. Otherwise it
 * sends a GET whose success handler caches the JSON and parses it into the shared mAdsContainerMap
 * and Config. Failed requests are retried through mHandler every ten seconds, up to five times,
 * before the listener is told of failure.
 */
package com.solmero.gamehelper.confing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmero.gamehelper.common.FileUtil;
import com.solmero.gamehelper.common.HttpUtil;
import com.solmero.gamehelper.common.JSONUtil;
import com.solmero.gamehelper.common.LogUtil;
import com.solmero.gamehelper.common.SPUtil;
import com.solmero.gamehelper.common.StringUtil;
import com.solmero.gamehelper.confing.model.AdConfig;
import com.solmero.gamehelper.confing.model.AdsConfig;
import com.solmero.gamehelper.confing.model.AdsTypes;
import com.solmero.gamehelper.confing.model.BaseConfig;
import com.solmero.gamehelper.confing.model.Config;
import com.solmero.gamehelper.confing.model.RequestConfig;
import com.solmero.gamehelper.confing.model.RewardConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置加载控制器
 */
public class AdsConfigController {
    private static final String host = "https://ads.example";
    private static final String host_test = "http://dev.ads.example";
    private static final String request_path = "/api/ind-game/config";
    private static final long RETRY_PERIOD = 10 * 1000;  //每隔10秒重试加载远程配置
    private static final String ASSET_CONFIG = "solmero/tt_inner/ttc";  //内部配置
    private static final String FAILURE_TAG = "ret";
    private static final String SP_CONFIG_TIME = "time";  //保存SharePreference中config的时间标识
    private static final String SP_CONFIG_NAME = "config";  //保存SharePreference中config数据

    /**
     * Created on the first getInstance call. RewardConfigController also reads through this one
     * instance, so both see the same map and Config.
     */
    private static AdsConfigController sInstance;
    /**
     * Ad entries per ad type; a type gets a key only once it has at least one entry. Remote-mode
     * parses add to a type's existing list, while local mode replaces it.
     */
    private HashMap<AdsTypes, List<AdConfig>> mAdsContainerMap;
    /**
     * Replaced by each init call and null before the first one, so getConfig returns null until
     * init has run.
     */
    private Config config;
    private Context mContext;
    private InitListener mInitListener;
    /**
     * Retries left for the remote request. It counts down once per failed attempt and init does
     * not reset it.
     */
    private int failRetry = 5;

    private AdsConfigController() {
        mAdsContainerMap = new HashMap<>();
    }

    public static AdsConfigController getInstance() {
        if (sInstance == null) {
            sInstance = new AdsConfigController();
        }
        return sInstance;
    }

    /**
     * Must run before the other instance methods, since it sets the context, listener and Config
     * they use. The listener may be called synchronously from here (local mode, a fresh cache, or
     * no request settings) or later from the HTTP callback.
     */
    public void init(Context context, InitListener initListener) {
        mContext = context;
        mInitListener = initListener;
        config = new Config();
        initConfigMode();

    }

    public Config getConfig() {
        return config;
    }

    /**
     * Shared by every remote attempt. With failRetry at 5, failures one to five each schedule
     * retryRunnable and decrement the count, and the sixth failure reports onFailure.
     */
    private HttpUtil.HttpCallback requestCallback = new HttpUtil.HttpCallback() {
        @Override
        public void onFailure(String errMsg) {
            LogUtil.e("Init config failure: " + errMsg);
            if (failRetry > 0) {
                mHandler.postDelayed(retryRunnable, RETRY_PERIOD);
                LogUtil.e("Retry request config! current try : " + failRetry);
                failRetry--;
            } else {
                if (mInitListener != null) {
                    mInitListener.onFailure();
                }
            }
        }

        @Override
        public void onSuccess(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                // Any response with a "ret" key counts as a server error. If "msg" is absent,
                // getString throws, and the catch below reports the failure.
                if (obj.has(FAILURE_TAG)) {
                    LogUtil.e("Return code: " + obj.getInt(FAILURE_TAG) + " msg: " + obj.getString("msg"));
                    if (mInitListener != null) {
                        mInitListener.onFailure();
                    }
                } else {
                    // The raw body and its save time are stored before parsing. hasConfig then
                    // treats it as fresh for the next minute, and initAdsBySharedPreference reads
                    // it back from storage rather than from this string.
                    SPUtil.putString(mContext, SP_CONFIG_NAME, json);
                    SPUtil.putLong(mContext, SP_CONFIG_TIME, System.currentTimeMillis());
                    LogUtil.d(" Save Ads config data to sharePreference!");
                    initAdsBySharedPreference();
                    if (mInitListener != null) {
                        mInitListener.onSuccess(mAdsContainerMap);
                    }
                }
            } catch (JSONException e) {
                // Invalid JSON is a failure too; it is not retried.
                e.printStackTrace();
                if (mInitListener != null) {
                    mInitListener.onFailure();
                }
            }
        }
    };


    /**
     * Runs after RETRY_PERIOD and hands the retry to handleMessage as a message with what == 1,
     * instead of calling requestConfig itself.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Only message code 1 triggers a new request; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                requestConfig();
            }
        }
    };


    /**
     * 加载保存在SharePreference的config数据
     */
    private void initAdsBySharedPreference() {
        // The reward section, the top-level AdsConfig fields and the per-type ad groups are all
        // taken from this same cached JSON.
        String json = SPUtil.getString(mContext, SP_CONFIG_NAME);
        JSONObject obj = JSONUtil.toJSON(json);
        LogUtil.d(" init config from SharePreference config: " + json);
        try {
            setRewardConfig(obj);
            AdsConfig adsConfig = JSONUtil.parseObject(json, AdsConfig.class);
            config.setAdsConfig(adsConfig);
            // Types are matched by index, so AdsTypes.getName(i) and valueOf(i) must name the same
            // constant. Each type key holds groups like [{"ads":[...]}, {"ads":[...]}], and every
            // group's ads are merged into one list for that type.
            for (int i = 0; i < AdsTypes.values().length; i++) {
                JSONArray jsonArray = JSONUtil.toJSONArray(obj, AdsTypes.getName(i));
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject group = JSONUtil.getJSONObject(jsonArray, j);
                        JSONArray adsArray = JSONUtil.toJSONArray(group, "ads");
                        adsConfigInit(AdsTypes.valueOf(i), adsArray);
                    }
                }
            }
        } catch (Exception e) {
            // A parse error stops the remaining types but keeps the entries already added to the
            // map.
            LogUtil.e(e);
        }
    }

    /**
     * Appends one group's ads to the type's stored list, creating the list if the type has none
     * yet. Missing numbers read as 0 and missing strings as empty, and entries without both appid
     * and adid are dropped. A null array throws inside the try and is only printed.
     */
    private void adsConfigInit(AdsTypes adsTypes, JSONArray jsonArray) {
        try {
            List<AdConfig> adConfigs;
            if (!mAdsContainerMap.containsKey(adsTypes)) {
                adConfigs = new ArrayList<>();
            } else {
                adConfigs = mAdsContainerMap.get(adsTypes);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String appId = o.optString("appid");
                String adId = o.optString("adid");
                int showRate = o.optInt("show_rate");
                int provider = o.optInt("provider");
                int weight = o.optInt("weight");
                int mistakeRate = o.optInt("mistake_rate");
                AdConfig adConfig = new AdConfig();
                adConfig.setAdid(adId);
                adConfig.setAppid(appId);
                adConfig.setWeight(weight);
                adConfig.setProvider(provider);
                adConfig.setShow_rate(showRate);
                adConfig.setMistake_rate(mistakeRate);
                if (!StringUtil.isEmpty(appId) && !StringUtil.isEmpty(adId)) {
                    adConfigs.add(adConfig);
                }
            }
            // Keeps types with no valid entries out of the map.
            if (adConfigs.size() > 0) {
                mAdsContainerMap.put(adsTypes, adConfigs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建远程请求对象
     */
    private RequestConfig createRequestConfig() {
        // Builds the query settings from the asset's ads.remote section. The installed channel
        // name wins over the asset's channel, but the asset's package name wins over the app's
        // own. If the text or the ads.remote path fails to parse, null is returned; a key that
        // fails after that leaves a partly filled object.
        RequestConfig requestConfig = null;
        String configStr = FileUtil.readAssetsFile(mContext, ASSET_CONFIG);
        try {
            JSONObject rootObj = new JSONObject(configStr);
            JSONObject remote = rootObj.getJSONObject("ads").getJSONObject("remote");
            requestConfig = new RequestConfig();
            String channel = FileUtil.getChannelName(mContext);
            if (StringUtil.isEmpty(channel)) {
                channel = remote.getString("channel");
            }
            String packageName = remote.getString("packagename");
            if (StringUtil.isEmpty(packageName)) {
                packageName = mContext.getPackageName();
            }
            requestConfig.setPlatform(remote.getInt("platform"));
            requestConfig.setVersion(remote.getString("version"));
            requestConfig.setChannel(channel);
            requestConfig.setPackagename(packageName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestConfig;
    }


    /**
     * In local mode, frequency comes from ads.local and the reward section from the asset root.
     * Without frequency it defaults to 2, which isPayMode reads as false.
     */
    private void initConfigMode() {
        JSONObject jsonObject = FileUtil.readAssetsFileToJSON(mContext, ASSET_CONFIG);
        JSONObject base = JSONUtil.getJSONObject(jsonObject, "base");
        setBaseConfig(base);
        String mode = JSONUtil.getString(base, "mode");
        if ("local".equals(mode)) {
            JSONObject ads = JSONUtil.getJSONObject(jsonObject, "ads");
            JSONObject adsObj = JSONUtil.getJSONObject(ads, "local");
            AdsConfig adsConfig = new AdsConfig();
            int frequency = adsObj.optInt("frequency", 2);
            adsConfig.setFrequency(frequency);
            config.setAdsConfig(adsConfig);
            setRewardConfig(jsonObject);
            // initLocalAds fails only for a missing appid. With an appid but no ad ids, the
            // listener still gets onSuccess, with a map that may be empty.
            if (initLocalAds(adsObj)) {
                if (mInitListener != null) {
                    mInitListener.onSuccess(mAdsContainerMap);
                }
            } else if (mInitListener != null) {
                mInitListener.onFailure();
            }
        } else {
            requestConfig();
        }

    }


    /**
     * Each type key is an array of plain adid strings that share one appid; a missing key is
     * skipped. It returns false only when appid is empty. An exception stops the loop early but
     * still returns true.
     */
    private boolean initLocalAds(JSONObject localObject) {
        try {
            String appid = localObject.optString("appid", null);
            if (appid == null || "".equals(appid)) {
                LogUtil.e("Init failure appId is null!");
                return false;
            }
            for (int i = 0; i < AdsTypes.values().length; i++) {
                JSONArray jsonArray = JSONUtil.toJSONArray(localObject, AdsTypes.getName(i));
                // Each type gets a fresh list, which replaces any entries stored earlier for that
                // type.
                List<AdConfig> configList = new ArrayList<>();
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    String adId = jsonArray.getString(j);
                    AdConfig adConfig = new AdConfig();
                    adConfig.setAppid(appid);
                    adConfig.setAdid(adId);
                    configList.add(adConfig);
                }
                if (configList.size() > 0) {
                    mAdsContainerMap.put(AdsTypes.valueOf(i), configList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * 远程加载配置
     */
    private void requestConfig() {
        RequestConfig requestConfig = createRequestConfig();
        // Without a usable remote section in the asset there is nothing to request.
        if (requestConfig == null) {
            if (mInitListener != null) {
                mInitListener.onFailure();
            }
            return;
        }
        String url = host + request_path + "?packagename=" + requestConfig.getPackagename()
                + "&platform=" + requestConfig.getPlatform() + "&channel=" + requestConfig.getChannel()
                + "&version=" + requestConfig.getVersion();
        // A response saved within the last minute is reused instead of a network call. The map is
        // parsed from the cache only when it is empty, and when no listener is set, nothing
        // happens at all.
        if (!hasConfig()) {
            HttpUtil.doGet(url, requestCallback);
        } else {
            if (mInitListener != null) {
                if (mAdsContainerMap.size() == 0) {
                    initAdsBySharedPreference();
                }
                mInitListener.onSuccess(mAdsContainerMap);
            }

        }
    }

    private boolean hasConfig() {
        // With no saved time, the default 0 makes passTime the full current epoch time, so the
        // check fails and a request is made. For example, a save 45 s ago gives 45000 ≤ 60000 and
        // counts as fresh, while one 61 s ago is stale.
        long time = SPUtil.getLong(mContext, SP_CONFIG_TIME, 0L);
        long passTime = System.currentTimeMillis() - time;
        LogUtil.d("save config pass time: " + passTime);
        return passTime <= 60 * 1000;  //1分钟内认为SharePreference中的config有用
    }

    private void setRewardConfig(JSONObject json) {
        // Both the asset root and the cached response keep reward settings under the "reward" key,
        // so both paths use this method.
        JSONObject rewardObj = JSONUtil.getJSONObject(json, "reward");
        RewardConfig rewardConfig = JSONUtil.parseObject(rewardObj, RewardConfig.class);
        config.setRewardConfig(rewardConfig);
    }

    private void setBaseConfig(JSONObject base) {
        BaseConfig baseConfig = JSONUtil.parseObject(base, BaseConfig.class);
        config.setBaseConfig(baseConfig);
    }

    /**
     * Removes only a retryRunnable still waiting on mHandler, then reports failure. A request
     * already sent is not touched by this method.
     */
    public void cancelRequest() {
        LogUtil.d("Cancel request server!");
        mHandler.removeCallbacks(retryRunnable);
        if (mInitListener != null) {
            mInitListener.onFailure();
        }
    }


    /**
     * onSuccess receives the same map object the controller keeps filling, not a copy.
     */
    public interface InitListener {
        void onSuccess(HashMap<AdsTypes, List<AdConfig>> ads);

        void onFailure();
    }
}
