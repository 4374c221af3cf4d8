/*
 * Checks tokens only against a local list file and venues only against local venue data, unlike
 * foursquare's API, which checks them against its own accounts and venues.
 */
package standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for foursquare's check-in API: a token listed in stubs/data/foursquare-tokens.txt
 * checks in at a venue of stubs/data/venues.json; anything else gets foursquare's error meta and
 * no notification.
 */
public class Foursquare {

	static boolean knows(String token) throws Exception {
		String tokens = Servers.text("foursquare-tokens.txt");
		return token != null && Arrays.asList(tokens.split("\\s+")).contains(token);
	}

	static String checkin(Map<String, String> params) throws Exception {
		if (!knows(params.get("oauth_token")))
			return meta(401, "invalid_auth", "OAuth token invalid or revoked.").toString();
		JSONObject venue = Venues.byId(params.get("venueId"));
		if (venue == null)
			return meta(400, "param_error", "Value " + params.get("venueId") + " is invalid for venue id").toString();
		JSONObject message = new JSONObject().put("type", "message")
				.put("item", new JSONObject().put("message", "OK! We've got you @ " + venue.getString("name") + "."));
		return new JSONObject().put("meta", new JSONObject().put("code", 200))
				.put("notifications", new JSONArray().put(message))
				.put("response", new JSONObject().put("checkin", new JSONObject().put("venue",
						new JSONObject().put("id", venue.getString("id")).put("name", venue.getString("name")))))
				.toString();
	}

	private static JSONObject meta(int code, String type, String detail) throws Exception {
		return new JSONObject().put("meta", new JSONObject().put("code", code).put("errorType", type).put("errorDetail", detail));
	}
}
