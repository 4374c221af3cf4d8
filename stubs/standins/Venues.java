package standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the hotspot server: FindVenues answers the venues of stubs/data/venues.json sorted
 * by great-circle distance from the asked point, and SelectVenue counts each venue's selections.
 */
public class Venues {
	private static final double EARTH_RADIUS_M = 6371000;
	/** Selections received, by foursquare venue id. */
	public static final Map<String, Integer> selections = new ConcurrentHashMap<String, Integer>();

	static String answer(Map<String, String> params) throws Exception {
		String action = params.get("action");
		if ("FindVenues".equals(action))
			return find(params);
		if ("SelectVenue".equals(action))
			return select(params.get("params[fid]"));
		return new JSONObject().put("success", false).put("error", "unknown action " + action).toString();
	}

	static JSONObject byId(String id) throws Exception {
		JSONArray all = all();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id))
				return all.getJSONObject(i);
		return null;
	}

	private static JSONArray all() throws Exception {
		return new JSONArray(Servers.text("venues.json"));
	}

	private static String find(Map<String, String> params) throws Exception {
		if (params.get("params[lat]") == null || params.get("params[lng]") == null)
			return new JSONObject().put("success", false).put("error", "no point given").toString();
		double lat = Double.parseDouble(params.get("params[lat]"));
		double lng = Double.parseDouble(params.get("params[lng]"));
		int count = params.containsKey("params[count]") ? Integer.parseInt(params.get("params[count]")) : 50;
		JSONArray all = all();
		List<JSONObject> venues = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject venue = all.getJSONObject(i);
			venue.put("distance", metres(lat, lng, venue.getDouble("lat"), venue.getDouble("lng")));
			venues.add(venue);
		}
		Collections.sort(venues, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
			}
		});
		JSONObject answer = new JSONObject().put("success", true)
				.put("venues", new JSONArray(venues.subList(0, Math.min(count, venues.size()))));
		if (params.containsKey("params[token]"))
			answer.put("is_token_valid", Foursquare.knows(params.get("params[token]")) ? 1 : 0);
		return answer.toString();
	}

	private static String select(String fid) throws Exception {
		if (byId(fid) == null)
			return new JSONObject().put("success", false).put("error", "unknown venue").toString();
		Integer before = selections.get(fid);
		selections.put(fid, before == null ? 1 : before + 1);
		return new JSONObject().put("success", true).put("fid", fid).put("selections", selections.get(fid)).toString();
	}

	/** Haversine distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}
}
