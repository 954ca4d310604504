package com.game.slg;

import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared static state between the login, role and pay flows and the JS bridge. It lives for the
 * whole process and is not cleared when an activity is destroyed.
 */
public class AppData {

    static YYWUser userInfo;
    static JSONObject roleInfo;
    static YYWOrder payInfo;

    static String gameUrl = "https://game.example/kingoo/login.php";
    static String gameId = "";
    static String platform = "";
    static String channel = "";

    static void initRoleInfo(String jsonData) {
        try {
            // On bad JSON the old roleInfo is kept, so a later submit can resend the previous
            // role.
            roleInfo = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static boolean initPayInfo(String jsonData) {
        try {
            JSONObject datas = new JSONObject(jsonData);
            // The same order object is reused and every field is overwritten, so missing keys
            // reset to an empty string or 0 instead of keeping old values.
            if (payInfo == null) {
                payInfo = new YYWOrder();
            }
            payInfo.orderId = datas.has("orderId") ? datas.getString("orderId") : "";
            payInfo.goods = datas.has("goods") ? datas.getString("goods") : "";
            // getLong also accepts numeric strings; a value that cannot be parsed throws and
            // leaves the earlier fields updated and the later ones unchanged, so false tells the
            // caller not to pay this order.
            payInfo.money = datas.has("money") ? datas.getLong("money") : 0;
            payInfo.ext = datas.has("ext") ? datas.getString("ext") : "";
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
