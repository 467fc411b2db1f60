/*
 * Static store catalog. initStore resets the maps and the upgrade step arrays. loadStoreItems then
 * fills the items, each of which reads its saved level from Storage; it also maps billing product
 * names to item ids both ways and registers the upgrade tables. buyItem sends persistent items to
 * the native store through Connectivity and remembers the listener, so that onPurchaseSuccess can
 * answer it later. Other items go through processPurchase, which checks the price, pays in fruits,
 * advances the level and reports the result code. Price labels and descriptions come from cached
 * product strings in Storage, split on '@'.
 */
package com.taltavik.gameplay;

import com.taltavik.d.storepopup.BasePopupScreen;
import com.taltavik.d.storepopup.StorePopup;
import com.taltavik.bridge.StorageBridge;
import com.taltavik.graphics.Connectivity;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.Storage;
import com.taltavik.store.StoreScreen;

public class StoreManager {

	/**
	 * Keyed by item id. productIds and productNames map billing product names to item ids and
	 * back.
	 */
	private static EventParams<Integer, StoreItem> items = new EventParams<Integer, StoreItem>();
	public static EventParams<String, Integer> productIds = new EventParams<String, Integer>();
	public static EventParams<Integer, String> productNames = new EventParams<Integer, String>();
	public static BasePopupScreen listener;
	public static final String purchaseStatusNames[] = { "CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED" };
	public static final String itemTypeNames[] = { "ONE_TIME", "CONSUMABLE", "UPGRADABLE" };
	public static final String equipStateNames[] = { "NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP" };

	/**
	 * Replaces every map with an empty one and resets the step arrays to the values their fields
	 * start with. loadStoreItems fills the new maps afterwards.
	 */
	public static void initStore() {
		items = new EventParams<Integer, StoreItem>();
		productIds = new EventParams<String, Integer>();
		productNames = new EventParams<Integer, String>();
		listener = null;

		/*
		 * < init upgrade steps >
		 */

		UpgradeTable.tierOneSteps = new int[] { 2000, 3, 11 };

		UpgradeTable.tierTwoSteps = new int[] { 12000, 12, 11, 33, 1, 39, 39 };

		UpgradeTable.tierThreeSteps = new int[] { 45000, 2, 12, 11, 35, 33, 1, 3, 34, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 36 };

		UpgradeTable.stepsById = new EventParams<Integer, int[]>();
	}

	public static void loadStoreItems() {
		// populate store items
		items.put(0, new StoreItem(0, false, 0));
		// Item 0 is free and has one level. On a fresh save (level -1), provided canAfford(0)
		// holds, this raises it to level 0; on later runs getNextPrice returns -1 and nothing
		// changes.
		buyItem(0, null);

		// These four ids get lower base prices on first launch, and getNextPrice also divides
		// every price by GameConfig.firstLaunchDivisor then.
		if (GameProgress.isFirstLaunch) {
			items.put(1, new StoreItem(1, false, 1000));
			items.put(3, new StoreItem(3, false, 2000));
			items.put(2, new StoreItem(2, false, 2500));
			items.put(33, new StoreItem(33, false, 1000));
		} else {
			items.put(1, new StoreItem(1, false, 3000));
			items.put(3, new StoreItem(3, false, 2000));
			items.put(2, new StoreItem(2, false, 5000));
			items.put(33, new StoreItem(33, false, 3000));
		}

		// One price per level. A fresh item 4 costs 200; after ten purchases its level is 9 and
		// getNextPrice returns -1.
		items.put(4, new StoreItem(4, false, 200, 400, 600, 700, 1200, 1500, 2000, 2500, 3500, 5000));

		items.put(6, new StoreItem(6, false, 300, 600, 1000, 1500, 2000));

		items.put(7, new StoreItem(7, false, 200, 500, 1200, 2500, 5000));

		items.put(9, new StoreItem(9, false, 2500));

		items.put(10, new StoreItem(10, false, 300, 800, 1500, 2000, 5000));

		items.put(11, new StoreItem(11, false, 4000));

		items.put(12, new StoreItem(12, false, 8000));

		items.put(34, new StoreItem(34, false, 5000));

		items.put(35, new StoreItem(35, false, 5000));

		items.put(36, new StoreItem(36, false, 1000));
		
		// advanceLevel never moves a oneTime item, so it can be bought again and again at the same
		// price.
		items.put(37, new StoreItem(37, true, 200));

		items.put(38, new StoreItem(38, true, 550));

		items.put(39, new StoreItem(39, true, 800));
		
        items.put(16, new StoreItem(16, false, 5000));

        items.put(25, new StoreItem(25, false, 10000));

        items.put(17, new StoreItem(17, true, 100));
        items.put(18, new StoreItem(18, true, 175));
        items.put(19, new StoreItem(19, true, 400));
        items.put(20, new StoreItem(20, true, 50));
		
		// NO ADS
		items.put(201, new StoreItem(201, false, true, 0));
		// Item 201 has a single zero price, so one advance marks it owned and getPriceLabel then
		// reports -1 for it.
		if (GameProgress.adsDisabled)
			items.get(201).advanceLevel();

		// Fruit Packs
		items.put(202, new StoreItem(202, true, true, 0));
		items.put(203, new StoreItem(203, true, true, 0));
		items.put(204, new StoreItem(204, true, true, 0));
		items.put(205, new StoreItem(205, true, true, 0));
		items.put(210, new StoreItem(210, true, true, 0));
		items.put(211, new StoreItem(211, true, true, 0));
		items.put(212, new StoreItem(212, true, true, 0));
		items.put(213, new StoreItem(213, true, true, 0));

		// Combo Packs
		items.put(207, new StoreItem(207, true, true, 0));
		items.put(208, new StoreItem(208, true, true, 0));
		items.put(209, new StoreItem(209, true, true, 0));

		// Freebies(exclusive local non billable item)
		items.put(206, new StoreItem(206, true, false, 0));

		// Like the packs, item 40 is persistent and so is routed to startNativePurchase.
		items.put(40, new StoreItem(40, false, true, 0));
		
		// in-app packs
		productIds.put("combo_pack_1", 207);
        productIds.put("combo_pack_2", 208);
        productIds.put("combo_pack_3", 209);
        productIds.put("fruit_pack_1", 202);
        productIds.put("fruit_pack_2", 203);
        productIds.put("fruit_pack_3", 204);
        productIds.put("fruit_pack_4", 205);
        productIds.put("fruit_pack_5", 210);
        productIds.put("fruit_pack_6", 211);
        productIds.put("fruit_pack_7", 212);
        productIds.put("fruit_pack_8", 213);
        productIds.put("remove_ads", 201);

        productNames.put(207, "combo_pack_1");
        productNames.put(208, "combo_pack_2");
        productNames.put(209, "combo_pack_3");
        productNames.put(202, "fruit_pack_1");
        productNames.put(203, "fruit_pack_2");
        productNames.put(204, "fruit_pack_3");
        productNames.put(205, "fruit_pack_4");
        productNames.put(210, "fruit_pack_5");
        productNames.put(204, "fruit_pack_3");
        productNames.put(205, "fruit_pack_4");
        productNames.put(210, "fruit_pack_5");
        productNames.put(211, "fruit_pack_6");
        productNames.put(212, "fruit_pack_7");
        productNames.put(213, "fruit_pack_8");
        productNames.put(201, "remove_ads");

		// Owning item 25 (level 0 of its one level) halves every later getNextPrice; for example,
		// 2500 becomes 1250.
		if (getItemLevel(25) == 0)
			StoreItem.priceMultiplier = 0.5f;

		if (!GameProgress.isFirstLaunch) {
			// By the parsing in formatPrice, the price field here gives " 60 INR".
			formatPrice("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");
		}
		// Fills stepsById, which initStore created empty.
		UpgradeTable.registerSteps();
	}

	public static void buyItem(int itemId, BasePopupScreen listener) {
		// Persistent items are bought through the native store.
		if (items.get(itemId).persistent) {
			startNativePurchase(itemId, listener);
		} else {
			processPurchase(itemId, listener);
		}

	}

	public static StoreItem getItem(int id) {
		return items.get(id);
	}

	public static void processPurchase(int itemId, BasePopupScreen listener) {
		Log.print("Purchasing  item id = " + itemId);
		int result = canPurchase(itemId);
		StoreItem item = items.get(itemId);
		// getNextPrice is read before advanceLevel, so the player pays the price of the level
		// being bought.
		if (result == 1) {
			// Purchase Successful.
			// Increase to next item level
			if (GameProgress.soundEnabled && StoreScreen.oneUpSound != null)
				StoreScreen.oneUpSound.play();
			PlayerInventory.payFruits(item.getNextPrice());
			item.advanceLevel();
		}
		// The listener gets the raw canPurchase code: 1, -1 or -2.
		if (listener != null)
			listener.onChoice(result);
	}

	public static void startNativePurchase(int itemId, BasePopupScreen listener) {
		// Stored statically for onPurchaseSuccess. Ids without a case, such as 40, start no
		// purchase but still replace the stored listener.
		StoreManager.listener = listener;
		switch (itemId) {
			case 201:
                Log.print("in remove Ads", (short) 1);
                Connectivity.startPurchase("remove_ads", "");
				break;

			case 207:
                Connectivity.startPurchase("combo_pack_1", "");
                break;
			case 208: Connectivity.startPurchase("combo_pack_2", ""); break;
			case 209: Connectivity.startPurchase("combo_pack_3", ""); break;

			case 202: Connectivity.startPurchase("fruit_pack_1", ""); break;
			case 203: Connectivity.startPurchase("fruit_pack_2", ""); break;
			case 204: Connectivity.startPurchase("fruit_pack_3", ""); break;
			case 205: Connectivity.startPurchase("fruit_pack_4", ""); break;

                // new pack addons
            case 210: Connectivity.startPurchase("fruit_pack_5", ""); break;
            case 211: Connectivity.startPurchase("fruit_pack_6", ""); break;
            case 212: Connectivity.startPurchase("fruit_pack_7", ""); break;
            case 213: Connectivity.startPurchase("fruit_pack_8", ""); break;

		}
	}

	public static int canPurchase(int itemId) {
		// A maxed item reports -1 even when the player has no fruits, because the price check
		// comes first.
		int price = items.get(itemId).getNextPrice();
		if (price < 0) {
			// Can't upgrade further
			Log.print("Can't upgrade further");
			return -1;
		} else if (!PlayerInventory.canAfford(price)) {
			Log.print("insufficient Fruits");
			return -2;
		}
		return 1;

	}

	public static void applyPurchase(int purchaseId) {
		// purchaseId is passed straight to addFruits. A failure while refreshing FruitHUD is only
		// logged, and the added fruits stay.
		PlayerInventory.addFruits(purchaseId);
		try {
			FruitHUD.setCount(PlayerInventory.getFruitCount());
		} catch (Exception e) {
			Log.print("Error While updating HUD");
		}
	}

	public static int getItemLevel(int itemId) {

		return items.get(itemId).getLevel();
	}

	public static String getPriceLabel(int itemId) {
		StoreItem item = items.get(itemId);
		if (item.persistent) {
			StoreItem storeItem = getItem(itemId);
			// Uses the same owned test as getNextPrice, so both paths return "-1" for an owned
			// item.
			if (storeItem.level + 1 >= storeItem.maxLevel) {
				return "-1";
			} else {
				if (GameProgress.bonusUnlocked) {
					return "Free";
				}

				// The cached product string is read under the billing name; without one, the label
				// is empty.
				String priceText = Storage.readString(productNames.get(itemId));
				if (priceText == null)
					return "";
				return formatPrice(priceText);
			}

		} else {
			if (itemId == 206)
				return "Free";
			return "" + item.getNextPrice();
		}
	}

	private static String formatPrice(String productInfo) {
		// Needs at least five '@' fields: field 3 holds the price and field 4 the currency code.
		// Leading non-digits are dropped; if there is no digit at all, index stays 0 and the whole
		// field is kept.
		String[] split = productInfo.split("@");
		String actualPrice = split[3];
		String currency = split[4];
		int index = 0;
		for (int i = 0; i < actualPrice.length(); i++) {
			if (Character.isDigit(actualPrice.charAt(i))) {
				index = i;
				break;
			}
		}
		String trimmedPrice = trimTrailingZeros(actualPrice.substring(index, actualPrice.length())) + " " + currency;
		return " " + trimmedPrice;
	}

	private static String trimTrailingZeros(String price) {
		String trimmedString = "";
		int indexOfDot = price.indexOf(".");
		// Without a decimal point there are no fraction zeros to trim.
		if (indexOfDot < 0) {
			return price;
		}
		// Scans back to the last non-zero digit after the dot, so "60.50" gives "60.5". "60.00"
		// has no such digit, so the dot is dropped too and "60" is returned.
		for (int i = price.length() - 1; i > indexOfDot; i--) {
			if (price.charAt(i) != '0') {
				trimmedString = price.substring(0, i + 1);
				break;
			}
		}
		if (trimmedString.equals("")) {
			trimmedString = price.substring(0, indexOfDot);
		}
		return trimmedString;
	}

	public static String getItemDescription(int itemId) {

		String priceText = Storage.readString(productNames.get(itemId));
		if (priceText == null)
			return "";
		String[] strings = priceText.split("@");
		// The description is the third '@' field of the same cached string that formatPrice reads.
		return strings[2];
	}

	public static boolean isRestricted(int itemId) {
		// No item is restricted: the result is always false.
		boolean result = false;
		return result;
	}

	public static int getPurchaseStatus(int itemId) {
		// Maps canPurchase codes onto positions in purchaseStatusNames: -2 to 1
		// (INSUFFICIENT_FUNDS), -1 to 2 (PURCHASED), and 1 to 0 (CAN_BUY).
		int canPurchase = canPurchase(itemId);
		if (canPurchase == -2) {
			return 1;
		} else if (canPurchase == -1) {
			return 2;
		} else
			return 0;
	}

	public static int getItemState(int itemId) {
		StoreItem item = items.get(itemId);
		// oneTime is checked first, so a one-time item with a single price reports 1, not 0.
		if (item.oneTime)
			return 1;
		else if (item.getMaxLevel() == 1)
			return 0;
		else
			return 2;
	}

	/*
	 * State of a character item: 1 for the current skin, 2 when fully upgraded, else 0.
	 */
	public static int getCharacterBonusState(int itemId) {
		// Only the five character items 0, 1, 2, 3 and 33 are examined; any other id gives 0.
		if (itemId == 0 || itemId == 1 || itemId == 3 || itemId == 2
				|| itemId == 33) {
			switch (PlayerInventory.getSkin()) {
			case ROBO:
				if (itemId == 2) {
					// current skin
					return 1;
				} else
					break;
			case BLADE:
				if (itemId == 3) {
					// current skin
					return 1;
				} else
					break;
			case GIRL:
				if (itemId == 1) {
					// current skin
					return 1;
				} else
					break;
			case SANTA:
				if (itemId == 33) {
					// current skin
					return 1;
				} else
					break;
			case CLASSIC:
				if (itemId == 0) {
					// current skin
					return 1;
				} else
					break;
			default:
				break;

			}

			// Reached only when the item is not the current skin, so the equipped skin reports 1
			// even when it is fully upgraded.
			if (canPurchase(itemId) == -1) {
				return 2; // fully upgraded..
			} else
				return 0; // can purchase this item,not fully upgraded
		} else
			return 0;
	}

	public static class StoreItem {
		/**
		 * Shared by all items. It is applied before the int cast, and the first-launch division
		 * comes after that cast.
		 */
		public static float priceMultiplier = 1.0f;
		public int id;
		/**
		 * -1 means never bought. prices[level + 1] is always the next price to pay.
		 */
		private int level;
		public boolean oneTime;
		private int[] prices;
		private int maxLevel;
		private boolean persistent = false;

		public StoreItem(int id, boolean oneTime, int... prices) {
			this.id = id;
			this.prices = prices;
			// The level is read from the same "STORE_ITEM_<id>" key that advanceLevel writes.
			String levelStr = Storage.readString("STORE_ITEM_" + id);
			if (levelStr == null)
				level = -1;
			else
				level = Integer.parseInt(levelStr);
			maxLevel = prices.length;
			this.oneTime = oneTime;
		}

		public StoreItem(int id, boolean oneTime, boolean persistent, int... prices) {
			this(id, oneTime, prices);
			this.persistent = persistent;
		}

		public int getNextPrice() {
			if (level + 1 >= maxLevel)
				return -1;
			if (GameProgress.isFirstLaunch) {
				// Example: on first launch, item 1 at 1000 with multiplier 1 gives 1000 /
				// firstLaunchDivisor, using integer division.
				return (int) (prices[level + 1] * priceMultiplier) / GameConfig.firstLaunchDivisor;
			} else {
				return (int) (prices[level + 1] * priceMultiplier);
			}
		}

		public void advanceLevel() {
			if (oneTime)
				return;
			level++;
			// Clamped to maxLevel; from there on, getNextPrice keeps returning -1.
			if (level >= maxLevel)
				level = maxLevel;
			Storage.saveString("STORE_ITEM_" + id, "" + level);
		}

		public int getLevel() {
			return level;
		}

		public int getMaxLevel() {
			return maxLevel;
		}
	}

	public static class UpgradeTable {

		/**
		 * registerSteps keys these arrays by the combo pack ids 207, 208 and 209. initStore
		 * reassigns them to these same values.
		 */
		public static int[] tierOneSteps = { 2000, 3, 11 };
		public static int[] tierTwoSteps = { 12000, 12, 11, 33, 1, 39, 39 };
		public static int[] tierThreeSteps = { 45000, 2, 12, 11, 35, 33, 1, 3, 34, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 36 };
		public static EventParams<Integer, int[]> stepsById = new EventParams<Integer, int[]>();

		public static void registerSteps() {

			stepsById.put(207, tierOneSteps);
			stepsById.put(208, tierTwoSteps);
			stepsById.put(209, tierThreeSteps);

		}

	}

	/**
	 * Without a stored listener, the purchase is granted here; remove_ads skips the
	 * handle-state call.
	 */
	public static void onPurchaseSuccess(String productName, com.taltavik.riextensions.iap.Purchase purchase) {
		// The listener gets 1, the same success code that processPurchase passes on.
		int productId = productIds.get(productName);
		Log.print("productId " + productName + " " + productId);
		if (StoreManager.listener != null)
			StoreManager.listener.onChoice(1);
		else {
			StorePopup.grantPurchase(productId, false);
		}
		Log.print("Success for " + productName);
		if (!productName.equalsIgnoreCase("remove_ads")) {
			if (purchase != null)
				StorageBridge.getHandleState(purchase);
		}
	}

}
