import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/*******************************************************************
 * The main window of the program, and of the applet when detached.
 * It holds the JAWMainPanel.
 *******************************************************************/
class JAWMainFrame extends Frame implements WindowListener
{
	private ScrollPaneView scrollPaneView; // the main view; leads to the main panel

	JAWMainFrame()
		{
			super(JAWRem.FULL_PRODUCT_NAME);
			addWindowListener(this);
		}

	public void setScrollPaneView(ScrollPaneView scrollPaneView)
	{
		this.scrollPaneView = scrollPaneView;
	}

	// size the window so that a host screen of this size fits with the toolbar
	public void setFrameSize(Dimension dim)
	{
		JAWMainPanel mainPanel = scrollPaneView.getMainPanel();
		Component toolbar = (Component) mainPanel.getToolbar();

		// the window's insets are known once it has a peer
		if (!isDisplayable())
			addNotify();
		Insets insets = getInsets();

		// as JAWMainPanel.getPreferredSize: the toolbar if shown and a border of 4
		Dimension size = new Dimension(dim.width + 4 + insets.left + insets.right,
			dim.height + 4 + insets.top + insets.bottom);
		if (toolbar.getParent() == mainPanel)
			size.height += toolbar.getPreferredSize().height;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (size.width > screenSize.width) size.width = screenSize.width;
		if (size.height > screenSize.height) size.height = screenSize.height;

		setSize(size);
	}

	public void centerFrame()
	{
		Dimension size = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation(Math.max((screenSize.width - size.width) / 2, 0),
			Math.max((screenSize.height - size.height) / 2, 0));
	}

	// Closing the window asks to end the session
	public void windowClosing(WindowEvent e)
	{
		scrollPaneView.getMainPanel().userClosingWindow();
	}

	// We don't care about any of these window events
	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}
}
