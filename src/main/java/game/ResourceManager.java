/*
 * Holds the game's asset banks in static fields and hands out their entries by integer id.
 * initBanks creates empty banks, and loaders such as GameAudio fill them by index. The getters
 * read entries, and releaseBanks disposes or clears each bank before nulling its field.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.cache.ElementCache;
import com.dralatec.pub.cache.ImageCache;
import com.dralatec.pub.cache.IndexedRegistry;
import com.dralatec.pub.cache.MusicCache;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.pub.cache.SoundCache;

public final class ResourceManager {
    public static IndexedRegistry imageBank;
    public static ImageCache spriteBank;
    public static ParticleCache particleBank;
    public static ElementCache fontBank;
    public static SoundCache soundBank;
    public static MusicCache musicBank;
    
    /**
     * The getters index straight into the bank arrays with no checks. An id past the length
     * throws, an empty slot returns null, and after releaseBanks the null bank makes every getter
     * throw.
     */
    public static BinResource getImage(final int n) {
        return ResourceManager.imageBank.items[n];
    }
    
    public static FontEntry getFont() {
        return ResourceManager.fontBank.items[0];
    }
    
    public static Sound getSound(final int n) {
        return ResourceManager.soundBank.items[n];
    }
    
    public static Music getMusic(final int n) {
        return ResourceManager.musicBank.items[n];
    }
    
    /**
     * Must run before GameAudio.loadSounds and loadMusic, which store into these banks.
     * Calling it again replaces the banks without releasing the old ones.
     */
    public static void initBanks() {
        ResourceManager.imageBank = new IndexedRegistry();
        ResourceManager.spriteBank = new ImageCache();
        ResourceManager.particleBank = new ParticleCache();
        ResourceManager.fontBank = new ElementCache();
        // Bank sizes come from LevelData. Names in GameAudio beyond these counts are logged and
        // not loaded.
        ResourceManager.soundBank = new SoundCache(LevelData.soundCount);
        ResourceManager.musicBank = new MusicCache(LevelData.musicCount); // 音乐设置
    }
    
    public static void releaseBanks() {
        if (ResourceManager.imageBank != null) {
            final IndexedRegistry imageBank = ResourceManager.imageBank;
            // Walks the image entries from the highest id down, disposing each non-null entry and
            // clearing its slot.
            for (int i = imageBank.items.length - 1; i >= 0; --i) {
                final BinResource binResource = imageBank.items[i];
                try {
                    if (binResource != null) {
                        if (i >= 0 && i < imageBank.items.length) {
                            if (imageBank.items[i] != null) {
                                imageBank.items[i].dispose();
                                imageBank.items[i] = null;
                                Gdx.app.log(imageBank.getClass().getSimpleName(), "remove.." + i);
                            }
                        }
                        else {
                            Gdx.app.error(imageBank.getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
                        }
                    }
                }
                catch (Exception ex) {}
            }
            Gdx.app.log(imageBank.getClass().getSimpleName(), "clear..");
            ResourceManager.imageBank = null;
        }
        // The other banks are emptied through their own clear() and then dropped. Every bank is
        // null-checked and then set to null, so a second releaseBanks call does nothing.
        if (ResourceManager.spriteBank != null) {
            ResourceManager.spriteBank.clear();
            ResourceManager.spriteBank = null;
        }
        if (ResourceManager.particleBank != null) {
            ResourceManager.particleBank.clear();
            ResourceManager.particleBank = null;
        }
        if (ResourceManager.fontBank != null) {
            ResourceManager.fontBank.clear();
            ResourceManager.fontBank = null;
        }
        if (ResourceManager.soundBank != null) {
            ResourceManager.soundBank.clear();
            ResourceManager.soundBank = null;
        }
        if (ResourceManager.musicBank != null) {
            ResourceManager.musicBank.clear();
            ResourceManager.musicBank = null;
        }
    }
}
