/*
 * Turns one placed object id from a level's tile grid into game state. Tile coordinates are scaled
 * by TileMapRenderer.tileSize into pixel positions for the entity's setup or init call, while the
 * raw tile coordinates, and for some types the layer, go to its setPosition call. Most ids build
 * an entity and add it to ObjectManager.activeObjects, item ids go to ObjectManager.pickups, and
 * decoration ids go to ObjectManager.foregroundObjects. Ids 41 to 43 spawn nothing and instead
 * switch the camera's vertical target. Unlisted ids are ignored, and any exception is caught and
 * logged rather than passed to the caller.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.ObjectManager;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Log;

class ObjectSpawner
{
    /**
     * Note the argument order: y comes before x. Only CannonEnemy, HoverEnemy, ItemSprite and
     * CeilingItem receive layer; every other type ignores it.
     */
    public static void spawnObject(int objectType, int y, int x, int layer)
    {
        // Pixel position is the tile index times tileSize, so tile x 3 gives posX 3*tileSize; y is
        // scaled the same way.
        float posY=y*TileMapRenderer.tileSize;
        float posX=(x*TileMapRenderer.tileSize);


        // In each block the add to an ObjectManager list comes last. If construction or setup
        // throws, the catch below runs and nothing from this call is added.
        try
        {
            switch(objectType)
            {
                // All these types share CannonEnemy, and each passes its own objectType and
                // layer.
                case 2: case 4: case 5: case 7: case 8: case 9: case 11: case 13:
                case 47: case 51: case 52: case 53: case 58: case 59: case 63: case 65:
                case 69: case 70: case 72: case 75: case 76:
                case 455: case 456: case 470: case 472: case 480: case 486: case 487: case 488:
                case 503: case 504: case 558: case 559: case 567: case 584: case 598: case 599:
                {
                    CannonEnemy dynamicEntity=new CannonEnemy();
                    dynamicEntity.setup(objectType,posX,posY);
                    // setup got pixel coordinates, while setPosition3D gets the tile coordinates
                    // plus layer.
                    dynamicEntity.setPosition3D(x,y,layer);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 3:
                {
                    // initialize and the 2D setPosition are used here, so layer is dropped.
                    BossMinion dynamicEntity=new BossMinion();
                    dynamicEntity.initialize(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 22: case 199:
                {
                    HoverEnemy dynamicEntity=new HoverEnemy();
                    dynamicEntity.initialize(objectType,posX,posY);
                    // Like CannonEnemy, this keeps the layer through setPosition3D.
                    dynamicEntity.setPosition3D(x,y,layer);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 25:
                {
                    // CaveTrigger is also one of the random outcomes of id 61.
                    CaveTrigger dynamicEntity=new CaveTrigger();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 26: case 27: case 28: case 30: case 31: case 32: case 62:
                {
                    // Seven fruit ids share FruitPickup, which tells them apart by the id given to
                    // setup; 28 and 32 are also produced by id 61.
                    FruitPickup dynamicEntity = new FruitPickup();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);

                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 34: case 68:
                {
                    // Cannon sets type 34, the id PlayerCharacter treats as a cannon.
                    Cannon dynamicEntity=new Cannon();
                    // placeAt takes no id, so 34 and 68 produce identical cannons.
                    dynamicEntity.placeAt(posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 35:
                {
                    Magnet dynamicEntity=new Magnet();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 40:
                {
                    ProximityEnemy dynamicEntity=new ProximityEnemy();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 41:
                {
                    // Ids 41, 42 and 43 are camera markers. Each leaves at most one of upTile and
                    // downTile true and points PlayerCharacter.cameraTargetY at the matching
                    // GameConfig height. They need GameplayScreen.instance to exist; if it is
                    // null, the exception goes to the catch below.
                    GameplayScreen.instance.downTile=false;
                    GameplayScreen.instance.upTile=true;

                    Log.log("up tile");

                    PlayerCharacter.cameraTargetY=GameConfig.cameraUpY;
                    break;
                }
                case 42:
                {
                    GameplayScreen.instance.downTile=true;
                    GameplayScreen.instance.upTile=false;

                    Log.log("down tile");

                    PlayerCharacter.cameraTargetY=GameConfig.cameraDownY;
                    break;
                }
                case 43:
                {
                    // 43 restores the normal height and clears both flags.
                    PlayerCharacter.cameraTargetY=GameConfig.cameraNormalY;
                    GameplayScreen.instance.downTile=false;
                    GameplayScreen.instance.upTile=false;

                    Log.log("normal tile");
                    break;
                }
                case 45: case 74:
                {
                    // BossEnemy sets type 45 itself.
                    BossEnemy dynamicEntity=new BossEnemy();
                    // init takes no id, so 45 and 74 produce the same boss.
                    dynamicEntity.init(posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 49:
                {
                    CaveExit dynamicEntity=new CaveExit();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 50:
                {
                    CaveSwinger dynamicEntity=new CaveSwinger();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 54: case 55:
                {
                    // Both ids share OscillatingEnemy, which receives the id through init.
                    OscillatingEnemy dynamicEntity=new OscillatingEnemy();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 61:
                {
                    // When GameProgress.internetConnected is set, Dialog2.randomInt(3) chooses
                    // among a CaveTrigger that keeps id 61 and a FruitPickup as id 28 or 32; only
                    // choices 0, 1 and 2 spawn anything. Otherwise an Npc is built with id 61.
                    if(GameProgress.internetConnected)
                    {
                        int choice=Dialog2.randomInt(3);

                        if(choice==0)
                        {
                            CaveTrigger dynamicEntity=new CaveTrigger();
                            dynamicEntity.setup(objectType,posX,posY);
                            dynamicEntity.setPosition(x,y);
                            ObjectManager.activeObjects.add(dynamicEntity);
                        }
                        else
                        if(choice==1)
                        {
                            FruitPickup dynamicEntity = new FruitPickup();
                            dynamicEntity.setup(28,posX,posY);
                            dynamicEntity.setPosition(x,y);

                            ObjectManager.activeObjects.add(dynamicEntity);
                        }
                        else
                        if(choice==2)
                        {
                            FruitPickup dynamicEntity = new FruitPickup();
                            dynamicEntity.setup(32,posX,posY);
                            dynamicEntity.setPosition(x,y);

                            ObjectManager.activeObjects.add(dynamicEntity);
                        }
                    }
                    else
                    {
                        Npc dynamicEntity=new Npc();
                        dynamicEntity.setup(objectType,posX,posY);
                        dynamicEntity.setPosition(x,y);
                        ObjectManager.activeObjects.add(dynamicEntity);
                    }
                    break;
                }
                case 80: case 88: case 96: case 104:
                {
                    // Four ids share SpineActor, which receives the id through setup.
                    SpineActor dynamicEntity=new SpineActor();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 112: case 120:
                {
                    // Flyer's own code handles 112 and 120 (and turns them into 12000).
                    Flyer dynamicEntity=new Flyer();
                    dynamicEntity.initAt(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 128: case 206:
                {
                    // Each pair of ids here and in the next blocks builds one class and passes the
                    // id on, so that class decides how the two differ.
                    DiveBomber dynamicEntity = new DiveBomber();
                    dynamicEntity.setup(objectType, posX, posY);
                    dynamicEntity.setPosition(x,y);

                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 136: case 207:
                {
                    SpineBoss dynamicEntity=new SpineBoss();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 144: case 208:
                {
                    // 208 is Bird's large variant.
                    Bird dynamicEntity=new Bird();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 150:
                {
                    // The world's boss; it adds its own hitbox (1500) and fruit (3000).
                    Boss dynamicEntity=new Boss();
                    dynamicEntity.initialize(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 151:
                {
                    Snake dynamicEntity=new Snake();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 152:
                {
                    // PatrolEnemy turns 152 into 15222.
                    PatrolEnemy dynamicEntity=new PatrolEnemy();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 158:
                {
                    ChasingEnemy dynamicEntity=new ChasingEnemy();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 159: case 160:
                {
                    PatrolEnemy2 dynamicEntity=new PatrolEnemy2();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 166:
                {
                    BounceEnemy dynamicEntity=new BounceEnemy();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 167:
                {
                    // 167 builds the same Walker through the same init call as 183 and 184 below;
                    // only the id passed differs.
                    Walker dynamicEntity=new Walker();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 168:
                {
                    WalkingEnemy dynamicEntity=new WalkingEnemy();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 174: case 182: case 190:
                {
                    // Three platform ids share MovingPlatform and are told apart by the id given
                    // to setup.
                    MovingPlatform dynamicEntity=new MovingPlatform();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 175: case 176:
                {
                    PatrollingEnemy dynamicEntity = new PatrollingEnemy();
                    dynamicEntity.setup(objectType,posX, posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 183: case 184:
                {
                    // Walker's own code handles 183 (patrols) and 184 (faces the player).
                    Walker dynamicEntity=new Walker();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 191: case 192: case 198:
                {
                    // Three ids share FlyingEnemy, which receives the id through init.
                    FlyingEnemy dynamicEntity=new FlyingEnemy();
                    dynamicEntity.init(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 268:
                {
                    // The false constructor argument is fixed for id 268; the id itself goes to
                    // init.
                    Door dynamicEntity=new Door(false);
                    dynamicEntity.init(objectType,posX, posY);
                    dynamicEntity.setPosition(x,y);
                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 270:
                {
                    // The blocks for 270 and 271 are identical; LevelEndBanner tells them apart
                    // only by the id given to setup.
                    LevelEndBanner dynamicEntity = new LevelEndBanner();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);

                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 271:
                {
                    LevelEndBanner dynamicEntity = new LevelEndBanner();
                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition(x,y);

                    ObjectManager.activeObjects.add(dynamicEntity);
                    break;
                }
                case 334: case 342: case 343: case 344: case 350: case 352: case 358: case 359:
                case 360: case 366: case 367: case 368: case 374: case 375: case 376: case 382:
                case 383: case 384: case 414: case 415: case 422: case 423: case 424: case 446:
                case 447: case 448: case 454: case 478: case 479: case 511: case 534: case 574:
                case 575: case 576: case 582: case 542:
                {
                    // Item ids go to ObjectManager.pickups rather than activeObjects and keep the
                    // layer through setPosition3D. 542 is listed last but is handled like the
                    // rest.
                    ItemSprite dynamicEntity=new ItemSprite();

                    dynamicEntity.setup(objectType,posX,posY);
                    dynamicEntity.setPosition3D(x,y,layer);

                    ObjectManager.pickups.add(dynamicEntity);
                    break;
                }
                case 510: case 624:
                {
                    // CeilingItem takes the id and pixel position in its constructor instead of a
                    // setup call. For 510 and 624 it is treated as an item and goes to pickups.
                    CeilingItem dynamicEntity=new CeilingItem(objectType,posX,posY);
                    dynamicEntity.setPosition3D(x,y,layer);
                    ObjectManager.pickups.add(dynamicEntity);
                    break;
                }
                case 608: case 609: case 610: case 611: case 612: case 613: case 614: case 615:
                case 616: case 617: case 618: case 619: case 620: case 621: case 622: case 623:
                case 625: case 626: case 627: case 628: case 629: case 630: case 631: case 632:
                {
                    // The range 608 to 632 leaves out 624, because Java case labels must be unique
                    // and 624 belongs to the block above. So 624 goes to pickups while its
                    // neighbours go to foregroundObjects.
                    CeilingItem dynamicEntity=new CeilingItem(objectType,posX,posY);
                    dynamicEntity.setPosition3D(x,y,layer);


                    // Only this block sets visible on the entity before adding it.
                    dynamicEntity.visible=true;

                    Log.log("decoration object created  " + objectType);
                    ObjectManager.foregroundObjects.add(dynamicEntity);
                    break;
                }
                default:
                    // Unlisted ids spawn nothing and log nothing.
                    break;
            }
        }

        catch (Exception e)
        {
            // Logging the id shows which placed object failed. The method then returns normally,
            // so the caller never sees the exception.
            Log.log("problem creating object "+objectType);
            e.printStackTrace();
        }
    }
}
