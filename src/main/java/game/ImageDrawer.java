package game;

import com.dralatec.pub.GameCanvas;
import com.dralatec.pub.Image;

public final class ImageDrawer extends GameCanvas {

  /**
   * 带 alpha 的整图绘制
   *
   * @param image   图片
   * @param destX   目标 x
   * @param destY   目标 y
   * @param percent alpha
   */
  public final void drawScaled(Image image, int destX, int destY, float percent) {
    drawImageAlpha(image, destX, destY, image.getWidth(), image.getHeight(), percent);
  }

  /**
   * @param image          图片
   * @param x              目标坐标 x
   * @param y              目标坐标 y
   * @param widthScale     横向缩放因子
   * @param heightScale    纵向缩放因子
   * @param sourceX        源顶点x坐标
   * @param sourceWidth    源宽度
   * @param sourceHeight   源高度
   */
  public final void drawRegion(Image image, int x, int y, float widthScale, float heightScale, int sourceX, int sourceWidth, int sourceHeight) {
    drawImageRegionScaled(image, sourceX, 0, sourceWidth, sourceHeight, x, y, (int) ((float) sourceWidth * widthScale), (int) ((float) sourceHeight * heightScale), 20);
  }

  /**
   * 以 (x, y) 为中心绘制整图
   */
  public final void drawCentered(Image image, int x, int y, int angle) {
    drawImageCentered(image, x - image.getWidth() / 2, y - image.getHeight() / 2, image.getWidth(), image.getHeight(), angle);
  }

  /**
   * 绘制矩形
   *
   * @param x        左上角坐标 x
   * @param y        左上角坐标 y
   * @param width    矩形宽度
   * @param height   矩形高度
   * @param color    颜色
   * @param alpha    alpha值
   */
  public final void fillRectStyled(int x, int y, int width, int height, int color, int alpha) {
    setColor(color);
    setAlpha(alpha);
    fillRect(x, y, width, height);
  }
}
