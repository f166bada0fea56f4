/*
 * Reads one line from standard input while an AsteriskSpinner runs on its own thread, and stops
 * the spinner once the read ends.
 */
package passwordmanager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * Prompt user for input when in console mode.<p>
 */
public final class ConsolePrompt {

	public static String promptLine(String message) {
		AsteriskSpinner spinner = new AsteriskSpinner(message);
		Thread thread = new Thread(spinner);
		thread.start();
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String code = "";
		try {
			// On IOException the trace is printed and "" is returned; at end of input readLine
			// gives null, which is returned.
			code = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		spinner.stop();
		return code;
	}
}
