/*
 * Runs the launch screen. It first hands this activity to the location, task and static-context
 * holders, refreshes the city list file in the background when needed, and then routes the user.
 * Without the "logout" extra it opens GPS, starts MuchlyService and, after two seconds, sends a
 * registered user to BaiduMapActivity and anyone else to DadiRegisterActivity. With the extra it
 * stops both background services and kills the process instead.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.citys.Paramater;
import net.dorlevik.cab.citys.VersionUpdate;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.encrypt.Encrypt;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.task.TaskExecutor;
import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.cab.ui.services.PubOrderInfoService;
import net.dorlevik.cab.util.GPSUtil;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.cab.util.HttpDownLoader;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.toolkit.FileUtil;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class MainActivity extends Activity {
    /**
     * Set from the launch intent in initUI and checked again in onResume, which clears it before
     * shutting down.
     */
    private boolean logout = false;
    /**
     * Only the background city-version request fills this field. If that request throws, it stays
     * null, the getResult call below throws into the second catch, and no download happens.
     */
    RequestResult<String> resopce = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // These holders keep a reference to this activity, so they must be set before initUI
        // starts work that may use them.
        BaiduLocation.getInstance().setContext(this);
        TaskExecutor.getInstance().setContext(this);
        StaticValues.context = this;
        initUI();
        try {
            String s = Encrypt.decryptDes("76d37fec467f5d06");
            System.out.println(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {
        // When checkUpdate returns true, getCityList(true) runs first and then a background server
        // check decides whether to download a new file.
        boolean cityListMissing = VersionUpdate.getInstance().checkUpdate(MainActivity.this);
        if (cityListMissing) {
            VersionUpdate.getInstance().getCityList(true);
            // 城市列表版本更新
            new LongOperation(this, new LongOperation.Excution() {

                @Override
                public void longExcute() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("URL", ConnUrl.magCityVersion(VersionUpdate.cityVersions.getVersion()));
                        // The current local city version is sent in the URL; the server answers
                        // "-1" when the file must be replaced.
                        resopce = HttpClientUtil.performWEBSERVICEOneRow("city.action",
                                map, String.class, MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //对于服务器返回的数据进行判断;
                    try {
                        // An empty answer also triggers the download, so a missing reply falls
                        // back to fetching a fresh file; any other value keeps the existing file.
                        if (StringUtil.isEmpty(resopce.getResult())) {
                            HttpDownLoader.getInstance().downLoadFile(Paramater.CITY_VERSION_URL, FileUtil.getFolder("Dadi").getAbsolutePath(), "citylistfile.eg");
                        } else {
                            if (resopce.getResult().equals("-1")) {//文件需要更新
                                HttpDownLoader.getInstance().downLoadFile(Paramater.CITY_VERSION_URL, FileUtil.getFolder("Dadi").getAbsolutePath(), "citylistfile.eg");
                            } else {
                                return;//其他结果不更新本地文件
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void uiUpdate() {

                }
            }).setShowDialog(false).execute();
        }
        logout = getIntent().getBooleanExtra("logout", false);
        if (!logout) {// 非登出情况

            // 打开GPS
            GPSUtil.openGPS(true, this);
            startService(new Intent(this, MuchlyService.class));
            // The Handler is created on the UI thread, so the routing check runs there 2000 ms
            // later, which keeps the splash on screen for at least two seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    boolean reg = false;
                    UserInfo userInfo = HUserInfoService.getInstance()
                            .queryOnly();
                    // Registration needs both a stored telephone and a saved client id; if either
                    // is missing, the user is sent to register.
                    if (userInfo != null
                            && !TextUtils.isEmpty(userInfo.getTelephone())) {
                        String clientId = Preferences.getClientId(MainActivity.this);
                        if (!StringUtil.isEmpty(clientId)) {
                            reg = true;
                        }
                    }
                    if (reg) {
                        startActivity(new Intent(MainActivity.this,
                                BaiduMapActivity.class));
                        AnimationUtil.AnimationZoom(MainActivity.this);
                    } else {
                        startActivity(new Intent(MainActivity.this,
                                DadiRegisterActivity.class));
                        AnimationUtil
                                .AnimationPushToLeft(MainActivity.this);
                    }

                }

            }, 2000);
        } else {// 登出情况
            stopService(new Intent(this, MuchlyService.class));
            stopService(new Intent(this, PubOrderInfoService.class));
            this.finish();
            // Killing the process after finish ends every component of the app, not only this
            // activity.
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // logout is true here only when the launch intent carried the extra; the flag is
            // cleared first so the shutdown runs once.
            if (logout) {// 正常登出
                logout = false;
                stopService(new Intent(this, MuchlyService.class));
                stopService(new Intent(this, PubOrderInfoService.class));
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
