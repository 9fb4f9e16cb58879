package st;

import com.badlogic.gdx.Input;
import com.dralatec.pub.Canvas;
import com.dralatec.pub.Image;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.pub.TouchRegions;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;

/**
 * Draws the role-select screen: one button per role, the panel for the role held in animTick2, and
 * an animated figure. Frames come from image 9, picked by index before each draw.
 */
public final class GameScreen implements Input.TextInputListener, com.dralatec.pub.ScreenHandler, com.dralatec.pub.Tickable, com.dralatec.scroll.ScrollListener {
	public static int animTick2;
	public static int mode = 2;
	public static byte charIndex;
	/**
	 * Indexed by role. A value divided by STA.scale is a level. Role i is treated as maxed at
	 * level i*20+19, so role 1 tops out at 39.
	 */
	public static int[] upgradeLevels;
	public static boolean[] itemPurchased;
	SpriteEffect bannerSprite;
    public SpriteEffect fireEffect;
	public SpriteEffect iceEffect;
	public SpriteEffect knifeEffect;
	public SpriteEffect windEffect;
    private int animTick4;
    public static int maxfloor;
	public static TileLayerCache renderer;
	int panelHeight2 = 463;
	private int switchTimer;
	private int panelWidth2;
	private int hintX;
	private int hintY;
	public GroupSource inputHandler;

    /**
     * y is used as an alpha value, and only for frames picked with setAlpha. Other frames draw
     * with whatever alpha they already carry.
     */
    private void drawPanel(int y) {
        Canvas.resources.fillRectStyled(hintX, hintY - 5, panelWidth2, 280, 0xB8FB8A, 34);
        ResourceManager.getImage(9).select(animTick2 + 112).setAlpha(y);
        // Portraits are drawn at four fifths of their frame size.
        Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, hintX + 5 + 40, hintY, ResourceManager.getImage(9).image.getWidth() * 4 / 5, ResourceManager.getImage(9).image.getHeight() * 4 / 5, 20, 0);
        int valueBefore;
        ResourceManager.getImage(9).select(180).setAlpha(y);
        // A purchased role shows its current level plus one. An unpurchased role shows the bottom
        // of its range, e.g. 21 for role 1.
        if (itemPurchased[animTick2]) {
            valueBefore = upgradeLevels[animTick2] / STA.scale + 1;
        } else
            valueBefore = animTick2 * 20 + 1;
        drawNumber(ResourceManager.getImage(9).image, valueBefore, 10, hintX + 80 + 40 + 5, hintY, 20);
        ResourceManager.getImage(9).select(179).setAlpha(y);
        // Each digit of valueBefore is taken as 18 px wide. For 21, the separator sits 36 px past
        // the number's start.
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40, hintY - 2, 20);
        ResourceManager.getImage(9).select(181).setAlpha(y);
        // Cuts the column at index 10 of the frame split into 13 equal columns. The 12/13 cuts
        // further down take the last column.
        Canvas.resources.drawRegion(ResourceManager.getImage(9).image, hintX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20, hintY, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
        drawNumber(ResourceManager.getImage(9).image, animTick2 * 20 + 20, 13, hintX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20 + 12, hintY, 20);
        ResourceManager.getImage(9).select(179).setAlpha(y);
        // Role 4's upper bound, 4*20+20 = 100, has three digits. The other roles' bounds (20, 40,
        // 60, 80) have two, hence 45 instead of 30.
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 80 + new StringBuilder(String.valueOf(valueBefore)).toString().length() * 18 + 40 + 20 + 12 + (animTick2 == 4 ? 45 : 30), hintY - 2, 20);
        ResourceManager.getImage(9).select(animTick2 < 4 ? 148 : 149).setAlpha(y);
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5, hintY + 30, 20);
        // Each role owns two consecutive frames: 138+2i here and 139+2i further down.
        ResourceManager.getImage(9).select(animTick2 * 2 + 138);
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5 + 10, hintY + 30 + 20, 20);
        ResourceManager.getImage(9).select(animTick2 < 4 ? 124 : 128);
        // Below the maximum the whole frame is drawn. At the maximum only its left 92 px (110 px
        // for role 4) are shown.
        if (upgradeLevels[animTick2] / STA.scale < animTick2 * 20 + 19)
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55), hintY + 30 + 8 + 20, 20);
        else
            Canvas.resources.drawRegion(ResourceManager.getImage(9).image, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55), hintY + 30 + 8 + 20, 0, 0, animTick2 < 4 ? 92 : 110, ResourceManager.getImage(9).image.getHeight(), 20);
        ResourceManager.getImage(9).select(131);
        if (animTick2 < 4) {
            // For role 0 at level 5 this gives 0+30-5 = 25. The second number, drawn only below
            // the maximum, is one less.
            drawNumber(ResourceManager.getImage(9).image, animTick2 * 20 + 30 - upgradeLevels[animTick2] / STA.scale, 13, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 53, hintY + 30 + 8 + 20 + 2, 20);
            if (upgradeLevels[animTick2] / STA.scale < animTick2 * 20 + 19) {
                drawNumber(ResourceManager.getImage(9).image, animTick2 * 20 + 30 - upgradeLevels[animTick2] / STA.scale - 1, 13, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 135, hintY + 30 + 8 + 20 + 2, 20);
            }
        } else {
            Canvas.resources.drawRegion(ResourceManager.getImage(9).image, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 68, hintY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            // For role 4 at level 85 this gives 85+10-80 = 15. The next value, 16, is drawn only
            // below the maximum.
            drawNumber(ResourceManager.getImage(9).image, upgradeLevels[animTick2] / STA.scale + 10 - animTick2 * 20, 13, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 76, hintY + 30 + 11 + 20, 20);
            Canvas.resources.drawRegion(ResourceManager.getImage(9).image, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 92, hintY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            if (upgradeLevels[animTick2] / STA.scale < animTick2 * 20 + 19) {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[animTick2] / STA.scale + 11 - animTick2 * 20, 13, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 76 + 80, hintY + 30 + 11 + 20, 20);
                Canvas.resources.drawRegion(ResourceManager.getImage(9).image, hintX + 5 + 10 + (animTick2 == 0 ? 75 : 55) + 92 + 80, hintY + 30 + 11 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }
        }
        if (animTick2 < 4) {
            ResourceManager.getImage(9).select(149).setAlpha(y);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5, hintY + 30 + 20 + 40, 20);
        }
        ResourceManager.getImage(9).select(animTick2 * 2 + 139);
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5 + 10, hintY + 30 + 20 + 40 + 20, 20);
        if (animTick2 > 0) {
            ResourceManager.getImage(9).select(animTick2 < 4 ? animTick2 + 124 : 129);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5 + 10 + 55 + (animTick2 > 2 ? 25 : 0), hintY + 30 + 20 + 40 + 8 + 20, 20);
            ResourceManager.getImage(9).select(131);

            // Role 1 starts at hintX+153, role 2 at hintX+133, and roles 3 and 4 at hintX+70.
            // Roles 3 and 4 put the second value 172 px right instead of 78.
            int offset = animTick2 == 2 ? (hintX + 5 + 10 + 58 + 60)
                    : animTick2 > 2 ? (hintX + 5 + 10 + 55) : (hintX + 5 + 10 + 58 + 80);
            if (animTick2 <= 2) {
                Canvas.resources.drawRegion(ResourceManager.getImage(9).image, offset - 8, hintY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 10 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }
            drawNumber(ResourceManager.getImage(9).image, upgradeLevels[animTick2] / STA.scale + 10 - animTick2 * 20, 13, offset, hintY + 30 + 20 + 40 + 10 + 20, 20);
            Canvas.resources.drawRegion(ResourceManager.getImage(9).image, offset + 16, hintY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);

            if (animTick2 <= 2) {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[animTick2] / STA.scale + 10 - animTick2 * 20 + 1, 13, offset + 78, hintY + 30 + 20 + 40 + 10 + 20, 20);
                Canvas.resources.drawRegion(ResourceManager.getImage(9).image, offset + 78 + 16, hintY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            } else {
                drawNumber(ResourceManager.getImage(9).image, upgradeLevels[animTick2] / STA.scale + 10 - animTick2 * 20 + 1, 13, offset + 172, hintY + 30 + 20 + 40 + 10 + 20, 20);
                Canvas.resources.drawRegion(ResourceManager.getImage(9).image, offset + 172 + 16, hintY + 30 + 20 + 40 + 10 + 20, ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13, ResourceManager.getImage(9).image.getHeight(), 20);
            }


            ResourceManager.getImage(9).select(123);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, hintX + 5, hintY + 30 + 20 + 40 + 8 + 20 + 30, 20);
        }
    }

    /**
     * unlocked 1 and 2 each add a different badge above the button. Any other value adds none.
     */
    private static void drawRoleButton(int index, int y, byte unlocked) {
        if (itemPurchased[index])
            ResourceManager.getImage(9).select(index + 30).resetAlpha();
        else
            ResourceManager.getImage(9).deselect(index + 30);
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, 310, y, 10);
        ResourceManager.getImage(9).select(index + 112).resetAlpha();
        Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, 120, y + 5, ResourceManager.getImage(9).image.getWidth() * 4 / 5, ResourceManager.getImage(9).image.getHeight() * 4 / 5, 24, 0);
        ResourceManager.getImage(9).select(180);
        drawNumber(ResourceManager.getImage(9).image, upgradeLevels[index] / STA.scale + 1, 10, 95, y + 32, 24);
        ResourceManager.getImage(9).select(179);
        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, 120, y + 32 - 2, 24);
        // The extra marker is drawn only when the role sits exactly at its top level, index*20+19.
        if (upgradeLevels[index] / STA.scale == index * 20 + 19) {
            ResourceManager.getImage(9).select(68);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, 40, y + 32, 24);
        }
        if (unlocked == 1) {
            ResourceManager.getImage(9).select(122);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, 145, y - 70, 24);
        } else if (unlocked == 2) {
            ResourceManager.getImage(9).select(121);
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, 145, y - 70, 24);
        }
    }

    /**
     * Does nothing when the same role is picked again. animTick2 changes even for unpurchased
     * roles, so the panel can show them. Only a purchased role is stored under key 9201, saved,
     * and reported.
     */
    private void selectRole(int index) {
        if (animTick2 != index) {
            animTick2 = index;
            if (itemPurchased[animTick2]) {
                charIndex = (byte) animTick2;
                setBladeType((byte) (charIndex + 0));
                // Written before save() so the stored role is included in that save.
                SaveData.writeByte(charIndex, 9201);
                SaveData.save();
                sendRoleEvent();
            }
            // Runs for every change, purchased or not, restarting the 7-tick timer and dropping
            // all current touch regions.
            switchTimer = 7;
            TouchRegions.clearRegions();
        }
    }

    /**
     * index picks frame index+102. When isSelected is true, the animated version is drawn and
     * animTick4 advances once per call.
     */
    private void drawRoleSprite(int index, int x, int y, int align, boolean isSelected) {
        // drawing always uses anchor 24; any other anchor shifts the position first
        int originalAlign = align;
        align = 24;
        if (originalAlign != 24) {
            ResourceManager.getImage(9).select(index + 102).resetAlpha();
            // The shift uses the unselected frame's size. With width 200 and bit 1 set, x moves
            // right by 100.
            if ((originalAlign & 4) > 0)
                x += ResourceManager.getImage(9).image.getWidth();
            else if ((originalAlign & 1) > 0)
                x += ResourceManager.getImage(9).image.getWidth() / 2;
            if ((originalAlign & 0x20) > 0)
                y -= ResourceManager.getImage(9).image.getHeight();
            else if ((originalAlign & 2) > 0)
                y -= ResourceManager.getImage(9).image.getHeight() / 2;
        }
        if (!isSelected) {
            ResourceManager.getImage(9).select(index + 102).resetAlpha();
            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, x, y, align);
        } else {
            animTick4++;
            // Wraps well before Integer.MAX_VALUE. An overflowed negative counter would make the %
            // lookups below negative and index waveTable out of range.
            if (animTick4 >= 2147483646)
                animTick4 = 0;
            if (index == 4) {
                ResourceManager.getImage(9).select(106).resetAlpha();
                // The bob frame changes every 5 ticks and cycles through 10 entries. waveTable
                // must hold at least 10 values.
                Canvas.resources.drawScaled(ResourceManager.getImage(9).image, x, GamePlay.waveTable[animTick4 / 5 % 10] + y, align);
                if (fireEffect != null) {
                    Canvas.resources.drawSprite(fireEffect, x - 190, y + 250);
                    if (fireEffect.isFinished())
                        fireEffect.advance();
                } else {
                    fireEffect = ParticleCache.create("role_fire");
                }
            } else {
                int sx = x;
                // align is already 24 here, so the recursive call does not shift x and y again.
                // Passing false draws the base body without bumping animTick4, and the overlays
                // are then drawn on top.
                this.drawRoleSprite(index, sx, y, align, false);
                // short extra frame during two windows of every 100 ticks
                boolean bllinkEye = (animTick4 % 100 > 95 || (animTick4 % 100 >= 80 && animTick4 % 100 < 85));
                switch (index) {
                    case 0:
                        // Cycles frames 93 to 95, changing every 10 ticks, so one loop takes 30
                        // ticks.
                        ResourceManager.getImage(9).selectFrame(animTick4 / 10 % 3 + 93, false).resetAlpha();
                        Canvas.resources.drawScaled(ResourceManager.getImage(9).image, sx - 170, y + 164, align);
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(96, false).resetAlpha();
                            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, sx - 125, y + 133, align);
                        }
                        break;
                    case 1:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(92, false).resetAlpha();
                            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, sx - 156, y + 120, align);
                        }
                        // Effects are created on the first selected draw and first drawn on the
                        // next call. Roles 1 and 3 share the one knifeEffect instance at different
                        // offsets.
                        if (knifeEffect != null) {
                            Canvas.resources.drawSprite(knifeEffect, sx - 240, y + 65);
                            if (knifeEffect.isFinished())
                                knifeEffect.advance();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        break;
                    case 2:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(97, false).resetAlpha();
                            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, sx - 161, y + 113, align);
                        }
                        if (iceEffect != null) {
                            Canvas.resources.drawSprite(iceEffect, sx - 190, y + 250);
                            if (iceEffect.isFinished())
                                iceEffect.advance();
                        } else {
                            iceEffect = ParticleCache.create("role_ice");
                        }
                        break;
                    case 3:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(98, false).resetAlpha();
                            Canvas.resources.drawScaled(ResourceManager.getImage(9).image, sx - 179, y + 134, align);
                        }
                        if (knifeEffect != null) {
                            Canvas.resources.drawSprite(knifeEffect, sx - 280, y + 190);
                            if (knifeEffect.isFinished())
                                knifeEffect.advance();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        if (windEffect != null) {
                            Canvas.resources.drawSprite(windEffect, sx - 370, y);
                            if (windEffect.isFinished())
                                windEffect.advance();
                        } else {
                            windEffect = ParticleCache.create("role_wind");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Scaled twin of drawRoleSprite. Widths and heights are truncated to int, so a 101 px frame at
     * 0.5 becomes 50. alpha is applied to every frame it draws.
     */
    public final void drawScaledRole(int index, int x, int y, int align, float scaleX, float scaleY, boolean isSelected, int alpha) {
        int tempWidth, tempHeight;
        ResourceManager.getImage(9).select(index + 102).setAlpha(alpha);
        tempWidth =  ResourceManager.getImage(9).image.getWidth();
        tempHeight = ResourceManager.getImage(9).image.getHeight();
        tempWidth = (int) (tempWidth * scaleX);
        tempHeight = (int) (tempHeight * scaleY);
        if (align != 24) {
            if ((align & 4) > 0)
                x += tempWidth;
            else if ((align & 1) > 0)
                x += tempWidth / 2;
            if ((align & 0x20) > 0)
                y -= tempHeight;
            else if ((align & 2) > 0)
                y -= tempHeight / 2;
            align = 24;
        }
        if (!isSelected) {
            ResourceManager.getImage(9).select(index + 102).setAlpha(alpha);
            Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, x, y, tempWidth, tempHeight, align, 0);
        } else {
            animTick4++;
            // Same wrap as in drawRoleSprite. Both methods share animTick4, so calling both in one
            // frame doubles the animation speed.
            if (animTick4 >= 2147483646)
                animTick4 = 0;
            if (index == 4) {
                ResourceManager.getImage(9).select(106).setAlpha(alpha);
                // Unlike drawRoleSprite, this wraps on the table's own length, so any table size
                // works.
                Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, x, y + GamePlay.waveTable[animTick4 / 5 % GamePlay.waveTable.length], tempWidth, tempHeight, align, 0);
                if (fireEffect != null) {
                    Canvas.resources.drawSprite(fireEffect, x - 150, y + 250);
                    if (fireEffect.isFinished())
                        fireEffect.advance();
                } else {
                    fireEffect = ParticleCache.create("role_fire");
                }
            } else {
                int sx = x;
                // Same recursion as drawRoleSprite. align was forced to 24 above, and scale and
                // alpha are passed through so the body matches the overlays.
                this.drawScaledRole(index, sx, y, align, scaleX,scaleY, false, alpha);
                // short extra frame during two windows of every 100 ticks
                boolean bllinkEye = (animTick4 % 100 > 95 || (animTick4 % 100 >= 80 && animTick4 % 100 < 85));
                switch (index) {
                    case 0:
                        ResourceManager.getImage(9).select(animTick4 / 10 % 3 + 93).setAlpha(alpha);
                        // Each overlay's offset and size are scaled separately, so they stay
                        // aligned with the scaled body.
                        Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, sx - (int)(170 * scaleX), y + (int)(164 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        if (bllinkEye) {
                            ResourceManager.getImage(9).select(96).setAlpha(alpha);
                            Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, sx - (int)(125 * scaleX), y + (int)(133 * scaleY), (int)(ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        break;
                    case 1:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(92, false).setAlpha(alpha);
                            Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, sx -(int) ( 156 * scaleX), y + (int)(120 * scaleY), (int)(ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (knifeEffect != null) {
                            Canvas.resources.drawSprite(knifeEffect,sx - (int)(240 * scaleX),y + (int)(65 * scaleY));
                            if (knifeEffect.isFinished())
                                knifeEffect.advance();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        break;
                    case 2:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(97, false).setAlpha(alpha);
                            Canvas.resources.drawImageRect(ResourceManager.getImage(9).image,sx -(int) (161 * scaleX),y + (int)(113 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (iceEffect != null) {
                            Canvas.resources.drawSprite(iceEffect,sx - (int)(190 * scaleX), y + (int)(250 * scaleY));
                            if (iceEffect.isFinished())
                                iceEffect.advance();
                        } else {
                            iceEffect = ParticleCache.create("role_ice");
                        }
                        break;
                    case 3:
                        if (bllinkEye) {
                            ResourceManager.getImage(9).selectFrame(98, false).setAlpha(alpha);
                            Canvas.resources.drawImageRect(ResourceManager.getImage(9).image, sx -(int)( 179* scaleX), y + (int)(134 * scaleY),(int) (ResourceManager.getImage(9).image.getWidth() * scaleX),(int) (ResourceManager.getImage(9).image.getHeight() * scaleY), align, 0);
                        }
                        if (knifeEffect != null) {
                            Canvas.resources.drawSprite(knifeEffect,sx -(int)( 280 * scaleX),(int)(190 * scaleY) + y);
                            if (knifeEffect.isFinished())
                                knifeEffect.advance();
                        } else {
                            knifeEffect = ParticleCache.create("role_knife");
                        }
                        if (windEffect != null) {
                            Canvas.resources.drawSprite(windEffect, sx -(int)( 370 * scaleX), y);
                            if (windEffect.isFinished())
                                windEffect.advance();
                        } else {
                            windEffect = ParticleCache.create("role_wind");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws frame 160 twice at x 800, using the resources passed in rather than Canvas.resources.
     */
    private static void drawHeader(ImageDrawer resources, float scale) {
        final int tile = 35;
        ResourceManager.getImage(9).selectFrame(160, false);
        int frameWidth = (int)( ResourceManager.getImage(9).image.getWidth() * scale);
        int frameHeight = (int) (ResourceManager.getImage(9).image.getHeight() * scale);
        resources.drawImageRect(ResourceManager.getImage(9).image, 800, tile, frameWidth, frameHeight, 24, 0);
        // The second copy starts 2 px above the first's bottom edge. With a frame height of 100,
        // the first covers 35 to 135 and the second starts at 133.
        resources.drawImageRect(ResourceManager.getImage(9).image, 800, frameHeight + tile - 2, frameWidth, frameHeight, 24, 1);
    }
}
