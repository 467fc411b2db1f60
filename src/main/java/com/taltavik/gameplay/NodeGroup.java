/*
 * Lays out a row of buttons on one shared y, keeping each button's x, and ends padding below the
 * first button.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;

public class NodeGroup extends LayoutNode {

	float padding = 5;
	Button2[] nodes;

	public NodeGroup(Button2[] nodes) {
		this.nodes = nodes;
	}

	@Override
	void layout(float startPosition) {
		this.startPosition = startPosition;
		for (Button2 node : nodes) {
			node.setPosition(node.getX(), (int) startPosition);
		}

		// Needs at least one button; start 100, height 40 and padding 5 give an end of 145.
		endPosition = nodes[0].height + this.startPosition + padding;
	}

	@Override
	void draw(PolygonSpriteBatch polySpriteBatch) {
		for (Button2 button2 : nodes) {
			button2.paint(polySpriteBatch);
		}
	}
}
