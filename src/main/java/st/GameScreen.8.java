package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TouchRegions;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.text.GLText;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import java.util.HashMap;
import java.util.Map;

public final class GameScreen implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
	// static globals
	public static int score;
	public static int maxLevel;
	static public byte challengeIndex;
	public static int animTick;
	public static boolean dialogOpen;
	private static boolean bonusPhase;
	public static boolean purchased;
	static private byte moveDirection;
	static public TileLayerCache renderer;
	static public int phase;
	public static boolean roundOver;
	static public int mode = 2;
	public static boolean paused = false;
	public static int unlockedLevel;
	public static byte[] levelBytes;
	public static int[] levelStars;
	public static byte selectedRole;
	public static int mapPage;
	public static int[] upgradeLevels;
	public static Image[] images;
	public static int slideTimer;
	private static int[] challengeBonusCounts;

	// animations
	private SpriteEffect levelSprite;
	private SpriteEffect unlockStartEffect;
	private SpriteEffect unlockEffect;
	// bonusAnim
	private int bonusType;
	private int animTimer;
	private int challengeSlot;
	private boolean adHidden;
	private SpriteEffect boxSound;
	private boolean unlockFlag;
	public GroupSource inputHandler;
	boolean dirty = false;
	private boolean countingUp = false;
	private int countdown = -1;
	boolean gameOver = false;
	private int bonusFrame;
	private int baseY;
	private int slideOffset;
	private int dragOffset;
	private int bonusTimer;
	private int[] buttonIds;
	private boolean bookOpen;
	private boolean active;
	private boolean stageHidden;

	/**
	 * A negative bonusTimer means no bonus animation, so the timer only advances once it has been
	 * set to 0 or more.
	 */
	private void advanceBonusTimer() {
		if(bonusTimer >= 0)
			bonusTimer++;
	}

	
	/**
	 * Timeline driven by bonusTimer: ticks 0-4 slide the banner down 8 px per tick from y=-40 to
	 * y=-8, ticks 5-54 hold it at y=0 with the bonusType overlay, ticks 55-59 slide it back up to
	 * y=-32, and tick 60 resets the timer to -1 (idle). The reset happens here, not in
	 * advanceBonusTimer.
	 */
	private void drawBonusAnimation(ImageDrawer t1) {
		if(bonusTimer >= 0){
			if(bonusTimer < 5){
				SpriteSheet.get(9).setFrame(51);
				t1.drawCentered(SpriteSheet.get(9).image, 400,bonusTimer*8 - 5*8,17);
			}else if(bonusTimer < 55){
				SpriteSheet.get(9).setFrame(51);
				t1.drawCentered(SpriteSheet.get(9).image, 400,0,17);
				switch (bonusType) {
				case 0:
					SpriteSheet.get(9).setFrame(43);
					t1.drawCentered(SpriteSheet.get(9).image, 400,4,17);
					
					SpriteSheet.get(9).setFrame(181);
					// bonusFrame/5 picks the score entry, so it must stay below 5 *
					// levelScores.length.
					drawNumber(SpriteSheet.get(9).image, LevelData.levelScores[bonusFrame /5],13, 367, 8, 17);
					return;
				case 1:
					SpriteSheet.get(9).setFrame(44);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 2:
					SpriteSheet.get(9).setFrame(45);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 3:
					SpriteSheet.get(9).setFrame(172);
					t1.drawCentered(SpriteSheet.get(9).image, 400,4,17);
					return;
				case 4:
					SpriteSheet.get(9).setFrame(46);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 5:
					SpriteSheet.get(9).setFrame(47);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 6:
					SpriteSheet.get(9).setFrame(48);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 7:
					SpriteSheet.get(9).setFrame(49);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 8:
					SpriteSheet.get(9).setFrame(173);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				case 9:
					SpriteSheet.get(9).setFrame(50);
					t1.drawCentered(SpriteSheet.get(9).image, 400,8,17);
					return;
				}
					
			}else if(bonusTimer < 60){
				SpriteSheet.get(9).setFrame(51);
				t1.drawCentered(SpriteSheet.get(9).image, 400,0-(bonusTimer-50-5)*8,17);
			}else{
				bonusTimer = -1;
			}
		}
	}

	private void drawLevelMap(ImageDrawer t1) {
		SpriteSheet.get(9).loadFrame(7,false);
		if(slideTimer >= 5 && slideTimer < 15){
			// Slide offset over ticks 5-14, for example tick 10 gives 5*854/10 = 427. Ticks 5-6
			// are pinned to -27 and tick 14 to 881 (854+27).
			int x = (slideTimer-5)*854/10;
			if(slideTimer == 5 || slideTimer == 6){
				x= -27;
			}else if(slideTimer == 14){
				x = 881;
			}
			// two background halves slide across while switching pages
			if (moveDirection ==0) {
				// The two halves sit 854 px apart. Page parity swaps their flip so adjacent pages
				// mirror each other.
				t1.drawFlipped(SpriteSheet.get(9).image, x+400,240,3,mapPage%2 == 0 ? 0 : 2);
				t1.drawFlipped(SpriteSheet.get(9).image, x-454,240,3,mapPage%2 == 1 ? 0 : 2);
			} else if (moveDirection ==1) {
				t1.drawFlipped(SpriteSheet.get(9).image, 400-x,240,3,mapPage%2 == 0 ? 0 : 2);
				t1.drawFlipped(SpriteSheet.get(9).image, 800+454-x,240,3,mapPage%2 == 1 ? 0 : 2);
			}
		} else{
			t1.drawFlipped(SpriteSheet.get(9).image, 400,240,3,mapPage%2 == 0 ? 0 : 2);
		}

		SpriteSheet.get(0).setFrame(0);
		t1.drawCentered(SpriteSheet.get(0).image, 400,this.baseY+166+50,33);
		if (this.slideOffset != 0) {
			drawRole(selectedRole,
					this.slideOffset + 122, 190,17,0.8f,0.8f,false,255);
		} else {
			drawRole(selectedRole,
					this.slideOffset + 122, 190,17,0.8f,0.8f,true,255);
		}
		SpriteSheet.get(9).setFrame(22);
		t1.drawCentered(SpriteSheet.get(9).image, 40 + this.slideOffset,
				this.baseY + 5,36);

		SpriteSheet.get(9).setFrame(112 + selectedRole);
		t1.drawCentered(SpriteSheet.get(9).image, 95+this.slideOffset,this.baseY-12+5,33);
		
		t1.setColor(0x4d0000);
		// Upgrade levels are stored scaled by STA.scale and shown 1-based, so 0 displays as level
		// 1.
		t1.drawText(((upgradeLevels[selectedRole]/STA.scale)+1) + "级", 160+this.slideOffset,this.baseY-12+5,32|1);

		int idx=0;
		// The wide layout fits 5 buttons from x=320 and the narrow layout fits 4 from x=420. Both
		// step 100 px.
		int sX = Settings.wide?320:420;
		int limit = Settings.wide?5:4;
		while (idx < limit) {
			SpriteSheet.get(15).setFrame(41);
			t1.drawSized(SpriteSheet.get(15).image, sX + 5, this.baseY,SpriteSheet.get(15).image.getWidth()*9/13,SpriteSheet.get(15).image.getHeight()*9/13, 33,6);

			// buttons stay dimmed until the progress unlocks them
			if ((phase < 10 && idx > 0) || (phase < 15 && idx > 1)
					|| (phase < 20 && idx > 2)) {
				SpriteSheet.get(9).setFrameDim(this.buttonIds[idx]);
			} else {
				SpriteSheet.get(9).setFrame(this.buttonIds[idx]);
			}

			int code;
			// In the narrow layout the codes are 256, 260, 258, 259, skipping 257. The wide layout
			// uses 256-260 in order.
			if (idx == 0) {
				code = 256;
			} else if (idx == 2) {
				code = 258;
			} else if (idx == 3) {
				code = 259;
			} else
				code=260;
			if(Settings.wide)
				code = idx+256;
			
			t1.drawCentered(SpriteSheet.get(9).image, sX, this.baseY
					+ (TouchRegions.focusId == code ? 10 : 0),33);
			TouchRegions.registerRegion(code, sX + 5 -
					55, this.baseY - 100, 100, 100);
			sX += 100;
			idx++;
		}
		// Ten levels per page. A dot is drawn for each reached page, for example maxLevel 23 gives
		// 3 dots.
		if(maxLevel>9){
			for (int i = 0; i < LevelData.positions.length ; i++) {
				if(i <maxLevel /10 +1) {				
					SpriteSheet.get(9).setFrame(i==mapPage ? 87 : 88);
					t1.drawCentered(SpriteSheet.get(9).image, 310 + i*20, 70,3);
				}
			}
		}
		
		// Level nodes respond only while no overlay is open and mode is 7. Otherwise the map is
		// dimmed at the end.
		boolean useTime = dragOffset < 0 && !paused && !adHidden  && !bookOpen && !dialogOpen && mode==7;	
		GestureHandler.gestureEnabled = useTime;
		t1.setColor(0x532700);
		for (int i = 0; i < LevelData.positions[mapPage].length; i++) {
			// Connectors join each node to the next and are skipped while a page slide is running.
			if (i < LevelData.positions[mapPage].length - 1 &&  slideTimer <= 0) {
				int x1 = LevelData.positions[mapPage][i][0];
				int y1 = LevelData.positions[mapPage][i][1];
				int x2 = LevelData.positions[mapPage][i + 1][0];
				int y2 = LevelData.positions[mapPage][i + 1][1];
				
				SpriteSheet.get(9).setFrame(65);
				if (y1 == y2) {
					DralaTecGame.resources.drawCentered(SpriteSheet.get(9).image, (x1 + x2)/2 - 10-3,y1,3);
					DralaTecGame.resources.drawCentered(SpriteSheet.get(9).image, (x1 + x2)/2 + 10-3,y1,3);
				} else {
					DralaTecGame.resources.drawCentered(SpriteSheet.get(9).image, x1-2, (y1+y2)/2,3);
				}
			}
			if (slideTimer<=0) {
				SpriteSheet.get(9).setFrame(mapPage * 10 +i <= maxLevel ? 53 : 52);
				// During the unlock animation the newest level keeps the locked frame.
				if (mapPage * 10 +i==maxLevel && bonusPhase) {						
					SpriteSheet.get(9).setFrame(52);
				}
				t1.drawSized(
						SpriteSheet.get(9).image,
						LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1], (TouchRegions.focusId == i +512&&useTime) ? (SpriteSheet.get(9).image.getWidth()*3/2) : SpriteSheet.get(9).image.getWidth(),(TouchRegions.focusId == i +512&&useTime) ? (SpriteSheet.get(9).image.getHeight()*3/2) : SpriteSheet.get(9).image.getHeight(), 3,0);
				
				// Every fifth node shows a marker frame instead of a number, for example level
				// index 14 gives 14/5%10+54 = 56.
				if(i%5==4){
					SpriteSheet.get(9).setFrame((mapPage *10+i)/5 %10 + 54);
					t1.drawSized(
							SpriteSheet.get(9).image,
							LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]-10, (TouchRegions.focusId == i +512&&useTime) ? (SpriteSheet.get(9).image.getWidth()*3/2) : SpriteSheet.get(9).image.getWidth(),(TouchRegions.focusId == i +512&&useTime) ? (SpriteSheet.get(9).image.getHeight()*3/2) : SpriteSheet.get(9).image.getHeight(), 3,0);
				}else if(mapPage*10+i <= maxLevel){
					SpriteSheet.get(9).loadFrame(64, true);
					drawNumber(SpriteSheet.get(9).image, mapPage* 10 +i + 1,10,
							LevelData.positions[mapPage][i][0]-3,
							LevelData.positions[mapPage][i][1]-7, 3);
				}				
				if(mapPage* 10+i >= maxLevel){
					if(mapPage>0){						
						switch (i%10) {
						case 2:
							SpriteSheet.get(9).setFrame(27);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 5:
							SpriteSheet.get(9).setFrame(29);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 8:
							SpriteSheet.get(9).setFrame(26);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						}
					}else{

						switch (i) {
						case 1:
							SpriteSheet.get(9).setFrame(27);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 2:
							SpriteSheet.get(9).setFrame(29);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						case 3:
							SpriteSheet.get(9).setFrame(26);
							t1.drawCentered(SpriteSheet.get(9).image,LevelData.positions[mapPage][i][0]+25,LevelData.positions[mapPage][i][1]-10-20,3);
							break;
						}
						
					}				
				}
				if(useTime)
					TouchRegions.registerRegion(i + 512,
							LevelData.positions[mapPage][i][0] - 50, LevelData.positions[mapPage][i][1] - 50, 100, 100);				
				if(maxLevel<10){
					SpriteSheet.get(9).setFrame(39);
					// frameCount%10 maps to 0..4..0, a triangular wobble of up to 4 px.
					t1.drawCentered(SpriteSheet.get(9).image, 800-(GamePlay.frameCount%10<5?GamePlay.frameCount%10:9-GamePlay.frameCount%10),300,10);
					TouchRegions.registerRegion(817, 705, 265, 95, 70);
				}					
				if(mapPage* 10+i <= maxLevel){
					for (int j = 0; j < 3; j++) {
						// Stars are stored scaled by STA.scale, and three slots are filled up to
						// that count.
						SpriteSheet.get(9).setFrame(
								j < levelStars[mapPage* 10 +i]/STA.scale ? 66 : 67).setAlpha(255);
						t1.drawCentered(SpriteSheet.get(9).image,
								LevelData.positions[mapPage][i][0] - 26 + j * 26,
								LevelData.positions[mapPage][i][1] + 10,17);
					}
				}			

				if(mapPage*10+i == maxLevel){	
					 // Unlock chain: the start effect plays, then the second effect (created once
					 // and reused), then the level starts. Each effect is nulled after dispose so
					 // it is not drawn again.
					 if (bonusPhase && unlockStartEffect!=null) {
									t1.drawEffect(unlockStartEffect,
											LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]);
									if(unlockStartEffect!=null && unlockStartEffect.isFinished()){
										unlockStartEffect.dispose();
										unlockStartEffect=null;
										if(unlockEffect==null)
											unlockEffect=ParticleCache.create("level_unlock2");
										unlockEffect.reset();
										unlockEffect.start();
									}
								}
					 if (unlockEffect!=null){
							t1.drawEffect(unlockEffect, LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]);
							if(unlockEffect!=null && unlockEffect.isFinished()){
								unlockEffect.dispose();
								unlockEffect=null;	
								// Only above level index 2 does the finished unlock start the
								// level and end bonusPhase.
								if(maxLevel>2){
									unlockFlag=false;
									unlockedLevel=maxLevel;
									startLevel();
									bonusPhase=false;
								}
							}
						}

					if(levelSprite!=null)
						t1.drawEffect(levelSprite, LevelData.positions[mapPage][i][0],LevelData.positions[mapPage][i][1]-30);
				}
			}
		}
		SpriteSheet.get(9).setFrame(36);
		t1.drawCentered(SpriteSheet.get(9).image, 795,80,24);
		if(!adHidden)
			TouchRegions.registerRegion(833,
				725, 80, 70, 70);
		
		if(GamePlay.coinPurchased){
			SpriteSheet.get(9).setFrame(120);
			t1.drawCentered(SpriteSheet.get(9).image, 795,150,24);
			TouchRegions.registerRegion(834,725, 150, 70, 70);
		}
		
		SpriteSheet.get(9).setFrame(38);
		t1.drawCentered(SpriteSheet.get(9).image, 5,100,20);
		TouchRegions.registerRegion(832,5, 100, 75, 75);
		
		// Page arrows are only in the narrow layout, only when no slide is running, and only when
		// not paused or active. "Next" also needs a further page and maxLevel > 9.
		if(!Settings.wide && slideTimer<0 && !paused && !active ){
			if(mapPage>0)
				TouchRegions.registerRegion(-3, 0, 250, 100, 100);
			if(mapPage<LevelData.positions.length-1 && maxLevel>9)
				TouchRegions.registerRegion(-4, 705, 250, 95, 100);
		}
		if(mode==7 && !PopupScreen.isActive() && !stageHidden){
			DralaTecGame.stage.act(Gdx.graphics.getDeltaTime());
			DralaTecGame.stage.draw();
		}
		if(!useTime)
			t1.fillRectStyled(0, 0, 800, 480, 0, 150);
	}

	
	
	private void updateChallengeState() {
		animTimer++;
		// Wraps to 100 rather than 0 before int overflow, so the checks at ticks 0-10, 15 and 30
		// below never fire again.
		if (animTimer >= 2147483646) {
			animTimer = 100;
		}
		// A countdown of -1 means not started; once counting up, it stops at 10.
		if(countingUp && countdown>=0 && countdown<10){
			countdown++;
			if(countdown >=10){
				countdown=10;
			}
		}
		// Reveal sequence: a sound at ticks 0, 5 and 10, the slot is hidden and rewarded at 15,
		// and dirty is cleared at 30.
		if (dirty) {
			if (animTimer % 5 == 0 && animTimer <= 10) {
				AudioManager2.playSound(32);
			}

			if (animTimer == 15) {
				// Set hidden before saveBonuses so the save includes it; isChallengeComplete
				// counts hidden slots.
				NetworkManager.slots[challengeIndex][challengeSlot].hidden=true;
				saveBonuses();
				playEffect(SpriteSheet.get(9).setFrame(
								102 + NetworkManager.slots[challengeIndex][challengeSlot]
										.kind),
						(byte) (challengeSlot+8),
						PlayerPanel.positions[challengeSlot][0],
						PlayerPanel.positions[challengeSlot][1] - 50,3);
				// Kinds 2 and 3 play sound 34; every other kind plays 33.
				AudioManager2.playSound( NetworkManager.slots[challengeIndex][challengeSlot].kind!=2 && NetworkManager.slots[challengeIndex][challengeSlot].kind!=3 ? 33 : 34);

			}else if(animTimer == 30){
				dirty = false;
			}			
		}
		// The reward is granted once: all three slots hidden, slotDone still false, and the box
		// effect finished. slotDone and the null boxSound both block a repeat.
		if (isChallengeComplete(challengeIndex) && !NetworkManager.slotDone[challengeIndex]
				&& boxSound!=null && boxSound.isFinished()) {
			TaskManager.randomizeParams(challengeIndex);
			PopupScreen.open((byte)9);

			for (int i = 0; i < 3; i++) {
				// params holds three (counter index, amount) pairs in params[0..5]; amounts are
				// stored multiplied by STA.scale.
				LevelConfig.counts[TaskManager.params[i * 2]] += (TaskManager.params[i * 2 + 1]*STA.scale);
			}
			boxSound.dispose();
			boxSound=null;
			TaskManager.saveTasks();
			NetworkManager.slotDone[challengeIndex]=true;
			saveBonuses();
			GameScreen.drawBanner();
			// The per-challenge count is saved first, then reported as an analytics event named
			// for that challenge.
			challengeBonusCounts[challengeIndex]++;
			saveState();
			
			 if(challengeIndex==0){
			     Map<String, Object> map = new HashMap<String, Object>();
			     map.put("GetChallengeBonus1", challengeBonusCounts[0]);  
			 	com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX1",map);} 
			 else if(challengeIndex==1){
				 Map<String, Object> map = new HashMap<String, Object>();
				     map.put("GetChallengeBonus2", challengeBonusCounts[1]);  
				     com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX2",map); 
			 } else if(challengeIndex==2){
				 Map<String, Object> map = new HashMap<String, Object>();
				     map.put("GetChallengeBonus3", challengeBonusCounts[2]);  
				     com.tendcloud.tenddata.d.a(STA.activity,"F2EVENT_TGBX3",map); 
			 }
			
		}

	}

	/**
	 * True only when slots are loaded, slot 0 of the challenge exists and all three of its slots
	 * are hidden. Slots 1 and 2 are assumed non-null whenever slot 0 is.
	 */
	private static boolean isChallengeComplete(byte challenge) {
		boolean result = false;
		
		if (NetworkManager.slots != null && NetworkManager.slots[challenge][0] != null) {
			result= true;			
			for (int k = 0; k < 3; k++) {
				if (!NetworkManager.slots[challenge][k].hidden) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Label layout: 0 is the registration name, 1-9 are slot names at 1+i*3+k (i=2, k=1 gives 8),
	 * and 10 is the current role. Missing slots leave null entries.
	 */
	public static void loadLevelLabels() {
		int clr=mode==9 ? 0xff663300 : 0xFFFFFFFF;
		images = new Image[11];
		images[0]=GLText.renderText(NetworkManager.registrationName, clr);
		if(NetworkManager.slots!=null){
			for (int i = 0; i < 3; i++)
				for (int k = 0; k < 3; k++)
					if(NetworkManager.slots[i][k] != null)
					if(mode==6){
						images[1 + i * 3 + k]=GLText.renderTextBox(NetworkManager.slots[i][k].shortName, 20, clr,GLText.AnchorH.Left,true);
					}else{
						images[1 + i * 3 + k]=GLText.renderText(NetworkManager.slots[i][k].shortName, clr);
					}					
		}
		if(NetworkManager.currentRole!=null){
				if(mode==10){
					images[10]=GLText.renderTextBox(NetworkManager.currentRole.shortName, 20, clr,GLText.AnchorH.Left,true);
				}else{
					images[10]=GLText.renderText(NetworkManager.currentRole.shortName, clr);
				}
				
		}
	}
}
