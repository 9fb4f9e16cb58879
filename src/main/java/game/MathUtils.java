package game;

import com.dralatec.pub.TrigTable;

public final class MathUtils
{
	// 从起点沿 angle 方向偏移 length 后的坐标
	public static int[] offsetPoint(int startX, int startY, int length, int angle)
	{
		int[] offsetPoint = new int[2];
		if (length <= 0)
		{
			offsetPoint[0] = startX;
			offsetPoint[1] = startY;
		}
		else
		{
			// Multiplying before dividing by the table's 1024 keeps the fraction. The product must
			// still fit in an int.
			offsetPoint[0] = startX + TrigTable.sin(angle) * length / 1024;
			offsetPoint[1] = startY - TrigTable.cos(angle) * length / 1024;
		}
		return offsetPoint;
	}

	// 按 distanceDelta / distance 的比例在起点和终点之间插值
	public static int[] lerpPoint(int startX, int startY, int endX, int endY, int distance, int distanceDelta)
	{
		int[] newPoint = new int[2];
		// A distance of 0 with a positive delta takes the end branch, so there is no division by
		// zero.
		if (distanceDelta <= 0)
		{
			newPoint[0] = startX;
			newPoint[1] = startY;
		}
		else if (distanceDelta > distance)
		{
			newPoint[0] = endX;
			newPoint[1] = endY;
		}
		else
		{
			// For example, start 0, end 100, distance 50 and delta 10 give 20.
			newPoint[0] = (endX - startX) * distanceDelta / distance + startX;
			newPoint[1] = (endY - startY) * distanceDelta / distance + startY;
		}
		return newPoint;
	}

	// 返回十进制位数减一
	//
	public final static int highestDigitPlace(int number)
	{
		int places = 0;
		//
		// 个 十 百 千 0 1 2 3
		//
		while ((number = number / 10) != 0)
		{
			places++;
		}
		return places;
	}

	/**
	 * Reverses the STA.scale multiplication, dropping any remainder.
	 */
	public static int scaleDown(int what)
	{
		return what / STA.scale;
	}

}
