/*
 * Keeps sound effects in one static ObjectMap keyed by the GameConfig sound IDs. loadSounds builds
 * the map only when sound is enabled and fills it through registerSound, which forwards to
 * registerTimedSound with duration -1. Lookups do nothing when the map is null or the ID is
 * absent. play, stop, stopAllSounds and isSoundPlaying also require GameProgress.soundEnabled,
 * while playWithVolume does not. disposeSounds unloads every effect and nulls the map, so
 * initSounds or loadSounds must run again before anything can be registered.
 */
package com.taltavik.gameplay;

import com.taltavik.graphics.ObjectMap;
import com.taltavik.engine.GameManager;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.Utility;

/**
 * Registry of sound effects keyed by sound ID. initSounds or loadSounds must run first;
 * registerTimedSound fails on a null map after disposeSounds.
 */
public class SoundManager {
    /**
     * Null until initSounds or an enabled loadSounds runs, and null again after disposeSounds.
     */
    public static ObjectMap sounds;

    public static void initSounds() {
        // Gives an empty map, so later lookups find nothing but still work.
        sounds = new ObjectMap();
    }

    public static void loadSounds() {
        // With sound disabled the map is left as it was, which may be null.
        if (GameProgress.soundEnabled) {
            sounds = new ObjectMap();

            //@formatter:off
            registerSound(GameConfig.SOUND_1UP, 100, "/audio/1up.ogg", 1);
            registerTimedSound(GameConfig.SOUND_BOSS_CLEAR, 100, "/audio/bossClear.ogg", 1, 5000);

            registerTimedSound(GameConfig.SOUND_BOSS_CLOSE, 100, "/audio/bossClose.ogg", -1, 41300);
            registerSound(GameConfig.SOUND_CHECKPOINT, 100, "/audio/checkpoint.ogg", 1);
            registerSound(GameConfig.SOUND_DIE, 100, "/audio/die.ogg", 1);
            registerSound(GameConfig.SOUND_FRUIT_TAKEN, 100, "/audio/fruitTaken.ogg", 1);
            registerSound(GameConfig.SOUND_STONE_TAKEN, 100, "/audio/stoneTaken.ogg", 1);
            registerTimedSound(GameConfig.SOUND_GAME_OVER, 100, "/audio/gameOver.ogg", 1, 3380);
            registerSound(GameConfig.SOUND_HEALTH_DRINK, 100, "/audio/healthDrink.ogg", 1);
            registerSound(GameConfig.SOUND_JUMP, 100, "/audio/jump.ogg", 1);
            registerTimedSound(GameConfig.SOUND_LEVEL_CLEAR, 100, "/audio/levelClear.ogg", 1, 3000);
            registerSound(GameConfig.SOUND_SHOOT, 100, "/audio/shoot.ogg", 1);
            registerSound(GameConfig.SOUND_UNBREAKABLE, 100, "/audio/unbreakable.ogg", 1);
            registerSound(GameConfig.SOUND_BOUNCY, 100, "/audio/bouncyElement.ogg", 1);
            registerSound(GameConfig.SOUND_BOSS_HURT, 100, "/audio/bossHurt.ogg", 1);

            registerSound(GameConfig.SOUND_DIRECTION, 100, "/audio/direction.ogg", 1);
            registerSound(GameConfig.SOUND_FISH_JUMP, 100, "/audio/fishJump.ogg", 1);
            registerSound(GameConfig.SOUND_SHARK_JUMP, 100, "/audio/sharkJump.ogg", 1);
            registerSound(GameConfig.SOUND_FROG_JUMP, 100, "/audio/frogJump.ogg", 1);
            registerSound(GameConfig.SOUND_PLAYER_HURT, 100, "/audio/playerHurt.ogg", 1);

            registerTimedSound(GameConfig.SOUND_GENIE, 100, "/audio/genie.ogg", -1, 20300);
            registerSound(GameConfig.SOUND_EGG_CRACK, 100, "/audio/eggCrack.ogg", 1);
            registerSound(GameConfig.SOUND_ANIMAL_DIE, 100, "/audio/animalDie.ogg", 1);

            registerTimedSound(GameConfig.SOUND_BORE_RUNNING, 100, "/audio/boreRunning.ogg", -1, 7100);

            registerSound(GameConfig.SOUND_LEO_GROUND_SMACK, 100, "/audio/leoGroundSmack.ogg", 1);
            registerSound(GameConfig.SOUND_UNDER_WATER_JUMP, 100, "/audio/underWaterJump.ogg", 1);
            // @formatter:on
        }
    }

    public static void registerSound(Object soundID, int volume, String path, int loops) {
        registerTimedSound(soundID, volume, path, loops, -1);
    }

    /**
     * The first registration for an ID wins, and nothing is added without audio support or with
     * clickSoundId below 1.
     */
    public static void registerTimedSound(Object soundID, int volume, String path, int loops, int duration) {
        // Because existing keys are kept, loadSounds creates a new map first, so every ID in its
        // list is registered again on each load.
        if (!sounds.containsKey(soundID) && Utility.isAudioSupported() && GameManager.clickSoundId >= 1) {
            sounds.put(soundID, new SoundEffect(volume, path, loops, duration));
        }
    }

    /**
     * Unregistered IDs are ignored.
     */
    public static void play(Object soundID) {
        if (GameProgress.soundEnabled && sounds != null) {
            SoundEffect sound = ((SoundEffect) sounds.get(soundID));
            if (sound != null) {
                sound.play();
            }
        }
    }

    /**
     * Unlike play, this ignores GameProgress.soundEnabled and takes an int ID.
     */
    public static void playWithVolume(int soundID, float gain) {
        if (sounds != null) {
            SoundEffect sound = ((SoundEffect) sounds.get(soundID));
            if (sound != null) {
                sound.playWithVolume(gain);
            }
        }
    }

    public static void stop(Object soundID) {
        if ( GameProgress.soundEnabled && sounds != null) {
            SoundEffect sound = ((SoundEffect) sounds.get(soundID));
            if (sound != null) {
                sound.stop();
            }
        }
    }

    public static void stopAllSounds() {
        if ( GameProgress.soundEnabled && sounds != null) {
            // Stops every effect in the map, whether or not it is playing; with sound disabled
            // nothing is stopped.
            Object[] soundEffects = sounds.values();
            for (int i = 0; i < soundEffects.length; i++) {
                SoundEffect soundEffect = (SoundEffect) soundEffects[i];
                soundEffect.stop();
            }
        }
    }

    /**
     * Effects are unloaded and the map is dropped, whether or not sound is enabled now.
     */
    public static void disposeSounds() {
        if (sounds != null) {
            Object[] soundEffects = sounds.values();
            for (int i = 0; i < soundEffects.length; i++) {
                SoundEffect soundEffect = (SoundEffect) soundEffects[i];
                soundEffect.unload();
            }

            // Clearing before dropping the reference also empties the map for any code still
            // holding it.
            sounds.clear();
            sounds = null;
        }

    }
    public static boolean isSoundPlaying(Object soundID) {
        if ( GameProgress.soundEnabled && sounds != null) {
            SoundEffect soundEffect = (SoundEffect) sounds.get(soundID);
            // An absent ID, a null map or disabled sound all give false.
            return   soundEffect != null ? soundEffect.isPlaying() : false;

        }
        return false;
    }
}
