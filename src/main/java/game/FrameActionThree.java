/*
 * Scene2d action that restarts every action attached to the view of entry 3 of resource 14.
 * Returning true makes it complete after a single act call.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class FrameActionThree extends Action {

  final GameScreen owner;

  FrameActionThree(GameScreen owner) {
    this.owner = owner;
  }

  @Override
  public final boolean act(float delta) {
    for (int actionIdx = 0; actionIdx < ResourceManager.getImage(14).getImage(3).view.getActions().size; actionIdx ++) {
      ResourceManager.getImage(14).getImage(3).view.getActions().get(actionIdx).restart();
    }
    return true;
  }
}
