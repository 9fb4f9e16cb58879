package st;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.dralatec.pub.AlignedImage;
import com.dralatec.pub.DralaTecGame;
import com.dralatec.pub.Image;
import com.dralatec.pub.ScreenHandler;
import com.dralatec.pub.Tickable;
import com.dralatec.scroll.ScrollListener;
import com.dralatec.scroll.ScrollPanel;
import com.dralatec.tiles.GroupSource;
import com.dralatec.tiles.TileLayerCache;

public final class GameScreen implements Input.TextInputListener, ScreenHandler, Tickable, ScrollListener {
	public static int mode = 2;

	public static int cellSize;

	public static boolean gameOver2;
	public static TileLayerCache renderer;

	// Draws a number from a strip of ten digit frames; align bit 4 = right, bit 1 = centre.
	public static void drawNumber(Image pic, int i, int x, int y, float sx, float sy, int align) {
		int nc = DigitUtils.digitCount(i);
		// Zero needs its own branch because the loop below would draw nothing for it. A negative
		// value also skips the loop and draws nothing.
		if (i == 0)
			DralaTecGame.resources.drawRegion(pic, x, y, sx, sy, 0, pic.getWidth()/10, pic.getHeight());
		else {
			// Shifting x by the whole digit count puts the last digit at the far end. For 123 with
			// a 100-px strip and sx 1, right alignment adds 30 and centring adds 15. With neither
			// bit set, the digits run leftward from x.
			if ((align & 4) > 0)
				x += nc * (pic.getWidth() * sx / 10.0f);
			else if ((align & 1) > 0)
				x += nc * (pic.getWidth() * sx / 20.0f);
			while (i > 0) {
				// Digits are drawn right to left: the lowest digit goes first and x then steps one
				// digit width left. The source offset multiplies before dividing, so with a 100-px
				// strip digit 7 starts at 70.
				DralaTecGame.resources.drawRegion(pic, x, y, sx, sy, (i%10)*pic.getWidth()/10, pic.getWidth()/10, pic.getHeight());
				i /= 10;
				x -= pic.getWidth() * sx/10.f;
			}
		}
	}

	int comboTick = 0;
	public static void playEffect(Image pic, byte anim, int x, int y, int align, int animDelay, boolean fixed) {

		// With fixed set, each call gets its own actor, so effects can overlap. Otherwise every
		// call with the same image reconfigures that image's single view actor.
		AlignedImage sactor = fixed ? new AlignedImage(pic.region) : pic.view;
		sactor.c();
		sactor.a(align);
		sactor.b(x);
		sactor.c(y);
		sactor.f(animDelay);
		sactor.b(1, 1, 1, 1);
		sactor.f(1, 1);
		Action seq;
		SequenceAction seqa;
		switch (anim) {
		case 0: // pulse
			seq = Actions.c(Actions.a(
									Actions.a(0.4f, Actions.b(1.f, 1.2f, 0.2f) ),
									Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
									Actions.a( Actions.b(1.0f, 1.1f, 0.1f) ),
									Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
									Actions.a( Actions.b(1.0f, 1.0f, 0.1f) ),
									Actions.a( Actions.b(1.0f, 1.0f, 1.0f) )
									 )
							);
			sactor.a( seq );
			break;
		case 1: // wiggle
			seq = Actions.c(Actions.a(
									Actions.b( Actions.a( -10.f, 0, 1) , Actions.b( 0.2f, 1.f) ),
									Actions.b( Actions.a( 10.f, 0, 1) , Actions.b( 1.f, 1.f) )
									 )
							);
			sactor.a( seq );
			break;
		case 2: // mirrored wiggle, offset by the image size
			// These run after the common setup above, so they override the position set there.
			sactor.b(x + pic.width);
			sactor.c(y - pic.height);
			seq = Actions.c(Actions.a(
									Actions.b( Actions.a( 10.f, 0, 1) , Actions.b( 0.2f, 1.f) ),
									Actions.b( Actions.a( -10.f, 0, 1) , Actions.b( 1.f, 1.f) )
									 )
							);
			sactor.a( seq );
			break;
		case 3: // vertical shake
			seq = Actions.c(Actions.a(
									Actions.a( Actions.a( 0, -5.f, 0.4f) ),
									Actions.a( Actions.a( 0, 10f, 0.8f) ),
									Actions.a( Actions.a( 0, -5.f, 0.4f) )
									 )
							);
			sactor.a( seq );
			break;
		case 4: // impact
			seq = Actions.c(Actions.a(
									Actions.a( 0.4f, Actions.b(1.2f, 1.2f, 0.2f) ),
									Actions.a( Actions.b(0.9f, 0.9f, 0.1f) ),
									Actions.a( Actions.b(1.1f, 1.1f, 0.1f) ),
									Actions.a( Actions.b(0.9f, 0.9f, 0.1f) ),
									Actions.a( Actions.b(1.f, 1.f, 0.1f) ),
									Actions.a( Actions.b(1.f, 1.f, 1.f) )
									 )
							);
			sactor.a( seq );

			break;
		case 5: // mirrored vertical shake
			// Placed after the shared f(1, 1) call so this value wins.
			sactor.f(-1, 1);
			seq = Actions.c(Actions.a(
									Actions.a( Actions.a( 0, -5.f, 0.4f) ),
									Actions.a( Actions.a( 0, 10f, 0.8f) ),
									Actions.a( Actions.a( 0, -5.f, 0.4f) )
									 )
							);
			sactor.a( seq );
			break;
		case 6: // quick fade
			seq = Actions.c(Actions.a(
									Actions.a( Actions.b(0.4f, 0.2f) ),
									Actions.a( Actions.b(1.f, 0.2f) ),
									Actions.a( Actions.b(0.4f, 0.2f) ) )
							);
			sactor.a( seq );
			break;
		case 9: // spin away up and right, then remove
			sactor.e(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.a( Actions.b( Actions.a( 180, 0.1f), Actions.a( 40, -80, 0.1f) ), Actions.b( Actions.a( 360, 0.1f), Actions.a( 40, -80, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( 540, 0.1f), Actions.a( 20, -40, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( 720, 0.1f), Actions.a( 40, -80, 0.1f), Actions.b( 0.5f, 0.5f, 0.1f) ), Actions.b( Actions.a( 900, 0.1f), Actions.a( 40, -80, 0.1f), Actions.b( 0.4f, 0.4f, 0.1f) ), Actions.a() );
			sactor.a( seqa );
			break;
		case 10: // spin away straight up, then remove
			sactor.e(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.a( Actions.b( Actions.a( 180, 0.1f), Actions.a( 0, -80, 0.1f) ), Actions.b( Actions.a( 360, 0.1f), Actions.a( 0, -80, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( 540, 0.1f), Actions.a( 0, -40, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( 720, 0.1f), Actions.a( 0, -80, 0.1f), Actions.b( 0.5f, 0.5f, 0.1f) ), Actions.b( Actions.a( 900, 0.1f), Actions.a( 0, -80, 0.1f), Actions.b( 0.4f, 0.4f, 0.1f) ), Actions.a() );
			sactor.a( seqa );
			break;
		case 8: // spin away up and left, then remove
			sactor.e(pic.getWidth()/2, pic.getHeight()/2);
			seqa = Actions.a( Actions.b( Actions.a( -180, 0.1f), Actions.a( -40, -80, 0.1f) ), Actions.b( Actions.a( -360, 0.1f), Actions.a( -40, -40, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( -540, 0.1f), Actions.a( -20, -20, 0.1f), Actions.b( 0.7f, 0.7f, 0.1f) ), Actions.b( Actions.a( -720, 0.1f), Actions.a( -40, -80, 0.1f), Actions.b( 0.5f, 0.5f, 0.1f) ), Actions.b( Actions.a( -900, 0.1f), Actions.a( -40, -80, 0.1f), Actions.b( 0.4f, 0.4f, 0.1f) ), Actions.a() );
			sactor.a( seqa );
			break;
		case 11: // combo impact
			sactor.e(pic.getWidth()/2, pic.getHeight()/2);
			seq = Actions.c(Actions.a(
									Actions.a( Actions.b(1.0f, 1.0f, 0.2f) ),
									Actions.b( Actions.a(-5.0f, 0.2f), Actions.a( 0.0f, -2.f, 0.2f), Actions.b(1.3f, 1.3f, 0.2f)  ),
									Actions.b( Actions.a( 5.0f, 0.2f), Actions.a( 0.0f, 2.f, 0.2f), Actions.b(1.f, 1.f, 0.1f)  ),
									Actions.b( Actions.a(-5.0f, 0.2f), Actions.b(1.f, 1.f, 0.1f)  ),
									Actions.b( Actions.a( 5.0f, 0.2f), Actions.b(1.f, 1.f, 0.1f)  ),
									Actions.b( Actions.a(-5.0f, 0.2f), Actions.b(1.f, 1.f, 0.1f)  ),
									Actions.b( Actions.a( 0.0f, 0.2f), Actions.b(1.f, 1.f, 3.f)  )
									 )
							);
			sactor.a( seq );
			break;
		}
	    // The actor is added for every anim value. Values with no case, such as 7 or 12, add it
	    // with no action attached.
	    DralaTecGame.stage.a(sactor);
	}

	public static void playEffect(Image pic, byte anim, int x, int y, int align) {
		GameScreen.playEffect(pic, anim, x, y, align, 0, false);
	}

	public static void showStartEffect() {
        DralaTecGame.stage.d();
		playEffect(ResourceManager.getImage(7).getFrame( 11 ), (byte) 11, 508, 208, 33 );
	}
	boolean dirty = false;
	public GroupSource inputHandler;

	public final void playStageEffect(byte anim) {
		ensureStage();
		stage.d();

        switch (anim) {
		case 0:
		{
            // Cases 0, 1 and 2 all use this same frame and its single view actor. Starting another
            // stage effect reconfigures that actor rather than adding a second one.
            Image pic = ResourceManager.getImage(1).getFrame( 7 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);
			SequenceAction seq = Actions.a(
									Actions.a( Actions.b(1.0f, 0.2f) ),
									Actions.a( Actions.b(0.3f, 0.3f, 0.4f) ),
									Actions.b( Actions.b(0.6f, 0.6f, 0.4f), Actions.a(-70.0f, 0.4f) ),
									Actions.b( Actions.b(0.3f, 0.3f, 0.4f), Actions.a(-160.0f, 0.4f) ),
									Actions.b( Actions.b(0.6f, 0.6f, 0.4f), Actions.a( 0.f, 0.6f) ),
									Actions.b( Actions.b(0.2f, 0.2f, 0.4f), Actions.a(-210.0f, 0.4f) )
								 );
				stage.a( configureActor( pic.view, 400, 170, 3, 0.2f, 0.2f, Actions.b(seq)));
			
            pic = ResourceManager.getImage(14).getFrame( 5 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.a(
								Actions.a(0.4f, Actions.a( 0+0, -4.f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( 0+0, 2.f, 0.05f) ),
								Actions.b( Actions.a( -13.0f, 0.05f), Actions.a( 0+0, -1.f, 0.05f) ),
								Actions.b( Actions.a( 0, 0.05f), Actions.a( 0+0, 3.0f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( 0+0, -2.f, 0.05f) ),
								Actions.b( Actions.a( 0.0f, 0.05f), Actions.a( 0+0, 2.0f, 0.05f) ),
								Actions.b( Actions.a( -13.0f, 0.05f), Actions.a( 0+0, -2.f, 0.05f) ),
								Actions.b( Actions.a( 0.0f, 0.05f), Actions.a( 0+0, 2.0f, 0.05f) ),
								Actions.a( Actions.a( 13, 0.05f) ),
								Actions.a( Actions.a( 0, 0.05f) ),
								Actions.a( Actions.a( 0, 2.f) )
								);
			stage.a( configureActor( pic.view, 400, 200, 33, 1.0f, 1.0f, Actions.b(seq)));

			// This is the last step of the sequence, so it runs only once every earlier shake step
			// has finished.
			FrameActionFive endActionFive = new FrameActionFive(this);
            pic = ResourceManager.getImage(14).getFrame( 6 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);
			seq = Actions.a(
								Actions.a(0.4f, Actions.a( 0+0, -9.f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( -3+0, 5.f, 0.05f) ),
								Actions.b( Actions.a( -20.0f, 0.05f), Actions.a( 6+0, -10.f, 0.05f) ),
								Actions.b( Actions.a( 0.0f, 0.05f), Actions.a( -4+0, 11.f, 0.05f) ),
								Actions.b( Actions.a( 15, 0.05f), Actions.a( -4+0, -3.f, 0.05f) ),
								Actions.b( Actions.a( -10.0f, 0.05f), Actions.a( 6+0, -5.f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( -3+0, 5.f, 0.05f) ),
								Actions.b( Actions.a( 0.0f, 0.05f), Actions.a( 2+0, 6.f, 0.05f) ),
								Actions.b( Actions.a( 0, 1.f), Actions.a( 0+0, 0.f, 1.f) ),
								endActionFive
								);
			stage.a( configureActor( pic.view, 395, 185, 33, 1.0f, 1.0f, Actions.b(seq)));
			break;
		}
		case 1:
		case 2:
		{	SequenceAction seq;
			Image pic;

            pic = ResourceManager.getImage(1).getFrame( 7 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);
			seq = Actions.a(
									Actions.a( Actions.b(1.0f, 0.2f) ),
									Actions.a( Actions.b(0.3f, 0.3f, 0.4f) ),
									Actions.b( Actions.b(0.6f, 0.6f, 0.4f), Actions.a(-70.0f, 0.4f) ),
									Actions.b( Actions.b(0.3f, 0.3f, 0.4f), Actions.a(-160.0f, 0.4f) ),
									Actions.b( Actions.b(0.6f, 0.6f, 0.4f), Actions.a( 0.f, 0.6f) ),
									Actions.b( Actions.b(0.2f, 0.2f, 0.4f), Actions.a(-210.0f, 0.4f) )
								 );
				// Anim 1 gives x = 520 and anim 2 gives x = 640, spaced 120 apart like cases 3 to
				// 5.
				stage.a( configureActor( pic.view, anim * 120 + 400, 170, 3, 0.2f, 0.2f, Actions.b(seq)));
			
            // Anim 1 uses frames 3 and 4, and anim 2 uses frames 1 and 2.
            pic = ResourceManager.getImage(14).getFrame( anim == 1 ? 3 : 1 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.a(
								Actions.a(0.4f,  Actions.b(
									Actions.a( 13+0, 0.05f),
									Actions.a( 2+0, -7.f, 0.05f)
									)
								),
								Actions.b( Actions.a( -10.0f, 0.05f), Actions.a( -3+0, 5.f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( 1+0, 2.f, 0.05f) ),
								Actions.b( Actions.a( -10.0f, 0.05f), Actions.a( 0+0, 0.0f, 0.05f) ),
								Actions.b( Actions.a( 0.0f, 0.05f), Actions.a( 0+0, 0.0f, 0.05f) ),
								Actions.a( Actions.a( 0, 2.f) )
								);
			stage.a( configureActor( pic.view, anim * 120 + 400, 200, 33, 1.0f, 1.0f, Actions.b(seq) ));
			
			// Placed last in the sequence, so it runs only after the shake steps complete.
			FrameActionThree endActionThree = new FrameActionThree(this);
            pic = ResourceManager.getImage(14).getFrame( anim == 1 ? 4 : 2);
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);

			seq = Actions.a(
								Actions.a(0.4f,  Actions.b(
										Actions.a( 13+0, 0.05f),
										Actions.a( 1+0, -9.f, 0.05f)
									)
								),
								Actions.b( Actions.a( -10.0f, 0.05f), Actions.a( -4+0, 1.f, 0.05f) ),
								Actions.b( Actions.a( 13.0f, 0.05f), Actions.a( 1+0, 3.f, 0.05f) ),
								Actions.b( Actions.a( -10.0f, 0.05f), Actions.a( 3+0, 2.f, 0.05f) ),
								Actions.b( Actions.a( 0, 0.05f), Actions.a( -1+0, 3.f, 0.05f) ),
								Actions.a( Actions.a( 0, 1.f) ),
								endActionThree
								);

			stage.a( configureActor( pic.view, anim * 120 + 400, 185, 33, 1.0f, 1.0f, Actions.b(seq)));
		}
			break;
		case 3:
		case 4:
		case 5:
		{
			Image pic;
			
            // Cases 3 to 5 reuse the final frame of cases 0, 1 and 2 (frames 6, 4 and 2) at nearly
            // the same spot. Anim 4, for example, draws frame 4 at x 515, while case 1 drew it at
            // 520.
            pic = ResourceManager.getImage(14).getFrame( anim == 3 ? 6 : anim == 4 ? 4 : 2 );
            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);

			SequenceAction seq = Actions.a(Actions.a(0.4f,  Actions.b(
									Actions.a( 0, -30.f, 0.1f),
									Actions.b( 0.1f, 0.1f)
									)
								)
								,Actions.a( 0.1f, Actions.a() )
							);
			// tinted actor, set up by hand rather than through configureActor
			AlignedImage sactor = pic.view;
			sactor.c();
			sactor.a(33);
			// Anim 3, 4 and 5 give x = 395, 515 and 635.
			sactor.b((anim - 3) * 120 + 395);
			sactor.c(185.0f);
			sactor.b(0.9f, 1.0f, 1.0f, 1.0f);
			sactor.f(1.0f, 1.0f);
			sactor.a(seq);
			stage.a(sactor);
		}
			break;
		case 6:
			{
	            Image pic = ResourceManager.getImage(1).getFrame( 2 );
	            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);
	            SequenceAction seq = Actions.a( Actions.a(0.4f, Actions.b(1.f, 1.2f, 0.2f) ),
											Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.1f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.0f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.0f, 1.0f) )
											 );
				stage.a( configureActor( pic.view, 400, 330, 3, 1.0f, 0.8f, Actions.b(seq)) );
			}
			break;
		case 7:
			{
	            Image pic = ResourceManager.getImage(1).getFrame( 2 );
	            pic.view.e(pic.getWidth()>>1, pic.getHeight()>>1);
	            SequenceAction seq = Actions.a( Actions.a(0.4f, Actions.b(1.f, 1.2f, 0.2f) ),
											Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.1f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 0.9f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.0f, 0.1f) ),
											Actions.a( Actions.b(1.0f, 1.0f, 1.0f) )
											 );
	            stage.a( configureActor( pic.view, 650, 400, 3, 1.0f, 0.8f, Actions.b(seq)) );
			}
			break;
		}
	}

	/**
	 * The setup order matches the common part of playEffect. Returning the same actor lets the
	 * call sit inline inside stage.a.
	 */
	private static AlignedImage configureActor(AlignedImage sactor, float x, float y, int align, float sx, float sy, Action action) {
		sactor.c();
		sactor.a(align);
		sactor.b(x);
		sactor.c(y);
		sactor.b(1, 1, 1, 1);
		sactor.f(sx, sy);
		sactor.a(action);
		return sactor;
	}
	
	private void ensureStage() {
		// The stage is built once on the shared viewport and kept for later calls.
		if (stage == null) {
			stage = new Stage( DralaTecGame.resources.viewport );
		}
        // These two lines run on every call, not only when the stage is first created.
        stage.d();
        DralaTecGame.addInputProcessor( stage );
	}
	public Stage stage;
	public static int phase;
	public static boolean stateFlag;
	private ScrollPanel scrollPanel;
	private int listHeight;
	private ScrollListener scrollListener;
	int panelX;
	int panelY;
	int panelWidth;
	int panelHeight;

	private void setupScrollPanel() {
		// Falls back to this screen when no other listener has been set.
		if (scrollListener == null)
			scrollListener = this;
		// gameOver2 switches between the wide 800x392 panel at y 55 and the narrow 305x400 panel
		// at y 50. panelX is used as currently held.
		panelY = gameOver2 ? 55 : 50;
		panelWidth = gameOver2 ? 800 : 305;
		panelHeight = gameOver2 ? 392 : 400;
		scrollPanel = ScrollPanel.create(panelX, panelY, panelWidth, panelHeight, stage, scrollListener);
		// The target depends on the mode. With 10 visible achievements it is 980; otherwise, with
		// listHeight 100, it is 650.
		scrollPanel.moveTo(!gameOver2 ? 200 : 800, gameOver2 ? Achievements.visibleCount * 98 : listHeight * 7 - 50);
		scrollPanel.i_();
		scrollPanel.Q();
		// The two modes pass different values to a, with all zeros for gameOver2.
		if (gameOver2)
			scrollPanel.a(0, 0, 0);
		else
			scrollPanel.a(200, 30, 200);
	}
	
}
