/*
 * Lays out a menu section whose upper-cased title is drawn centred at its start, with child nodes
 * stacked beneath it. layout gives each child the previous child's end as its start. font and
 * spacing are static and shared by every TextGroup, so setFont must run before layout or draw.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.graphics.ObjectList;

public class TextGroup extends LayoutNode {
    public static void resetStatics(){
        font = null;
        spacing = 0;
    }

    ObjectList children = new ObjectList();
    private String text;

    private static Font font;
    private static int spacing;

    public TextGroup(String string) {
        text = string.toUpperCase();
    }

    @Override
    public void addChild(LayoutNode child) {
        children.add(child);
    }

    @Override
    LayoutNode getChild(int index) {
        return (LayoutNode) children.get(index);
    }

    @Override
    public void layout(float startPosition) {
        this.startPosition = startPosition;
        // The local spacing is the running y, not the static gap. Start 0, line height 30 and gap
        // 10 put the first child at 40, and if the last child ends at 85 the group ends at 95.
        // With no children, the end is start plus line height plus gap.
        float startCalculatePos = this.startPosition + getFont().getLineHeight();
        float spacing = TextGroup.spacing + startCalculatePos;

        for(int i = 0; i < children.size(); i ++) {
            LayoutNode child = getChild(i);
            child.layout(spacing);
            spacing = child.getEnd();
            
            if (i == (children.size() - 1))
                spacing += TextGroup.spacing;
        }

        this.endPosition = spacing;
    }

    @Override
    void draw(PolygonSpriteBatch polySpriteBatch) {
        font.draw(text, polySpriteBatch,(GameManager.screenWidth / 2 - font.getStringWidth(text) / 2),  (int) getStart());
        for(int i = 0; i < children.size(); i ++)
            getChild(i).draw(polySpriteBatch);
    }

    public Font getFont() {
        return font;
    }

    public static void setFont(Font font, int spacing) {
        TextGroup.font = font;
        TextGroup.spacing = spacing;
    }
    public static void resetFont() {
        TextGroup.font = null;
    }
}
