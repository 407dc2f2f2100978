import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The program, started as `java JAWRem [host]` from the folder that holds the toolbar images. */
public class ProgramTest
{
	private static Process start(String... args) throws Exception
	{
		String command[] = new String[args.length + 4];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "JAWRem";
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).directory(new File("target/classes")).redirectErrorStream(true).start();
	}

	@Test
	public void aQuestionMarkOrTwoArgumentsPrintTheUsage() throws Exception
	{
		for (String args[] : new String[][] { { "?" }, { "one", "two" } }) {
			Process program = start(args);
			String output = new String(program.getInputStream().readAllBytes());
			assertEquals(0, program.waitFor());
			assertTrue(output, output.contains("Usage: jvm JAWRem [host]"));
		}
	}

	// clicks at x,y of a dialog of this size centred on the screen, each second until the program ends
	private static void clickUntilEnded(Process program, int width, int height, int x, int y) throws Exception
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Robot robot = new Robot();
		for (int i = 0; i < 20 && program.isAlive(); i++) {
			robot.mouseMove((screen.width - width) / 2 + x, (screen.height - height) / 2 + y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			program.waitFor(1, TimeUnit.SECONDS);
		}
		assertEquals(0, program.waitFor());
	}

	@Test
	public void noToTheLicenceEndsTheProgram() throws Exception
	{
		HostRunner host = new HostRunner();
		try {
			// the licence dialog's No button is at 265,422, 84x24
			clickUntilEnded(start(HostRunner.ADDRESS), 515, 490, 307, 434);
			assertNull(host.logged("call from"));
		} finally {
			host.stop();
		}
	}

	@Test
	public void cancelWhileConnectingEndsTheProgram() throws Exception
	{
		// no host answers at this address: "Connecting to host..." stays while the status is asked
		Process program = start("127.0.0.21");
		Thread.sleep(2000);
		Robot robot = new Robot();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		robot.mouseMove((screen.width - 515) / 2 + 202, (screen.height - 490) / 2 + 434); // the licence's Yes
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(1000);
		// the wait dialog's Cancel button is at 72,116, 84x24
		clickUntilEnded(program, 232, 200, 114, 128);
	}
}
