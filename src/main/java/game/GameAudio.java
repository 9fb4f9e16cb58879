/*
 * Loads the music and sound effect clips from internal .ogg assets into ResourceManager's banks,
 * and plays them behind one shared on/off flag. The position of a name in musicNames or soundNames
 * becomes its bank id. ResourceManager.initBanks must therefore create the banks before loadMusic
 * or loadSounds runs. playSound, playMusic and toggleSound then look clips up by those ids.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dralatec.pub.cache.MusicCache;
import com.dralatec.pub.cache.SoundCache;

public final class GameAudio {
	public static final String[] musicNames = {
		    "mapbg"
	};

    /**
     * Array order sets each sound id, so inserting a name shifts the ids of all later names. For
     * example, index 18 is complete, 22 is blade2, and 27 and 28 are splattermedium0 and
     * splattermedium1.
     */
    public static final String[] soundNames = {
	    "throwfruit",
	    "cutfruit",
	    "coin",
	    "juice0",
	    "juice1",
	    "bombfuse",
	    "bombexplode",
	    "combo0",
	    "combo1",
	    "combo2",
	    "combo3",
	    "crazy",
	    "freeze",
	    "double",
	    "resultstar0",
	    "resultstar1",
	    "resultstar2",
	    "calculate",
	    "complete",
	    "completeP",
	    "blade0",
	    "blade1",
	    "blade2",
	    "boardclose",
	    "boardmove",
	    "start",
	    "levelup",
	    "splattermedium0",
	    "splattermedium1",
	    "ready",
	    "win",
	    "lose",
	    "fight",
	    "die_male",
	    "die_female",
	    "cooldown",
	    "unlocklevel",
	    "gunshot",
	    "collide0",
	    "collide1",
	    "collide2",
	    "ak0",
	    "ak1"	    
	};
	
	/**
	 * Only playSound and playMusic check this flag, so turning it off does not stop clips that are
	 * already playing.
	 */
	public static boolean soundOn;
	private static float volume;;
	
/**
加载音乐 , 音乐id分配
*/	
	
public static void loadMusic() {
		
		for (int i = 0; i < musicNames.length; i++) 
		{	
		
			//加载本地音乐
			final String fileName = musicNames[i] + ".ogg";
			final Music musicEntry = Gdx.audio.newMusic(Gdx.files.internal("music/" + 
	                fileName));
			final MusicCache musicBank = ResourceManager.musicBank;
			// Slot i must exist in the bank, which is sized by LevelData.musicCount, and must be
			// empty. Otherwise only an error is logged and the clip just created is not stored, so
			// a second load leaves the first clips in place.
			if (i >= 0 && i < musicBank.items.length) {
				if (musicBank.items[i] != null) {
					Gdx.app.error(musicBank.getClass().getSimpleName(), "id:" + i + " have existed.");
				} else {
					musicBank.items[i] = musicEntry;
					Gdx.app.log(musicBank.getClass().getSimpleName(), "add.." + i);
				}
			} else {
				Gdx.app.error(musicBank.getClass().getSimpleName(),
						"id is invalid.it may smaller than zero or bigger than the list length");
			}
		}
	
	}
	
/**
加载音效 , 音效id分配
*/
public static void loadSounds() {
		
		for (int i = 0; i < soundNames.length; i++) 
		{	
		
			final String fileName = soundNames[i] + ".ogg";
			final Sound soundEntry = Gdx.audio.newSound(Gdx.files.internal("sound/" + 
	                fileName));
			final SoundCache soundBank = ResourceManager.soundBank;
			// Same rule as loadMusic: a name past LevelData.soundCount, or one whose slot is
			// already filled, is logged and not stored.
			if (i >= 0 && i < soundBank.items.length) {
				if (soundBank.items[i] != null) {
					Gdx.app.error(soundBank.getClass().getSimpleName(), "id:" + i + " have existed.");
				} else {
					soundBank.items[i] = soundEntry;
					Gdx.app.log(soundBank.getClass().getSimpleName(), "add.." + i);
				}
			} else {
				Gdx.app.error(soundBank.getClass().getSimpleName(),
						"id is invalid.it may smaller than zero or bigger than the list length");
			}
		}
	}


public static void playSound(int soundId)
	{
	    // The id is not range-checked. An id past the bank length throws, and an empty slot hands
	    // null to play.
	    if (soundOn){
	    	ResourceManager.getSound(soundId).play();
	    	}

	}

public static void stopMusic()
	{
	    // Only music id 0 is ever stopped or started, and it is stopped whatever soundOn holds.
	    ResourceManager.getMusic(0).stop();

	}

/**
播放音乐
*/
public static void playMusic()
	{
	    if (soundOn) {
	        ResourceManager.getMusic(0).setLooping(true);
	        ResourceManager.getMusic(0).play();
	    }

	}

/**
打开-关闭音效及音乐 , 
*/
public static void toggleSound() {
    
	GameAudio.soundOn = !GameAudio.soundOn;
    
    for (int i = 0; i < musicNames.length; ++i) {
        // Muting sets the volume to 0 instead of stopping, so looping music keeps running
        // silently. It is heard again at the stored volume once sound is turned back on.
        ResourceManager.getMusic(i).setVolume(GameAudio.soundOn ? GameAudio.volume : 0.0f);
    }
    if (GameAudio.soundOn) {
         // soundOn is already flipped at this point, so playSound's own check passes only when
         // sound has just been switched on.
         GameAudio.playSound(22);

    }
}


static {
    GameAudio.soundOn = true;
    GameAudio.volume = 1.0f;
}
}
