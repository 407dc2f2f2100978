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

	@Test
	public void noToTheLicenceEndsTheProgram() throws Exception
	{
		HostRunner host = new HostRunner();
		try {
			Process program = start(HostRunner.ADDRESS);
			// the licence dialog is centred on the screen; its No button is at 265,422 and 84x24
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			Robot robot = new Robot();
			for (int i = 0; i < 15 && program.isAlive(); i++) {
				robot.mouseMove((screen.width - 515) / 2 + 307, (screen.height - 490) / 2 + 434);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
				program.waitFor(1, TimeUnit.SECONDS);
			}
			assertEquals(0, program.waitFor());
			assertNull(host.logged("call from"));
		} finally {
			host.stop();
		}
	}
}
