/*
 * Animates prize pickups. Each popup shows a flash and a particle burst at its start point. Unless
 * it is flying, it then carries the prize icon to a target, plays sound 18 and marks its prize
 * slot in GameScreen.prizeTable. spawn adds each new popup to both the active and pending lists.
 * update advances each active popup's phase by one per call and disposes its particle effects
 * after phase 33, and render draws every active popup according to its phase.
 */
package game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.dralatec.pub.Image;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.cache.ParticleCache;

import java.util.Vector;

public final class ScorePopup {
    public boolean visible;
    private int targetX;
    private int targetY;
    private int startX;
    private int startY;
    private int slot;
    private int bonus;
    private float alpha;
    /**
     * Upper limit on active.size(). spawn does nothing once this limit is reached.
     */
    private static int maxActive;
    /**
     * Animation clock: 0 on creation, counted up by update, and -1 once finished. Every drawing
     * stage in render is keyed off this value.
     */
    public int phase;
    private boolean flying;
    private ParticleEffect flyEffect;
    private ParticleEffect burstEffect;
    private Image image;
    public static Vector active;
    public static Vector pending;
    
    /**
     * The effect fields are null at this point, so both particle effects are created fresh for
     * each popup. The burst starts immediately, so it is already running when render first draws
     * it at phase 4.
     */
    private ScorePopup(int prizeSlot, boolean isFlying, int targetX, int targetY, int startX, int startY, int bonus, float alpha) {
        this.targetX = 0;
        this.targetY = 0;
        this.startX = 0;
        this.startY = 0;
        this.slot = prizeSlot;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startX = startX;
        this.startY = startY;
        this.bonus = bonus;
        this.alpha = alpha;
        this.phase = 0;
        this.flying = isFlying;
        if (this.flyEffect == null) {
            this.flyEffect = ParticleCache.create("coin");
        }
        if (this.burstEffect == null) {
            this.burstEffect = ParticleCache.create("Getitem");
        }
        this.burstEffect.reset();
        this.burstEffect.start();
    }
    
    public static void update() {
        for (int i = 0; i < ScorePopup.active.size(); ++i) {
            final ScorePopup instance = (ScorePopup)ScorePopup.active.get(i);
            if (instance.phase >= 0) {
                if (instance.flying) {
                    // Flying popups only count up to 36. The next update sets phase to -1 and
                    // hides them.
                    if (instance.phase <= 35) {
                        ++instance.phase;
                    }
                    else if (instance.phase > 35) {
                        instance.phase = -1;
                        instance.visible = false;
                    }
                }
                else if (instance.phase <= 35) {
                    ++instance.phase;
                    // Non-flying popups restart the burst at phase 25, play sound 18 at phase 26
                    // and mark their prizeTable[1] entry -1 from phase 34.
                    if (instance.phase == 25) {
                    	 instance.burstEffect.reset();
                    	 instance.burstEffect.start();
                    }
                    else if (instance.phase == 26) {
                    	GameAudio.playSound(18);
                    }
                    if (instance.phase >= 34) {
						GameScreen.prizeTable[1][instance.slot] = -1;
					}
                }
                else if (instance.phase > 35) {
                    instance.phase = -1;
                    instance.visible = false;
                }
            }
            // From phase 34 the effects are disposed once and dropped, so nothing draws them again.
            if (((ScorePopup)ScorePopup.active.get(i)).phase > 33) {
                final ScorePopup scorePopup = (ScorePopup)ScorePopup.active.get(i);
                if (scorePopup.flyEffect != null) {
                    scorePopup.flyEffect.dispose();
                    scorePopup.flyEffect = null;
                }
                if (scorePopup.burstEffect != null) {
                    scorePopup.burstEffect.dispose();
                    scorePopup.burstEffect = null;
                }
            }
        }
        // Popups past phase 33 are dropped from pending; active keeps them.
        for (int j = 0; j < ScorePopup.pending.size(); ++j) {
            if (((ScorePopup)ScorePopup.pending.get(j)).phase > 33) {
                ScorePopup.pending.remove(j);
            }
        }
    }
    
    public static void render(final ImageDrawer imageDrawer) {
        for (ScorePopup scorePopup : (Vector<ScorePopup>) active) {
            // Opening flash for phases 0 to 5, drawn only when GameScreen.bladeType is not 0. It
            // is scaled to 60% and centred on the start point, so a 100 by 50 frame is drawn 60 by
            // 30 at startX - 30, startY - 15.
            if (scorePopup.phase >= 0 && scorePopup.phase <= 5){
            	scorePopup.image = ResourceManager.getImage(15).getImage(13);
            	
                if (GameScreen.bladeType != 0)
                	imageDrawer.drawImageAlpha(scorePopup.image, scorePopup.startX - (int)(scorePopup.image.getWidth() * 0.6) / 2, scorePopup.startY - (int)(scorePopup.image.getHeight() * 0.6) / 2, (int)(scorePopup.image.getWidth() * 0.6), (int)(scorePopup.image.getHeight() * 0.6), scorePopup.alpha);
            }
            
            if (scorePopup.phase > 3 && scorePopup.phase < 20 && scorePopup.burstEffect != null) imageDrawer.drawParticles(scorePopup.burstEffect, scorePopup.startX, scorePopup.startY);
            if (scorePopup.phase > 3 && scorePopup.phase <= 25) {
            	if (scorePopup.phase <= 15 && !scorePopup.flying) {
                    ResourceManager.getImage(9).getImage(GameScreen.prizeTable[0][scorePopup.slot] + 73);
                    imageDrawer.drawImage(ResourceManager.getImage(9).image, scorePopup.startX, scorePopup.startY, 3);}
            	// bonus number rising and fading out
                if (scorePopup.bonus != 0 && GameScreen.gardenIntroDone) {
                    // Alpha falls by 12 per phase, from 252 at phase 4 to 0 at phase 25, while the
                    // y position rises one pixel per phase.
                    ResourceManager.getImage(9).getImage(177).setAlpha((25 - scorePopup.phase) * 12);
                    imageDrawer.drawImage(ResourceManager.getImage(9).image, scorePopup.startX + 40, scorePopup.startY - 40 - scorePopup.phase, 3);

                    ResourceManager.getImage(9).getImage(181).setAlpha((25 - scorePopup.phase) * 12);
                    // Draws only the right-most of 13 equal-width columns of frame 181, placed 80
                    // pixels right of the start point.
                    imageDrawer.drawImageRegion(ResourceManager.getImage(9).image, scorePopup.startX + 80, scorePopup.startY - 40 - scorePopup.phase,  ResourceManager.getImage(9).image.getWidth() * 12 / 13, 0, ResourceManager.getImage(9).image.getWidth() / 13,  ResourceManager.getImage(9).image.getHeight(), 3);
                    GameScreen.drawNumber(ResourceManager.getImage(9).image, scorePopup.bonus, 13, 100 + scorePopup.startX, scorePopup.startY - 40 - scorePopup.phase, 3);
                }
            }
            if (!scorePopup.flying) {
                if (scorePopup.flyEffect != null) {
                    // The position is interpolated in integer math, multiplying before dividing by
                    // 7. Start 100 and target 800 at phase 18 give 100 + 700 * 3 / 7 = 400. Below
                    // phase 15 the factor is negative, which places the trail on the far side of
                    // the start. This trail exists only until the effect is disposed after phase
                    // 33.
                    imageDrawer.drawParticles(scorePopup.flyEffect, scorePopup.startX + (scorePopup.targetX - scorePopup.startX) * (scorePopup.phase - 15) / 7, scorePopup.startY + (scorePopup.targetY - scorePopup.startY) * (scorePopup.phase - 15) / 7 + 30);
                }
                
                // item flies from its start towards the target
                if (scorePopup.phase > 15 && scorePopup.phase <= 22) {

                	ResourceManager.getImage(9).getImage(GameScreen.prizeTable[0][scorePopup.slot] + 73);
                    imageDrawer.drawImage(ResourceManager.getImage(9).image,
                    		scorePopup.startX + (scorePopup.targetX - scorePopup.startX) * (scorePopup.phase - 15) / 7,
                    		scorePopup.startY + (scorePopup.targetY - scorePopup.startY) * (scorePopup.phase - 15) / 7,
                    		3);
                    }
                if (scorePopup.phase > 25 && scorePopup.burstEffect != null) {
                    imageDrawer.drawParticles(scorePopup.burstEffect, scorePopup.startX + (scorePopup.targetX - scorePopup.startX), scorePopup.startY + (scorePopup.targetY - scorePopup.startY));
                }
                // By operator precedence this reads as phase 26 to 33, or a slot already marked
                // -1. A marked slot therefore keeps its icon at the target x and y 20 after the
                // animation ends. startX + (targetX - startX) is simply targetX.
                if (scorePopup.phase <= 33 && scorePopup.phase > 25 || GameScreen.prizeTable[1][scorePopup.slot] == -1) {
                
					scorePopup.image = ResourceManager.getImage(17)
							.getImage(25);
					// A marked slot draws the icon at its natural size. Otherwise the size factor
					// (33 - phase) / 7 + 1 is 2 at phase 26 and 1 for phases 27 to 33, so the icon
					// is doubled for a single phase.
					if (GameScreen.prizeTable[1][scorePopup.slot] == -1) {
						imageDrawer.drawImage(scorePopup.image, scorePopup.startX
								+ (scorePopup.targetX - scorePopup.startX) + 2,
								20, 3);
					} else
						imageDrawer.drawImageTransformed(ResourceManager.getImage(17).image,
								scorePopup.startX
										+ (scorePopup.targetX - scorePopup.startX)
										+ 2,
								20,
								((33 - scorePopup.phase) / 7 + 1)
										* scorePopup.image.getWidth(),
								((33 - scorePopup.phase) / 7 + 1)
									* scorePopup.image.getHeight(),
								3, 0);}
            }
        }
    }
    
    public static void spawn(int slot, Boolean flying, int targetX, int targetY, int startX, int startY, int bonus, float alpha) {
        // A null flying value throws when it is unboxed in the constructor.
        if (ScorePopup.active.size() < ScorePopup.maxActive) {
            final ScorePopup scorePopup = new ScorePopup(slot, flying, targetX, targetY, startX, startY, bonus, alpha);
            ScorePopup.active.add(scorePopup);
        	// The pickup sound plays only when a popup is actually created. Ids 27 and 28 are
        	// splattermedium0 and splattermedium1 in GameAudio.soundNames.
        	GameAudio.playSound(RandomUtil.randomInRange(27, 28));
            pending.add(scorePopup);
        }
    }
    
    static {
        ScorePopup.maxActive = 10;
        ScorePopup.active = new Vector();
        ScorePopup.pending = new Vector();
    }
}
