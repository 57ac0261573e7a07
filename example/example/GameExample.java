/*
 * The example: plays the game's part under Robolectric, the Android host here. Run it with
 *     mvn -q test -Dtest=GameExample
 */
package example;

import android.app.Activity;

import com.solmero.gamehelper.common.Global;
import com.solmero.gamehelper.common.ReflectUtil;
import com.solmero.gamehelper.confing.AdsConfigController;
import com.solmero.gamehelper.confing.RewardConfigController;
import com.solmero.gamehelper.confing.model.AdConfig;
import com.solmero.gamehelper.confing.model.AdsTypes;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        // setup() drives a real Activity through its lifecycle, and Global.initGlobal receives it
        // before the other helpers run, as the tests do.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Global.initGlobal(activity);

        // Exactly one of onSuccess or onFailure is reported. In local mode the tests see the
        // answer before init returns; in remote mode it comes only once the main looper runs.
        AdsConfigController.getInstance().init(activity, new AdsConfigController.InitListener() {
            @Override
            public void onSuccess(HashMap<AdsTypes, List<AdConfig>> ads) {
                // Types print in declaration order, and those absent from the map are skipped
                // because a config need not cover every type.
                for (AdsTypes type : AdsTypes.values()) {
                    if (ads.containsKey(type)) {
                        StringBuilder line = new StringBuilder(type.getName() + ":");
                        for (AdConfig ad : ads.get(type)) {
                            line.append(" ").append(ad.getAppid()).append("/").append(ad.getAdid());
                        }
                        System.out.println(line);
                    }
                }
            }

            @Override
            public void onFailure() {
                System.out.println("ad config: failed");
            }
        });
        // Reflects whatever config init has loaded so far, and the tests expect false in local
        // mode.
        System.out.println("pay mode: " + RewardConfigController.isPayMode());

        // With an extra, showVideoAd makes the SDK call and then sends the reward "coin" on, as
        // ReflectUtilTest checks.
        ReflectUtil.callSDKMethod("showVideoAd", "coin");
    }
}
