/*
 * The start: boots the real SanguoGo activity on the device stand-in (Phone) under Robolectric,
 * starts the stand-in servers, then reads one action a line from standard input and prints what
 * happened (the Android log as it comes, then the screen). The README lists the actions.
 */
package standin;

import com.alvora.SanguoGo.SanguoGo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Device {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = new PrintStream(System.out, true, StandardCharsets.UTF_8) {
			@Override
			public void println(String line) {
				if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) {
					super.println(line);
				}
			}
		};
		StandInServers.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("  (the app has ended)")));
		Phone phone = new Phone();
		phone.launch(SanguoGo.class);
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !phone.ended() && (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(phone, line);
			} catch (Exception e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("  error: " + cause);
			}
			System.out.print(phone.screen());
		}
	}

	private static void act(Phone phone, String line) throws Exception {
		String[] words = line.split(" ", 3);
		int nth = words.length > 2 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) : 1;
		switch (words[0]) {
		case "type":
			phone.type(words[1], words.length > 2 ? words[2] : "");
			break;
		case "tap":
			phone.tap(words[1], nth);
			break;
		case "item":
			phone.item(words[1], nth);
			break;
		case "back":
			phone.back();
			break;
		case "wait":
			phone.waitSeconds(Double.parseDouble(words[1]));
			break;
		case "broadcast":
			phone.broadcast(words[1]);
			break;
		case "open":
			phone.open(words[1], words.length > 2 ? words[2] : "");
			break;
		case "contact":
			String[] fields = line.substring("contact ".length()).split(" \\| ");
			ContactsProvider.add(phone.app.getContentResolver(), fields[0], fields[1], fields[2]);
			break;
		default:
			Object result = phone.call(line);
			if (result != Void.TYPE) {
				System.out.println("  = " + result);
			}
		}
	}
}
