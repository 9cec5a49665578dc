/*
 * Builds the shared fields that go into every request's parameter map: the user id and token read
 * from App, plus the app id and key.
 */
package cn.talraro.mokaokuaiji.base.util;

import cn.talraro.mokaokuaiji.base.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：带上用户和应用的公共字段
 */
public class MapUtil {

    public static Map<String, Object> buildMap() {
        // A new map on each call, so a caller can add its own request fields without touching any
        // other request.
        Map<String, Object> map = new HashMap<>();
        // The user id and token are read at call time, so a map built after login or logout
        // carries the current values.
        map.put("uid", App.sUserId);
        map.put("token", App.sToken);
        map.put("appid", "YOUR_APP_ID");
        map.put("appkey", "YOUR_APP_KEY");
        return map;
    }
}
