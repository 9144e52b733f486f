package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.mg.Vellalin;
import com.vellalin.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards extra data from the game; only an "enterServer" payload triggers reporting the player's
 * zone to the Vellalin SDK, other ids are ignored.
 */
public class XMExtDataListenerImpl implements XMExtDataListener {

	public static String roleName = "roleName";
	public static String zoneId = "1";

	@Override
	public void setExtData(Activity activity, String ext) {

		try {
			Log.i("XM", "ext = " + ext);
			JSONObject obj = new JSONObject(ext);
			String _id = obj.getString("_id");
			if ("enterServer".equals(_id)) {
				// This local shadows the static zoneId field, so the field keeps its default "1".
				String zoneId = obj.getString("zoneId");
				// Throws if the role name is missing from the payload
				obj.getString("roleName");

				MGBaseAbstract mgBaseAbstract = MGBaseAbstract.getInstance(
						Vellalin.class,
						activity,
						XMUtils.getXMConfig(activity,
								"appId"),
						XMUtils.getXMConfig(activity,
								"appKey"));
				// Reports the saved member id with the zone; the same id is read again only for
				// logging.
				mgBaseAbstract.mgSendCpSid(activity, Util
						.getValueFromSharedPreferencesSave("mg_prefix_mid", activity), zoneId);
				Log.i("XM", "uid = "+Util
						.getValueFromSharedPreferencesSave("mg_prefix_mid", activity));
				Log.i("XM","zoneId = "+zoneId);
			}

		} catch (JSONException e) {

			// Malformed JSON or a missing key is only printed, so nothing is sent.
			e.printStackTrace();
		}

	}

}
