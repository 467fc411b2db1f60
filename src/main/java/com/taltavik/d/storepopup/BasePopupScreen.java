/*
 * Base for store popups drawn as an animated Spine skeleton. draw renders the skeleton and then
 * the subclass's render, advance steps the skeleton and hit boxes before the subclass's update,
 * and the notify methods pass touch input to abstract handlers. A popup moves through three
 * states, entry, idle and exit, each tied to an animation id. When the listener reports the entry
 * id, onKey starts looping idle; the exit id hands null to StoreScreen.setPopup. Every other
 * reported id goes to onDialogResult, so subclasses receive their own animation ids there.
 */
package com.taltavik.d.storepopup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.HitBoxes;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.PopupListener;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.store.BaseStoreScreen;
import com.taltavik.store.StoreScreen;

public abstract class BasePopupScreen implements PopupListener {

    /**
     * Index into stateIds: 0 entry, 1 idle, 2 exit.
     */
    protected int currentState;

    protected SpineSkeleton skeleton;

    protected HitBoxes hitBoxes;

    /** ids : entry, idle, exit */
    int [] stateIds = {
        Dialog2.idOf("entry"),
        Dialog2.idOf("idle"),
        Dialog2.idOf("exit")
    };

    protected int entityId;

    protected BaseStoreScreen owner;

    protected BasePopupScreen(int entityId, BaseStoreScreen owner) {
        this.entityId = entityId;
        this.owner = owner;
    }

    public void draw(PolygonSpriteBatch batch) {

        SpineSkeleton.draw(batch, skeleton.skeleton);
        render(batch);
    }

    public void advance() {
        skeleton.update();
        hitBoxes.update();
        update();
    }

    public void notifyPress(int pointer, int x, int y) {
       onPress(pointer, x, y);
    }

    public void notifyRelease(int pointer, int x, int y) {
        onRelease(pointer, x, y);
    }

    public void notifyDrag(int pointer, int x, int y) {
        onDrag(pointer, x, y);
    }

    /**
     * Only 0 to 2 change the animation, and only idle loops; other values are stored but leave the
     * skeleton as it is.
     */
    public void setState(int state){
        currentState = state;
        switch (currentState){
            case 0:
                setAnimation(stateIds[state], false);
                break;
            case 1:
                setAnimation(stateIds[state], true);
                break;
            case 2:
                setAnimation(stateIds[state], false);
                break;
        }
    }

    private void setAnimation(int id, boolean loop) {
        skeleton.setAnimation(id, loop);
    }

    @Override
    public void onKey(int id) {

        // Entry hands over to looping idle directly rather than through setState, so currentState
        // stays 0 while idle plays.
        if (id == stateIds[0]) {
            setAnimation(stateIds[1], true);
        } else if (id == stateIds[1]) {
            // the idle animation loops on its own
        } else if (id == stateIds[2]) {
            StoreScreen.setPopup(null);
        } else {
            onDialogResult(id);
        }
    }

    @Override
    public void onEvent(int id, float value, String name){
        onDialogValue(id, value, name);
    }

    protected abstract void onPress(int pointer, int x, int y);

    protected abstract void render(PolygonSpriteBatch batch);

    public abstract void onDialogResult(int id);

    public abstract void onDialogValue(int id, float value, String name);

    protected abstract void onRelease(int pointer, int x, int y);

    protected abstract void update();

    public abstract void onChoice(int choice);

    protected abstract void onDrag(int pointer, int x, int y);

}
