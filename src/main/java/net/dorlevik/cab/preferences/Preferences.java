/*
 * Static helpers that store and read app settings in the SharedPreferences held by
 * TaxiApplication: registered user, first-install flag, last order status, last location, client
 * id and a Sina Weibo token. Each setter takes a fresh editor, puts its values and commits
 * synchronously. Each getter supplies a default for a missing key. The Activity and Context
 * overloads both reach the same preferences through the application object, which must be a
 * TaxiApplication or the cast throws.
 */
package net.dorlevik.cab.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.Date;

import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.localrequest.google.bean.Plocation;
import net.dorlevik.toolkit.StringUtil;

public class Preferences {

    /**
     * Key names in the shared file; renaming one leaves values saved under the old key
     * unreachable.
     */
    private static final String REGISTERID = "id";
    private static final String REGISTERTELEPHONE = "telephone";
    private static final String REGISTERNAME = "name";
    private static final String REGISTERPASSWORD = "password";
    private static final String REGISTERIMEI = "imei";
    private static final String REGISTERGENDER = "gender";
    private static final String REGISTERURL = "url";
    private static final String REGISTERTIME = "time";
    private static final String REGISTERLANGUAGE = "language";
    private static final String REGISTERSIM = "sim";

    /**
     * Location keys whose values are stored as strings; see setLocal.
     */
    public static String MYLAT = "mylat";
    public static String MYLNG = "mylng";
    public static String CLIENTID = "clientId";
    private static final String PREFERENCES_TOKEN = "sina_token";
    private static final String PREFERENCES_EXPIRESTIME = "sina_expirestime";

    private static final String LASTPAUPDATETIME = "lastpaupdatetime";
    private static final String LAST_ORDERSTATUS = "last_order_status";
    private static final String LAST_ORDERID = "last_order_id";
    private static final String LAST_ORDERFINISHED = "last_order_finished";
    private static final String FIRSTINSTALL ="first_install";

    /**
     * Writes every user field in one commit. The id is stored as a long, gender as an int, and the
     * time in milliseconds is turned into formatted text by StringUtil.format.
     */
    public static void setRegisterUserInfo(UserInfo user, Activity activity) {
        SharedPreferences.Editor editor = parseAppEditor(activity);
        editor.putLong(REGISTERID, user.getId());
        editor.putString(REGISTERTELEPHONE, user.getTelephone());
        editor.putString(REGISTERNAME, user.getName());
        editor.putInt(REGISTERGENDER, user.getGender());
        editor.putString(REGISTERPASSWORD, user.getPassword());
        editor.putString(REGISTERLANGUAGE, user.getLanguage());
        editor.putString(REGISTERIMEI, user.getImei());
        editor.putString(REGISTERURL, user.getUrl());
        editor.putString(REGISTERTIME, StringUtil.format(new Date(user.getTime())));
        editor.putString(REGISTERSIM, user.getSim());
        System.out.println("Register Info = " + user.toString());
        editor.commit();
    }

    public static UserInfo getRegisterUserInfo(Activity activity) {
        SharedPreferences prefs = getAppPrefs(activity);
        UserInfo user = new UserInfo();
        // the id is stored with putLong, so it must be read back as a long
        user.setId((int) prefs.getLong(REGISTERID, 0));
        user.setTelephone(prefs.getString(REGISTERTELEPHONE, ""));
        user.setName(prefs.getString(REGISTERNAME, ""));
        // Missing keys give gender 1 and language "1"; the other strings default to empty.
        user.setGender(prefs.getInt(REGISTERGENDER, 1));
        user.setPassword(prefs.getString(REGISTERPASSWORD, ""));
        user.setLanguage(prefs.getString(REGISTERLANGUAGE, "1"));
        user.setImei(prefs.getString(REGISTERIMEI, ""));
        user.setUrl(prefs.getString(REGISTERURL, ""));
        // The stored text is turned back into a value by StringUtil.parse, and its toString() form
        // is what the user gets.
        user.setTime(StringUtil.parse(prefs.getString(REGISTERTIME, "")).toString());
        user.setSim(prefs.getString(REGISTERSIM, ""));
        System.out.println("Register Info = " + user.toString());
        return user;
    }


    public static void setFirstInstall(Activity activity,boolean firstInstall) {
        SharedPreferences.Editor editor = parseAppEditor(activity);
        editor.putBoolean(FIRSTINSTALL,firstInstall);
        editor.commit();
    }

    public static boolean getFirstInstall(Activity activity) {
        // Returns false when the flag was never written.
        return getAppPrefs(activity).getBoolean(FIRSTINSTALL, false);
    }

    /**
     * Each call returns a new editor, and its changes reach the preferences only after commit().
     */
    public static SharedPreferences.Editor parseAppEditor(Activity activity) {
        return getAppPrefs(activity).edit();
    }

    public static SharedPreferences getAppPrefs(Activity activity) {
        // The cast needs the manifest's Application to be a TaxiApplication.
        return ((TaxiApplication) activity.getApplication()).getmPrefs();
    }

    public static SharedPreferences getAppPrefs(Context context) {
        // The same preferences reached through the application context, for callers that hold only
        // a Context.
        return ((TaxiApplication) context.getApplicationContext()).getmPrefs();
    }

    public static SharedPreferences.Editor parseAppEditor(Context context) {
        return getAppPrefs(context).edit();
    }

    /**
     * Takes the application directly, so it can be used without an Activity.
     */
    public static void setLastPAUpdateTime(TaxiApplication app,long lastpaupdatetime){
        SharedPreferences pref = app.getmPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LASTPAUPDATETIME, lastpaupdatetime);
        editor.commit();
    }

    /**
     * All three values go in one commit, so they are saved together.
     */
    public static void setLastOrderStatus(TaxiApplication app,int  order_request_id,boolean isSuccessful,boolean isFinished){
        SharedPreferences pref = app.getmPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(LAST_ORDERSTATUS, isSuccessful);
        editor.putInt(LAST_ORDERID, order_request_id);
        editor.putBoolean(LAST_ORDERFINISHED, isFinished);
        editor.commit();
    }

    public static void setLocal(double lat, double lng, Activity activity) {
        SharedPreferences.Editor editor = parseAppEditor(activity);
        // Stored as String.valueOf text, which Double.parseDouble in getLocal reads back to the
        // same double.
        editor.putString(MYLAT, String.valueOf(lat));
        editor.putString(MYLNG, String.valueOf(lng));
        editor.commit();
    }

    public static Plocation getLocal(Activity activity) {
        SharedPreferences prefs = getAppPrefs(activity);
        Plocation p = new Plocation();
        // A saved value always wins; only the defaults change. If curLatitude is set, the current
        // coordinates are used as defaults. Otherwise the fixed pair applies, so with nothing
        // saved the result is lat 31.238998, lng 121.506165.
        if (StaticValues.curLatitude != null) {
            p.setLat(Double.parseDouble(prefs.getString(MYLAT, String.valueOf(StaticValues.curLatitude))));
            p.setLng(Double.parseDouble(prefs.getString(MYLNG, String.valueOf(StaticValues.curLongitude))));
        } else {
            p.setLat(Double.parseDouble(prefs.getString(MYLAT, "31.238998")));
            p.setLng(Double.parseDouble(prefs.getString(MYLNG, "121.506165")));
        }
        return p;
    }

    public static void setClientId(String clientId, Activity activity) {
        SharedPreferences.Editor editor = parseAppEditor(activity);
        editor.putString(CLIENTID, clientId);
        editor.commit();
    }

    public static String getClientId(Activity activity) {
        SharedPreferences prefs = getAppPrefs(activity);
        // Returns "" when no client id has been saved.
        return prefs.getString(CLIENTID, "");
    }

    public static void setSinaWeiboToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = parseAppEditor(context);
        // Stores the token text and its expiry time; the token must not be null.
        editor.putString(PREFERENCES_TOKEN, token.getToken());
        editor.putLong(PREFERENCES_EXPIRESTIME, token.getExpiresTime());
        editor.commit();
    }

    public static Oauth2AccessToken getSinaWeiboToken(Context context) {
        // Always returns a new token; if none was saved, it holds an empty string and expiry 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = getAppPrefs(context);
        token.setToken(pref.getString(PREFERENCES_TOKEN, ""));
        token.setExpiresTime(pref.getLong(PREFERENCES_EXPIRESTIME, 0));
        return token;
    }

    public static void clear(Context context) {
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in these preferences at once, including the user info, location and
        // Weibo token.
        editor.clear();
        editor.commit();
    }
}
