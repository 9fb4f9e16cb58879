/*
 * Boots the game to the title so its loaders have run, then checks the fonts, sounds and music. It
 * opens every bin bank and particle effect found in the asset folders, loads some images and
 * textures by path, and reads the tables that give the first two levels' groups.
 */
package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Texture;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.Image;
import com.dralatec.pub.cache.ParticleCache;

import host.GameHost;
import st.tables.EnemyTable;

/** Every asset the game loads, through the game's own loaders, and the level table's first levels. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void everyAssetLoadsAndTheLevelTableHoldsTheFirstLevels() throws Exception {
		GameHost.toTitle();
		assertNotNull(ResourceManager.fontBank.items[0].bitmapFont);
		assertNotNull(ResourceManager.fontBank.items[1].bitmapFont);
		for (int i = 0; i < GameAudio.soundNames.length; i++)
			assertNotNull(GameAudio.soundNames[i], ResourceManager.getSound(i));
		assertNotNull(ResourceManager.getMusic(0));
		// The folder is read by relative path, so the test needs the project folder as its working
		// directory. Banks of type 0 must also give an image for their last page.
		for (String name : new File("src/main/assets/bin").list()) {
			BinResource bank = BinResource.load(name);
			assertTrue(name, bank.getPageCount() > 0);
			if (bank.type == 0)
				assertNotNull(name, bank.getImage(bank.getPageCount() - 1));
		}
		for (String name : new File("src/main/assets/particle").list())
			if (!name.endsWith(".png"))
				assertTrue(name, ParticleCache.create(name).getEmitters().size > 0);
		assertNotNull(Image.loadFile("img/logores\\0.png"));
		assertNotNull(Image.loadFile("img\\buyrenbi1.png"));
		for (int blade = 1; blade <= 4; blade++)
			new Texture("data1/gradient" + blade + ".png");

		EnemyTable.loadDetails(BinResource.load("raw").openStream(2));
		EnemyTable.loadEnemies(BinResource.load("raw").openStream(1));
		for (int level = 0; level < 2; level++)
			for (String group : com.dralatec.pub.TextLoader.splitText(EnemyTable.levelGroups[level], "~"))
				assertTrue(EnemyTable.groupSizes[Integer.parseInt(group)] > 0);
	}
}
