/*
 * A single store product tile: a palette skeleton with header, products and description bones,
 * plus an optional icon or animated sprite, a stars animation, a name label and an info label.
 * create builds and positions the tile and reads its availability. refreshLabels fetches price,
 * level and a three-part state from StoreManager, builds the text and calls updateSlots to pick
 * the purchase and equip attachments. update counts down the entry delay and then lays out every
 * part from bone positions, and render draws nothing until that delay has run out. A touch on the
 * "boundingbox" attachment sets state 2, and applyPowerUp opens a popup or starts a purchase
 * according to the item id.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.TextBox;
import com.taltavik.engine.HitBoxes;
import com.taltavik.engine.StoreItem;
import com.taltavik.engine.Vector3;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.StoreManager;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.d.storepopup.StorePopup;

public class StoreProductSlot extends StoreItem {

    /**
     * Registered on every slot in create, in this order.
     */
    public static final String[] animationNames = {"entry", "idle", "clicked", "exit",};
    /**
     * Indexed by the third state value; index 0 is null and clears the equip attachment.
     */
    public static final String[] equipSlotNames = {null, "equippedGreen", "availableYellow"};
    /**
     * Indexed by updateSlots from the item state and purchase status.
     */
    public static final String[] purchaseSlotNames = {"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow", "unlockGrey", "unlockYellow"};
    /**
     * Raises the animated sprite 50 units above the products bone.
     */
    private static float spriteLiftY = 50;
    protected Vector3 touchSprite = new Vector3();
    protected Vector3 animationSprite = new Vector3();
    protected Vector3 slotSprite = new Vector3();
    /**
     * iconOffset and iconScale are computed in update and read by render.
     */
    protected Vector3 iconOffset = new Vector3();
    protected Vector3 iconScale = new Vector3();
    public Vector3 iconShift = new Vector3();
    public Vector3 costOffset = new Vector3();
    public Vector3 costShift = new Vector3();
    protected Vector3 nameLabelPosition = new Vector3();
    protected SpineSkeleton starsSprite;
    protected Bone headerBone;
    protected Bone productsBone;
    protected Bone descriptionBone;
    protected boolean isAvailable;
    SpineSkeleton animatedSprite;
    TextBox infoLabel;
    TextBox nextLevelLabel;
    TextBox nameLabel;
    String title;
    String[] descriptions;
    BaseStoreScreen screen;
    private Image icon;
    private int defaultAnimationIndex;
    private float scale = 0.52f;
    private int labelWidth = 130;
    /**
     * Holds the item state, purchase status and character bonus state, in that order, as refreshed
     * by refreshLabels.
     */
    protected int[] stateValues;

    private StoreProductSlot(int itemId) {
        super(itemId);

    }

    public static StoreProductSlot create(int itemId, float offsetX, float offsetY, BaseStoreScreen screen, Image icon, String descriptions[], String title) {
        StoreProductSlot slot = new StoreProductSlot(itemId);
        slot.setAnimations(animationNames);
        // The skeleton has to exist before the hit boxes and bone lookups below, and it needs
        // StoreScreen's palette assets to be loaded.
        slot.skeleton = new SpineSkeleton(slot, StoreScreen.paletteAtlas, StoreScreen.paletteData);
        slot.skeleton.update();
        slot.hitBoxes = new HitBoxes(slot.skeleton.skeleton);
        slot.setPosition((int) offsetX, (int) offsetY);
        if (screen != null) {
            // The cast requires the screen to implement InputListener. With a null screen both
            // fields stay unset, and applyPowerUp's default branch then opens no popup.
            slot.listener = (InputListener) screen;
            slot.screen = screen;
        }
        slot.icon = icon;
        slot.headerBone = slot.skeleton.skeleton.findBone("header");
        slot.productsBone = slot.skeleton.skeleton.findBone("products");
        slot.setState(0);
        slot.starsSprite = new SpineSkeleton(slot, AssetLoader.starsAtlas, AssetLoader.starsData);
        slot.starsSprite.setAnimation("stars", true);
        // isAvailable takes whatever StoreManager.isRestricted returns for this id.
        slot.isAvailable = StoreManager.isRestricted(itemId);

        slot.nameLabel = new TextBox(StoreScreen.font, slot.labelWidth, 100, title, slot.scale);
        slot.nameLabel.setHorizontalAlign(1);
        slot.descriptionBone = slot.skeleton.skeleton.findBone("description");


        slot.title = title;

        // Set before refreshLabels, which picks the next-level text from these descriptions.
        slot.descriptions = descriptions;
        slot.refreshLabels();
        // Each pass either lowers a positive delay by one frame or runs the layout code, so the
        // slot has positions computed before it is first drawn.
        slot.update();
        slot.update();
        slot.update();
        return slot;
    }

    public static StoreProductSlot createAnimated(int id, float x, float y, BaseStoreScreen screen, SpineSkeleton anim, int animIndex, String[] descriptions, String title) {
        // Built with no icon; the animated sprite takes the icon's place on the products bone.
        StoreProductSlot slot = create(id, x, y, screen, null, descriptions, title);
        slot.animatedSprite = anim;
        // Uses the same formula update applies each frame, so the sprite starts in place.
        slot.animatedSprite.skeleton.setPosition(slot.productsBone.getX() + slot.skeleton.skeleton.getX(), -slot.productsBone.getY() + slot.skeleton.skeleton.getY() + spriteLiftY);
        slot.defaultAnimationIndex = animIndex;
        Log.print("defautl animation " + animIndex);
        slot.animatedSprite.setAnimation(animIndex, true);
        slot.refreshLabels();
        // These calls advance only the palette skeleton and bypass the delay check in update.
        slot.skeleton.update();
        slot.skeleton.update();
        slot.skeleton.update();
        slot.skeleton.update();
        return slot;
    }

    private void updateSlots() {
        // The outer switch is on item state: 0 and 1 pick buy attachments, 2 picks upgrade ones.
        // The inner switch is on purchase status, so state 2 with status 1 gives "upgradeGray".
        // During the tutorial states 0 and 1 use the unlock variants. Values outside 0 to 2 leave
        // the attachment as it was.
        switch (stateValues[0]) {

            case 0:
            case 1:
                switch (stateValues[1]) {
                    case 0:
                        if (GameProgress.inTutorial) {
                            skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[7]);
                        } else {
                            skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[0]);
                        }
                        break;
                    case 1:
                        if (GameProgress.inTutorial) {
                            skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[6]);
                        } else {
                            skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[2]);
                        }
                        break;
                    case 2:
                        if (GameProgress.inTutorial) {
                            skeleton.skeleton.setAttachment("purchaseSlot", null);
                        } else {
                            skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[4]);
                        }
                        break;
                }
                break;
            case 2:
                switch (stateValues[1]) {
                    case 0:
                        skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[1]);
                        break;
                    case 1:
                        skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[3]);
                        break;
                    case 2:
                        skeleton.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[4]);
                        break;
                }
                break;
        }

        // Bonus state 1 or 2 shows its equip attachment, but during the tutorial both clear it.
        switch (stateValues[2]) {
            case 0:
                skeleton.skeleton.setAttachment("equipSlot", equipSlotNames[0]);
                break;
            case 1:
                if (GameProgress.inTutorial) {
                    skeleton.skeleton.setAttachment("equipSlot", null);
                } else {
                    skeleton.skeleton.setAttachment("equipSlot", equipSlotNames[1]);
                }
                break;
            case 2:
                if (GameProgress.inTutorial) {
                    skeleton.skeleton.setAttachment("equipSlot", null);
                } else {
                    skeleton.skeleton.setAttachment("equipSlot", equipSlotNames[2]);

                }
                break;
        }

        // Runs last, so for item 206 "watch" replaces whatever purchase attachment was chosen
        // above.
        switch (itemId) {
            case 206:
                skeleton.skeleton.setAttachment("purchaseSlot", "watch");
                break;
        }
    }

    @Override
    public void update() {

        // delay drops by about one 60 Hz frame (16.67 ms) per call. A delay of 50 from staggerEntry
        // keeps the slot idle and hidden for about three updates, which staggers the row's entry.
        if (delay > 0) {
            delay -= 16.6666F;
        } else {
            // Bits 4, 8 and 0x10 copy actionTarget's scale, rotation and colour onto this slot's
            // skeleton.
            if (actionFlags != 0 && actionTarget != null) {
                if ((actionFlags & 4) != 0) {
                    skeleton.skeleton.getRootBone().setScale(actionTarget.getScaleX(), actionTarget.getScaleY());
                }
                if ((actionFlags & 8) != 0) {
                    skeleton.skeleton.getRootBone().setRotation(actionTarget.getRotation());
                }
                if ((actionFlags & 0x10) != 0) {
                    skeleton.skeleton.setColor(actionTarget.getData().getColor());
                }
            }

            if (icon != null) {
                // Centres the icon horizontally on the products bone and lowers it by a quarter of
                // its height. An 80-wide icon with bone x 10 and skeleton x 300 gets x = 270 plus
                // iconShift.x.
                iconOffset.x = productsBone.getX() + skeleton.skeleton.getX() - icon.getWidth() / 2 + iconShift.x;
                iconOffset.y = -productsBone.getY() + skeleton.skeleton.getY() - icon.getHeight() / 4 + iconShift.y;
                iconScale.x = productsBone.getScaleX();
                iconScale.y = productsBone.getScaleY();
            }

            if (animatedSprite != null) {
                animatedSprite.update();
                animatedSprite.skeleton.setPosition(productsBone.getX() + skeleton.skeleton.getX(), -productsBone.getY() + skeleton.skeleton.getY() + spriteLiftY);
                animatedSprite.skeleton.getRootBone().setScale(productsBone.getScaleX(), productsBone.getScaleY());
            }
            if (starsSprite != null) {
                starsSprite.skeleton.setPosition(skeleton.skeleton.getX(), skeleton.skeleton.getY() - 30);
                starsSprite.update();
            }
            // With pressedId at -999 the skeleton pose, hit boxes and name label position are not
            // refreshed.
            if (pressedId != -999) {
                skeleton.update();
                hitBoxes.update();
                // Centres the 130-wide name label on the header bone.
                nameLabelPosition.x = headerBone.getX() + skeleton.skeleton.getX() - labelWidth / 2;
                nameLabelPosition.y = -headerBone.getY() + skeleton.skeleton.getY() + 15;
            }
            if(descriptionBone != null) {
                // Reads infoLabel, which create's refreshLabels call has already built before the
                // first update.
                costOffset.x = descriptionBone.getX() + skeleton.skeleton.getX() - infoLabel.width / 2 + costShift.x;
                costOffset.y = -descriptionBone.getY() + skeleton.skeleton.getY() + 10;
                infoLabel.zoom = descriptionBone.getScaleX();
            }

        }
    }

    @Override
    public void render(PolygonSpriteBatch pbr) {
        // While the entry delay is positive nothing is drawn, which hides the slot until its
        // staggered turn.
        if (delay > 0) {
            return;
        }
        SpineSkeleton.draw(pbr, skeleton.skeleton);
        nameLabel.render(pbr, nameLabelPosition.x, nameLabelPosition.y);
        if (starsSprite != null) {
            SpineSkeleton.draw(pbr, starsSprite.skeleton);
        }

        if (icon != null) {
            Image.draw(pbr, icon, iconOffset.x, iconOffset.y, icon.getWidth() / 2, icon.getHeight() / 2, 0f, iconScale.x, iconScale.y);
        }
        hitBoxes.render(pbr, Vector3.ZERO);
        if (animatedSprite != null) {
            SpineSkeleton.draw(pbr, animatedSprite.skeleton);
        }
        // nextLevelLabel is only built for item ids of 0 or more, so slots with negative ids never
        // draw infoLabel.
        if (nextLevelLabel != null) {
            infoLabel.render(pbr, costOffset.x, costOffset.y);
        }

    }

    @Override
    public boolean handleTouch(int x, int y) {
        // Only a hit on the attachment named "boundingbox" counts; a null name compares false.
        boolean result = "boundingbox".equals(hitBoxes.hitTestAttachmentName(x, y));
        if (result) {
            setState(2);
            GameProgress.playClickSound();
        }
        return result;
    }

    public void refreshLabels() {
        // Negative ids skip every StoreManager lookup, clear both slot attachments and get an
        // empty info label.
        if (itemId < 0) {
            skeleton.skeleton.setAttachment("equipSlot", null);
            skeleton.skeleton.setAttachment("purchaseSlot", null);
            infoLabel = new TextBox(StoreScreen.font, 150, 100, "", 0.8f);
            return;
        }

        stateValues = getStateValues(itemId);
        String price = StoreManager.getPriceLabel(itemId);

        int level = StoreManager.getItemLevel(itemId);

        // The description shown is one level ahead. Level 0 gives descriptions[1], and with five
        // entries a level of 4 or more clamps to the last one. A one-entry array clamps to
        // descriptions[0] at every level.
        level++;


        String nextLevelString = "";
        if (descriptions != null && descriptions.length > 0) {
            if (level >= descriptions.length) {
                nextLevelString = nextLevelString + descriptions[descriptions.length - 1];
            } else {
                nextLevelString = nextLevelString + descriptions[level];
            }
        }

        nextLevelLabel = new TextBox(StoreScreen.font, 300, 140, nextLevelString, 0.7f);
        nextLevelLabel.setHorizontalAlign(1);


        String infoString = "";
        // For item state 2 the level gets a second increment when the price is real: a stored
        // level 1 shows "Level:3", or "Level:2" when the price contains "-1".
        if (stateValues[0] == 2) {
            if (!price.contains("-1")) {
                level++;
                infoString = "Level:" + level + "\n";
            } else {
                infoString = "Level:" + level + "\n";
            }
        } else {
            // Other states start with a blank line so the cost sits on the second line.
            infoString = infoString + " \n";
        }
        // A price containing "-1" adds no cost text. "Free" replaces the whole string, dropping
        // the level line.
        if (!price.contains("-1")) {
            if (price.equalsIgnoreCase("Free")) {
                infoString = "\n" + price;
            } else {
                infoString = infoString + "Cost:" + price;
            }
        }

        // If the text wraps past two lines at scale 0.7, it is rebuilt at 0.6.
        infoLabel = new TextBox(StoreScreen.font, 130, 100, infoString, 0.7f);
        if (infoLabel.textBlock.getLineCount() > 2) {
            infoLabel = new TextBox(StoreScreen.font, 130, 100, infoString, 0.6f);

        }
        infoLabel.setHorizontalAlign(1);
        // Runs last because it reads the stateValues fetched above.
        updateSlots();
    }

    public int[] getStateValues(int itemId) {
        // updateSlots reads the array by index, so this order has to stay the same.
        return (new int[]{StoreManager.getItemState(itemId), StoreManager.getPurchaseStatus(itemId), StoreManager.getCharacterBonusState(itemId)});
    }

    @Override
    public void applyPowerUp() {
        super.applyPowerUp();
        // While GameProgress.internetConnected is true, item 201 does nothing beyond super.
        if (itemId == 201 && GameProgress.internetConnected) {
            return;
        }
        // Item 206 goes straight to StoreManager.buyItem with a dialog popup, and item 209 opens a
        // popup at half scale. Other items get a dialog popup when they have descriptions and a
        // plain one when they do not.
        switch (itemId) {
            case 206:
                StoreManager.buyItem(itemId, StorePopup.createWithDialog(itemId, screen, nextLevelLabel, infoLabel));
                break;

            case 209:
                StoreScreen.setPopup(StorePopup.createWithDialogAndScale(itemId, screen, nextLevelLabel, infoLabel, 0.5f, 0.5f));
                break;

            default:
                if (screen != null) {
                    if (descriptions != null && descriptions.length > 0) {
                        StoreScreen.setPopup(StorePopup.createWithDialog(itemId, screen, nextLevelLabel, infoLabel));
                    } else {
                        StoreScreen.setPopup(StorePopup.create(itemId, screen));
                    }
                }
                break;
        }
    }

}
