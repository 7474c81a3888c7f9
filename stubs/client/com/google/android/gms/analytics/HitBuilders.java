// Stand-in for Google Analytics' HitBuilders: each builder makes a plain map of the values set.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	protected static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> values = new HashMap<String, String>();

		HitBuilder(String hitType) {
			// Keys here are plain names such as hitType and category, whereas maps built by the
			// SDK use its own parameter keys, for example &t for the hit type.
			values.put("hitType", hitType);
		}

		@SuppressWarnings("unchecked")
		T set(String key, Object value) {
			values.put(key, String.valueOf(value));
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(values);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}

		public EventBuilder setValue(long value) {
			return set("value", value);
		}
	}

	public static class ItemBuilder extends HitBuilder<ItemBuilder> {
		public ItemBuilder() {
			super("item");
		}

		public ItemBuilder setTransactionId(String transactionId) {
			return set("transactionId", transactionId);
		}

		public ItemBuilder setName(String name) {
			return set("name", name);
		}

		public ItemBuilder setSku(String sku) {
			return set("sku", sku);
		}

		public ItemBuilder setPrice(double price) {
			return set("price", price);
		}

		public ItemBuilder setQuantity(long quantity) {
			return set("quantity", quantity);
		}

		public ItemBuilder setCurrencyCode(String currencyCode) {
			return set("currencyCode", currencyCode);
		}
	}

	public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
		public TransactionBuilder() {
			super("transaction");
		}

		public TransactionBuilder setTransactionId(String transactionId) {
			return set("transactionId", transactionId);
		}

		public TransactionBuilder setAffiliation(String affiliation) {
			return set("affiliation", affiliation);
		}

		public TransactionBuilder setRevenue(double revenue) {
			return set("revenue", revenue);
		}

		public TransactionBuilder setTax(double tax) {
			return set("tax", tax);
		}

		public TransactionBuilder setShipping(double shipping) {
			return set("shipping", shipping);
		}
	}
}
