/*
 * Base class for HUD panels that swing in, shake and swing out through a five-state machine.
 * Subclasses supply update, render and onTimeout. Each frame tick advances the angle for the
 * current state, then runs update and the shown-time counter; draw paints the background icon and
 * then calls render for the subclass content. Popping, shaking and retracting are entered only
 * through the start methods, and only tick moves a panel on to shown or hidden.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

public abstract class HUDContainer {
    private enum State {hidden, popping, shown, shaking, retracting};

    private State state;
    /**
     * HUDManager sets this while the panel is in its list, so addContainer can skip a second add.
     */
    protected boolean active;
    protected int alpha;
    private int fadeTimer;
    public String name;
    public Image icon;
    public float x, y;
    protected float width;
    protected float angle;
    protected float angularSpeed;
    protected float angleLimit;
    /**
     * The row that HUDManager.nextFreeIndex picks when the panel is added.
     */
    public int slotIndex;
    int timer;
    public int order;
    /**
     * Horizontal offset used only while shaking, recomputed from angle on each shaking tick.
     */
    float          shakeOffset	= 0.0f;

    protected HUDContainer(String name, int order) {
        this.name = name;
        this.order = order;
        state = State.hidden;
        active = false;
        alpha = 255;
        fadeTimer = 3000;
    }

    /**
     * Updates node state,
     */
    public void tick() {
        if(state == State.popping) {
            angle += angularSpeed;
            // This is a damped swing. Each time angle passes angleLimit on the same side, the
            // speed halves and reverses, and the limit reverses and shrinks to a quarter. Starting
            // from 90 at speed -10 with limit -45, the first turn comes at -50, giving speed 5 and
            // limit 11.25. Once the limit drops under 0.01, the panel settles at 0 as shown.
            if(angle / angleLimit > 0 && Math.abs(angle) > Math.abs(angleLimit)) {
                angularSpeed = -angularSpeed / 2f;
                angleLimit = -angleLimit / 4f;
                if (Math.abs(angleLimit)< 0.01f) {
                    angle = 0;
                    state = State.shown;
                }
            }
        }else if(state == State.retracting) {
            angle += angularSpeed;
            // At ten degrees a tick from 0, angle passes 180 on the 19th tick. It is then clamped
            // to 180 and the panel turns hidden, so HUDManager removes it on that same pass.
            if (angle > 180) {
                angle = 180;
                state = State.hidden;
            }
        }else if (state == State.shaking)
        {
            angle += angularSpeed;

            // Same damped swing as popping, also ending in shown.
            if(angle / angleLimit > 0 && Math.abs(angle) > Math.abs(angleLimit)) {
                angularSpeed = -angularSpeed / 2f;
                angleLimit = -angleLimit / 4f;
                if (Math.abs(angleLimit)< 0.01f) {
                    angle = 0;
                    state = State.shown;
                }
            }
            // Follows the damped angle on each shaking tick; once the state turns to shown, draw
            // stops using the offset.
            shakeOffset = 15 * MathUtils.sinDegrees(angle);
        } else {
            // Shown and hidden panels sit flat at angle 0.
            angle = 0;
        }

        update(); // own update
        // Only shown time is counted. Once timer reaches 180, onTimeout runs on every tick the
        // panel stays shown, while popping and shaking restart the count at 0.
        if (isShown()) {
            timer++;
            if(timer >= 180)
                onTimeout();
        }else if (isPopping() || isShaking())
            timer = 0;
    }

    public abstract void update();

    public void draw(PolygonSpriteBatch g) {
        // Panels with order 2 skip the background icon and draw only their render content.
        if(order!=2) {
            switch (state) {
                case popping:
                    // Popping and retracting draw the background rotated by angle. Shown and
                    // shaking draw it upright at whole-pixel positions, and hidden draws no
                    // background.
                    Image.draw(g,icon,x, y, 0, icon.getHeight()/2,angle,1,1,alpha);
                    break;
                case shown:
                    Image.draw(g,icon,(int)x,(int)y, 255, 255, 255, alpha);
                    break;
                case shaking:
                    Image.draw(g,icon,(int)(x+shakeOffset),(int)y, 255, 255, 255, alpha);
                    break;
                case retracting:
                    Image.draw(g,icon,x, y, 0, icon.getHeight()/2,angle,1,1,alpha);
                    break;
                default:
                    break;
            }
        }
        render(g);
    }

    public abstract void render(PolygonSpriteBatch g);

    public abstract void onTimeout();

    public void startPopping() {
        // Starts at 90 degrees with the first turning point at -45; tick then runs the swing.
        angularSpeed = -10;
        angle = 90;
        angleLimit = -angle / 2f;
        state = State.popping;
        alpha = 255;
        fadeTimer = 3000;
    }

    public void startShaking() {
        // Uses the same starting swing as popping. tick treats the two alike, except that shaking
        // also moves shakeOffset.
        angularSpeed = -10;
        angle = 90;
        angleLimit = -angle / 2f;
        state = State.shaking;
        alpha = 255;
        fadeTimer = 3000;
    }

    public void startRetracting() {
        // Swings from 0 at +10 per tick until tick clamps the angle at 180.
        angularSpeed = 10;
        angle = 0;
        angleLimit = 90;
        state = State.retracting;
    }

    public boolean isPopping() {
        return state == State.popping;
    }

    public boolean isRetracting() {
        return state == State.retracting;
    }

    public boolean isShown() {
        return state == State.shown;
    }

    public boolean isHidden() {
        return state == State.hidden;
    }

    public boolean isShaking() {
        return state == State.shaking;
    }

    @Override
    public String toString() {
        return name;
    }
}
