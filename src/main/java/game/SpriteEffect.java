package game;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * A particle effect as ParticleCache loads it from particle/<name>. The canvas draws it with
 * drawParticles, which also moves it on by the frame time. The game calls its members under the
 * names below; each one is a ParticleEffect member.
 */
public final class SpriteEffect extends ParticleEffect {

	/**
	 * True once every emitter has run out; a looping emitter never does.
	 */
	public final boolean isFinished() {
		return isComplete();
	}

	public final boolean isDone() {
		return isComplete();
	}

	/**
	 * Starts the emitters again without clearing the particles still alive.
	 */
	public final void play() {
		start();
	}

	/**
	 * Called once the effect has finished, so that it plays again.
	 */
	public final void advance() {
		start();
	}

	/**
	 * Same as play; called after update when a screen first shows the effect.
	 */
	public final void draw() {
		start();
	}

	/**
	 * Back to the beginning with no particles alive; the emitters then run from the start.
	 */
	public final void rewind() {
		reset();
	}

	public final void restart() {
		reset();
	}

	/**
	 * Same as rewind; it draws nothing and takes no time step.
	 */
	public final void update() {
		reset();
	}
}
