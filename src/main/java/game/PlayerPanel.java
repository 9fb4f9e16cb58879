/*
 * Draws one player's panel at one of three fixed screen anchors. The panel is a frame picked by
 * kind, the role figure drawn through a shared GameScreen, and a card with the points number and a
 * label image. Each draw call advances animStep. animStep drives a drop-in slide when the panel
 * appears and a rise-out slide after startAnim; resetAnim replays the drop-in. drawAt draws the
 * same parts at a caller-given x with no animation.
 */
package game;

import com.dralatec.pub.GameApp;
import com.dralatec.pub.TouchRegions;

public final class PlayerPanel {
    /**
     * Shared by every panel and created by whichever constructor runs first; it is used only to
     * draw the role figure.
     */
    private static GameScreen canvas;
    private int animStep;
    public int kind;
    public int points;
    public String name;
    public boolean hidden;
    public int challengeLevel;
    public int playerLevel;
    public String shortName;
    /**
     * Anchor x and y for slots 0, 1 and 2. slot indexes this table directly, so it must stay
     * within 0 to 2.
     */
    public static final int[][] co_table = {{355, 335}, {655, 335}, {500, 420}};
    private int slot;
    
    /**
     * This constructor leaves slot at its default of 0 and starts animStep at 0. The drop-in
     * therefore begins 800 pixels above the anchor instead of 1800.
     */
    public PlayerPanel(String playerName, String tag, int score, int kindId, int challengeLevel, int playerLevel) {
        if (canvas == null) {
            canvas = new GameScreen();
        }
        this.name = playerName;
        // Keeps at most the first four characters. A shorter tag is kept whole, and a null tag
        // throws.
        this.shortName = tag.substring(0, Math.min(tag.length(), 4));
        this.points = score;
        this.kind = kindId;
        this.challengeLevel = challengeLevel;
        this.playerLevel = playerLevel;
        this.animStep = 0;
        this.hidden = false;
    }
    
    public PlayerPanel(String name, String shortTag, final int score, final int kindId, final int challengeLevel, final int playerLevel, final int slot) {
        if (PlayerPanel.canvas == null) {
            PlayerPanel.canvas = new GameScreen();
        }
        this.name = name;
        this.shortName = shortTag.substring(0, Math.min(shortTag.length(), 4));
        this.points = score;
        this.kind = kindId;
        this.challengeLevel = challengeLevel;
        this.playerLevel = playerLevel;
        this.slot = slot;
        // Starting at -10 gives 18 sliding steps (-10 to 7) before the two squash steps.
        this.animStep = -10;
        this.hidden = false;
    }
    
    public final void draw() {
        final int baseX = co_table[this.slot][0];
        final int baseY = co_table[this.slot][1];
        // Kinds 0, 2 and 3 select frames 51, 52 and 53 of image 10. Any other kind, including 1,
        // shares frame 53. getImage is called for its effect on the entry, and the following draw
        // reads that entry's image field.
        switch (this.kind) {
            case 0: {
                ResourceManager.getImage(10).getImage(51);
                break;
            }
            case 2: {
                ResourceManager.getImage(10).getImage(52);
                break;
            }
            case 3: {
                ResourceManager.getImage(10).getImage(53);
                break;
            }
            default: {
                ResourceManager.getImage(10).getImage(53);
                break;
            }
        }
        GameApp.resources.drawImage(ResourceManager.getImage(10).image, baseX, baseY - 30, 3);
        if (!this.hidden) {
            float scaleY;
            int drawY;
            int role;
            int drawX;
            GameScreen gameScreen;
            // animStep 0..9 slides the role in from above, 100..109 slides it out upwards
            if (this.animStep < 10) {
            	if (this.animStep >= 8) {
                    gameScreen = PlayerPanel.canvas;
                    role = this.kind;
                    drawY = baseY;
                    scaleY = 0.5f;
                    drawX = baseX;
            	}else {
                    gameScreen = PlayerPanel.canvas;
                    role = this.kind;
                    drawY = baseY - 800 + this.animStep * 100;
                    scaleY = 0.6f;
                    drawX = baseX;
            	}
            } else if (this.animStep >= 100 && this.animStep < 110) {
            	// After startAnim, steps 100 to 102 hold a squashed pose. Steps 103 to 109 then
            	// rise 100 pixels each. The counter stops at 109, leaving the role 600 pixels
            	// above the anchor.
            	if (this.animStep < 103){
                    gameScreen = PlayerPanel.canvas;
                    role = this.kind;
                    drawY = baseY;
                    scaleY = 0.5f;
                    drawX = baseX;
            	}else {
                    gameScreen = PlayerPanel.canvas;
                    role = this.kind;
                    drawY = baseY - (this.animStep - 103) * 100;
                    scaleY = 0.6f;
                    drawX = baseX;
            	}
            }else {
                gameScreen = PlayerPanel.canvas;
                role = this.kind;
                drawX = baseX;
                drawY = baseY;
                // While resting, the role shrinks to 0.55 height when its touch region, id slot +
                // 308, has focus and the game is not paused. For slot 2 that id is 310.
                if (TouchRegions.focusId == this.slot + 308 && !GameScreen.paused) {
                    scaleY = 0.55f;
                }else {
                	scaleY = 0.6f;
                }
            }	
            // The width scale stays 0.6 in every state; only the height scale changes.
            gameScreen.drawScaledRole(role, drawX, drawY, 33, 0.6f, scaleY, false, 255);
            
            // slot 0 draws its card left of the role, the other slots to the right
            if (this.slot == 0) {
                ResourceManager.getImage(9).getImage(182);
                GameApp.resources.drawImageSized(ResourceManager.getImage(9).image, baseX - 70, baseY, 33, 5);
            	ResourceManager.getImage(10).getImage(30);
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(10).image,baseX - 70, baseY - 140, 60, 60, 3, 0);
                ResourceManager.getImage(10).getImage(39);
                GameScreen.drawNumber(ResourceManager.getImage(10).image, points , 10, baseX - 70, baseY - 160, 17);
                ResourceManager.getImage(10).getImage(31);
                GameApp.resources.drawImage(ResourceManager.getImage(10).image, baseX - 70, baseY - 140, 17);
                // The label image index depends on both challengeIndex and slot. For example,
                // challengeIndex 2 and slot 1 give images[8].
                GameApp.resources.drawImage(GameScreen.images[GameScreen.challengeIndex * 3 + slot + 1], baseX - 70, baseY - 110, 17);
            } else {
                ResourceManager.getImage(9).getImage(182);
                GameApp.resources.drawImageSized(ResourceManager.getImage(9).image, baseX + 70, baseY, 33, 5);
                ResourceManager.getImage(10).getImage(30);
                GameApp.resources.drawImageTransformed(ResourceManager.getImage(10).image,baseX + 70, baseY - 140, 60, 60, 3, 0);
                ResourceManager.getImage(10).getImage(39);
                GameScreen.drawNumber(ResourceManager.getImage(10).image, points , 10, baseX + 70, baseY - 160, 17);
                ResourceManager.getImage(10).getImage(31);
                GameApp.resources.drawImage(ResourceManager.getImage(10).image, baseX + 70 , baseY - 140, 17);
                GameApp.resources.drawImage(GameScreen.images[GameScreen.challengeIndex * 3 + slot + 1], baseX + 70, baseY - 110, 17);
            }
            // The counter moves only while the panel is not hidden, so hiding a panel freezes its
            // animation. Values from 10 to 99, and from 109 up, never change here.
            if (this.animStep < 10) {
                ++this.animStep;
            }
            else if (this.animStep >= 100 && this.animStep <= 108) {
                ++this.animStep;
            }
        }
    }
    
    public final void drawAt(final int x) {
        switch (this.kind) {
            case 0: {
                ResourceManager.getImage(10).getImage(51);
                break;
            }
            case 2: {
                ResourceManager.getImage(10).getImage(52);
                break;
            }
            case 3: {
                ResourceManager.getImage(10).getImage(53);
                break;
            }
            default: {
                ResourceManager.getImage(10).getImage(53);
                break;
            }
        }
        // drawAt ignores slot and animStep. It draws the frame at y 330 and the role at y 360 at a
        // fixed 0.6 scale, always puts the card on the left, and always uses images[10] as the
        // label whatever challengeIndex is.
        GameApp.resources.drawImage(ResourceManager.getImage(10).image, x, 330, 3);
        if (!this.hidden) {
            PlayerPanel.canvas.drawScaledRole(this.kind, x, 360, 33, 0.6f, 0.6f, false, 255);
            ResourceManager.getImage(9).getImage(182);
            GameApp.resources.drawImageSized(ResourceManager.getImage(9).image, x - 70, 360, 33, 5);
            ResourceManager.getImage(10).getImage(30);
            GameApp.resources.drawImageTransformed(ResourceManager.getImage(10).image, x - 70, 220, 60, 60, 3, 0);
            ResourceManager.getImage(10).getImage(39);
            GameScreen.drawNumber(ResourceManager.getImage(10).image, points , 10, x - 70, 200, 17);
            ResourceManager.getImage(10).getImage(31);
            GameApp.resources.drawImage(ResourceManager.getImage(10).image, x - 70, 220, 17);
            GameApp.resources.drawImage(GameScreen.images[10], x - 70, 250, 17);
        }
    }
    
    public final void resetAnim() {
        this.animStep = 0;
    }
    
    public final void startAnim() {
        this.animStep = 100;
    }
}
