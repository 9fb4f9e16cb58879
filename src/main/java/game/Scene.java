package game;

/**
 * An integer rectangle: the bounce boxes of the bottom bar and the target hit boxes.
 */
public final class Scene {
	public int left;
	public int top;
	public int width;
	public int height;

	public Scene(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
