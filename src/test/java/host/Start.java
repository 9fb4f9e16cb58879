package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches STA and plays the input given in the system property "input",
 * a list of steps separated by spaces: frames:N, state:S (frames until GamePlay.state is S), mode:M
 * (until GameScreen.mode is M), tap:X,Y, drag:X1,Y1,X2,Y2, key:NAME (BACK, VOLUME_UP...). Without
 * input it runs to the title screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		GameHost host = new GameHost();
		String input = System.getProperty("input", "").trim();
		for (String step : (input.isEmpty() ? "state:7" : input).split("\\s+")) {
			String[] parts = step.split(":", 2);
			String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
			System.out.println("[host] " + step);
			switch (parts[0]) {
			case "frames":
				host.frames(Integer.parseInt(args[0]));
				break;
			case "state":
				host.untilState(Integer.parseInt(args[0]));
				break;
			case "mode":
				host.untilMode(Integer.parseInt(args[0]));
				break;
			case "tap":
				host.tap(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
				break;
			case "drag":
				host.drag(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), 8);
				break;
			case "key":
				host.key(GameHost.keyCode(args[0]));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
		}
	}
}
