/*
 * Loading screen for GamePlay.state 4. update makes sure resource 8 is in imageBank and starts a
 * LoadingTask thread. render draws a backdrop, a tiled strip and a sprite group that slides right.
 * fixedUpdate drives the blink and fill animations, while scrolling advances once per render.
 */
package game;

import com.dralatec.bin.BinResource;

public final class MenuScreen implements com.dralatec.pub.GameScreen {

  int scrollX;
  GamePlay owner;
  private int frame = 0;

  public MenuScreen(GamePlay owner) {
    this.owner = owner;
  }

  @Override
  public final void render(ImageDrawer imageDrawer) {
    if(GamePlay.state != 4) {
      return;
    }

    imageDrawer.setColor(0xffffff);
    imageDrawer.fillRect(0, 0, 800, 480);
    // Each draw below first calls getImage(n) on the resource and then draws its image field, so
    // those calls stay paired in that order.
    ResourceManager.getImage(1).getImage(18);
    imageDrawer.drawImage(ResourceManager.getImage(1).image, 0, 0, 20);
    ResourceManager.getImage(8).getFilteredImage(10, false);
    int spriteWidth = ResourceManager.getImage(8).image.getWidth();
    // For example, a 128 px strip gives 800/128+1 = 7 copies, covering 896 px.
    for(int drawIndex = 0; drawIndex < ((800 / spriteWidth) + 1); drawIndex++) {
      imageDrawer.drawImage(ResourceManager.getImage(8).image, spriteWidth * drawIndex, 0, 20);
    }
    ResourceManager.getImage(8).getImage(6);
    imageDrawer.drawImage(ResourceManager.getImage(8).image, 440, 305, 33);
    // scrollX moves 2 px per render and wraps at 850, so one pass takes 425 renders. Because it
    // only takes even values, showA holds from 582 on.
    scrollX += 2;
    if(scrollX >= 850) {
      scrollX = 0;
    }
    int fixedX = scrollX ;
    boolean showA = scrollX > 580;
    // This is a 15-frame cycle: frames 0 to 7 draw entry 1 at x+5, and frames 8 to 14 draw entry 2
    // at x+18.
    if(frame % 15 < 8) {
      ResourceManager.getImage(8).getImage(1);
      imageDrawer.drawImage(ResourceManager.getImage(8).image, fixedX + 5, 300, 33);
    } else {
      ResourceManager.getImage(8).getImage(2);
      imageDrawer.drawImage(ResourceManager.getImage(8).image, fixedX + 18, 300, 33);
    }
    ResourceManager.getImage(8).getImage(0);
    imageDrawer.drawImage(ResourceManager.getImage(8).image, fixedX, 292, 33);
    if(showA) {
      ResourceManager.getImage(8).getImage(3);
      imageDrawer.drawImage(ResourceManager.getImage(8).image, fixedX, 275, 33);
    }
    ResourceManager.getImage(8).getImage(4);
    imageDrawer.drawImage(ResourceManager.getImage(8).image, 100, 327, 33);

    ResourceManager.getImage(8).getImage(5);
    imageDrawer.drawImage(ResourceManager.getImage(8).image, 330, 319, 33);
    ResourceManager.getImage(8).getImage(7);
    // Entry 7 is drawn at 6/5 size for scrollX 572 to 578 and at 4/5 size for 580 to 586 and 596
    // to 602. A 50 px wide image becomes 60 or 40 px.
    if(scrollX > 570 && scrollX <= 578)
      imageDrawer.drawImageTransformed(ResourceManager.getImage(8).image, 580, 251, (ResourceManager.getImage(8).image.getWidth()) * 6 / 5, (ResourceManager.getImage(8).image.getHeight()) * 6 / 5, 3, 0);
    else if((scrollX > 578 && scrollX <= 586) || (scrollX > 594 && scrollX <= 602))
      imageDrawer.drawImageTransformed(ResourceManager.getImage(8).image, 580, 251, (ResourceManager.getImage(8).image.getWidth()) * 4 / 5, (ResourceManager.getImage(8).image.getHeight()) * 4 / 5, 3, 0);
    else
      imageDrawer.drawImage(ResourceManager.getImage(8).image, 580, 251, 3);
    ResourceManager.getImage(8).getImage(9);
    imageDrawer.drawImage(ResourceManager.getImage(8).image, 400, 355, 3);
    ResourceManager.getImage(8).getImage(8);
    // The visible width steps through 0, 1/3, 2/3 and full width every 5 frames, a 20-frame cycle.
    // A 90 px image shows 0, 30, 60, then 90 px.
    imageDrawer.drawImageRegion(ResourceManager.getImage(8).image, 470, 355, 0, 0, (ResourceManager.getImage(8).image.getWidth()) * ((frame / 5) % 4) / 3, (ResourceManager.getImage(8).image.getHeight()), 6);
  }

  @Override
  public final void fixedUpdate() {
    frame++;
    // Wraps below Integer.MAX_VALUE so frame never overflows to a negative value that would break
    // the modulo steps.
    if(frame >= 0x7ffffffe) {
      frame = 0;
    }
  }

  @Override
  public final void update() {
    if(GamePlay.state != 4) {
      return;
    }
    // Each call resets the scroll, loads the loading resource into slot 8 only if it is absent,
    // and starts a new loader thread.
    scrollX = 0;
    BinResource res;
    if(ResourceManager.getImage(8) == null) {
      res = BinResource.load("loading");
      ResourceManager.imageBank.add(8, res);
    }
    System.out.println("Load._changeMode();");
    Thread task = new Thread(new LoadingTask(MenuScreen.this));
    task.start();
  }

  @Override
  public final void onShow() {

  }

  @Override
  public final void onHide() {

  }

  @Override
  public final void resize(int width, int height) {

  }

  @Override
  public final void dispose() {

  }

  @Override
  public final void onPause() {

  }

  @Override
  public final void onResume() {

  }

  @Override
  public final boolean touchDown(int x, int y) {
    return false;
  }

  @Override
  public final boolean touchDragged(int x, int y) {
    return false;
  }

  @Override
  public final boolean touchUp(int x, int y) {
    return false;
  }

  @Override
  public final boolean keyDown(int keycode) {
    return false;
  }

  @Override
  public final boolean keyUp(int keycode) {
    return false;
  }
}
