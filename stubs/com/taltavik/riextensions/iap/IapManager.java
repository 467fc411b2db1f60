// Stand-in for the in-house services library's IapManager (in-app purchases through the store).
// A purchase is unpaid (answers null) unless a test has called setPaidForTests(true). getProducts answers
// from the stand-in's own product list, which is empty unless a test puts products into it.
package com.taltavik.riextensions.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapManager {
	public static final Map<String, IapProduct> products = new LinkedHashMap<>();
	private static boolean paid;

	public static void setPaidForTests(boolean paid) {
		IapManager.paid = paid;
	}

	public static IapProduct[] getProducts(String[] productIds) {
		List<IapProduct> found = new ArrayList<>();
		for (String id : productIds) {
			IapProduct product = products.get(id);
			if (product != null)
				found.add(product);
		}
		return found.toArray(new IapProduct[0]);
	}

	/** The purchase record when paid, null when the purchase fails. */
	public static Purchase purchase(String productId, String payload) {
		return paid ? new Purchase() : null;
	}

	public static void consume(Purchase purchase) {
	}
}
