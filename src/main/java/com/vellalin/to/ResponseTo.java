/*
 * Parses the sign-in server's JSON answer into flat public fields. parse reads the two top-level
 * strings and then lifts the known keys out of body. It keeps body itself for callers that need
 * other keys, and it sets adTo only when body holds an ad object.
 */
package com.vellalin.to;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in server's answer: {"response_code","response_msg","body":{...}}.
 */
public class ResponseTo {
	public String response_code;
	public String response_msg;
	public boolean maintail;
	public String closeurl;
	public String mid;
	public String username;
	public String nickname;
	public String mobile;
	public String token;
	public boolean isBind;
	public AdTo adTo;
	public JSONObject body;

	public static class AdTo {
		public String ad_name;
		public String game_name;
		public String channel_name;
		public String ad_type_name;
	}

	public static ResponseTo parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		ResponseTo to = new ResponseTo();
		// optString returns an empty string for a missing key, so response_code and response_msg
		// are never null.
		to.response_code = object.optString("response_code");
		to.response_msg = object.optString("response_msg");
		JSONObject body = object.optJSONObject("body");
		// A missing body, or one that is not an object, becomes an empty object, so the reads
		// below never see null.
		to.body = body == null ? new JSONObject() : body;
		// optBoolean returns false when the key is absent.
		to.maintail = to.body.optBoolean("maintail");
		// The null fallback keeps an absent key null instead of empty, so callers can tell a
		// missing field from an empty one.
		to.closeurl = to.body.optString("closeurl", null);
		to.mid = to.body.optString("mid", null);
		to.username = to.body.optString("username", null);
		to.nickname = to.body.optString("nickname", null);
		to.mobile = to.body.optString("mobile", null);
		to.token = to.body.optString("token", null);
		to.isBind = to.body.optBoolean("isBind");
		JSONObject ad = to.body.optJSONObject("ad");
		if (ad != null) {
			to.adTo = new AdTo();
			to.adTo.ad_name = ad.optString("ad_name");
			to.adTo.game_name = ad.optString("game_name");
			to.adTo.channel_name = ad.optString("channel_name");
			to.adTo.ad_type_name = ad.optString("ad_type_name");
		}
		return to;
	}
}
