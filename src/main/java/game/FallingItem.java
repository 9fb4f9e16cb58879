/*
 * Moves, bounces, scores and draws one item on an 800x480 field. The six-argument constructor
 * builds an item that is already falling, and the seven-argument one builds a thrown item that
 * enters from a screen edge or appears in place. update is called each frame: it advances the
 * position by the frame's delta time, bounces a falling item off GameScreen.rects and live Target
 * boxes, and scores a falling item by the button gap it leaves through before drawing it.
 * spawnEffect turns a thrown item into a falling one and sets up the splash that renderSplash
 * draws, while startFlash and startScore arm the overlays that render draws. The static speedLevel
 * and windLevel scale the motion of every item that is not falling.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.dralatec.bin.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.Image;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.cache.ParticleCache;

import java.util.Iterator;

public final class FallingItem
{
	public static int spawnDelay;
	/**
	 * Collision radius for each thrown item, indexed by type in the seven-argument constructor;
	 * its 28 entries cover types 0 to 27.
	 */
	public static final int[] baseTable;
	public static final int[] definitionOffset;
	public static int maxBombs;
	/**
	 * windLevel and speedLevel enter every non-falling move as (speedLevel + 4) * (windLevel + 19)
	 * / 100, which is 5 * 20 / 100 = 1.0 at the defaults.
	 */
	public static int windLevel;
	public static int speedLevel;
	/**
	 * Splash frame counter: spawnEffect sets it to 1, and renderSplash fades the splash as it
	 * grows and hides it at 10.
	 */
	public int frame;
	public int effectFrame;
	public int flashFrame;
	public int originX;
	public int originY;
	public int splashAngle;
	private int scoreValue;
	private byte direction;
	private ParticleEffect bubbleAnim;
	public byte lastHit;
	/**
	 * Dividing these by STA.scale gives 2 and 1, the per-rarity score unit for type 30 and for all
	 * other types.
	 */
	private final int doubleScoreUnit;
	private final int scoreUnit;
	public final int maxX;
	/**
	 * Passed to bounce to choose which corner the item is thrown to.
	 */
	private byte topSide;
	private byte bottomSide;
	public byte effectType;
	public final byte typeZero;
	public final byte typeOne;
	public final byte typeTwo;
	public final byte typeThree;
	public final byte typeFour;
	public final byte typeFive;
	public final byte typeSix;
	public final byte typeSeven;
	public final byte typeEight;
	/**
	 * Base sub-image in image 4 for the splash; frameStep adds 2 to 7 on top of it.
	 */
	private int frameOffset;
	public boolean visible;
	private int spinRate;
	private int frameStep;
	int maxFrames;
	public boolean flashing;
	public int flashPower;
	public int flashScore;
	public boolean scoring;
	public int scoreKind;
	float scaleNormal;
	float scaleMid;
	float scaleBig;
	private int animTick;
	private int flashTick;
	private int frameRate;
	/**
	 * Tick counter that drives the falling sprite frame, the spin angle and the lifetime of items
	 * spawned in place.
	 */
	public int age;
	public int type;
	/**
	 * Rarity handed on to the copies that kind-2 targets spawn.
	 */
	private int spawnLevel;
	private int baseScore;
	/**
	 * Per-kind target hit counts, each capped at 10; they feed the triangular score bonus applied
	 * on exit.
	 */
	private int coinHits;
	private int fruitHits;
	private int bombHits;
	public boolean onScreen;
	public boolean leftScreen;
	public boolean falling;
	public int x;
	public int y;
	public float velX;
	public float velY;
	public float gravity;
	public int radius;
	private int spinSpeed;
	private ParticleEffect coinAnim;
	/**
	 * 0 to 3 name the edge the item enters from; 4 and above mean it appears at the given point.
	 */
	private int spawnMode;
	private int startX;
	private int startY;
	/**
	 * 0 and 3 rotate by age * spinSpeed degrees, and 1 and 2 rotate by the mirrored angle.
	 */
	private int renderMode;
	private ParticleEffect fireAnim;
	public boolean done;
	
	
	static {
		FallingItem.spawnDelay = 20;
		baseTable = new int[] { 42, 38, 50, 30, 50, 41, 35, 35, 40, 30, 39, 36, 41, 39, 52, 43, 40, 37, 41, 37, 30, 52, 38, 55, 40, 40, 40, 40 };
		definitionOffset = new int[] { 3, 3, 3, 3, 4, 5, 6, 6, 7, 8, 9, 10, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
		FallingItem.maxBombs = 4;
		FallingItem.windLevel = 1;
		FallingItem.speedLevel = 1;
	}
	
	
	/**
	 * In the lower half of the screen (y > 240), a horizontal speed whose magnitude is under 2 is
	 * pushed out to 2 with its sign kept. For example 0.5 becomes 2, -1 becomes -2 and 0 becomes
	 * 2; in the upper half the input is returned unchanged.
	 */
	private float clampSpeed(float input) {
		if (this.y > (480 >> 1)) {
			if (input >= 0f && input < 2f)
				input = 2f;
			else if (input < 0f && input > -2f)
				input = -2f;
		}
		return input;
	}

	public FallingItem(int itemType, int posX, int posY, int speedX, int speedY,
			int itemRarity) {
		this.maxX = 800;
		this.topSide = 0;
		this.bottomSide = 1;
		this.lastHit = -1;
		this.doubleScoreUnit = STA.scale * 2;
		this.scoreUnit = STA.scale * 1;
		this.effectType = 0;
		this.typeZero = 0;
		this.typeOne = 1;
		this.typeTwo = 2;
		this.typeThree = 3;
		this.typeFour = 4;
		this.typeFive = 5;
		this.typeSix = 6;
		this.typeSeven = 7;
		this.typeEight = 8;
		this.frameOffset = 0;
		this.visible = false;
		this.spinRate = 0;
		this.frameStep = 0;
		this.maxFrames = 10;
		this.flashing = false;
		this.flashPower = 0;
		this.flashScore = 0;
		this.scoring = false;
		this.scoreKind = 0;
		this.animTick = 0;
		this.scaleNormal = 1f;
		this.scaleMid = 1.3333334f;
		this.scaleBig = 1.6666666f;
		this.flashTick = 0;
		this.frameRate = 4;
		this.age = 0;
		this.type = itemType;
		this.spawnLevel = itemRarity;
		// Rarity 0 or 1 counts as 1, so type 30 at rarity 3 gives 2 * 3 = 6, and any other type at
		// rarity 0 gives 1.
		this.baseScore = ((this.type == 30) ? (this.doubleScoreUnit / STA.scale) : (this.scoreUnit / STA.scale)) * ((itemRarity <= 1) ? 1 : itemRarity);
		this.coinHits = 0;
		this.fruitHits = 0;
		this.bombHits = 0;
		this.onScreen = true;
		this.leftScreen = false;
		this.falling = true;
		this.x = posX;
		this.y = posY;
		this.velX = speedX;
		this.velY = speedY;
		this.gravity = 0.3f;
		// Overwrites the 0 set above, so falling copies start 0 to 4 ticks apart in their sprite
		// cycle.
		this.age = RandomUtil.randomInRange(0, 4);
		this.radius = 10;
		this.spinSpeed = RandomUtil.randomInRange(1, 5);
		if (Settings.supportParticle && this.coinAnim == null)
			this.coinAnim = ParticleCache.create("coin");
		// Both constructors halve the given speeds, so a speedX of 8 becomes 4.
		this.velX /= 2f;
		this.velY /= 2f;
	}

	public FallingItem(int itemType, int side, int primaryPos, int secondaryPos, int speedX,
			int speedY, float itemGravity) {
		this.maxX = 800;
		this.topSide = 0;
		this.bottomSide = 1;
		this.lastHit = -1;
		this.doubleScoreUnit = STA.scale * 2;
		this.scoreUnit = STA.scale * 1;
		this.effectType = 0;
		this.typeZero = 0;
		this.typeOne = 1;
		this.typeTwo = 2;
		this.typeThree = 3;
		this.typeFour = 4;
		this.typeFive = 5;
		this.typeSix = 6;
		this.typeSeven = 7;
		this.typeEight = 8;
		this.frameOffset = 0;
		this.visible = false;
		this.spinRate = 0;
		this.frameStep = 0;
		this.maxFrames = 10;
		this.flashing = false;
		this.flashPower = 0;
		this.flashScore = 0;
		this.scoring = false;
		this.scoreKind = 0;
		this.animTick = 0;
		this.scaleNormal = 1f;
		this.scaleMid = 1.3333334f;
		this.scaleBig = 1.6666666f;
		this.flashTick = 0;
		this.frameRate = 4;
		this.age = 0;
		this.age = 0;
		// In this mode every thrown item becomes type 27, whatever type was asked for.
		if (GameScreen.busy3 && GameScreen.variant == 1) {
			this.type = 27;
		} else
			this.type = itemType;
		this.onScreen = true;
		this.leftScreen = false;
		this.falling = false;
		this.gravity = itemGravity;
		this.velX = speedX;
		this.velY = speedY;
		this.spawnMode = side;
		// The side picks the screen edge the item enters from; 4 and above spawn in place
		switch (side) {
		case 0: // '\0'
			this.startX = primaryPos;
			// Each edge start is 20 px outside the 800x480 field.
			this.startY = -20;
			break;

		case 1: // '\001'
			this.startX = primaryPos;
			this.startY = 500;
			break;

		case 2: // '\002'
			this.startX = -20;
			this.startY = primaryPos;
			break;

		case 3: // '\003'
			this.startX = 820;
			this.startY = primaryPos;
			break;

		default:
			this.startX = primaryPos;
			this.startY = secondaryPos;
			break;
		}
		this.x = this.startX;
		this.y = this.startY;
		// The type must be from 0 to 27 here, or the baseTable lookup throws.
		this.radius = baseTable[this.type];
		this.renderMode = RandomUtil.randomInRange(0, 3);
		this.spinSpeed = RandomUtil.randomInRange(1, 5);
		if (this.type == 27)
			GameAudio.playSound(5);
		else
			GameAudio.playSound(0);
		this.velX /= 2f;
		this.velY /= 2f;
		// Gravity is given in thirtieths, so an itemGravity of 15 becomes 0.5.
		this.gravity /= 30f;
		if (this.type == 27 && Settings.supportParticle) {
			if (this.fireAnim == null)
				this.fireAnim = ParticleCache.create("smokefire");
			this.fireAnim.reset();
		}
		this.done = false;
		// Items spawned in place show the "fruit" particle effect, and update does not age them
		// until that effect has finished.
		if (this.spawnMode >= 4 && Settings.supportParticle) {
			if (this.coinAnim == null) {
				this.coinAnim = ParticleCache.create("fruit");
			}
			this.coinAnim.start();
			this.coinAnim.reset();
		}
	}

	/**
	 * Releases whichever particle effects were created; the references stay set afterwards.
	 */
	public final void dispose() {
		if (this.coinAnim != null)
			this.coinAnim.dispose();
		if (this.bubbleAnim != null)
			this.bubbleAnim.dispose();
		if (this.fireAnim != null)
			this.fireAnim.dispose();
	}
	
	/**
	 * Tests whether the item's centre lies inside the rect grown by radius on every side. On a hit
	 * it snaps the item to the rect's top-right corner (topSide) or top-left corner (bottomSide)
	 * and relaunches it upward. With speed = max(|velX|, |velY|), velX becomes ±speed/2 and velY
	 * becomes -4/5 of speed: velX 3 and velY -10 give 5 (or -5) and -8. It returns 5 or 6 on a hit
	 * and -1 otherwise, and clampSpeed runs either way.
	 */
	private byte bounce(final Scene rect, final byte surfaceSide) {
		byte result = -1;
		if (this.x >= rect.left - this.radius && this.x <= rect.left + rect.width + this.radius && this.y >= rect.top - this.radius && this.y <= rect.top + rect.height + this.radius) {
			if (surfaceSide == this.topSide) {
				this.x=rect.left + rect.width + this.radius;
				this.y=rect.top - this.radius;
				final float temp = Math.max(Math.abs(this.velX), Math.abs(this.velY));
				this.velX = temp/2f;
				this.velY = -(temp*4f )/5f;
				result = 5;
			}
			else if (surfaceSide == this.bottomSide) {
				this.x=rect.left - this.radius;
				this.y=rect.top - this.radius;
				final float temp = Math.max(Math.abs(this.velX), Math.abs(this.velY));
				this.velX = -(temp/2f);
				this.velY = -(temp*4f )/5f;
				result = 6;
			}
		}
		this.velX = clampSpeed(this.velX);

		return result;
	}
	

	/**
	 * Type 27 never switches to falling. Types 24, 25 and 26 also start a global mode, and every
	 * call adds STA.scale to the achievement progress slot.
	 */
	public final void spawnEffect() {
		if (this.type != 27)
			this.falling = true;
		if (Settings.supportParticle || this.type >= 23 || RandomUtil.randomInRange(1, 100) >= 50) {
			spinRate = RandomUtil.randomInRange(1, 2);
			this.frameStep = RandomUtil.randomInRange(2, 7);
			this.originX = this.x;
			this.originY = this.y - 20;
			// Freezes the current GameScreen.angle as this splash's rotation.
			this.splashAngle = GameScreen.angle;
			this.frame = 1;
			this.visible = true;
			// Maps the type to one of seven effect types; any type not listed keeps its previous
			// effectType.
			switch (this.type) {
			case 0: // '\0'
			case 6: // '\006'
			case 11: // '\013'
			{
				this.effectType = 4;
				break;
			}
			case 1: // '\001'
			case 5: // '\005'
			case 13: // '\r'
			case 14: // '\016'
			case 16: // '\020'
			case 23: // '\027'
			case 24: // '\030'
			case 25: // '\031'
			case 26: // '\032'
			{
				this.effectType = 1;
				break;
			}
			case 2: // '\002'
			case 7: // '\007'
			case 8: // '\b'
			case 9: // '\t'
			case 22: // '\026'
			{
				this.effectType = 0;
				break;
			}
			case 3: // '\003'
			case 4: // '\004'
			case 12: // '\f'
			case 17: // '\021'
			{
				this.effectType = 3;
				break;
			}
			case 10: // '\n'
			case 18: // '\022'
			case 19: // '\023'
			case 21: // '\025'
			{
				this.effectType = 2;
				break;
			}
			case 15: // '\017'
			case 20: // '\024'
			{
				this.effectType = 5;
				break;
			}
			case 27: // '\033'
			{
				this.effectType = 6;
				break;
			}
			}

			// Effect type 5 shares frame offset 24 with type 3, and type 6 leaves frameOffset
			// unchanged.
			switch (this.effectType) {
			case 0: // '\0'
			{
				this.frameOffset = 0;
				break;
			}
			case 1: // '\001'
			{
				this.frameOffset = 8;
				break;
			}
			case 2: // '\002'
			{
				this.frameOffset = 16;
				break;
			}
			case 3: // '\003'
			{
				this.frameOffset = 24;
				break;
			}
			case 4: // '\004'
			{
				this.frameOffset = 32;
				break;
			}
			case 5: // '\005'
			{
				this.frameOffset = 24;
				break;
			}
			}
		}

		if (this.type == 24)
			GameScreen.startFrenzy();
		else if (this.type == 25)
			GameScreen.startDoubleScore();
		else if (this.type == 26)
			GameScreen.startFreeze();
		Achievements.progress[Achievements.ACHIEVEMENT_TYPE_9] += STA.scale * 1;
	}
	
	/**
	 * flashPower is the value drawn by render; progress slot 27 keeps the highest power seen.
	 */
	public final void startFlash(final int power, final int score) {
		this.flashing = true;
		this.flashPower = power;
		this.flashScore = score;
		// render advances flashFrame from 0 every frameRate ticks until it passes maxFrames + 3.
		this.flashFrame = 0;
		Target.spawnRandom();
		TaskManager.progress[27] = Math.max(TaskManager.progress[27], power);
	}
	
	/**
	 * Arms the kind-2 popup, which render draws at the given anchor point. Resetting effectFrame
	 * replays drawFrame's pulse, and direction -1 selects the centre position used by kind 4.
	 */
	public final void startScore() {
		this.scoring = true;
		this.scoreKind = 2;
		this.effectFrame = 0;
		this.direction = -1;
	}
	
	public final void setVelocity(int x, int y) {
		velX = x;
		velY = y;
	}
	
	/**
	 * The splash only advances while GameScreen.purchased or busy3 is set, by one frame every
	 * sixth call.
	 */
	public final void renderSplash(ImageDrawer g, int posX, int posY) {
		int overlayFrame = 1;
		if (this.visible) {
			if (GameScreen.purchased || GameScreen.busy3) {
				this.animTick++;
				// animTick is wrapped just below Integer.MAX_VALUE so the modulo-6 test never sees
				// an overflowed negative.
				if (this.animTick >= 2147483646)
					this.animTick = 0;
				if (this.animTick % 6 == 0)
					this.frame++;
			}
			if (this.effectType < 6) {
				if (this.frame < 10) {
					// The splash fades out as the frame count grows
					ResourceManager.getImage(4).getImage(this.frameOffset + this.frameStep).setAlpha(RandomUtil.percentToByte(100 - this.frame * 10));
					g.drawScaled(ResourceManager.getImage(4).image, posX, posY, (float) this.splashAngle);
					// On the first frame only, with a blade selected, an overlay is drawn: frame
					// 13 for an odd frameStep and 14 for an even one.
					if (this.frame == 1 && GameScreen.bladeType != 0) {
						final BinResource res = ResourceManager.getImage(15);
						if (this.frameStep % 2 != 0)
							overlayFrame = 0;
						overlayFrame += 13;
						res.getImage(overlayFrame);
						g.drawCentered(ResourceManager.getImage(15).image, posX, posY, this.splashAngle);
					}
				} else {
					this.visible = false;
				}
			} else if (this.effectType == 6) {
				// Shakes x by +10 and then -10 on alternate ticks, so the net move is zero.
				// Flashes on even ticks and hides once finishTimer reaches 20.
				GameScreen.flashAlpha = 0;
				if (GameScreen.finishTimer < 20) {
					if (GameScreen.purchased || GameScreen.busy3) {
						if (GameScreen.finishTimer % 2 == 0) {
							GameScreen.flashAlpha = 10;
							this.x += 10;
						} else {
							this.x -= 10;
						}
					}
				} else {
					this.visible = false;
				}
			} else if (this.effectType == 7) {
				if (this.frame >= 10)
					this.visible = false;
			} else if (this.effectType == 8 && this.frame >= 10) {
				this.visible = false;
			}
		}
	}
	
	/**
	 * Mode 1 draws the flash badge with the flashPower number, and mode 2 draws the score popup;
	 * the parameter shadows the field of the same name.
	 */
	public final void render(ImageDrawer g, byte effectType, int anchorX, int anchorY) {
		if (effectType == 1) {
			if (this.flashing) {
					// With maxFrames 10, the badge shows for flashFrame 0 to 13 and uses normal
					// scale except at frame 2 (4/3) and frame 12 (5/3); after that flashing is
					// cleared.
					if (this.flashFrame >= 0 && this.flashFrame <= this.maxFrames + 3) {
					float scaleFactor = this.scaleNormal;
					int posX = anchorX;
					int posY = anchorY;
					ResourceManager.getImage(15).getImage(16);
					if (this.flashFrame == 1) {
						scaleFactor = this.scaleNormal;
					}
					else if (this.flashFrame == 2) {
						scaleFactor = this.scaleMid;
					}
					else if (this.flashFrame < this.maxFrames + 2) {
						scaleFactor = this.scaleNormal;
					}
					else if (this.flashFrame == this.maxFrames + 2) {
						scaleFactor = this.scaleBig;
					}
					else if (this.flashFrame == this.maxFrames + 3) {
						scaleFactor = this.scaleNormal;
					}
					g.drawImageTransformed(ResourceManager.getImage(15).image, posX, posY, (int)(ResourceManager.getImage(15).image.getWidth() * scaleFactor), (int)(ResourceManager.getImage(15).image.getHeight() * scaleFactor), 3, 0);
					// Moves the number's origin to the top-right corner of the scaled badge.
					posX = (int)(posX + ResourceManager.getImage(15).image.getWidth() *scaleFactor/ 2f);
					posY = (int)(posY - ResourceManager.getImage(15).image.getHeight() * scaleFactor/ 2f);
					ResourceManager.getImage(15).getImage(15);
					GameScreen.drawNumber(ResourceManager.getImage(15).image, this.flashPower,posX, posY,  scaleFactor, scaleFactor, 20);
				}else {
					this.flashing = false;
				}
				this.flashTick++;
				if (this.flashTick >= 2147483646)
					this.flashTick = 0;
				// At flashFrame == maxFrames + 1 the counter holds until GameScreen.purchased or
				// SlotFlags.flags[3] is set, which pauses the badge just before its final pulse.
				if (this.flashTick % this.frameRate == 0)
					if (this.flashFrame <= this.maxFrames
							|| this.flashFrame >= this.maxFrames + 2) {
						++this.flashFrame;
					} else if (GameScreen.purchased
							|| SlotFlags.flags[3]) {
						this.flashFrame++;
					}
				
			}
		} else if (effectType == 2) {
			if (this.scoring) {
				String m_strings[] = new String[1];
				
				if (this.effectFrame >= 0 && this.effectFrame <= this.maxFrames + 3) {
					m_strings[0] = "";
					// Only kind 2 has a visible effect in this switch: it lights
					// GameScreen.flashAlpha on effectFrames 0 and 2.
					switch (this.scoreKind) {
					case 1: {
						String strs[] = { "\u4f1a\u5fc3\u4e00\u51fb", "+10" };
						break;
					}
					case 2: {
						ResourceManager.getImage(15).getImage(106);
						GameScreen.flashAlpha = 0;
						if (effectFrame == 0 || effectFrame == 2) {
							GameScreen.flashAlpha = 10;
						}
						String strs[] = { "\u6781\u5176\u7a00\u6709", "+50" };
						break;
					}
					case 3: {
						String strs[] = { "-50" };
						break;
					}
					case 4: {
						String strs[] = { "\u5b89\u5168\u5f15\u7206", "+100" };
						break;
					}
					case 5: {
						String strs[] = { "\u5207\u7206\u6240\u6709\u6c34\u679c", "+50" };
						break;
					}
					case 6: {
						String strs[] = { "\u51bb\u7ed3\u684c\u9762", "+50" };
						break;
					}
					}
					// Kind 4 goes to x 400, 200 or 600 by direction at y 240, kinds 5 and 6 go to
					// (400, 310), kind 1 is offset 20 px right and up from the anchor, and all
					// others go to the anchor itself.
					if (this.scoreKind == 4) {
						ImageDrawer graphics = g;
						if (this.direction == -1) {
							this.drawFrame(graphics, ResourceManager.getImage(15).image, 400, 240);
						} else if (this.direction == 0) {
							this.drawFrame(graphics, ResourceManager.getImage(15).image, 200, 240);
						} else if (this.direction == 1) {
							this.drawFrame(graphics, ResourceManager.getImage(15).image, 600, 240);
						}
					} else if (this.scoreKind == 5) {
						this.drawFrame(g, ResourceManager.getImage(15).image, 400, 310);
					} else if (this.scoreKind == 6) {
						this.drawFrame(g, ResourceManager.getImage(15).image, 400, 310);
					} else if (this.scoreKind == 1) {
						this.drawFrame(g, ResourceManager.getImage(15).image, anchorX + 20, anchorY - 20);
					} else {
						this.drawFrame(g, ResourceManager.getImage(15).image, anchorX, anchorY);
					}
				}
				else {
					this.scoring = false;
				}
				
				this.flashTick++;
				if (this.flashTick >= 2147483646)
					this.flashTick = 0;
				if ((this.flashTick % this.frameRate) == 0) {
					this.effectFrame++;
				}
			}
		}
	}

	/**
	 * Frame 0 draws nothing. Frames 1, 3 to maxFrames + 1 and maxFrames + 3 draw at full size,
	 * frame 2 at 6/5 and frame maxFrames + 2 at 7/5, so a 100 px image pulses to 120 px and then
	 * 140 px.
	 */
	private void drawFrame(final ImageDrawer g, final Image tempImg, final int x, final int y) {
		if (this.effectFrame == 1) {
			g.drawImage(tempImg, x, y, 3);
		} else if (this.effectFrame == 2) {
			g.drawImageTransformed(tempImg, x, y, tempImg.getWidth() * 6 / 5, tempImg.getHeight() * 6 / 5, 3, 0);
		} else if (this.effectFrame < this.maxFrames + 2) {
			g.drawImage(tempImg, x, y, 3);
		} else if (this.effectFrame == this.maxFrames + 2) {
			g.drawImageTransformed(tempImg, x, y, tempImg.getWidth() * 7 / 5, tempImg.getHeight() * 7 / 5, 3, 0);
		} else if (this.effectFrame == this.maxFrames + 3) {
			g.drawImage(tempImg, x, y, 3);
		}
	}
	
	/**
	 * Loops the coin particle by resetting it whenever it completes, but only while the item is
	 * visible and falling.
	 */
	public final void renderCoin(final ImageDrawer g) {
		if (this.onScreen && this.falling && this.coinAnim != null) {
			g.drawParticles(this.coinAnim, this.x, this.y);
			if (this.coinAnim.isComplete()) {
				this.coinAnim.reset();
			}
		}
	}
	
	/**
	 * Movement, collision, exit and scoring run only while GameScreen.purchased is set, the item
	 * has not left, and it is not a visible type-27 item while the score is negative. Drawing at
	 * the end runs regardless.
	 */
	public final void update(final ImageDrawer g) {
		if ((this.type != 27 || !this.visible || GameScreen.score >= 0)
				&& GameScreen.purchased
				&& !this.leftScreen) {
			// An in-place item does not age while its spawn particle is alive, so its 270-tick
			// life starts only once that particle has been disposed below.
			if (this.spawnMode < 4 || this.coinAnim == null)
				this.age++;
			if (this.age >= Integer.MAX_VALUE) {
				this.age = 0;
			}
			if (this.falling) {
				// Speeds are per 0.025 s step and are scaled by the real frame time: a 1/60 s
				// frame moves about 0.67 of a step. Casting each step to int drops any fraction of
				// a pixel.
				this.velY += this.gravity / 0.025f * Gdx.graphics.getDeltaTime();
				
				this.x += (int)(this.velX / 0.025f * Gdx.graphics.getDeltaTime());
				this.y += (int)(this.velY / 0.025f * Gdx.graphics.getDeltaTime());

			} else {
				// Thrown items also take the global speed factor, for example (2 + 4) * (1 + 19) /
				// 100 = 1.2 at speedLevel 2 and windLevel 1.
				this.velY += this.gravity * (speedLevel + 4) * (windLevel + 19)
						/ 100f / 0.025f * Gdx.graphics.getDeltaTime();
				
				this.x += (int)(this.velX * (speedLevel + 4) * (windLevel + 19)
						/ 100f / 0.025f * Gdx.graphics.getDeltaTime());
				this.y += (int)(this.velY * (speedLevel + 4) * (windLevel + 19)
						/ 100f / 0.025f * Gdx.graphics.getDeltaTime());
			}
			
			
			loop : {
			if (this.falling) {
				if (GameScreen.rects != null) {
					// Rects 0-8 are solid blocks, 9-11 and 12+ are deflectors
					for (int i = 0; i < GameScreen.rects.length; ++i) {									
						byte side = -1;

						// Solid blocks find the crossed face by stepping back one scaled velocity,
						// testing top, bottom, left and right in that order. The item is snapped
						// just outside that face and the matching speed is reversed at 80 percent,
						// so velY 10 becomes -8. The loop ends at the first block hit.
						if (i < 9) {
							final Scene rect = GameScreen.rects[i];
							
							if (this.x >= rect.left - this.radius
									&& this.x <= rect.left + rect.width + this.radius
									&& this.y >= rect.top - this.radius
									&& this.y <= rect.top + rect.height + this.radius) {
								if (this.y
										- this.velY * (speedLevel + 4) * (windLevel + 19)
												/ 100f < rect.top) {
									this.y=rect.top - this.radius;
									this.velY = -this.velY * 800f / 1000f;
									side = 1;
								} else if (this.y
										- this.velY * (speedLevel + 4) * (windLevel + 19)
												/ 100f > rect.top
												+ rect.height) {
									this.y=rect.top + rect.height
											+ this.radius;
									this.velY = -this.velY * 800f / 1000f;
									side = 2;
								} else if (this.x
										- this.velX * (speedLevel + 4) * (windLevel + 19)
												/ 100f < rect.left) {
									this.x=rect.left - this.radius;
									this.velX = -this.velX * 800f / 1000f;
									side = 3;
								} else if (this.x
										- this.velX * (speedLevel + 4) * (windLevel + 19)
												/ 100f > rect.left + rect.width) {
									this.x=rect.left + rect.width
											+ this.radius;
									this.velX = -this.velX * 800f / 1000f;
									side = 4;
								}
							}
							
							this.velX = clampSpeed(this.velX);
							if(side>0)break;
							continue;
							
						} else if (i >= 12) {
							side = bounce(GameScreen.rects[i], this.bottomSide);
							if (side > 0) {
								GameScreen.shakeRight = true;
								break;
							}
							continue;
						} else {
							side = bounce(GameScreen.rects[i], this.topSide);
							if (side > 0) {
								GameScreen.shakeLeft = true;							
							}
							if (side > 0)break;
							continue;
						}
					}
				}
				
				if (Target.active.size() > 0) {
					final Iterator iterator = Target.active.iterator();
					Target target;
					byte side;
					// Only the first target the item touches is handled
					do {
						if (!iterator.hasNext()) {
							// If no target is touched, this leaves the whole collision block and
							// skips all hit handling.
							break loop;
						}
						target = (Target)iterator.next();
						// The hit box is 28 by 26 px and starts 16 px up and left of the target's
						// stored position.
						final Scene targetBox = new Scene(Target.positions[target.slot][0] - 16, Target.positions[target.slot][1] - 16, 28, 26);
						side = -1;
						// Targets with state 1000 or more are ignored.
						if (target.state >= 1000) {
							side = -1;
						} else {
							if (this.x >= targetBox.left - this.radius && this.x <= targetBox.left + targetBox.width + this.radius && this.y >= targetBox.top - this.radius && this.y <= targetBox.top + targetBox.height + this.radius) {
								if (this.y - this.velY * (speedLevel + 4) * (windLevel + 19) / 100.0f < targetBox.top) {
									this.y=targetBox.top - this.radius;
									this.velY = -this.velY * 800f / 1000f;
									side = 1;
								} else if (this.y - this.velY * (speedLevel + 4) * (windLevel + 19) / 100.0f > targetBox.top + targetBox.height) {
									this.y=targetBox.top + targetBox.height + this.radius;
									this.velY = -this.velY * 800f / 1000f;
									side = 2;
								} else if (this.x - this.velX * (speedLevel + 4) * (windLevel + 19) / 100.0f < targetBox.left) {
									this.x=targetBox.left - this.radius;
									this.velX = -this.velX * 800f / 1000f;
									side = 3;
								} else if (this.x - this.velX * (speedLevel + 4) * (windLevel + 19) / 100.0f > targetBox.left + targetBox.width) {
									this.x=targetBox.left + targetBox.width + this.radius;
									this.velX = -this.velX * 800f / 1000f;
									side = 4;
								}
							}
							this.velX = clampSpeed(this.velX);
						}
					} while (side <= 0);
					// Targets whose state is from 100 to 102 are not sent onHit again.
					if (target.state < 100 || target.state >= 103) {
						target.onHit();
					}
					// A kind-2 target spawns an extra falling copy just above the item, with a
					// small random sideways speed and an upward speed, at the same rarity; the
					// copy goes into GameScreen.grid.
					if (target.kind == 2) {
						target.hitCount++;
						final int type = this.type;
						final int rndX = this.x - 15 + RandomUtil.randomInRange(0, 30);
						final int rndY = this.y - RandomUtil.randomInRange(5, 15);
						final int rndXSpeed = RandomUtil.randomInRange(0, 10) - 5;
						final int rndYSpeed = -RandomUtil.randomInRange(4, 8);
						final FallingItem spawned = new FallingItem(type, rndX, rndY, rndXSpeed, rndYSpeed, this.spawnLevel);
						GameScreen.grid.add(spawned);
					}
					switch (target.kind) {
					case 0://'\0'
						++this.coinHits;
						if (this.coinHits > 10)
							this.coinHits = 10;
						break;
					case 1://'\001'
						++this.fruitHits;
						if (this.fruitHits > 10)
							this.fruitHits = 10;
						break;
					case 2://'\002'
						++this.bombHits;
						if (this.bombHits > 10)
							this.bombHits = 10;
						break;
					default:
						break;
					}
				}
			}
			
			}
			
			// Counts as on screen while any part of the radius overlaps the 800x480 field.
			if (this.x + this.radius >= 0
					&& this.x - this.radius <= 800
					&& this.y + this.radius >= 0
					&& this.y - this.radius <= 480) {
				this.onScreen = true;
			} else {
				this.onScreen = false;
			}
			
			// Items spawned in place leave after 270 ticks, the same tick at which their shrink
			// animation ends.
			if (this.spawnMode >= 4 && this.age >= 90 + 180)
				this.leftScreen = true;
			// Leaving requires moving outward past an edge. Exiting through the bottom also needs
			// positive gravity, and exiting through the top needs negative gravity.
			if ((this.x + this.radius < 0 && this.velX < 0f)
					|| (this.x - this.radius > 800 && this.velX > 0f)
					|| (this.y - this.radius > 480 && this.velY > 0f && this.gravity > 0f)
					|| (this.gravity < 0f && this.y + this.radius < 0f && this.velY < 0f)) {
				this.leftScreen = true;
				if (this.falling) {
					// Slot i is the gap from the right edge of button i, found from button 0's
					// width, up to the left edge of button i + 1. An x inside a button's own width
					// matches no slot and scores nothing.
					if (this.x >= GameScreen.buttonRects[0][0]
							&& this.x <= GameScreen.buttonRects[5][0] + GameScreen.buttonRects[5][2]) {
						for (int i = 0; i < 5; ++i) {
							if (this.x >= GameScreen.buttonRects[i][0] + GameScreen.buttonRects[0][2]
									&& this.x < GameScreen.buttonRects[i + 1][0]) {
								
								// The score is base plus triangular bonuses. With base 1, two coin
								// hits and one fruit hit it comes to 1 + 2 * (1 + 2) + 3 * 1 = 10.
								this.scoreValue = this.baseScore;
								for (int j = 0; j < this.coinHits; ++j) {
									this.scoreValue += this.baseScore * 2 * (j + 1);
								}
								for (int j = 0; j < this.fruitHits; ++j) {
									this.scoreValue += this.baseScore * 3 * (j + 1);
								}
								for (int j = 0; j < this.bombHits; ++j) {
									this.scoreValue += this.baseScore * 2 * (j + 1);
								}
								// From characterIndex 1 up, the score is scaled by (level / scale
								// + 90) percent.
								if (GameScreen.characterIndex > 0) {
									this.scoreValue = this.scoreValue
											* (GameScreen.upgradeLevels[1] / STA.scale + 110 - 20) / 100;
								}
								// The slot's value is scaled by (level / scale + 30) percent for
								// characterIndex 4 and up, otherwise by 100 percent, then added to the
								// item's score.
								int total = (GameScreen.characterIndex >= 4 ? (GameScreen.upgradeLevels[4]
										/ STA.scale + 110 - 80)
										: 100)
										* (EffectManager.scoreValues[i] / STA.scale)
										/ 100 + this.scoreValue;
								// From characterIndex 2 up, the total is scaled again by (level /
								// scale + 70) percent, and it is then doubled while
								// doubleScoreTimer runs.
								if (GameScreen.characterIndex >= 2) {
									total = total
											* (GameScreen.upgradeLevels[2] / STA.scale + 110 - 40) / 100;
								}
								if (GameScreen.doubleScoreTimer > 0) {
									total *= 2;
								}
								EffectManager.addEffect(i, total);
								// The level score is not added when busy3 is set with multiplier
								// 1, although the slot effect still shows.
								if (!GameScreen.busy3
										|| GameScreen.multiplier != 1) {
									GameScreen.addLevelScore(total);
								}
								if (i == 2) {
									++TaskManager.progress[16];
								}
								break;
							}
						}
						
					} else {
						// Counts falling items that leave outside the span of the buttons.
						TaskManager.progress[17]++;
					}
				}
			}
		}
		
		if (this.onScreen) {
			if (this.falling) {
				final BinResource res = ResourceManager.getImage(5);
				// Type 30 cycles sprite frames 0 to 4 and other types cycle frames 5 to 9,
				// advancing one frame every 3 ticks.
				final int firstFrame = (this.type == 30) ? 0 : 5;
				res.getImage(firstFrame + this.age / 3 % 5);
				g.drawImage(ResourceManager.getImage(5).image, this.x, this.y, 3);
			} else {
				if (this.spawnMode >= 4) {
					if (this.coinAnim != null) {
						g.drawParticles(this.coinAnim, this.x, this.y);
						if (this.coinAnim.isComplete()) {
							this.coinAnim.dispose();
							this.coinAnim = null;
						}
					}
					// Grows from nothing over 10 ticks (age 5 is half size), bobs along
					// GamePlay.waveTable until 260, then shrinks back to nothing at 270.
					if (this.age < 10) {
						ResourceManager.getImage(5).getImage(this.type + 10);
						g.drawImageTransformed(ResourceManager.getImage(5).image, this.x, this.y, ResourceManager.getImage(5).image.getWidth() * this.age / 10, ResourceManager.getImage(5).image.getHeight() * this.age / 10, 3, 0);
					} else if (this.age < 260) {
						ResourceManager.getImage(5).getImage(this.type + 10);
						g.drawImage(ResourceManager.getImage(5).image, this.x, this.y - GamePlay.waveTable[this.age / 2 % GamePlay.waveTable.length], 3);
					} else if (this.age < 270) {
						ResourceManager.getImage(5).getImage(this.type + 10);
						g.drawImageTransformed(ResourceManager.getImage(5).image, this.x, this.y, ResourceManager.getImage(5).image.getWidth() * (270 - this.age) / 10, ResourceManager.getImage(5).image.getHeight() * (270 - this.age) / 10, 3, 0);
					}
				} else {
					final int type = this.type + 10;
					ResourceManager.getImage(5).getImage(type);
					switch (this.renderMode) {
					case 0: // '\0'
					case 3: // '\003'
						GameApp.resources.drawImageCentered(ResourceManager.getImage(5).image, 
								this.x - ResourceManager.getImage(5).image.getWidth()/2, 
								this.y - ResourceManager.getImage(5).image.getHeight()/2, 
								ResourceManager.getImage(5).image.getWidth(),
								ResourceManager.getImage(5).image.getHeight(), this.age * this.spinSpeed % 360);
						break;

					case 1: // '\001'
					case 2: // '\002'
						GameApp.resources.drawImageCentered(ResourceManager.getImage(5).image, 
								this.x - ResourceManager.getImage(5).image.getWidth()/2, 
								this.y - ResourceManager.getImage(5).image.getHeight()/2, 
								ResourceManager.getImage(5).image.getWidth(),
								ResourceManager.getImage(5).image.getHeight(), (360 - this.age * this.spinSpeed) % 360);
						break;
					}
				}
				// Type 27 carries a looping smoke-fire particle at its centre.
				if (this.type == 27 && this.fireAnim != null) {
					g.drawParticles(this.fireAnim, this.x, this.y);
					if (this.fireAnim.isComplete()) {
						this.fireAnim.reset();
					}
				}
			}
		}
	}

}
