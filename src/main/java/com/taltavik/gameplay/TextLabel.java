/*
 * Lays out a single centred, upper-cased line of text in the menu layout. Its font and gap are
 * static and separate from TextGroup's. setFont must run before layout or draw, and resetStatics
 * clears them.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;

public class TextLabel extends LayoutNode{
	    private String text;

	    private static Font font;
	    private static int spacing;
	    
	    public static void resetStatics(){
	    	font = null;
	    	spacing = 0;
	    }

	    public TextLabel(String string) {
	        text = string.toUpperCase();
	    }

	    @Override
	    public void layout(float startPosition) {
	        this.startPosition = startPosition;
	        // Height is one line plus the gap; start 40, line height 30 and gap 10 end at 80.
	        endPosition = getFont().getLineHeight() + spacing + this.startPosition;
	    }

	    @Override
	    void draw(PolygonSpriteBatch polySpriteBatch) {
	        font.draw(text, polySpriteBatch,(GameManager.screenWidth / 2 - font.getStringWidth(text) / 2),  (int) getStart());
	    }

	    public Font getFont() {
	        return font;
	    }

	    public static void setFont(Font font, int spacing) {
	        TextLabel.font = font;
	        TextLabel.spacing = spacing;
	    }

	    public static void resetFont() {
	        TextLabel.font = null;
	    }
	}
