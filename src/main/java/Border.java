import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * This class draws the border of an ImageButton: flat, or a bevel of
 * the given thickness, sunken (pressed) or raised, inside the margins.
 */
class Border {

	// Border types
	static final int PRESSED = 2;
	static final int RAISED = 3;

	private int             thickness = 0;
	private int             margins = 0;
	private int             type = 0;

	public void setBorderThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setMargins(int margins) {
		this.margins = margins;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 *  Paints the background and the bevel in the given area.
	 */
	public void paint(Graphics g, Color background, int x, int y, int w, int h) {
		g.setColor(background);
		g.fillRect(x, y, w, h);
		if (type != PRESSED && type != RAISED)
			return;

		// The top-left edges are light when raised and dark when pressed
		Color light = background.brighter();
		Color dark = background.darker();
		Color topLeft = (type == RAISED) ? light : dark;
		Color bottomRight = (type == RAISED) ? dark : light;
		for (int i = 0; i < thickness; i++) {
			int left = x + margins + i;
			int top = y + margins + i;
			int right = x + w - 1 - margins - i;
			int bottom = y + h - 1 - margins - i;
			g.setColor(topLeft);
			g.drawLine(left, top, right, top);
			g.drawLine(left, top, left, bottom);
			g.setColor(bottomRight);
			g.drawLine(left, bottom, right, bottom);
			g.drawLine(right, top, right, bottom);
		}
	}

	/**
	 *  @return   The space taken by the border and its margins on each side
	 */
	public Insets getInsets() {
		int n = thickness + margins;
		return new Insets(n, n, n, n);
	}
}
