// Stand-in for the in-house services library's IapProduct: a store product, its details
// "title@id@description@price@currency", and the purchase record when it is owned.
package com.taltavik.riextensions.iap;

public class IapProduct {
	public final String productId;
	private final String details;
	public Purchase purchase;

	public IapProduct(String productId, String details) {
		this.productId = productId;
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
