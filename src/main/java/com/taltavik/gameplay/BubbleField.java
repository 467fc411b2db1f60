/*
 * Keeps a fixed pool of bubble sprites moving each frame. update shifts every bubble by the
 * tile-map scroll and a scale-weighted vertical step, then respawns or wraps any bubble that
 * leaves the screen. Steerer entries restart at the player's bubble position instead of a random
 * point. Positions and scales are parallel arrays indexed together; they are built once in the
 * constructor and only released by dispose.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;

/**
 * 25 sprites drifting left by TileMap.scrollStepX and moving up by a scale-dependent step, so larger bubbles
 * move faster. Indices 0, 3, 6 and 9 are steerers that respawn at the player's bubble origin.
 */
public class BubbleField {

	private Vector3 [] bubbles;
	private float [] bubbleScales;
	private Image bubbleTexture; 
	
	public BubbleField() {
		// initBubbles runs before bubbleTexture is set, which works because it only calls the
		// random helpers and never touches the texture.
		initBubbles();
		cycleStep = 1;
		bubbleTexture = new Image("/images/gameworld/bubble.png");
	}
		
	public void update() {
		
		for(int i = 0; i < bubbles.length; i++) {
			bubbles[i].x -= TileMap.scrollStepX;
			
			//Shift to any one side
			bubbles[i].x += 0 * (bubbleScales[i] );
			// Every bubble gets this step. Non-steerers get it again in the else branch, so they
			// move 4 × scale per update (scale 0.5 gives −2.0), while steerers usually move 2 ×
			// scale.
			bubbles[i].y += (-2.0f) * (bubbleScales[i]);
			
			if(i%3==0 && i<12) {	//Every third bubble below index 12 is a steerer
				
				//increase the frame counter
				frameCounter++;
				if(frameCounter > 120) {
					//Try changing the positions of the bubbles.
					if((i % cycleStep) == 0) {
						
						bubbles[i].x += 0 * (bubbleScales[i] );
						bubbles[i].y += (-2.0f) * (bubbleScales[i]);
						
						cycleStep += 3;
					}
					
					if (cycleStep >= 12) {
						cycleStep = 1;
					}
				}
			}
			else {
				bubbles[i].x += 0 * (bubbleScales[i] );
				bubbles[i].y += (-2.0f) * (bubbleScales[i]);
			}
			
			// Past 1.5 screen heights, the bubble restarts at minus the texture height with a
			// fresh random x and scale. Steerers instead take the player's bubble position.
			if(bubbles[i].y > GameManager.screenHeight * 1.5f) {
				bubbles[i].x = randomStartX();
				bubbles[i].y = -bubbleTexture.getHeight();
				bubbleScales[i] = randomScale();
				
				//Reset the steerers
				if(i%3==0 && i<12) {
					bubbles[i].x = getSpawnPoint().x;
					bubbleScales[i] = randomScale();
					bubbles[i].y = getSpawnPoint().y;
				}
			}
			else if (bubbles[i].y < -bubbleTexture.getHeight()){
				bubbles[i].x = randomStartX();
				bubbleScales[i] = randomScale();
				bubbles[i].y = GameManager.screenHeight;
				
				//Reset the steerers
				if(i%3==0 && i<12) {
					bubbles[i].x = getSpawnPoint().x;
					bubbleScales[i] = .8f;
					bubbles[i].y = getSpawnPoint().y;
				}
			}
			// Horizontal wrap: a bubble leaving on the left re-enters at screenWidth, and one
			// leaving on the right re-enters one texture width left of 0. Steerers snap to the
			// spawn x instead.
			if(bubbles[i].x + bubbleTexture.getWidth() < 0) {
				bubbles[i].x = GameManager.screenWidth;
				//Reset the steerers
				if(i%3==0 && i<12) {
					bubbles[i].x = getSpawnPoint().x;
				}
			}
			
			else if(bubbles[i].x > GameManager.screenWidth) {
				bubbles[i].x = -bubbleTexture.getWidth();
				//Reset the steerers
				if(i%3==0 && i<12) {
					bubbles[i].x = getSpawnPoint().x;
				}
			}
			
		}
	}
		
	private Vector3 getSpawnPoint() {
		//Steerers respawn at the player's bubble origin
		return GameplayScreen.player.getBubblePosition();
	}
	
	public void draw(PolygonSpriteBatch polySpriteBatch) {
		for(int i = 0 ; i < bubbles.length ; i++) {
			if(isOffScreen(i) == false) {
				Image.draw(polySpriteBatch, bubbleTexture, (int )bubbles[i].x, (int )bubbles[i].y, 0.0f, 0.0f, 0.0f, bubbleScales[i], bubbleScales[i]);
			
			}
		}
	}
	
	/**
	 * After this, update and draw would dereference null, so neither may run again.
	 */
	public void dispose() {
		bubbles = null;
		bubbleScales = null;
		bubbleTexture = null;
	}

	private boolean isOffScreen(int i) {
		// Uses the unscaled texture size and tests only the negative-y edge and the two horizontal
		// edges.
		if(bubbles[i].y + bubbleTexture.getHeight() < 0 || bubbles[i].x + bubbleTexture.getWidth() < 0 || bubbles[i].x > GameManager.screenWidth) {
			return true;
		}
		return false;
	}

	private void initBubbles() {
		bubbles = new Vector3[25];
		bubbleScales = new float[25];
		
		for(int i = 0 ; i < bubbles.length ; i++) {
			bubbles[i] = new Vector3();
			
			bubbles[i].x = randomStartX();
			
			bubbles[i].y = randomStartY();
			
			bubbleScales[i] = randomScale();
		}
	}
	
	private float randomScale() {
		//0.1 to 1.0
		return Dialog2.randomBetween(1, 10)/10.0f;
	}

	private float randomStartY() {
		return -Dialog2.randomBetween(0,  GameManager.screenHeight);
	}

	private float randomStartX() {
		return Dialog2.randomBetween(0, GameManager.screenWidth);
	}

	int frameCounter;
	private int cycleStep;
	
}
