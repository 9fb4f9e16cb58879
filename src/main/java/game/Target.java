/*
 * Manages up to ten targets standing in fixed screen slots, kept in two shared static lists:
 * active holds live targets and finished holds dropped ones playing out their removal. The spawn
 * methods pick a free slot and a kind, dropTargets moves random active targets into finished, and
 * updateAll advances each target's state counter on every second call. drawAll renders both lists,
 * choosing frames from each target's state.
 */
package game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.cache.ParticleCache;
import java.util.Enumeration;
import java.util.Vector;

public final class Target {
	/**
	 * Slot indexes positions; state is the animation counter advanced by tick.
	 */
	public static Vector active=new Vector(); public static Vector finished=new Vector(); public byte kind;
	public int slot,state,hitCount;
	private static int maxCount=10;
	private static int updateInterval=2,frameCounter;
	/**
	 * One screen coordinate pair per slot, so slot numbers 0–9 index this table.
	 */
	public static int[][] positions={{60,350},{740,350},{168,382},{632,382},{340,385},{460,385},{100,400},{700,400},{260,410},{540,410}};
	private ParticleEffect stickSprite,lostStickSprite;
	private int hitSoundCounter=0;
	
	public static void clearAll(){active.clear();finished.clear();}
	
	public static void refill(){
		active.clear();
		// All six calls succeed because the list was just cleared and the cap is ten; finished is
		// left untouched.
		spawnSimple();spawnSimple();spawnSimple();spawnSimple();spawnSimple();spawnSimple();
	}
	
	public static void spawnRandom(){
		if(active.size()>=maxCount)return;
		Target t;boolean dup=false;int newSlot;
		// Rerolls until no active target holds the slot: dup keeps the last comparison's result,
		// so it is false only after a full scan with no match.
		do{Target existing;newSlot=RandomUtil.randomInRange(0,9);
			for(Enumeration en=active.elements();en.hasMoreElements();){
				existing=(Target)en.nextElement();
				if(newSlot==existing.slot){dup=true;break;}else{dup=false;}
			}
		}while(dup);
		if(GameScreen.itemCollected && (GameScreen.level==0) && !GameFlags.guideSeen[2]){ // first-level tutorial always uses slot 5
			newSlot=5;
			System.out.println("第一关教程添加木桩");
		}
		// Rolls below 15 give kind 2, rolls below the final threshold give kind 1, anything else
		// kind 0. Example: characterIndex 0 with upgrade level 1 gives (1+1)*5+15+15 = 40, so
		// rolls 15–39 give kind 1.
		int roll=RandomUtil.randomInRange(0,99),threshold;byte newKind=0;
		if(GameScreen.characterIndex!=0 && GameScreen.upgradeLevels[0]/STA.scale != 4)threshold=15;
		else{
			threshold=GameScreen.upgradeLevels[0]/STA.scale < 4 ? (GameScreen.upgradeLevels[0]/STA.scale+1)*5 : 30;
			threshold+=15;
		}
		if(roll<15) newKind=2;
		else{threshold+=15;if(roll<threshold) newKind=1;}
		t=new Target(newSlot,newKind);active.add(t);
	}
	
	private static void spawnSimple(){
		if(active.size()>=maxCount)return;
		boolean dup=false;int newSlot;Target t;
		do{Target existing;newSlot=RandomUtil.randomInRange(0, 9);
			for(Enumeration en=active.elements();en.hasMoreElements();){
				existing=(Target)en.nextElement();
				if(newSlot==existing.slot){dup=true;break;}else{dup=false;}
			}
		}while(dup);
		t=new Target(newSlot, (byte)1);active.add(t);
	}

	public static void dropTargets(int n){
		Target t;int idx;
		for(int i=0;i<n && active.size()>0;++i){
			idx=RandomUtil.randomInRange(0, active.size()-1);
			// State 1000 starts the removal sequence that tick finishes inside the finished list.
			t=(Target)active.get(idx);t.state=1000;finished.add(t);active.remove(idx);
		}
	}
	public static void resetLists(){active.clear();finished.clear();}
	public static void drawAll(ImageDrawer surface){
		Target t;
		for(Enumeration en=active.elements();en.hasMoreElements();){t=(Target)en.nextElement();t.drawSelf(surface);}
		// Finished targets are drawn after the active ones, so they appear on top.
		for(Enumeration en=finished.elements();en.hasMoreElements();){t=(Target)en.nextElement();t.drawSelf(surface);}
	}
	
	private void drawSelf(ImageDrawer targetDrawer){
		if(state>0 && state<=1005){
			int x=positions[slot][0];int y=positions[slot][1];
			// State 0 is skipped by the outer check, so a new target is invisible until its first
			// tick.
			if(state<6){
				if(state==3 || state==5){
					// Each draw first calls getImage with a frame number and then draws the image
					// field, so the two calls must stay paired in that order.
					ResourceManager.getImage(15).getImage(80+kind);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x,y,3); //桩子
				}else if(state==4){
					ResourceManager.getImage(15).getImage(80+kind);
					targetDrawer.drawImageTransformed(ResourceManager.getImage(15).image, x,y,ResourceManager.getImage(15).image.getWidth() * 5 / 4,ResourceManager.getImage(15).image.getHeight() * 5 / 4, 3, 0);
				}
				ResourceManager.getImage(15).getImage(69+state);
				targetDrawer.drawImage(ResourceManager.getImage(15).image,x-3,y-5,3);
			}else if(state>=100 && state<103){ // hit animation
				if(state==100){
					ResourceManager.getImage(15).getImage(78);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x,y,3);
					ResourceManager.getImage(15).getImage(75+kind);
					targetDrawer.drawImageTransformed(ResourceManager.getImage(15).image, x,y+5,24, 24, 3, 0);
				}else if(state==101){
					ResourceManager.getImage(15).getImage(79).setAlpha(150);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x-3,y-3,3);
					ResourceManager.getImage(15).getImage(80+kind);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x,y,3); //桩子
				}else if(state==102){
					ResourceManager.getImage(15).getImage(79).setAlpha(60);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x-3,y-3+5,3);
					ResourceManager.getImage(15).getImage(80+kind);
					targetDrawer.drawImage(ResourceManager.getImage(15).image,x,y+5,3); //桩子
				}
			}else if(state>=1000 && state<1005){}else{ // dropped targets (1000-1004) draw only their effects
				ResourceManager.getImage(15).getImage(80+kind);
				targetDrawer.drawImage(ResourceManager.getImage(15).image,x,y,3); //桩子
			}
			
			if(stickSprite!=null){ // spawn effect
				targetDrawer.drawParticles(stickSprite, x, y);
				// The effect is disposed and dropped once finished, so it plays only once.
				if(stickSprite.isComplete()){stickSprite.dispose();stickSprite=null;}
			}
			if(lostStickSprite!=null){ // removal effect
				targetDrawer.drawParticles(lostStickSprite, x, y);
				if(lostStickSprite.isComplete()){lostStickSprite.dispose();lostStickSprite=null;}
			}
			
			if(DebugFlags.showBounds){targetDrawer.setColor(0xffff0000);targetDrawer.drawRectOutline(x-16,y-16,4*7,4*13/2);}
		}
	}
	
	public static void updateAll(){
		++frameCounter;
		// Resets before overflow so the modulo test below stays non-negative.
		if(frameCounter >= Integer.MAX_VALUE-1) {frameCounter=0;}
		if((frameCounter % updateInterval) == 0){
			Target t;
			if(active.size()>0){
				for(Enumeration en=active.elements();en.hasMoreElements();){t=(Target)en.nextElement();t.tick();}
			}
			// Iterates backwards because tick can remove the current target from finished, which
			// would shift later indices.
			if(finished.size()>0){for(int i=finished.size()-1;i>=0;--i){t=(Target)finished.get(i);t.tick();}}
		}
	}
	
	private void tick(){
		// Counters stop at 6 (standing), 103 (after a hit) and 1005 (gone).
		if(state<6 || (state>=100 && state<103) || (state>=1000 && state<1005))++state;
		if(state==5 && GameScreen.level==0 && GameScreen.itemCollected){
			GameScreen.changeScene(2,(byte)0);System.out.println("第一关000教程添加木桩");
		}
		// Once hitCount reaches 5, a kind-2 target becomes kind 0 and replays its rise from state
		// 1.
		if(kind==2 && hitCount>=5){kind=0;state=1;} // after five hits a kind-2 target turns into kind 0 and rises again
		if(state==1001){
			// The removal effect starts one tick after the drop.
			if(lostStickSprite==null){lostStickSprite=ParticleCache.create("loststick");}
			lostStickSprite.reset();lostStickSprite.start();
		}
		// Leaving the finished list also stops it being drawn.
		if(state>=1005)finished.remove(this);
	}
	
	private Target(int targetSlot,byte targetKind){slot=targetSlot;kind=targetKind;state=0;hitCount=0;
		// Every new target starts its spawn effect at once; drawSelf renders and disposes it.
		if(stickSprite==null){stickSprite=ParticleCache.create("getstick");}
		stickSprite.reset();stickSprite.start();
	}
	
	public final void onHit(){
		state=100;
		// Plays sounds 38, 39 and 40 in turn.
		GameAudio.playSound(38+(hitSoundCounter%3)); // cycle through three sound variants
		++hitSoundCounter;if(hitSoundCounter>=Integer.MAX_VALUE-1)hitSoundCounter=0;
	}
}
