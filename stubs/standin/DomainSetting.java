package standin;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): writes the app's own domain setting so
 * that the app reaches the stand-in server. Default SharedPreferences "domain_info_6.01" gets an
 * SDomainResult JSON ({"enabled":true,"domains":{...}}) whose 12 domains all name the server, and
 * "is_open_domain" gets true; "baidu_place_api", the host of the map vendor's place search, names it too. Runs
 * before the Application reads the setting.
 */
public final class DomainSetting {

    private static final String[] NAMES = {"pay", "mhd", "m", "jzb", "api", "static", "mp", "app", "secret",
            "notice", "avatar", "wechat"};

    private DomainSetting() {
    }

    /** The 12 domain fields, as SDomainInfo's JSON names them, all set to the base URL. */
    public static Map<String, String> domains(String baseUrl) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String name : NAMES) {
            m.put(name, baseUrl);
        }
        return m;
    }

    public static void write(Context context, String baseUrl) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("domains", domains(baseUrl));
        result.put("enabled", true);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("domain_info_6.01", new Gson().toJson(result))
                .putBoolean("is_open_domain", true)
                .putString("baidu_place_api", baseUrl)
                .commit();
    }
}
