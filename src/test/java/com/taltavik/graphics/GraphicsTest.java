/*
 * Draws images, frames and text through a recording batch and plays sounds and music, after a
 * GameHost has brought libGDX up. Batch overrides the two draw methods this code reaches. Region
 * draws are stored with their geometry and the batch colour at that moment, and vertex draws widen
 * a box around the text and keep its colour. geometry and colour read the stored entries back by
 * draw index. tearDown switches sound off again, because the sound test turns the static flag on.
 */
package com.taltavik.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.taltavik.engine.Font;
import com.taltavik.gameplay.GameConfig;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.SoundManager;
import com.taltavik.support.GameHost;

/** Images, text, sounds and music as the screens use them, with libGDX up on the stand-in GL. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	/** The screens' batch, noting what each draw call receives before drawing it. */
	static class Batch extends PolygonSpriteBatch {
		/**
		 * For each region draw: the region, its nine floats in parameter order, and a copy of the
		 * batch colour, taken because the batch's own colour object changes later.
		 */
		final List<Object[]> regions = new ArrayList<>();
		/**
		 * Extremes of the text's vertex x and y. Each starts at the opposite limit, so the first
		 * vertex sets it.
		 */
		float textLeft = Float.MAX_VALUE, textRight = -Float.MAX_VALUE, textTop = Float.MAX_VALUE, textColour;

		@Override
		public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
				float scaleX, float scaleY, float rotation) {
			regions.add(new Object[] {region, new float[] {x, y, originX, originY, width, height, scaleX, scaleY, rotation},
					getColor().cpy()});
			super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}

		@Override
		public void draw(Texture texture, float[] vertices, int offset, int count) {
			// In libGDX's batch layout each vertex is five floats (x, y, packed colour, u, v), so
			// stepping by 5 visits each x with its y right after it.
			for (int i = offset; i < offset + count; i += 5) {
				textLeft = Math.min(textLeft, vertices[i]);
				textRight = Math.max(textRight, vertices[i]);
				textTop = Math.min(textTop, vertices[i + 1]);
			}
			// Only the first vertex's packed colour is kept, and each later call overwrites it.
			textColour = vertices[offset + 2];
			super.draw(texture, vertices, offset, count);
		}
	}

	private Batch batch;

	@Before
	public void setUp() {
		new GameHost().frames(2);
		batch = new Batch();
	}

	@After
	public void tearDown() {
		GameProgress.soundEnabled = false;
	}

	private float[] geometry(int i) {
		return (float[])batch.regions.get(i)[1];
	}

	private Color colour(int i) {
		return (Color)batch.regions.get(i)[2];
	}

	@Test
	public void imagesDrawAtTheirTopLeftFlippedForTheYDownCamera() {
		Image image = new Image("/images/storeScreen/background.png");
		batch.begin();
		// Four draws of the 800 × 480 image at (10, 20): plain, then tinted red at alpha 128, then
		// with origin (5, 6), rotation 90 and scale (2, 3), then that again with alpha 64.
		Image.draw(batch, image, 10, 20);
		Image.draw(batch, image, 10, 20, 255, 0, 0, 128);
		Image.draw(batch, image, 10, 20, 5, 6, 90, 2, 3);
		Image.draw(batch, image, 10, 20, 5, 6, 90, 2, 3, 64);
		batch.end();

		assertEquals(4, batch.regions.size());
		for (int i = 0; i < 4; i++) {
			// Every region is flipped in y, and its position and size pass through unchanged.
			assertTrue(((TextureRegion)batch.regions.get(i)[0]).isFlipY());
			assertEquals(10, geometry(i)[0], 0);
			assertEquals(20, geometry(i)[1], 0);
			assertEquals(800, geometry(i)[4], 0);
			assertEquals(480, geometry(i)[5], 0);
		}
		assertEquals(Color.WHITE, colour(0));
		// Tint bytes map to the 0–1 range, so (255, 0, 0, 128) becomes (1, 0, 0, 128/255).
		assertEquals(new Color(1, 0, 0, 128 / 255f), colour(1));
		assertEquals(Color.WHITE, colour(2));
		for (int i = 2; i < 4; i++)
			assertArrayEquals(new float[] {5, 6, 800, 480, 2, 3, 90}, Arrays.copyOfRange(geometry(i), 2, 9), 0);
		assertEquals(64 / 255f, colour(3).a, 0.001f);
		assertEquals("the batch's colour is reset after a tinted draw", Color.WHITE, batch.getColor());
	}

	@Test
	public void framesAreCutFromASheetInOrder() {
		Image[] frames = Image.createFrames(new Image("images/gameworld/effects/burst.png"), 0, 0, 4, 1);
		batch.begin();
		Image.draw(batch, frames[2], 0, 0);
		batch.end();

		TextureRegion region = (TextureRegion)batch.regions.get(0)[0];
		assertEquals(4, frames.length);
		// Frame 2 of four 48 px frames starts at x = 2 × 48 = 96. The height is compared as an
		// absolute value because a flipped region may report it as negative.
		assertEquals(96, region.getRegionX());
		assertEquals(48, region.getRegionWidth());
		assertEquals(48, Math.abs(region.getRegionHeight()));
		assertTrue(region.isFlipY());
	}

	@Test
	public void textIsDrawnInItsColourAndAsWideAsItMeasures() throws Exception {
		Font font = new Font("/fonts/gameplay/fonts");
		// A copy of the transform taken before drawing, used to check that the rotated draw
		// restores it.
		Matrix4 transform = batch.getTransformMatrix().cpy();
		batch.begin();
		// Both draws are red at full alpha, and the first one has scale 2.
		font.draw("Loading", batch, 100, 200, 255, 0, 0, 255, 2f);
		font.draw("Loading", batch, 100, 200, 255, 0, 0, 255, 1, 10, 10, 45);
		batch.end();

		// textColour holds the colour of the last vertex call: pure red, packed as libGDX float
		// bits.
		assertEquals(Color.RED.toFloatBits(), batch.textColour, 0);
		assertEquals(100, batch.textLeft, 4);
		assertTrue("(x, y) is the text's top left on the y-down screen", batch.textTop > 190);
		// measured after the scaled draw: the scale is back to 1
		assertEquals(100 + 2 * font.getStringWidth("Loading"), batch.textRight, 4);
		assertEquals("the rotation is undone", transform.toString(), batch.getTransformMatrix().toString());
	}

	@Test
	public void aSoundPlaysUntilItsDurationRunsOut() throws Exception {
		GameProgress.soundEnabled = true;
		SoundManager.initSounds();
		// LEVEL_CLEAR is registered with a duration of 100 and JUMP without one. After 400 ms only
		// the timed sound has stopped, and JUMP needs an explicit stop.
		SoundManager.registerTimedSound(GameConfig.SOUND_LEVEL_CLEAR, 100, "/audio/levelClear.ogg", 1, 100);
		SoundManager.registerSound(GameConfig.SOUND_JUMP, 100, "/audio/jump.ogg", 1);

		SoundManager.play(GameConfig.SOUND_LEVEL_CLEAR);
		SoundManager.play(GameConfig.SOUND_JUMP);
		assertTrue(SoundManager.isSoundPlaying(GameConfig.SOUND_LEVEL_CLEAR));
		assertTrue(SoundManager.isSoundPlaying(GameConfig.SOUND_JUMP));
		Thread.sleep(400);
		assertFalse(SoundManager.isSoundPlaying(GameConfig.SOUND_LEVEL_CLEAR));
		SoundManager.stop(GameConfig.SOUND_JUMP);
		assertFalse(SoundManager.isSoundPlaying(GameConfig.SOUND_JUMP));
		SoundManager.disposeSounds();
	}

	@Test
	public void aMusicTrackPlaysLoopedAtItsVolumeAndStops() {
		// A volume of 70 becomes 0.7, and -1 as the last argument loops the track.
		SpriteSheet track = new SpriteSheet(70, "/audio/menu.ogg", -1);
		track.play();
		assertTrue(track.music.isPlaying());
		assertTrue(track.music.isLooping());
		assertEquals(0.7f, track.music.getVolume(), 0.001f);
		track.pause();
		assertFalse(track.music.isPlaying());
		track.play();
		track.stop();
		assertFalse(track.music.isPlaying());
		// 1 as the last argument does not loop, and a path without the leading slash loads too.
		assertFalse(new SpriteSheet(80, "audio/menu.ogg", 1).music.isLooping());
	}
}
