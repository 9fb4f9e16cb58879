package game;

/**
 * Runnable that hands the game and its listener to STA.launch when run.
 */
final class GameRunner implements Runnable
{
    final STA game;
    
    GameRunner(final STA game) {
        this.game = game;
    }
    
    @Override
    public final void run() {
        STA.launch(this.game, this.game.listener);
    }
}
