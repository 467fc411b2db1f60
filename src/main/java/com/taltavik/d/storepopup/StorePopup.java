/*
 * Confirmation popup for buying one store item, plus the static routine that applies a purchase's
 * effect. create loads a shared atlas and skeleton, centres the popup, starts the entry state and
 * attaches a confirm text box; the dialog variants swap in text boxes from the caller. Releasing
 * over the buy or cancel hit box starts a press animation, and when the listener reports that id,
 * onKey forwards it to onDialogResult, which buys, shows a not-enough-fruits dialog or exits. Each
 * update polls StoreManager and closes the popup once the item is owned or maxed, while
 * grantPurchase maps item ids to inventory and shop changes.
 */
package com.taltavik.d.storepopup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.HitBoxes;
import com.taltavik.engine.TextBox;
import com.taltavik.engine.Vector3;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.PlayerCharacter;
import com.taltavik.gameplay.PlayerInventory;
import com.taltavik.gameplay.Shop;
import com.taltavik.gameplay.StoreManager;
import com.taltavik.gameplay.WatchAdReward;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.Storage;
import com.taltavik.store.BaseStoreScreen;
import com.taltavik.store.CharacterStoreScreen;
import com.taltavik.store.StoreScreen;

public class StorePopup extends BasePopupScreen {


    /**
     * Shared by every popup and reassigned by loadAssets on each create call, so the latest load
     * is what new skeletons use.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    /**
     * Yes and No actions for the not-enough-fruits dialog; the No entry is null.
     */
    private static Runnable[] buttonActions;
    /**
     * Press animation ids; onDialogResult compares incoming ids against them.
     */
    public static final int buyPressId = Dialog2.idOf("buyPress");

    public static final int cancelPressId = Dialog2.idOf("cancelPress");

    /**
     * Set to null when the popup closes itself; render checks it before drawing any text.
     */
    private TextBox confirmDialog;

    /**
     * Only set by the dialog factories; drawn above the confirm box.
     */
    private TextBox extraDialog;

    /**
     * Its x scale is copied into the text boxes' zoom outside idle, so the text follows the
     * popup's scaling.
     */
    private Bone bone;

    /**
     * Scratch position reused on every render call to place the text boxes.
     */
    private Vector3 position;

    /**
     * Lowered by 16 on each render call while no text is drawn: 100, 84, 68, 52, 36, 20, 4, -12,
     * so text first appears on the eighth call.
     */
    private int introDelay = 100;

    protected StorePopup(int entityId, BaseStoreScreen owner) {
        super(entityId, owner);
    }

    /**
     *
     * @param entityId store item id
     * @param owner store screen
     * @return the new popup
     */
    public static StorePopup create(int entityId, BaseStoreScreen owner) {

        // The instance has no skeleton, hit boxes or bone until the steps below run, so it is only
        // usable once create returns.
        StorePopup p = new StorePopup(entityId, owner);
        // Runs on every call and replaces the static atlas and skeleton data.
        loadAssets();

        initButtonActions();

        // The popup is the listener, so skeleton callbacks reach onKey and onEvent.
        p.skeleton = new SpineSkeleton(p, atlas, skeletonData);

        p.skeleton.skeleton.setPosition(com.taltavik.engine.GameManager.screenWidth / 2, com.taltavik.engine.GameManager.screenHeight / 2);

        // Built from the skeleton's attachments; onRelease hit tests against their names.
        p.hitBoxes = new HitBoxes(p.skeleton.skeleton);

        p.setState(0);

        p.confirmDialog = new TextBox(StoreScreen.font, 400, 100, "\nAre you sure?", 1.0f);

        p.confirmDialog.setHorizontalAlign(1);

        p.confirmDialog.setVerticalAlign(1);

        // Looked up once; render reads its x scale.
        p.bone = p.skeleton.skeleton.findBone("bone");

        p.position = new Vector3();

        return p;

    }

    /**
     *
     * @param entityId store item id
     * @param owner store screen
     * @param dialog confirm dialog
     * @param extra secondary dialog
     * @return the new popup
     */
    public static StorePopup createWithDialog(int entityId, BaseStoreScreen owner, TextBox dialog, TextBox extra) {

        // The caller's dialog is assigned rather than copied, so the width, height, layout and
        // alignment changes below act on the caller's object.
        StorePopup p = create(entityId, owner);

        p.confirmDialog = dialog;
        p.confirmDialog.width = 400;
        p.confirmDialog.height = 160;
        p.confirmDialog.layout();
        p.confirmDialog.setHorizontalAlign(1);
        p.confirmDialog.setVerticalAlign(1);

        // The width, layout and scale changes apply to the result of copy(), not to the extra box
        // passed in.
        p.extraDialog = extra.copy();
        p.extraDialog.width = 300;
        p.extraDialog.layout();
        p.extraDialog.scale = 0.7f;

        return p;
    }



    /**
     * Same as createWithDialog, except that extraScale replaces the fixed 0.7 and dialogScale is
     * also applied to the confirm box after its layout.
     */
    public static StorePopup createWithDialogAndScale(int entityId, BaseStoreScreen owner, TextBox dialog, TextBox extra, float dialogScale, float extraScale) {

        StorePopup p = create(entityId, owner);

        p.confirmDialog = dialog;
        p.confirmDialog.width = 400;
        p.confirmDialog.height = 160;
        p.confirmDialog.layout();
        p.confirmDialog.setHorizontalAlign(1);
        p.confirmDialog.setVerticalAlign(1);

        p.extraDialog = extra.copy();
        p.extraDialog.width = 300;
        p.extraDialog.layout();
        p.extraDialog.scale = extraScale;

        p.confirmDialog.scale = dialogScale;

        return p;
    }




    public static void loadAssets() {
        // Both paths share one base name, so the atlas and JSON must sit side by side.
        atlas = AssetLoader.loadAtlas("images/storeScreen/popUps/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(atlas);
        // Skeleton data is read at 1.2 scale, making bones and attachments 20 percent larger than
        // in the file.
        json.setScale(1.2f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/popUps/skeleton" + ".json"));
    }


    /**
     * Creates the button actions of the "not enough fruits" choice dialog.
     */
    public static void initButtonActions() {
        // Built once; later creates reuse the same array.
        if (buttonActions == null) {
            buttonActions = new Runnable[]{
                    new Runnable() {
                        @Override
                        public void run() {
                            StoreScreen.setPage(StoreScreen.fruitPacksPage);
                        }
                    },
                    null
            };
        }
    }

    @Override
    protected void render(PolygonSpriteBatch batch) {

        // Fills the whole screen with black at the given alpha before the skeleton and text are
        // drawn over it.
        Image.fillRect(batch, 0.0f, 0.0f, com.taltavik.engine.GameManager.screenWidth, com.taltavik.engine.GameManager.screenHeight, 0, 0, 0, 150);

        SpineSkeleton.draw(batch, skeleton.skeleton);

        if (introDelay < 0) {
            if (confirmDialog != null) {

                // Centres the box horizontally: with a screen 1280 wide and a box 400 wide, x is
                // 640 - 200 = 440.
                position.x = com.taltavik.engine.GameManager.screenWidth / 2 - (confirmDialog.width) / 2;
                position.y = 100;

                // During entry and exit, text zoom follows the bone scale; once idle, it keeps the
                // last value copied.
                if (skeleton.animState != stateIds[1]) {
                    confirmDialog.zoom = bone.getScaleX();

                    if (extraDialog != null)
                        extraDialog.zoom = bone.getScaleX();

                }

                confirmDialog.render(batch, position.x, position.y);


                if (extraDialog != null) {

                    position.x = com.taltavik.engine.GameManager.screenWidth / 2 - (extraDialog.width) / 2;
                    position.y = 140;

                    // The extra box sits above the confirm box, raised by 80 percent of that box's
                    // height: with height 160 it is drawn at y 140 + 128 = 268.
                    extraDialog.render(batch, position.x, position.y + confirmDialog.height * 0.8f);

                }

            }
        } else

            introDelay -= 16;
    }

    @Override
    protected void update() {

        // Ownership is checked before the animations step, so a popup for an item that is already
        // owned closes on its first update.
        handlePurchaseClick();
        skeleton.update();
        hitBoxes.update();

    }

    /**
     * Closes the popup once the item is owned or fully upgraded.
     */
    private void handlePurchaseClick() {

        // Bonus states 1 and 2 grant the item without confirmation, refresh the owner's list and
        // close the popup.
        switch (StoreManager.getCharacterBonusState(entityId)) {
            case 1:
            case 2: {
                grantPurchase(entityId, true);
                if (owner != null)
                    owner.refreshItems();

                StoreScreen.setPopup((BasePopupScreen) null);
                confirmDialog = null;
                StoreScreen.setPopup((BasePopupScreen) null);
                confirmDialog = null;

                return;

            }
        }


        // Only purchase status 2 closes here. The inner switch reads the status again, and for 2
        // it chooses the message by getItemState: 0 gives the purchased text, anything else the
        // maximum-level text.
        switch (StoreManager.getPurchaseStatus(entityId)) {
            case 2: {
                switch (StoreManager.getPurchaseStatus(entityId)) {
                    case 0: {

                    }
                    case 1:
                        Dialog2.showMessage("Hurray!!!", "You have already purchased this item.");

                        break;
                    case 2: {
                        if (StoreManager.getItemState(entityId) == 0) {
                            Dialog2.showMessage("Hurray!!!", "You have already purchased this item.");

                        } else {
                            Dialog2.showMessage("Hurray!!!", "You have upgraded this item to maximum level.");

                        }
                        break;
                    }
                }

                StoreScreen.setPopup((BasePopupScreen) null);
                confirmDialog = null;

                return;
            }
        }
    }

    @Override
    protected void onPress(int pointer, int x, int y) {

    }

    @Override
    protected void onRelease(int pointer, int x, int y) {

        // Presses are ignored; hit testing happens on release, and only attachments named buybox
        // and cancelbox react.
        String hitbox = hitBoxes.hitTestAttachmentName(x, y);
        Log.write("bounding box " + hitbox);
        if ("buybox".equals(hitbox)) {
            // Starts only the press animation; the purchase happens when its id reaches
            // onDialogResult. Only cancel plays the click sound here.
            skeleton.setAnimation(buyPressId, false);
        } else if ("cancelbox".equals(hitbox)) {
            skeleton.setAnimation(cancelPressId, false);
            GameProgress.playClickSound();
        }
    }

    @Override
    protected void onDrag(int pointer, int x, int y) {

    }


    @Override
    public void onDialogResult(int id) {

        if (id == buyPressId) {

            // Purchase status 1 takes the not-enough-fruits path.
            if (StoreManager.getPurchaseStatus(entityId) == 1) {
                GameProgress.playInsufficientSound();

                // On first launch a plain message is shown instead of the Yes/No dialog, so that
                // path has no link to the fruit packs page.
                if (!GameProgress.isFirstLaunch)
                    Dialog2.showDialog(102, "Sorry", "You don't have enough fruits to buy this item. Would you like to buy fruits?", new String[]{
                            "Yes", "No"
                    }, buttonActions);
                else {
                    Dialog2.showMessage("Sorry", "You don't have enough fruits to buy this item.");
                }

                // Closes at once, without playing the exit animation.
                StoreScreen.setPopup((BasePopupScreen) null);
            } else

            {

                // The exit animation starts after buyItem returns; when exit is reported, onKey
                // clears the popup.
                StoreManager.buyItem(entityId, this);
                setState(2);
            }

        } else if (id == cancelPressId) {
            setState(2);
        }
    }

    @Override
    public void onDialogValue(int i, float v, String s) {

    }

    @Override
    public void onChoice(int choice) {
        // Only choice 1 has an effect: it grants the item, refreshes the owner's list and closes
        // the popup.
        switch (choice) {
            case 1: {
                grantPurchase(entityId, false);
                if (owner != null)
                    owner.refreshItems();
                StoreScreen.setPopup((BasePopupScreen) null);
                confirmDialog = null;
                break;
            }
        }
    }

    /**
     * Grants a purchased item and logs the purchase.
     * @param entityId store item id
     * @param rejectCharacter unused
     */
    public static void grantPurchase(int entityId, boolean rejectCharacter) {

        // Applies the effect for the given item id and picks the name used for the event. An
        // unknown id applies nothing, yet still plays the sound and sends an event with an empty
        // name.
        String name = "";
        switch (entityId) {

            case 0:
                name = "SKIN_MATTY";
                PlayerInventory.saveSkin(PlayerCharacter.Costume.CLASSIC);

                // During the tutorial the matching static flag on CharacterStoreScreen is also
                // set; outside it, only the skin is saved.
                if (GameProgress.inTutorial)
                    CharacterStoreScreen.classicChosen = true;
                break;
            case 1:
                name = "SKIN_GIRL";
                PlayerInventory.saveSkin(PlayerCharacter.Costume.GIRL);

                if (GameProgress.inTutorial)
                    CharacterStoreScreen.girlChosen = true;
                break;

            case 2:
                name = "SKIN_ROBO";
                PlayerInventory.saveSkin(PlayerCharacter.Costume.ROBO);
                if (GameProgress.inTutorial)
                    CharacterStoreScreen.roboChosen = true;

                break;


            case 3:
                name = "SKIN_BLADE";
                PlayerInventory.saveSkin(PlayerCharacter.Costume.BLADE);

                if (GameProgress.inTutorial)
                    CharacterStoreScreen.bladeChosen = true;
                break;

            case 33:
                name = "SKIN_SANTA";
                PlayerInventory.saveSkin(PlayerCharacter.Costume.SANTA);

                if (GameProgress.inTutorial)
                    CharacterStoreScreen.santaChosen = true;

                break;





            // Upgrades and consumables delegate to the small grant helpers below.
            case 4:
                name = "HEALTH_UPGRADE";
                grantHealthUpgrade();
                break;

            case 6:
                name = "MAGNET_UPGRADE";
                grantMagnet();

                break;

            case 17:
                name = "ONE_UP";
                grantOneUp();

                break;

            case 18:
                name = "TWO_UP";
                grantTwoUp();

                break;

            case 19:
                name = "FIVE_UP";
                grantFiveUp();

                break;



            case 16:

                name = "DOUBLE_FRUITS";
                grantDoubleFruits();

                break;


            case 7:
                name = "MALE_GENIE_UPGRADE";
                grantGenie();

                break;

            case 10: {
                name = "CHECKPOINT_INVISIBLITY";

                grantInvisibility();


                break;
            }
            case 9: {
                name = "CHECKPOINT_HEALTH_UPGRADE";
                grantCheckpointHealth();

                break;
            }
            case 20:


                    name = "STONE";
                grantStone();


                break;

            // Ids 11, 12 and 34 to 39 set the same shop state that grantComboPack applies for
            // those ids inside a pack.
            case 12:
                name = "unlimited life";
                Shop.setFlagFour(true);
break;
            case 11:
                name = "unlimited stones";
                PlayerInventory.setBonusEnabled(true);
                break;

            case 34:
                name = "kill with single jump";
                Shop.setFlagOne(true);
break;
            case 35:
            name = "tripple jump";

            Shop.setFlagTwo(true);
        break;


            case 36:
                name = "jump  higher";
                Shop.setFlagThree(true);
                break;

            case 40:
                name = "";


             // Id 40 only advances its own store item's level and is sent under an empty name.
             StoreManager.getItem(entityId).advanceLevel();


                break;
            case 37:
                name = "checkpoint 1";
                Shop.addTokens(1);


                break;
            case 38:
                name = "checkpoint 3";
                Shop.addTokens(3);


                break;

            case 39:
                name = "checkpoint 5";
                Shop.addTokens(5);


                break;

            case 25:
                name = "HALF_STORE_PRICES";
                // Sets StoreItem's static price multiplier to 0.5.
                StoreManager.StoreItem.priceMultiplier = 0.5f;
                break;

            // Every fruit pack passes its amount to applyPurchase and also calls removeAds; for
            // example, 202 passes 3000 and 213 passes 1000000.
            case 202:
                name = "FRUITPACK_1";
                StoreManager.applyPurchase(3000);

                removeAds();

                break;

            case 203:
                name = "FRUITPACK_2";
                StoreManager.applyPurchase(7000);

                removeAds();
                break;
            case 204:

                name = "FRUITPACK_3";
                StoreManager.applyPurchase(12000);

                removeAds();
                break;

            case 205:
                name = "FRUITPACK_4";
                StoreManager.applyPurchase(25000);

                removeAds();
                break;

            case 210: {
                name = "FRUITPACK_5";
                StoreManager.applyPurchase(60000);

                removeAds();
                break;
            }
            case 211: {
                name = "FRUITPACK_6";
                StoreManager.applyPurchase(150000);

                removeAds();
                break;
            }

            case 212: {
                name = "FRUITPACK_7";
                StoreManager.applyPurchase(300000);

                removeAds();
                break;
            }

            case 213: {
                name = "FRUITPACK_8";
                StoreManager.applyPurchase(1000000);

                removeAds();
                break;
            }

            case 201: {
                name = "REMOVE_ADS";
                removeAds();
                break;
            }

            case 206: {
                name = "WATCH_AD from Store";
                Log.write("/*//** showAd fulfill");
                // Opens a rewarded video with no reward object.
                GameProgress.showRewardedVideo((WatchAdReward) null);
                break;
            }
            case 207: {
                name = "COMBO_PACK_1";
                Log.write("COMBO pack...");
                // Combo pack contents come from UpgradeTable.stepsById under the same id.
                grantComboPack(entityId);
                removeAds();
                break;
            }
            case 208: {
                name = "COMBO_PACK_2";
                Log.write("COMBO pack...");
                grantComboPack(entityId);
                removeAds();
                break;
            }
            case 209: {
                name = "COMBO_PACK_3";
                Log.write("COMBO pack...");
                grantComboPack(entityId);
                removeAds();
                break;
            }

            default:
                break;
        }

        // 206 is the only id that plays no purchase sound.
        if(entityId == 206){
            Log.write("/*//**  Dont play sound");
        }else if(StoreScreen.oneUpSound != null)
            StoreScreen.oneUpSound.play();

        // Id 0 is the only grant not sent as a productPurchased event.
        if (!name.equalsIgnoreCase("SKIN_MATTY")) {
            // Failures while building or sending the event are caught and logged, after the grant
            // has already been applied.
            try {
                EventParams eventParams = new EventParams();
                eventParams.put("launchCount", Storage.readString("launchCount"));
                eventParams.put("purchasedProduct", name);
                eventParams.put("fruits Remaining", PlayerInventory.getFruitCount() + "");
                ConfigBridge.launchScene("productPurchased", eventParams, false);
            } catch (Exception e) {
                Log.write("Error logging event");
            }
        }

    }


    private static void grantCheckpointHealth() {
        Shop.markHealthPurchased();
    }

    /**
     * Advances store item 201, saves ADS_REMOVED as TRUE and sets internetConnected; fruit packs,
     * combo packs and 201 itself all call it, so each such purchase advances 201 again.
     */
    public static void removeAds() {

        StoreManager.getItem(201).advanceLevel();

        Log.write("Removing ads...",(short)1);
            Storage.saveString("ADS_REMOVED", "TRUE");
            GameProgress.internetConnected = true;

            Log.write("Removing ads..." + GameProgress.internetConnected, (short) 1);

    }

    private static void grantOneUp() {
        // The numbered up-grants add 1, 2 or 5 through addCheckpoints, while ids 37 to 39 add
        // tokens instead.
        Shop.addCheckpoints(1);
    }

    private static void grantTwoUp() {
        Shop.addCheckpoints(2);

    }

    private static void grantFiveUp() {
        Shop.addCheckpoints(5);

    }

    private static void grantMagnet() {

        Shop.applyMagnetTime();
    }

    private static void grantStone() {

        // Each purchase adds a fixed 10 stones.
        Shop.addStones(10);
    }

    private static void grantGenie() {

        Shop.applyGenieTime();
    }

    private static void grantInvisibility() {

        Shop.applyImmuneTime();
    }

    private static void grantHealthUpgrade() {

        Shop.saveMaxHealth();
    }

    private static void grantDoubleFruits() {

        Shop.enableDoubleFruits();
    }

    /**
     * Grants the fruits (first entry) and items (remaining entries) of a combo pack.
     */
    private static void grantComboPack(int type) {

        Log.write("ITEM ID:"+String.valueOf(StoreManager.UpgradeTable.stepsById.get(Integer.valueOf(type))));
        int [] ids = StoreManager.UpgradeTable.stepsById.get(Integer.valueOf(type));

         PlayerInventory.addFruits(ids[0]);
        // Indices 1 to length-1 cover every id after the fruit count; ids outside the switch get
        // only the level advance.
        for(int i=1; i<=ids.length-1;i++) {

            StoreManager.getItem(ids[i]).advanceLevel();

            switch (ids[i]) {

                case 34:
                    Shop.setFlagOne(true);
                    break;
                case 35:
                   Shop.setFlagTwo(true);
                    break;
                case 36:
                 Shop.setFlagThree(true);
                    break;

                case 37:
                    Shop.addTokens(1);
                    break;

                case 38:
                    Shop.addTokens(3);
                    break;

                case 39:
                    Shop.addTokens(5);
                    break;

                case 12:
                    Shop.setFlagFour(true);
                    break;
                case 11:
                  PlayerInventory.setBonusEnabled(true);
                    break;




            }
        }
    }
}
