import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the stand-in host (stubs/StandInHost) as a process on 127.0.0.1 and reads its log.
 */
class HostRunner
{
	/** The loopback address the host binds; another one lets tries run beside the tests. */
	static final String ADDRESS = System.getProperty("test.host", "127.0.0.1");

	private Process process;
	private final List<String> log = new ArrayList<String>();

	HostRunner(String... options) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "StandInHost", "--bind", ADDRESS));
		command.addAll(Arrays.asList(options));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		Thread thread = new Thread() {
			public void run() {
				try {
					for (String line; (line = reader.readLine()) != null; )
						synchronized (log) { log.add(line); }
				} catch (Exception e) { }
			}
		};
		thread.setDaemon(true);
		thread.start();
		waitFor("stand-in host");
	}

	/** Waits up to 15 s for a log line, after the lines already matched, that contains the text. */
	private int matched = 0;

	String waitFor(String text) throws InterruptedException
	{
		for (int i = 0; i < 150; i++) {
			synchronized (log) {
				for (int n = matched; n < log.size(); n++)
					if (log.get(n).contains(text)) {
						matched = n + 1;
						return log.get(n);
					}
			}
			Thread.sleep(100);
		}
		fail("host never logged '" + text + "'; log: " + log);
		return null;
	}

	/** The first line logged so far that contains the text, or null. */
	String logged(String text)
	{
		synchronized (log) {
			for (String line : log)
				if (line.contains(text))
					return line;
		}
		return null;
	}

	void console(String line) throws Exception
	{
		OutputStream out = process.getOutputStream();
		out.write((line + "\n").getBytes());
		out.flush();
	}

	boolean isAlive()
	{
		return process.isAlive();
	}

	void stop() throws Exception
	{
		process.destroy();
		process.waitFor();
	}
}
