/*
 * Opens the store from the main menu and taps it as a player would, at coordinates worked out in
 * the class comment. It then checks saved values, dialog text and the store's static page state.
 * Each test first calls boot, which sets the first-launch flag before the host starts and then
 * sets and saves a fruit count. openStore, openPage, back and buy combine taps with frame waits,
 * and until advances one frame at a time until a condition holds. Store and progress state is
 * static and outlives each host, so restoreStatics resets it after every test.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.gameplay.EpisodeSelectScreen;
import com.taltavik.gameplay.GameConfig;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.GameplayScreen;
import com.taltavik.gameplay.MainMenu;
import com.taltavik.gameplay.PlayerCharacter;
import com.taltavik.gameplay.PlayerInventory;
import com.taltavik.gameplay.Shop;
import com.taltavik.gameplay.StoreManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.IapProduct;
import com.taltavik.store.BaseStoreScreen;
import com.taltavik.store.StoreProductSlot;
import com.taltavik.store.StoreScreen;
import com.taltavik.store.UtilitiesStoreScreen;
import com.taltavik.support.GameHost;

/**
 * The store (view 612; 615 is its character page in the tutorial), opened from the main menu and tapped as a player
 * does. Tap points come from the placeholder skeletons (images/storeScreen) and the screens' layout: a page skeleton
 * sits at the screen centre and puts slot i at bone x -300 + 170 i, so at x = 100 + 170 i, y = 240, its box 150 x
 * 190; the category slots settle at x 187/367/547 on first launch and 122/302/482/662 otherwise, so x = 150 + 180 i
 * is inside either; the popup (scale 1.2) has its "buybox" at bone (-100, -80), i.e. (280, 336) on the y-down
 * screen; the back button is at (36, 36).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Category indices used by openPage: 0 to 3 tap at x 150, 330, 510 and 690.
	 */
	private static final int CHARACTERS = 0, POWER_UPS = 1, UTILITIES = 2, FRUIT_PACKS = 3;

	/**
	 * Set by boot; restoreStatics reads it, so every test calls boot before anything else.
	 */
	private GameHost host;

	@After
	public void restoreStatics() {
		if (host.currentScreen() instanceof StoreScreen)
			host.currentScreen().unload(); // clears the store's static pages, as leaving it does
		// These are the values the tests assume at the start; each test changes only the flags it
		// needs.
		GameProgress.isFirstLaunch = true;
		GameProgress.adsDisabled = true;
		GameProgress.inTutorial = false;
		GameProgress.viewTransition = false;
		StoreManager.StoreItem.priceMultiplier = 1f;
		IapManager.setPaidForTests(false);
		IapManager.products.clear();
	}

	@Test
	public void storeOpensFromTheMenuPagesComeAndGoAndBackSavesTheInventory() {
		// The store is opened once and all four pages are opened and closed within it; back must
		// clear currentPage each time.
		boot(false, 300);
		openStore();
		BaseStoreScreen[] pages = {StoreScreen.charactersPage, StoreScreen.powerUpsPage, StoreScreen.utilitiesPage, StoreScreen.fruitPacksPage};
		for (int i = 0; i < pages.length; i++) {
			openPage(i);
			assertSame(pages[i], StoreScreen.currentPage);
			back();
			assertNull(StoreScreen.currentPage);
		}
		// Only the in-memory count changes here; the saved "250" can come only from leaving the
		// store.
		PlayerInventory.setFruitCount(250);
		host.tap(36, 36).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
		assertEquals("250", saved("STORE_FRUIT_COUNT"));
	}

	@Test
	public void theShopIsDrawnFromItsOwnAtlasAndLeavingFreesTheCharacterAtlases() {
		boot(false, 100);
		openStore();
		SkeletonData shop = StoreScreen.shopData;
		// The panel attachment must use the very region object from the shop's own atlas, not a
		// copy from another atlas.
		RegionAttachment panel = (RegionAttachment)shop.getDefaultSkin().getAttachment(shop.findSlot("panel").getIndex(), "shopPanel");
		assertSame(StoreScreen.shopAtlas.findRegion("shopPanel"), panel.getRegion());

		// The atlases are taken before leaving, because the store's static characters may be
		// released on unload.
		TextureAtlas[] characters = {StoreScreen.characterClassic.atlas, StoreScreen.characterBlade.atlas, StoreScreen.characterRobo.atlas, StoreScreen.characterSanta.atlas, StoreScreen.characterGirl.atlas};
		host.tap(36, 36).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
		for (TextureAtlas atlas : characters)
			assertEquals(0, atlas.getTextures().size);
	}

	@Test
	public void characterBoughtWithFruitIsPaidOwnedAndEquippedAndAnOwnedOneEquipsFree() {
		boot(true, 1000);
		openStore();
		openPage(CHARACTERS);
		// First launch: Robo costs 2500 / 5 = 500, so 1000 fruits leave 500.
		buy(1); // Robo: 2500 / firstLaunchDivisor
		assertEquals("500", saved("STORE_FRUIT_COUNT"));
		assertEquals("0", saved("STORE_ITEM_2"));
		assertEquals("ROBO", saved("PLAYER_SKIN_STORAGE"));
		assertEquals(PlayerCharacter.Costume.ROBO, PlayerInventory.getSkin());

		// Tapping an owned character equips it at once, with no popup, so the fruit count stays at
		// 500.
		host.tap(slotX(0), 240).frames(40); // Addu, owned from the start
		assertEquals("CLASSIC", saved("PLAYER_SKIN_STORAGE"));
		assertEquals(PlayerCharacter.Costume.CLASSIC, PlayerInventory.getSkin());
		assertEquals("500", saved("STORE_FRUIT_COUNT"));
	}

	@Test
	public void tutorialCharacterBoughtWalksOffToTheEpisodes() {
		boot(true, 500);
		// On first launch, Play leads into the store with a page already open, as part of the
		// tutorial.
		host.tap(120, 200); // the menu's play polygon
		until(() -> host.currentScreen() instanceof StoreScreen && StoreScreen.currentPage != null, 300);
		host.frames(60);
		// Five hundred fruits exactly pay Robo's first-launch price, so 0 remain.
		buy(1);
		assertEquals("ROBO", saved("PLAYER_SKIN_STORAGE"));
		host.frames(10);
		// The root bone moves past x 0 within ten frames, showing the character walking off before
		// the episode screen appears.
		assertTrue("Robo walks", StoreScreen.characterRobo.skeleton.getRootBone().getX() > 0);
		until(() -> host.currentScreen() instanceof EpisodeSelectScreen, 400);
		assertEquals("0", saved("STORE_FRUIT_COUNT"));
	}

	@Test
	public void powerUpsAndUtilitiesBoughtWithFruitAreSavedAndTakeEffectAndAMaxedOneSaysSo() {
		boot(true, 2000);
		openStore();
		openPage(POWER_UPS);
		buy(1); // MAGNET, 60
		// A second buy of the same slot raises the power-up to level 1 at the higher price, 120.
		buy(1); // level 1, 120
		assertEquals("1", saved("STORE_ITEM_6"));
		assertEquals("15", saved(GameConfig.MAGNET_TIME_KEY));
		buy(3); // CHKPT HEALTH, 500
		assertEquals("0", saved("STORE_ITEM_9"));
		assertEquals("true", saved("HEALTH_PURCHASED_ON_CHECKPOINT"));
		// A maxed item answers a further tap with a dialog instead of a popup; button 0 is its
		// only button, OK.
		host.tap(slotX(3), 240).frames(40);
		assertEquals("Hurray!!! / You have already purchased this item. [OK]", host.dialogText());
		host.pressDialogButton(0);
		back();

		openPage(UTILITIES);
		// If lives were never saved, the count starts from GameplayScreen.maxLives.
		int lives = Integer.parseInt(saved(GameConfig.LIVES_KEY) == null ? "" + GameplayScreen.maxLives : saved(GameConfig.LIVES_KEY));
		buy(2); // 5Up, 80
		assertEquals("" + (lives + 5), saved(GameConfig.LIVES_KEY));
		// Worked total: 2000 - 60 - 120 - 500 - 80 = 1240 fruits left.
		assertEquals("" + (2000 - 60 - 120 - 500 - 80), saved("STORE_FRUIT_COUNT"));

		// Saved values reach the game's statics only when settings are loaded, so magnetTime and
		// maxLives are checked after this call.
		Shop.loadSettings(); // as the player does when a level starts
		assertEquals(15, GameConfig.magnetTime);
		assertEquals(lives + 5, GameplayScreen.maxLives);
		assertTrue(PlayerCharacter.cutsceneActive);
	}

	@Test
	public void tooLittleFruitOffersTheFruitPacksAndPaysNothing() {
		boot(false, 100);
		openStore();
		openPage(CHARACTERS);
		// Not a first launch, so Robo costs the full 5000, more than the 100 held.
		buy(1); // Robo, 5000
		assertEquals("Sorry / You don't have enough fruits to buy this item. Would you like to buy fruits? [Yes, No]", host.dialogText());
		// "No" (1) keeps the characters page; on the repeat, "Yes" (0) switches to the fruit packs
		// page, and nothing is charged or granted either way.
		host.pressDialogButton(1).frames(5);
		assertSame(StoreScreen.charactersPage, StoreScreen.currentPage);

		buy(1);
		host.pressDialogButton(0).frames(5);
		assertSame(StoreScreen.fruitPacksPage, StoreScreen.currentPage);
		assertEquals("100", saved("STORE_FRUIT_COUNT"));
		assertNull(saved("STORE_ITEM_2"));
	}

	@Test
	public void unpaidPurchaseGrantsNothing() {
		boot(false, 100);
		openStore();
		openPage(FRUIT_PACKS);
		// Payment is off after restoreStatics, so the purchase is logged as not completed and
		// grants nothing.
		buy(4); // fruit_pack_1
		assertTrue(host.takeLog().contains("Purchase not completed: fruit_pack_1"));
		assertEquals("100", saved("STORE_FRUIT_COUNT"));
		assertNull(saved("ADS_REMOVED"));
	}

	@Test
	public void paidPacksGrantTheirFruitItemsAndRemoveAds() {
		boot(false, 100);
		openStore();
		openPage(FRUIT_PACKS);
		// With payment on, fruit_pack_1 adds 3000 to 100, giving 3100, and sets ADS_REMOVED;
		// combo_pack_1 then adds 2000, giving 5100.
		IapManager.setPaidForTests(true);
		buy(4); // fruit_pack_1: 3000 fruits
		assertEquals("3100", saved("STORE_FRUIT_COUNT"));
		assertEquals("TRUE", saved("ADS_REMOVED"));
		buy(1); // combo_pack_1: 2000 fruits, bladee, unlimited stones
		assertEquals("5100", saved("STORE_FRUIT_COUNT"));
		assertEquals("0", saved("STORE_ITEM_3"));
		assertEquals("true", saved(GameConfig.BONUS_ENABLED_KEY));
	}

	@Test
	public void freeFruitsSaysThereIsNoVideo() {
		boot(false, 100);
		// Ads must be enabled for the free-fruit slot to ask for a video; none is available under
		// Robolectric.
		GameProgress.adsDisabled = false;
		openStore();
		openPage(FRUIT_PACKS);
		host.tap(slotX(0), 240);
		until(() -> host.dialog() != null, 120);
		assertEquals("No Video / Sorry No Video Available try after sometime [OK]", host.dialogText());
		assertEquals("100", saved("STORE_FRUIT_COUNT"));
	}

	@Test
	public void removeAdsSlotTakesATapOnceAndTheHalfPriceSlotIsNotTakenForIt() throws Exception {
		boot(false, 100);
		openStore();
		openPage(UTILITIES);
		// Dragging left scrolls the row, and 120 frames let it settle before tapping.
		host.drag(700, 240, 100, 240).frames(120); // the row's end: remove ads at x 438-603
		host.takeLog();
		// The log is cleared just before, so exactly one click sound means the tap was handled
		// once.
		host.tap(520, 240).frames(40);
		assertEquals(1, host.takeLog().stream().filter(line -> line.equals("play: audio/click.ogg")).count());
		back();

		// With viewTransition set the remove-ads slot is absent, so the half-price item moves up
		// to index 7.
		GameProgress.viewTransition = true; // no remove-ads slot: the half price slot is the eighth
		GameProgress.adsDisabled = false;
		openPage(UTILITIES);
		// items is private, so it is read by reflection from the live utilities page.
		Field items = UtilitiesStoreScreen.class.getDeclaredField("items");
		items.setAccessible(true);
		StoreProductSlot halfPrice = ((StoreProductSlot[])items.get(StoreScreen.utilitiesPage))[7];
		assertEquals(25, halfPrice.itemId);
		assertEquals("buyGray", halfPrice.skeleton.skeleton.findSlot("purchaseSlot").getAttachment().getName());
		host.drag(700, 240, 100, 240).frames(120); // half price at x 608-773
		// A tap on the grey half-price slot opens no dialog.
		host.tap(690, 240).frames(40);
		assertNull(host.dialogText());
	}

	@Test
	public void productCatalogueIsCachedAtStartWithTheStorePrices() {
		// The product is seeded before boot. Its cached entry keeps the store's price and currency
		// but takes the name and description from the game's own catalogue.
		IapManager.products.put("fruit_pack_1", new IapProduct("fruit_pack_1", "Pack@fruit_pack_1@Fruit@€\u00a00.99@EUR"));
		boot(true, 200);
		until(() -> saved("fruit_pack_1").endsWith("@EUR"), 60);
		assertEquals("Fruit Pack 1 (Jungle Adventures)@fruit_pack_1@Get 3000 fruits.@€\u00a00.99@EUR", saved("fruit_pack_1"));
		assertEquals(" 0.99 EUR", StoreManager.getPriceLabel(202));
		// No product was seeded for remove_ads, so its cached entry carries a USD price.
		assertEquals("Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD", saved("remove_ads"));
	}

	@Test
	public void pricesAreCutOnFirstLaunchAndHalvedOnceTheHalfPriceItemIsOwned() {
		boot(true, 2000);
		// First launch divides prices by 5: 2500 / 5 = 500 and 1000 / 5 = 200.
		assertEquals("500", StoreManager.getPriceLabel(2)); // Robo, 2500 / 5
		assertEquals("200", StoreManager.getPriceLabel(1)); // hazel, 1000 / 5
		// Item 25 costs 10000 / 5 = 2000, all of the fruit held.
		StoreManager.buyItem(25, null); // 10000 / 5
		assertEquals("0", saved("STORE_FRUIT_COUNT"));
		StoreManager.initStore(); // the next start
		StoreManager.loadStoreItems();
		// With item 25 owned on first launch, Robo's 500 is halved to 250; once the first-launch
		// flag is cleared, the label reads 2500.
		assertEquals("250", StoreManager.getPriceLabel(2));
		GameProgress.isFirstLaunch = false;
		StoreManager.initStore();
		StoreManager.loadStoreItems();
		assertEquals("2500", StoreManager.getPriceLabel(2));
	}

	private void boot(boolean firstLaunch, int fruits) {
		// The flag must be set before GameHost starts, since startup reads it.
		GameProgress.isFirstLaunch = firstLaunch;
		host = new GameHost();
		// Up to 600 frames for the menu to appear, then 30 frames to settle before setting fruit;
		// saving makes the count visible through host.saved().
		until(() -> host.currentScreen() instanceof MainMenu, 600);
		host.frames(30);
		PlayerInventory.setFruitCount(fruits);
		PlayerInventory.saveFruits();
	}

	private void openStore() {
		host.tap(512, 130); // the shop button's box (300 x 140 at scale 0.4) at (512, 130)
		until(() -> host.currentScreen() instanceof StoreScreen, 300);
		host.frames(30);
	}

	private void openPage(int category) {
		// x = 150 + 180 * category falls inside a category slot whether the slots settle in the
		// first-launch layout or the later one.
		host.tap(150 + 180 * category, 240);
		until(() -> StoreScreen.currentPage != null, 60);
		host.frames(60);
	}

	private void back() {
		// The same tap at (36, 36) closes an open page; at the store's top level it leaves the
		// store.
		host.tap(36, 36);
		until(() -> StoreScreen.currentPage == null, 60);
	}

	/** Taps slot i of the page and "buybox" in its popup. */
	private void buy(int slot) {
		// Forty frames let the popup open before its buybox is tapped.
		host.tap(slotX(slot), 240).frames(40);
		host.tap(280, 336).frames(40);
	}

	private static int slotX(int slot) {
		// Slot 0 is at x 100, slot 1 at 270 and slot 4 at 780.
		return 100 + 170 * slot;
	}

	private String saved(String key) {
		return (String)host.saved().get(key);
	}

	/**
	 * The condition is checked before each frame, so a condition already true costs no frames;
	 * after maxFrames frames it is checked once more before failing.
	 */
	private void until(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean())
				return;
			host.frames(1);
		}
		if (!condition.getAsBoolean())
			fail("not reached in " + maxFrames + " frames");
	}
}
