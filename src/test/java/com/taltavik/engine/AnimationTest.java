/*
 * Checks two animation controllers, the object manager and the message queue. Thing is a
 * GameObject that records what reaches it: onKey collects the ids of animations that ended,
 * onEvent collects the ints of Spine events, and collidedWith counts its calls and returns
 * goesAway, which the manager takes as a request to drop the object. The frame and Spine tests
 * need only a GameHost. The collision and tile tests first enter a level with inALevel, because
 * they read the player's hitbox and the active layer's tile flags. ObjectManager's lists are
 * static, so each of those tests adds to shared state.
 */
package com.taltavik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.EpisodeSelectScreen;
import com.taltavik.gameplay.FruitPickup;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.GameplayScreen;
import com.taltavik.gameplay.Magnet;
import com.taltavik.gameplay.TileMapRenderer;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.support.GameHost;

/**
 * Frame and Spine animations telling their owner, and ObjectManager in a level: hitbox overlap, enemies leaving,
 * clearing the tiles and floating messages running out.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	/** A game object that notes what its animation and the collision test tell it. */
	static class Thing extends GameObject {
		/**
		 * Ids passed to onKey, in order. The frame test expects exactly one entry for each
		 * finished non-repeating play.
		 */
		final List<Integer> ended = new ArrayList<>();
		final List<Integer> events = new ArrayList<>();
		/**
		 * Counts every collidedWith call, so a test can tell an object tested once from one that
		 * was skipped or tested twice.
		 */
		int hits;
		boolean goesAway;

		Thing(float left, float top, float right, float bottom) {
			// The fixed position (100, 200) is where the Spine test expects the skeleton to be
			// placed.
			position = new Vector3(100, 200);
			// The hitbox is built empty and then given the four edges passed in, so each Thing's
			// box is exactly that rectangle.
			bounds = new Hitbox(0, 0);
			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;
		}

		@Override
		public void update() {
		}

		@Override
		public void onKey(int id) {
			ended.add(id);
		}

		@Override
		public void onEvent(int id, float value, String name) {
			events.add(id);
		}

		@Override
		public void paint(PolygonSpriteBatch g) {
		}

		@Override
		public boolean collidedWith(GameObject other) {
			hits++;
			return goesAway;
		}
	}

	@Test
	public void aFrameAnimationStepsThroughItsFramesAndTellsItsOwnerOnce() {
		new GameHost();
		Thing owner = new Thing(0, 0, 0, 0);
		owner.map = new AnimationController(owner);
		Image[] frames = Image.createFrames(new Image("images/gameworld/effects/burst.png"), 0, 0, 4, 1);
		// Two animations share the four frames. play(1, …) picks the second one, registered with
		// 40 rather than 1000, and sixty updates then show all four frames.
		owner.map.addAnimation(frames, 1000);
		owner.map.addAnimation(frames, 40);
		owner.map.play(1, false, 1);

		List<Integer> shown = new ArrayList<>();
		// A frame is added only when it differs from the last one recorded, so the list gives the
		// order of distinct frames, not how long each was shown.
		for (int i = 0; i < 60; i++) {
			owner.map.update();
			if (shown.isEmpty() || shown.get(shown.size() - 1) != owner.map.currentFrame)
				shown.add(owner.map.currentFrame);
		}
		assertEquals(Arrays.asList(0, 1, 2, 3), shown);
		assertEquals(Arrays.asList(1), owner.ended);
		// createFrames(…, 4, 1) cuts each frame as a quarter of the sheet's width, and the
		// controller reports that width as 48.
		assertEquals(48, owner.map.getWidth());

		// The same animation is played again with true and -1. After sixty more updates, ended
		// must still hold only the single id from the first play.
		owner.map.play(1, true, -1);
		for (int i = 0; i < 60; i++)
			owner.map.update();
		assertEquals("a repeating animation never ends", Arrays.asList(1), owner.ended);
	}

	@Test
	public void aSpineAnimationPlaysAtItsOwnerAndRelaysItsEventAndEnd() {
		new GameHost();
		TextureAtlas atlas = AssetLoader.loadAtlas("/skeletons/gameworld/fruit/skeleton.atlas");
		SkeletonJson json = new SkeletonJson(atlas);
		Thing owner = new Thing(0, 0, 0, 0);
		// AnimationController2 wraps a SpineSkeleton built from the fruit skeleton's atlas and
		// JSON, which are loaded from the same directory.
		owner.map = new AnimationController2(owner,
				new SpineSkeleton(owner, atlas, json.readSkeletonData(Gdx.files.internal("skeletons/gameworld/fruit/skeleton.json"))));
		// The Spine animation is addressed by the id Dialog2.idOf returns for its name, and onKey
		// must receive that same id.
		int spawn = Dialog2.idOf("spawn");

		// With -1 as the last argument, the play does not finish within 40 updates, so ended stays
		// empty.
		owner.map.play(spawn, false, -1);
		for (int i = 0; i < 40; i++)
			owner.map.update();
		assertEquals("a looping animation never ends", Arrays.asList(), owner.ended);

		// Played again with 1, the same animation ends within 40 updates and reports its id once,
		// and currentAnim still holds that id afterwards.
		owner.map.play(spawn, false, 1);
		for (int i = 0; i < 40; i++)
			owner.map.update();
		assertEquals(Arrays.asList(spawn), owner.ended);
		assertEquals(spawn, owner.map.currentAnim);
		assertEquals("the event's int, once per play", 1, (int)owner.events.get(owner.events.size() - 1));
		// The skeleton follows its owner's position, which is (100, 200) from Thing's constructor.
		assertEquals(100, owner.map.spine.skeleton.getX(), 0);
		assertEquals(200, owner.map.spine.skeleton.getY(), 0);
		assertEquals(32, owner.map.getWidth());

		PolygonSpriteBatch batch = new PolygonSpriteBatch();
		batch.begin();
		SpineSkeleton.draw(batch, owner.map.spine.skeleton);
		batch.end();
		// A single render call between begin and end means drawing the skeleton caused no flush of
		// its own.
		assertEquals(1, batch.renderCalls);
	}

	/** Level 1-1 of episode 1 is playing. */
	private static GameHost inALevel() {
		// Reaching a level takes two transitions, with the selection statics set between them. Two
		// frames then let the level finish loading.
		GameHost host = new GameHost();
		GameProgress.transitionToView(606);
		EpisodeSelectScreen.selectedEpisode = 1;
		GameplayScreen.worldNumber = 1;
		GameplayScreen.levelNumber = 1;
		GameProgress.transitionToView(602);
		return host.frames(2);
	}

	@Test
	public void onlyOverlappingBoxesCollideWithThePlayer() {
		inALevel();

		Hitbox p = GameplayScreen.player.bounds;
		ObjectManager objects = new ObjectManager();
		// Each Thing is placed relative to the player's hitbox. overlapping enters it by 1 px on
		// the right, taken by 1 px at the lower-left corner, touching shares the right edge
		// exactly, and below starts at the bottom edge. Edge contact alone counts as no collision.
		Thing overlapping = new Thing(p.right - 1, p.top, p.right + 20, p.bottom);
		Thing taken = new Thing(p.left - 20, p.bottom - 1, p.left + 1, p.bottom + 20);
		taken.goesAway = true;
		Thing touching = new Thing(p.right, p.top, p.right + 20, p.bottom);
		Thing below = new Thing(p.left, p.bottom, p.right, p.bottom + 20);
		for (Thing t : new Thing[] {overlapping, taken, touching, below})
			ObjectManager.activeObjects.add(t);

		objects.checkCollisions();
		assertEquals(1, overlapping.hits);
		assertEquals(1, taken.hits);
		assertEquals(0, touching.hits);
		assertEquals(0, below.hits);
		assertTrue(ObjectManager.activeObjects.contains(overlapping));
		assertTrue("an object that answers true is removed", !ObjectManager.activeObjects.contains(taken));
	}

	@Test
	public void anEnemyThatHitsTwoObjectsLeavesOnceAndTheNextEnemyIsStillTested() {
		inALevel();
		ObjectManager objects = new ObjectManager();
		// first (x 5000–5040) overlaps the walls at 5020–5060 and 5030–5070, while second
		// (5100–5140) overlaps only the wall at 5120–5160.
		Thing first = new Thing(5000, 0, 5040, 40);
		first.goesAway = true;
		Thing second = new Thing(5100, 0, 5140, 40);
		Thing[] walls = {new Thing(5020, 0, 5060, 40), new Thing(5030, 0, 5070, 40), new Thing(5120, 0, 5160, 40)};
		for (Thing wall : walls) {
			// The walls get type 1500 and go into activeObjects. The two Things go into enemies,
			// the list that checkCollisions tests against them.
			wall.type = 1500;
			ObjectManager.activeObjects.add(wall);
		}
		ObjectManager.enemies.add(first);
		ObjectManager.enemies.add(second);

		objects.checkCollisions();
		// first returns true at its first wall, so it is removed and its second overlap is never
		// tested. Removing it must not skip second, the next enemy in the list.
		assertEquals("the leaving enemy is tested no further", 1, first.hits);
		assertEquals(1, second.hits);
		assertEquals(Arrays.asList(second), ObjectManager.enemies);
	}

	@Test
	public void clearingTilesResetsEveryFlagPastAMagnetAndEmptiesTheLists() {
		inALevel();
		ObjectManager objects = new ObjectManager();
		// Flags of the level's active layer, indexed [row][column]. setPosition takes the column
		// first, so the magnet at (10, 2) and the fruit at (11, 2) sit on flags[2][10] and
		// flags[2][11].
		boolean[][] flags = TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer];
		Magnet magnet = new Magnet();
		magnet.setup(35, 480, 96);
		magnet.setPosition(10, 2);
		FruitPickup fruit = new FruitPickup();
		fruit.setup(26, 528, 96);
		fruit.setPosition(11, 2);
		ObjectManager.activeObjects.add(magnet);
		ObjectManager.activeObjects.add(fruit);
		flags[2][10] = flags[2][11] = true;
		// A pending message is queued as well, to show that clearTiles empties the message queue
		// along with activeObjects.
		ObjectManager.messageQueue.show("+ 10 Stones", 1500, new Vector3(100, 100), new Vector3(0, -1));

		objects.clearTiles();
		assertTrue(!flags[2][10] && !flags[2][11]);
		assertTrue(ObjectManager.activeObjects.isEmpty());
		assertTrue(ObjectManager.messageQueue.messages.isEmpty());
	}

	@Test
	public void aMessageThatRunsOutLeavesAndTheOthersStay() {
		// A fresh queue, not ObjectManager's, so this test needs no host or level.
		MessageQueue queue = new MessageQueue();
		queue.show("Checkpoint created", 1500, new Vector3(100, 100), new Vector3(0, -1));
		// A life of 17 runs out on the first update, while 1500 does not. Removing the middle
		// message must leave the two around it in their order.
		queue.show("- 10 Fruits", 17, new Vector3(100, 200), new Vector3(0, 1));
		queue.show("Health Refilled", 1500, new Vector3(100, 300), new Vector3(0, -1));

		queue.update();
		assertEquals(2, queue.messages.size());
		assertEquals("Checkpoint created", queue.messages.get(0).text);
		assertEquals("Health Refilled", queue.messages.get(1).text);
		// Health Refilled started at y 300 with velocity (0, -1), so one update leaves it at 299.
		assertEquals("every message left moves each update", 299, queue.messages.get(1).position.y, 0);
	}
}
