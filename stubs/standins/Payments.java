package standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's payment server, a billing service (not rebuilt): it sells the one
 * product of stubs/data/product.json and answers unpaid. It hands out checkout tokens and their
 * details, but takes no payment and knows no paid device, unless a test's own call says so.
 */
public class Payments {
	private static final Map<String, Map<String, String>> checkouts = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Set<String> paidDevices = ConcurrentHashMap.newKeySet();
	private static volatile boolean paymentsGoThrough;

	/** For tests only: payments go through, and their devices count as paid, or not. */
	public static void letPaymentsThrough(boolean through) {
		paymentsGoThrough = through;
	}

	/** For tests only: a device that has paid before. */
	public static void markPaid(String device) {
		paidDevices.add(device);
	}

	static String answer(Map<String, String> params) throws Exception {
		JSONObject product = new JSONObject(Servers.text("product.json"));
		String action = params.get("action");
		JSONObject answer = new JSONObject().put("success", true);
		if ("GetProductDetails".equals(action)) {
			answer.put("id", product.getString("id")).put("price", product.getString("price"));
		} else if ("IsPaidDevice".equals(action)) {
			answer.put("is_paid", paidDevices.contains(params.get("params[device]")));
		} else if ("SetExpressCheckout".equals(action)) {
			String token = "EC-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
			checkouts.put(token, params);
			answer.put("token", token);
		} else if ("GetExpressCheckoutDetails".equals(action) && checkouts.containsKey(params.get("params[token]"))) {
			JSONArray lines = product.getJSONArray("description");
			StringBuilder description = new StringBuilder();
			for (int i = 0; i < lines.length(); i++)
				description.append(i == 0 ? "" : "{nl}").append(lines.getString(i));
			answer.put("response", new JSONObject().put("token", params.get("params[token]")).put("buyed_before", false)
					.put("product_name", product.getString("name"))
					.put("taken_money", checkouts.get(params.get("params[token]")).get("params[price]"))
					.put("product_description", description.toString()));
		} else if ("DoExpressCheckoutPayment".equals(action) && paymentsGoThrough
				&& checkouts.containsKey(params.get("params[token]"))) {
			paidDevices.add(params.get("params[device]"));
		} else {
			answer.put("success", false);
		}
		return answer.toString();
	}
}
