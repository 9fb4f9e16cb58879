/*
 * Runs on its own thread, calling the owner's loadResources with steps 0 to 9 and sleeping 100 ms
 * after each, then switches GamePlay to StartConfig.startState.
 */
package game;

final class LoadingTask implements Runnable{
    final MenuScreen screen;
    private int progress;

    LoadingTask(MenuScreen screen){
        this.screen=screen;
    }

    @Override
    public final void run() {
        while (progress<10){
            screen.owner.loadResources(progress);
            try{
                Thread.sleep(100L);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            progress++;
        }
        GamePlay.changeState(StartConfig.startState);
    }
}
