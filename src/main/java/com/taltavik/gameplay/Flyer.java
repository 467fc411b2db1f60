/*
 * Runs an enemy flyer in one of two modes chosen by its setup method. initAt registers a level
 * flyer that keeps a world pivot converted to screen position each frame. It either sweeps
 * sideways (type 120) or bobs vertically while turning toward the player. initEntering creates
 * type 12000, which moves in screen space through a wait, patrol, attack and return state machine
 * keyed to the player's position against turnX. Defeat, contact with a genie-carrying player or,
 * for level flyers, a finished boss calls startRetreat.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpineSkeleton;

class Flyer extends GameObject{
	/**
	 * Patrol limits of three TileMapRenderer tiles either side of the spawn x and y, used by
	 * sweepHorizontally and bobVertically.
	 */
	float minX,maxX,minY,maxY;
	/**
	 * Dead zone for turnTowardPlayer; an 800-pixel-wide screen gives 80.
	 */
	float margin=GameManager.screenWidth*10/100;
	/**
	 * World position of a level flyer; its screen position is pivot minus scroll.
	 */
	Vector3 pivot;
	Bone rootBone;
	Vector3 patrolVelocity;
	
	final int STATE_WAIT = 9001;
	final int STATE_PATROL = 9002;
	final int STATE_ATTACK = 9003;
	final int STATE_RETURN = 9004;
	
	/**
	 * Starts at 0, which matches no case in updateState, so an entering flyer holds still until
	 * game state 202 sets STATE_PATROL.
	 */
	int aiState;
	float homeX;
	float targetX;
	
	public void initAt(int type,float col,float row) {
		this.type=type;

		position=new Vector3();
		velocity=new Vector3();

		float x=col+TileMap.tileSize/2;
		float y=row+TileMap.tileSize/2;
		
		// Order matters: faceTowards needs rootBone from loadSkeleton, and setHome reads bounds
		// from createHitbox.
		loadSkeleton();
		createHitbox();
		// x already includes half a tile and setHome adds another half, so pivot.x = col +
		// tileSize; col 128 and tileSize 64 give 192.
		setHome(x, y);

		healthBar=new HealthBar(this,1);

		patrolVelocity=new Vector3();
		// Type 120 sweeps at 3 pixels toward the player's side and type 112 bobs at 1.5. Other
		// types keep a zero patrol velocity and start no animation here.
		if(this.type==120) {
			patrolVelocity.x=faceTowards(x);
			map.play(GameConfig.FLYER_MOVE,  false, -1);
		}
		else if(this.type==112) {
			patrolVelocity.y=1.5f;
			map.play(GameConfig.FLYER_MOVE,  false, -1);
		}

		acceleration=new Vector3();

		minX=x-TileMapRenderer.tileSize*3;
		maxX=x+TileMapRenderer.tileSize*3;

		minY=y-TileMapRenderer.tileSize*3;
		maxY=y+TileMapRenderer.tileSize*3;
		
		GameplayScreen.instance.addObject(this);
	}
	
	public void initEntering(float x, float y, float offset, boolean isLeft) {
		type=12000;
		
		position=new Vector3();
		velocity=new Vector3();

		loadSkeleton();
		createHitbox();
		
		patrolVelocity=new Vector3();
		
		position.x = x;
		position.y = y;
		
		map.play(GameConfig.FLYER_ENTER,  false, -1);
		// The skeleton's flipX acts as facing: true moves and patrols rightward.
		rootBone.getSkeleton().setFlipX(isLeft);

		healthBar=new HealthBar(this,1);
		
		acceleration=new Vector3();
		
		// homeX lies offset pixels beyond the entry edge, and targetX lies randomInt(4) half-tiles
		// inside the screen from that edge, mirrored for the right side.
		if(isLeft) {
			homeX = -offset;
			targetX = (float) Dialog2.randomInt(4) * TileMap.tileSize / 2.0f;
		}
		else {
			homeX = GameManager.screenWidth + offset;
			targetX = GameManager.screenWidth - ((float) Dialog2.randomInt(4) * TileMap.tileSize / 2.0f);
		}
	}
	
	private void createHitbox() {
		state=0;
		bounds=new Hitbox(this,direction,state);
	}

	private float faceTowards(float x) {
		// Compares the player's world x (screen x plus scroll) with x. If the player is to the
		// left it returns −3 and faces left; otherwise it returns +3 and faces right.
		int dir = 1;
		if(GameplayScreen.player.position.x+GameplayScreen.levelMap.scrollX < x) {
			dir = -1;
			rootBone.getSkeleton().setFlipX(false);
		}
		else
			rootBone.getSkeleton().setFlipX(true);
		
		return dir * 3;
	}

	private void setHome(float x,float y) {
		pivot=new Vector3();
		pivot.x=(x+TileMap.tileSize/2);
		pivot.y=(y+TileMap.tileSize-bounds.getHeight()/2.0f);

		position.x=(pivot.x-GameplayScreen.levelMap.scrollX);
		position.y=(pivot.y-GameplayScreen.levelMap.scrollY);
	}

	private void loadSkeleton() {
		SpineSkeleton skeleton=null;

		skeleton=new SpineSkeleton(this,AssetLoader.flyerAtlas,AssetLoader.flyerSkeleton);
		
		map=new AnimationController2(this,skeleton);
		rootBone=skeleton.skeleton.findBone("root");
	}

	@Override
	public void update() {
		// Entering flyers skip the health bar, drift, patrol and boss checks and run only the
		// state machine.
		if(type == 12000) {
			updateState();
			
			map.update();
			bounds.update(this,direction,state);
		} else {
			healthBar.update();
	
			applyDrift();
			pivot.x+=velocity.x;
			pivot.y+=velocity.y;
	
			if(this.type==120) {
				sweepHorizontally();
			}else {
				bobVertically();
	
				turnTowardPlayer();
			}
	
			position.x=(pivot.x-GameplayScreen.levelMap.scrollX);
			position.y=(pivot.y-GameplayScreen.levelMap.scrollY);
	
			if(map.currentAnim==GameConfig.FLYER_FALL) {
				// A falling flyer sets the global remove flag once position.y minus the hitbox
				// height passes screenHeight.
				if((position.y-bounds.getHeight())>GameManager.screenHeight) {
					ObjectManager.removeFlag=true;
				}
			}
	
			if(Boss.isFinished) {
				// The FLYER_FALL check keeps the retreat from restarting every frame once the boss
				// is finished.
				if(map.currentAnim!=GameConfig.FLYER_FALL) {
					startRetreat();
				}
			}
	
			map.update();
			bounds.update(this,direction,state);
		}
	}

	private void updateState(){
		// In state 202 the flyer drifts with the screen and is forced into STATE_PATROL, and the
		// switch below does not run.
		if(GameplayScreen.gameState == 202) {
			//Move with the screen, neither of the boundaries matter.
			if(rootBone.getSkeleton().getFlipX())
				position.x += GameplayScreen.instance.scrollSpeed;
			else
				position.x -= GameplayScreen.instance.scrollSpeed;
			aiState = STATE_PATROL;
		}
		else {
			switch (aiState) {
			case STATE_WAIT:
				waitAtHome();
				break;
			case STATE_PATROL:
				patrol();
				break;
			case STATE_ATTACK:
				attack();
				break;
			case STATE_RETURN:
				returnHome();
				break;
			default:
				break;
			}
		}
		
		// This runs after the switch, so a flyer that just became PATROL switches to ATTACK in the
		// same frame if the player is invincible.
		if(aiState==STATE_PATROL) {			//Checks if it's patrolling
			if(GameplayScreen.player.isInvincible()) {
				aiState=STATE_ATTACK;
			}
		}
	}
	
	private void returnHome() {
		position.x = MathUtils.lerp(position.x, targetX, 0.01f);
		
		// Arrival within 2 pixels of targetX sets WAIT, but isPastTarget is checked after it and
		// wins in the same frame.
		if(Math.abs(position.x - targetX) <= 2)
			aiState = STATE_WAIT;
		if(isPastTarget())
			aiState = STATE_PATROL;
	}
	
	private void patrol() {
		if(rootBone.getSkeleton().getFlipX())
			position.x += .7f;
		else
			position.x -= .7f;
		
		// Moves 0.7 pixels per frame in its facing direction and goes back to RETURN as soon as
		// isPastTarget is false.
		if(isPastTarget() == false) { 
			aiState = STATE_RETURN; 
		}
	}
	
	private void attack() {
		// Moves 1 pixel per frame against its facing, toward homeX, and clamps once its near edge
		// crosses homeX; homeX −50 and width 40 stop it at x −70.
		if(rootBone.getSkeleton().getFlipX())
		{
			position.x -= 1;
			if((position.x + bounds.getWidth()/2) < homeX) {
				position.x = homeX - bounds.getWidth()/2;
			}
		}
		else
		{
			position.x += 1;
			if((position.x - bounds.getWidth()/2) > homeX) {
				position.x = homeX + bounds.getWidth()/2;
			}
		}
		
		if(isPastTarget()) {	//switch to patrol mode when going past the player
			aiState = STATE_PATROL;
		}
	}
	
	int waitFrames = 0;
	
	private void waitAtHome() {
		//Wait for the player; after a while, attack anyway
		waitFrames++;
		// Attacks on the 188th waiting frame; waitFrames is cleared only when the player passes
		// the target.
		if (waitFrames  > 187) {
			aiState = STATE_ATTACK;
		}
		
		if(isPastTarget()) {
			waitFrames = 0;
			aiState = STATE_PATROL;
		}
	}
	
	boolean isPastTarget() {
		// Facing right, the player counts as past when its screen x is below turnX; facing left,
		// when it is above. An x equal to turnX is never past.
		if(rootBone.getSkeleton().getFlipX())
		{
			if(GameplayScreen.player.position.x < GameplayScreen.instance.turnX)
				return true;
			else
				return false;
		}
		else
		{
			if(GameplayScreen.player.position.x > GameplayScreen.instance.turnX)
				return true;
			else
				return false;
		}
	}
	
	private void turnTowardPlayer() 
	{
		// Turns only when the player is more than margin away, so the facing does not flip back
		// and forth while the player is near.
		if((position.x-margin)>GameplayScreen.player.position.x)
		{
			rootBone.getSkeleton().setFlipX(false);
		}
		else if((position.x+margin)<GameplayScreen.player.position.x)
		{			
			rootBone.getSkeleton().setFlipX(true);
		}
	}
	
	private void bobVertically() {
		if(patrolVelocity.y>0) {
			pivot.y+=patrolVelocity.y;

			// The pivot can overshoot maxY by one step before the velocity reverses; Math.abs
			// below restores a positive speed at minY.
			if(pivot.y>maxY) {
				patrolVelocity.y=-patrolVelocity.y;
			}
		}else {
			pivot.y+=patrolVelocity.y;

			if(pivot.y<minY) {
				patrolVelocity.y=Math.abs(patrolVelocity.y);
			}
		}
	}

	private void sweepHorizontally() {
		// Bounces between minX and maxX like bobVertically and flips the skeleton to face the new
		// direction.
		if(patrolVelocity.x>0) {
			pivot.x+=patrolVelocity.x;

			if(pivot.x>maxX) {
				patrolVelocity.x=-patrolVelocity.x;
				rootBone.getSkeleton().setFlipX(false);
			}
		}else {
			pivot.x+=patrolVelocity.x;

			if(pivot.x<minX) {
				patrolVelocity.x=Math.abs(patrolVelocity.x);
				rootBone.getSkeleton().setFlipX(true);
			}
		}
	}

	private void applyDrift() {
		// The sign of acceleration.x chooses which cap applies: ±4 per frame, reached after 8
		// updates at 0.5. Vertical speed is capped only from above, at 15.
		if(acceleration.x>0) {
			velocity.x+=acceleration.x;
			if(velocity.x>4) {
				velocity.x=4;
			}
		}else {
			velocity.x+=acceleration.x;
			if(velocity.x<-4) {
				velocity.x=-4;
			}
		}
		velocity.y+=acceleration.y;

		if(velocity.y>15) {
			velocity.y=15;
		}
	}

	@Override
	public void paint(PolygonSpriteBatch polySpriteBatch) {
			bounds.draw(polySpriteBatch,this);
			SpineSkeleton.draw(polySpriteBatch,map.spine.skeleton);
	}

	@Override
	public boolean collidedWith(GameObject gameObject) {
		// Type 0 is the player, cast here to PlayerCharacter.
		if(gameObject.type==0) {
			if(map.currentAnim!=GameConfig.FLYER_FALL) {
				PlayerCharacter pc=(PlayerCharacter)gameObject;
				if(pc.hasGenie) {
					startRetreat();
				}else if(GameplayScreen.player.isInvincible() == false) {
					// An entering flyer deals damage with −1.0 or 1.0 taken from the screen-shift
					// flags and resets shiftOffset; if neither flag is set, no damage is dealt.
					if(type == 12000) {
						
						if(GameplayScreen.instance.shiftingRight) {	//Screen is shifting to the right, means, the player is at the right
							GameplayScreen.instance.shiftOffset = 0;
							GameplayScreen.player.takeDamage(false, 1, -1.0f, 0);
						}
						else if (GameplayScreen.instance.shiftingLeft) { //The screen is shifing to the left, means the player is at the left 
							GameplayScreen.instance.shiftOffset = 0;
							GameplayScreen.player.takeDamage(false, 1, 1.0f, 0);
						}
					} 
					else {
						pc.onEnemyHit(this);
					}
				}
			}
		}else if(gameObject.type==2001) {
			if(gameObject.map.currentAnim==0){
				countHit(GameConfig.SOUND_HIT);
            } 
		}
		return false;
	}

	public void countHit(Object soundEffect) {
		// Does nothing once segmentCount is 0, which startRetreat also sets, so a retreating flyer
		// takes no further hits or hit sounds.
		if(healthBar.segmentCount>0) {
			healthBar.segmentCount--;

			if(healthBar.segmentCount<=0) {
				startRetreat();
			}else {
				SoundManager.play(soundEffect);
			}
		}
	}

	private void startRetreat() {
		// Zeroing the segments also blocks countHit afterwards. The flyer is pushed away from the
		// player with an upward kick of -8 and 0.5 gravity, peaking after 16 updates. patrolVelocity is
		// zeroed so sweeping and bobbing stop.
		healthBar.segmentCount=0;

		if(GameplayScreen.player.position.x<position.x) {
			acceleration.x=.5f;
		}else {
			acceleration.x=-.5f;
		}
		acceleration.y=.5f;
		velocity.y=-8;
		
		rootBone.getSkeleton().setFlipY(false);

		patrolVelocity.x=0;
		patrolVelocity.y=0;
		
		GameplayScreen.enemyDefeated = true;
		map.play(GameConfig.FLYER_FALL,  false, -1);
		SoundManager.play(GameConfig.SOUND_ENEMY_DEFEAT);
	}

	@Override
	public void onKey(int keyEvent) {
		if(keyEvent==GameConfig.ENEMY_HIT) countHit(GameConfig.SOUND_HIT);

	}
	@Override
	public void onEvent(int eventId, float eventParam, String eventSource){

	}

	/**
	 * Set only by startRetreat; applyDrift adds it to velocity on each level-flyer update.
	 */
	private Vector3 acceleration;
}
