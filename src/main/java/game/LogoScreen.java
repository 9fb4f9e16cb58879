/*
 * Logo splash shown while GamePlay.state is 2. The constructor loads two images from img/logores
 * into spriteBank slots 0 and 1. Render fills an 800x480 white backdrop and draws the current
 * image at 400,240, and fixedUpdate moves to the next image every 41 ticks. After the last image
 * it switches to state 4. onShow releases the images and their spriteBank slots when the previous
 * state was 2.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.Image;
import com.dralatec.pub.cache.ImageCache;

public final class LogoScreen implements com.dralatec.pub.GameScreen {

  private final String[] imageNames={"0.png","1.png"};
  private final int[] tintColors={0xffffff, 0xffffff, 0xffffff};
  private final String basePath="img/logores";
  private final int screenId=2;
  private int frameIndex;
  private int tickCount;
  private Image[] images;

  /**
   * Loading happens here by calling onHide, so the images exist before the first render.
   */
  public LogoScreen() {
    onHide();
  }

  @Override
  public final void onHide() {
    // The null check keeps later onHide calls from loading the images again.
    if(images==null){
      if(imageNames!=null){
        images=new Image[imageNames.length];
        for(int index=0; index<imageNames.length; index++){
          images[index]=Image.loadFile(basePath + "\\" + imageNames[index]);
          ImageCache imagecache=ResourceManager.spriteBank;
          Image image=images[index];
          int id=index;
          // The spriteBank slot is the array index. An out-of-range or already filled slot only
          // logs an error, so the image is then held only by this array.
          if(id>=0 && id<imagecache.items.length){
            if(imagecache.items[id]!=null){
              Gdx.app.error(imagecache.getClass().getSimpleName(),"id:" + id + " have existed.");
            }else{
              imagecache.items[id]=image;
              Gdx.app.log(imagecache.getClass().getSimpleName(), "add.." + id);
            }
          }else{
            Gdx.app.error(imagecache.getClass().getSimpleName(),"id is invalid.it may smaller than zero or bigger than the list length");
          }
        }
      }
    }
  }

  @Override
  public final void render(ImageDrawer imageDrawer) {
    if(GamePlay.state!=2 || images==null){
      return;
    }
    // Clamps the index to the last image, since frameIndex reaches 2 just before the switch to
    // state 4.
    int shown=Math.min(images.length - 1,frameIndex);
    imageDrawer.setColor(tintColors[shown]);
    imageDrawer.fillRect(0,0,800,480);
    imageDrawer.drawImage(images[shown],400,240,3);
  }

  @Override
  public final void fixedUpdate() {
    if(GamePlay.state!=2){
      return;
    }
    tickCount++;
    // tickCount must exceed 40, so each image stays for 41 fixed ticks before frameIndex advances.
    if(tickCount>40){
      frameIndex++;
      tickCount=0;
      if(frameIndex>imageNames.length - 1){
        GamePlay.changeState(4);
      }
    }
  }

  @Override
  public final void update() {
    if(GamePlay.state!=2){
      return;
    }
    if(imageNames==null){
      GamePlay.changeState(4);
    }
    System.out.println("Logo._changeMode();");
  }

  @Override
  public final void onShow() {
    if(GamePlay.previousState==2){
      dispose();
    }
  }

  @Override
  public final void resize(int width, int height) {

  }

  @Override
  public final void dispose() {
    if(images!=null){
      for(int index=0; index<images.length; index++){
        // The removed slot ids match the indexes used when adding in onHide.
        ResourceManager.spriteBank.remove(index);
        images[index]=null;
      }
      images=null;
    }
    System.out.println("Logo._dispose();");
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
