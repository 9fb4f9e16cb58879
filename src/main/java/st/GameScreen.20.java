package st;

import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.ScreenListener;
import com.dralatec.pub.Tickable;
import com.dralatec.pub.TrigTable;
import com.dralatec.pub.cache.ParticleCache;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that snaps the scroll panel to pages and draws the overlay scenes chosen by changeScene.
 * changeScene is static and touches only static state, so it can be called without an instance.
 */
public final class GameScreen implements TextInputListener, ScreenListener, Tickable, ScrollListener {
   public static boolean purchased;
   /**
    * Counts up while GameFlags.mode is 0 and down while it is 1. changeScene resets it.
    */
   private static int frameCounter;
   private static Effect backdrop;
   private static TimerTask pendingTask;
   public static TileLayerCache renderer;
   public static int phase;
   public static byte mode3;
   public static int mode = 2;
   public static boolean paused = false;
   public static boolean busy3 = false;
   private static final Timer timer = new Timer();
   private static boolean bonusReady;
   public static boolean itemCollected;
   private static boolean[] progressFlags;
   int scrollOffset;
   private int animTick6;
   private int animStep2;
   private int idleTicks2;
   private int lastPage;
   private boolean itemDone;
   private int flashX;
   private int flashY;
   private int flashWidth;
   private int flashHeight;
   public GroupSource inputHandler;
   boolean dirty = false;
   private Countdown countdown2 = new Countdown(11, 10);
   private ScrollPanel scrollPanel;
   int targetPage;
   private int pageWidth;
   private boolean scrollBack;
   private int scrollDelta;
   public Stage stage2;

   // Eases the scroll panel toward the page nearest to the given offset.
   private void snapToPage(int offset) {
      // A finished item consumes this call. The ease is marked idle (-1) and the flag is cleared,
      // whatever the offset.
      if(this.itemDone) {
         this.scrollDelta = -1;
         this.itemDone = false;
      } else if(Math.abs(offset + 0) % this.pageWidth != 0) {
         if(this.scrollBack) {
            this.scrollPanel.stopScrolling();
            this.scrollOffset = offset;
            int nearest = Math.abs(offset + 0);
            this.targetPage = 0;

            // Only pages 0 to 27 are candidates, and the strict < keeps the lower page on a tie.
            // With pageWidth 800 and offset 1000, page 0 is 1000 away, page 1 is 200 and page 2 is
            // 600, so targetPage becomes 1.
            for(int page = 1; page < 28; ++page) {
               int distance = offset - (0 + page * this.pageWidth);
               if(Math.abs(offset - (0 + page * this.pageWidth)) < nearest) {
                  nearest = Math.abs(distance);
                  this.targetPage = page;
               }
            }

            this.scrollBack = false;
            this.scrollDelta = 0;
         } else {
            ++this.scrollDelta;
            this.lastPage = this.targetPage;
            // Outside pages 0 to 20, the panel settles on its own instead of easing toward
            // targetPage.
            if(this.scrollOffset < 0 || this.scrollOffset > 20 * this.pageWidth) {
               this.scrollPanel.settle(0.1F);
            } else {
               // Linear ease over ten calls from the offset captured at release. With pageWidth
               // 800, scrollOffset 1000 and targetPage 1, call 1 scrolls to 1000 + (-200) * 1 / 10
               // = 980 and call 10 reaches 800. The exact-page branch then ends the ease.
               this.scrollPanel.scrollTo(this.scrollOffset + (this.pageWidth * this.targetPage - this.scrollOffset) * this.scrollDelta / 10);
            }
         }
      } else {
         this.scrollDelta = -1;
      }

   }

   // Stores the line endpoints ordered from left to right.
   private void initLine(int x1, int y1, int x2, int y2) {
      // Starting at -10 keeps the trail hidden for the first eleven drawItemTrail calls.
      this.animStep2 = -10;
      this.idleTicks2 = 0;
      // When both x values are equal, the second point is stored first. flashWidth and flashHeight
      // hold the right end's x and y, not a size.
      if(x1 < x2) {
         this.flashX = x1;
         this.flashY = y1;
         this.flashWidth = x2;
         this.flashHeight = y2;
      } else {
         this.flashX = x2;
         this.flashY = y2;
         this.flashWidth = x1;
         this.flashHeight = y1;
      }

   }

   private void drawItemTrail(Actor2 graphics) {
      if(this.animStep2 > 0) {
         if(this.animStep2 < 24) {
            ResourceManager.getImage(1).selectFrame(5);
            graphics.drawRegion(ResourceManager.getImage(1).region, this.flashX, this.flashY, 20);
         } else if(this.flashX + (this.animStep2 - 24) * 5 <= this.flashWidth) {
            ResourceManager.getImage(1).selectFrame(5);
            // After a 23-frame hold at the start point, the dot moves 5 px in x per frame, with y
            // kept on the straight line. From (100, 200) to (300, 100), step 34 gives x = 150 and
            // y = 200 + 50 * -100 / 200 = 175.
            graphics.drawRegion(ResourceManager.getImage(1).region, this.flashX + (this.animStep2 - 24) * 5, this.flashY + (this.animStep2 - 24) * 5 * (this.flashHeight - this.flashY) / (this.flashWidth - this.flashX), 20);
         } else {
            // Past the end point the dot stays hidden for 200 frames. Then animStep2 restarts at
            // 0, and the next pass begins without the initial delay.
            ++this.idleTicks2;
            if(this.idleTicks2 >= 200) {
               this.animStep2 = 0;
               this.idleTicks2 = 0;
            }
         }
      }

      // Counts on every call, including the non-positive steps, so a negative start acts as a
      // delay.
      ++this.animStep2;
   }

   private static void drawDottedLine(Actor2 graphics, int x1, int y1, int x2, int y2) {
      // Swaps so that x1/y1 is the right end and x2/y2 the left. Dots are laid from the left end
      // toward the right.
      if(x1 <= x2) {
         int swapY = y2;
         y2 = y1;
         y1 = swapY;
         int swapX = x2;
         x2 = x1;
         x1 = swapX;
      }

      int angle = TrigTable.atan2Degrees(x2 - x1, y2 - y1);
      ResourceManager.getImage(1).selectFrame(9);

      // Dots are spaced region.d() + 3 apart and the count is truncated, so the last dot stops
      // short of the right end. A vertical line gives a count of 0, so the division by x1 - x2
      // inside the loop is never reached.
      for(int step = 0; step < (x1 - x2) / (ResourceManager.getImage(1).region.d() + 3); ++step) {
         // The per-dot y step is truncated to an int before it is multiplied by step.
         graphics.drawRegion(ResourceManager.getImage(1).region, (ResourceManager.getImage(1).region.d() + 3) * step + x2, y2 - (ResourceManager.getImage(1).region.d() + 3) * (y2 - y1) / (x1 - x2) * step, (float)(360 - angle));
      }

   }

   public static void changeScene(int scene, byte state) {
      frameCounter = 0;
      GameFlags.count = scene;
      GameFlags.mode = state;
      GameFlags.active = true;
      if(state == 0) {
         // Per-scene setup runs only when the scene's levelUnlocked entry is false. The GameFlags
         // fields above are set either way.
         if(!GameFlags.levelUnlocked[scene]) {
            purchased = false;
            switch(scene) {
            case 0:
               if(backdrop == null) {
                  backdrop = ParticleCache.create("Getitem");
               }
               break;
            case 1:
               itemCollected = true;
               if(backdrop == null) {
                  backdrop = ParticleCache.create("Getitem");
               }
               break;
            case 3:
               // The task runs on the Timer's own thread after 2000 ms, not on the render thread.
               // pendingTask keeps the reference.
               timer.schedule(pendingTask = new DelayedStartTask(), 2000L);
               break;
            case 4:
               bonusReady = true;
               break;
            case 19:
               // progressFlags must be allocated before scene 19 is entered.
               if(!progressFlags[0]) {
                  progressFlags[0] = true;
               }
               break;
            default:
               break;
            }
         }
      } else if(state == 1) {
         // Gives mode 1 a 100-frame countdown before the overlay closes.
         purchased = true;
         frameCounter = 100;
      }

   }

   private void renderScene2(Actor2 graphics) {
      if(GameFlags.mode == 0) {
         switch(GameFlags.count) {
         case 0:
            ResourceManager.getImage(1).selectFrame(10);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 140, 17);
            this.drawItemTrail(graphics);
            // Shows the dotted line for 21 of every 40 frames.
            if(frameCounter % 40 >= 0 && frameCounter % 40 <= 20) {
               drawDottedLine(graphics, this.flashX, this.flashY, this.flashWidth, this.flashHeight);
            }

            // Waits until more than five frames have passed since changeScene reset the counter.
            // changeScene(..., 1) sets frameCounter to 100, but the increment after this switch
            // still runs in the same frame, so the mode 1 countdown starts from 101.
            if(frameCounter > 5 && this.countdown2.tick() <= 0) {
               changeScene(GameFlags.count, (byte)1);
               if(backdrop != null) {
                  backdrop.start();
               }
            }
            break;
         case 1:
            ResourceManager.getImage(1).selectFrame(12);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 90, 17);
            this.drawItemTrail(graphics);
            if(frameCounter % 40 >= 0 && frameCounter % 40 <= 20) {
               drawDottedLine(graphics, this.flashX, this.flashY, this.flashWidth, this.flashHeight);
            }

            if(frameCounter > 5 && this.countdown2.tick() <= 0) {
               changeScene(GameFlags.count, (byte)1);
               if(backdrop != null) {
                  backdrop.start();
               }
            }
            break;
         case 2:
            graphics.fillRect(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(15).selectFrame(80);
            graphics.drawRegion(ResourceManager.getImage(15).region, 460, 385, ResourceManager.getImage(15).region.d() * 5 / 4, ResourceManager.getImage(15).region.e() * 5 / 4, 3, 0);
            ResourceManager.getImage(1).selectFrame(16);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 330, 3);
            ResourceManager.getImage(1).selectFrame(5);
            // frameCounter / 3 % 4 steps through the first four streakTable entries, three frames
            // each. The entry is doubled into a pixel offset from x 470.
            graphics.drawRegion(ResourceManager.getImage(1).region, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 470, 395, 20, 0);
            break;
         case 3:
            ResourceManager.getImage(1).selectFrame(14);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 210, 17);
            break;
         case 4:
            graphics.fillRect(0, 0, 800, 480, 0, 200);
            ResourceManager.getImage(15).selectFrame(41);
            graphics.drawRegion(ResourceManager.getImage(15).region, 800, 160, 10, 2);
            ResourceManager.getImage(15).selectFrame(44);
            graphics.drawRegion(ResourceManager.getImage(15).region, 755, 160, ResourceManager.getImage(15).region.d(), ResourceManager.getImage(15).region.e(), 3, 0);
            ResourceManager.getImage(1).selectFrame(15);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 240, 3);
            ResourceManager.getImage(1).selectFrame(5);
            graphics.drawRegion(ResourceManager.getImage(1).region, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 670, 160, 20, 2);
            break;
         case 19:
            graphics.fillRect(0, 0, 800, 480, 0, 200);
            // Only the three prefixes of progressFlags draw content: first only, first two, or all
            // three. Any other combination shows just the dim overlay.
            if(progressFlags[0] && !progressFlags[1] && !progressFlags[2]) {
               ResourceManager.getImage(15).selectFrame(85);
               graphics.drawRegion(ResourceManager.getImage(15).region, 400, 240, 3);
            } else if(progressFlags[0] && progressFlags[1] && !progressFlags[2]) {
               for(int slot = 0; slot < 3; ++slot) {
                  ResourceManager.getImage(15).selectFrame(30);
                  graphics.drawRegion(ResourceManager.getImage(15).region, 770 - slot * 52, 25, 50, 50, 3, 0);
               }

               ResourceManager.getImage(1).selectFrame(17);
               graphics.drawRegion(ResourceManager.getImage(1).region, 600, 130, 3);
               ResourceManager.getImage(1).selectFrame(5);
               graphics.drawRegion(ResourceManager.getImage(1).region, GamePlay.streakTable[frameCounter / 3 % 4] * 2 + 720, 50, 20, 0);
            } else if(progressFlags[0] && progressFlags[1] && progressFlags[2]) {
               ResourceManager.getImage(5).selectFrame(34);
               graphics.drawRegion(ResourceManager.getImage(5).region, 400, 160, 3);
               ResourceManager.getImage(15).selectFrame(84);
               graphics.drawRegion(ResourceManager.getImage(15).region, 400, 300, 3);
            }
            break;
         default:
            break;
         }

         // Wraps before Integer.MAX_VALUE so the increment never goes negative. The % 40 blink
         // test and the frameCounter / 3 % 4 index into streakTable rely on a non-negative
         // counter.
         if(++frameCounter >= 2147483646) {
            frameCounter = 0;
         }
      } else if(GameFlags.mode == 1) {
         switch(GameFlags.count) {
         case 0:
            if(backdrop != null) {
               graphics.drawEffect(backdrop, 400, 240);
            }

            ResourceManager.getImage(1).selectFrame(11);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 240, 3);
            break;
         case 1:
            if(backdrop != null) {
               graphics.drawEffect(backdrop, 400, 240);
            }

            ResourceManager.getImage(1).selectFrame(13);
            graphics.drawRegion(ResourceManager.getImage(1).region, 400, 240, 3);
            break;
         case 6:
            ResourceManager.getImage(9).selectFrame(162);
            graphics.drawRegion(ResourceManager.getImage(9).region, 600, 395, 3);
            ResourceManager.getImage(1).selectFrame(5);
            graphics.drawRegion(ResourceManager.getImage(1).region, GamePlay.streakTable[this.animTick6 / 3 % 4] * 2 + 530, 455, (int)((double)ResourceManager.getImage(1).region.d() * 0.6D), (int)((double)ResourceManager.getImage(1).region.e() * 0.6D), 3, 2);
            break;
         default:
            break;
         }

         // Closes the overlay once the counter runs out, which takes about a hundred frames from
         // the value changeScene state 1 sets. Scene 6 instead drops the counter to -1, so it is
         // drawn for one more frame and closes on the next.
         if(frameCounter <= 0) {
            GameFlags.active = false;
            purchased = true;
            GameFlags.count = -1;
            // Disposes and nulls the shared Getitem effect so the next changeScene to scene 0 or 1
            // creates a fresh one.
            if(backdrop != null) {
               backdrop.dispose();
               backdrop = null;
            }
         } else if(GameFlags.count == 6) {
            frameCounter = -1;
         } else {
            --frameCounter;
         }
      } else if(GameFlags.mode == 3) {
         int scene = GameFlags.count;
      }

   }

   // Rebuilds the stage with the animated actors for the given scene.
   private void setupStageActors(byte scene) {
      // The stage is created once and reused across scenes.
      if(this.stage2 == null) {
         this.stage2 = new Stage(DralaTecGame.resources.viewport);
      }

      this.stage2.d();
      DralaTecGame.addInputProcessor(this.stage2);
      this.stage2.d();
      switch(scene) {
      // Scene 11 adds eight actors. The first seven share one identical action tree, and the
      // eighth, at (545, 380), uses its own.
      case 11: {
         Image image = ResourceManager.getImage(13).selectFrame(6);
         int width = image.getWidth();
         int height = image.getHeight();
         // Halves width and height with >> 1, so odd sizes round down (65 becomes 32).
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 447.0F, 139.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image1 = ResourceManager.getImage(13).selectFrame(4);
         int width1 = image1.getWidth();
         int height1 = image1.getHeight();
         image1.view.e(width1 >> 1, height1 >> 1);
         this.stage2.a(configureActor(image1.view, 668.0F, 154.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image2 = ResourceManager.getImage(13).selectFrame(5);
         int width2 = image2.getWidth();
         int height2 = image2.getHeight();
         image2.view.e(width2 >> 1, height2 >> 1);
         this.stage2.a(configureActor(image2.view, 565.0F, 207.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image3 = ResourceManager.getImage(13).selectFrame(8);
         int width3 = image3.getWidth();
         int height3 = image3.getHeight();
         image3.view.e(width3 >> 1, height3 >> 1);
         this.stage2.a(configureActor(image3.view, 437.0F, 270.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image4 = ResourceManager.getImage(13).selectFrame(1);
         int width4 = image4.getWidth();
         int height4 = image4.getHeight();
         image4.view.e(width4 >> 1, height4 >> 1);
         this.stage2.a(configureActor(image4.view, 668.0F, 282.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image5 = ResourceManager.getImage(13).selectFrame(9);
         int width5 = image5.getWidth();
         int height5 = image5.getHeight();
         image5.view.e(width5 >> 1, height5 >> 1);
         this.stage2.a(configureActor(image5.view, 128.0F, 315.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image6 = ResourceManager.getImage(13).selectFrame(10);
         int width6 = image6.getWidth();
         int height6 = image6.getHeight();
         image6.view.e(width6 >> 1, height6 >> 1);
         this.stage2.a(configureActor(image6.view, 215.0F, 365.0F, 3, 1.0F, 1.0F, Actions.b(Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.2F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.a(0.0F, -2.0F, 0.2F), Actions.b(1.3F, 1.3F, 0.2F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.a(0.0F, 2.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(-5.0F, 0.2F), Actions.b(1.0F, 1.0F, 0.1F)), Actions.b(Actions.a(0.0F, 0.2F), Actions.b(1.0F, 1.0F, 3.0F))))));
         Image image7 = ResourceManager.getImage(13).selectFrame(3);
         int width7 = image7.getWidth();
         int height7 = image7.getHeight();
         image7.view.e(width7 >> 1, height7 >> 1);
         this.stage2.a(configureActor(image7.view, 545.0F, 380.0F, 3, 1.0F, 0.8F, Actions.b(Actions.a(Actions.a(0.4F, Actions.b(1.0F, 1.2F, 0.2F)), Actions.a(Actions.b(1.0F, 0.9F, 0.1F)), Actions.a(Actions.b(1.0F, 1.1F, 0.1F)), Actions.a(Actions.b(1.0F, 0.9F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 1.0F))))));
         break;
      }
      // Scenes 12 to 16 each add one actor with the same frame and position it has in scene 11, so
      // move both together.
      case 12: {
         Image image = ResourceManager.getImage(13).selectFrame(6);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 447.0F, 139.0F, 3, 0.0F, 0.0F, Actions.b(Actions.a(Actions.a(Actions.b(0.2F, 0.2F, 0.1F)), Actions.a(Actions.b(1.2F, 1.2F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 13: {
         Image image = ResourceManager.getImage(13).selectFrame(5);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 565.0F, 207.0F, 3, 0.0F, 0.0F, Actions.b(Actions.a(Actions.a(Actions.b(0.2F, 0.2F, 0.1F)), Actions.a(Actions.b(1.2F, 1.2F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 14: {
         Image image = ResourceManager.getImage(13).selectFrame(8);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 437.0F, 270.0F, 3, 0.0F, 0.0F, Actions.b(Actions.a(Actions.a(Actions.b(0.2F, 0.2F, 0.1F)), Actions.a(Actions.b(1.2F, 1.2F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 15: {
         Image image = ResourceManager.getImage(13).selectFrame(1);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 668.0F, 282.0F, 3, 0.0F, 0.0F, Actions.b(Actions.a(Actions.a(Actions.b(0.2F, 0.2F, 0.1F)), Actions.a(Actions.b(1.2F, 1.2F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F))))));
         break;
      }
      case 16: {
         Image image = ResourceManager.getImage(13).selectFrame(4);
         int width = image.getWidth();
         int height = image.getHeight();
         image.view.e(width >> 1, height >> 1);
         this.stage2.a(configureActor(image.view, 668.0F, 154.0F, 3, 0.0F, 0.0F, Actions.b(Actions.a(Actions.a(Actions.b(0.2F, 0.2F, 0.1F)), Actions.a(Actions.b(1.2F, 1.2F, 0.1F)), Actions.a(Actions.b(1.0F, 1.0F, 0.1F))))));
         break;
      }
      default:
         break;
      }

   }
}
