package game;

/**
 * Runnable that hands the game and its listener to STA.order when run.
 */
final class GameRunner implements Runnable
{
    final STA game;
    
    GameRunner(final STA game) {
        this.game = game;
    }
    
    @Override
    public final void run() {
        STA.order(this.game, this.game.listener);
    }
}
