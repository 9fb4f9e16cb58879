/*
 * When the timer fires, it clears GameFlags.active, sets GameScreen.purchased and bossDefeated,
 * then passes one event key to two calls.
 */
package game;

import java.util.TimerTask;

public final class DelayedStartTask extends TimerTask {

  @Override
  public final void run() {
    GameFlags.active = false;
    GameScreen.purchased = true;
    GameScreen.bossDefeated = true;
    // Analytics event
    com.tendcloud.tenddata.b.a( "F2EVENT_XS06" );
    com.tendcloud.tenddata.b.b( "F2EVENT_XS06" );
  }
}
