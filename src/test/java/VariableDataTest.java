/*
 * Checks that each VariableData flag setter is read back by its getter, and that changing one flag
 * leaves the others untouched.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The online options read back what was set
public class VariableDataTest {

	@Test
	public void reduceDesktopActiveWindowTrackAndMouseButtonSyncReadBack() {
		VariableData data = new VariableData();
		data.setReduceDesktopState(true);
		assertEquals(true, data.getReduceDesktopState());
		// A fresh instance must report window tracking off, even after the reduce flag has been
		// turned on.
		assertEquals(false, data.getActiveWindowTrackState());
		data.setActiveWindowTrackState(true);
		data.setReduceDesktopState(false);
		assertEquals(false, data.getReduceDesktopState());
		assertEquals(true, data.getActiveWindowTrackState());
		data.setActiveWindowTrackState(false);
		assertEquals(false, data.getActiveWindowTrackState());
		// Mouse button sync is checked only after being set to true.
		data.setMouseButtonSync(true);
		assertEquals(true, data.isMouseButtonSync());
	}
}
