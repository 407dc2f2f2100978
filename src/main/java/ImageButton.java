/*
 * Canvas button that paints one image and one border per state, with buttonState picking the slot.
 * Setting the unarmed image or border fills any empty slot with it. A null disabled image is made
 * by filtering the unarmed image, and it is rebuilt when the unarmed image changes. Mouse press,
 * exit and release move the state between UNARMED and ARMED, and a latching button stays ARMED
 * from one click until the next. Images are registered with a MediaTracker under their state
 * index, so paint and getPreferredSize can wait for that index before measuring.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;

/*******************************************************************************
 *
 * ImageButton displays different images for different states.
 * UNARMED, ARMED, etc. are indexes into the image and border arrays.
 *
 ******************************************************************************/


public class ImageButton extends Canvas implements MouseListener
{

	// constants used to identify button state
	public static final int UNARMED = 0;
	public static final int ARMED = 1;
	public static final int OVER = 2;
	public static final int DISABLED = 3;
	/**
	 * Highest state index; getPreferredSize loops from 0 through it, so every border slot up to
	 * here must be filled.
	 */
	public static final int MAX_STATE = 3;

	private static final Border DEFAULT_UNARMED_BORDER = new DefaultImageButtonBorder(false);
	private static final Border DEFAULT_ARMED_BORDER = new DefaultImageButtonBorder(true);

	private MediaTracker mediaTracker;
	/**
	 * Both arrays are indexed by the state constants, and buttonState selects which image and
	 * border paint() draws.
	 */
	private Image images[] = new Image[4];
	private Border borders[] = new Border[4];
	/**
	 * True while the disabled image is the filtered copy of the unarmed one, so that a new unarmed
	 * image regenerates it.
	 */
	private boolean disabledFromUnarmed = false;
	private boolean pressed = false;
	private int buttonState = UNARMED;

	private String text;
	/**
	 * A latching button stays ARMED after a click inside it until the next click inside releases
	 * it; latched records which half of that cycle it is in.
	 */
	private boolean latching = false;
	private boolean latched = false;

	public ImageButton(boolean bLatching, String sText)
	{
		text = sText;
		mediaTracker = new MediaTracker(this);
		// set defaults for borders
		setUnarmedBorder(DEFAULT_UNARMED_BORDER);
		// setUnarmedBorder has just copied the flat border into every empty slot, so only the
		// armed slot is then replaced by the pressed-looking border.
		setArmedBorder(DEFAULT_ARMED_BORDER);

		latching = bLatching;
		addMouseListener(this);
	}

	public ImageButton(Image image, boolean bLatching, String sText)
	{
		this(bLatching, sText);
		setUnarmedImage(image);
	}

	// set an image for the specified button state
	private synchronized void setImage(int index, Image image)
	{
		// Only a changed image is stored; the state index doubles as the MediaTracker ID, and
		// checkID with true starts loading so paint() can wait on that ID later.
		if (images[index] != image)
		{
			images[index] = image;
			if (image != null)
			{
				mediaTracker.addImage(image, index);
				mediaTracker.checkID(index, true);
			}
			// repaint the button if its state is affected
			if (buttonState == index)
				repaint();
		}
	}

	// set image for Unarmed state
	public void setUnarmedImage(Image image)
	{
		setImage(UNARMED, image);
		// Armed and over slots take the new image only if still empty; the disabled slot is
		// rebuilt when empty or when it was derived from the old unarmed image.
		if (images[ARMED]  == null)
			setArmedImage(image);
		if (images[OVER]  == null)
			setOverImage(image);
		if (images[DISABLED]  == null || disabledFromUnarmed)
			setDisabledImage(null);
	}

	// set an image for Armed state
	public void setArmedImage(Image image)
	{
		if (image != null)
			setImage(ARMED, image);
		else
			setImage(ARMED, images[UNARMED]);
	}

	// set an image for Over state
	public void setOverImage(Image image)
	{
		if (image != null)
			setImage(OVER, image);
		else
			setImage(OVER, images[UNARMED]);
	}

	// set an image for Disabled state
	public void setDisabledImage(Image image)
	{
		disabledFromUnarmed = false;
		// A null argument means derive one: with an unarmed image present, the disabled image is
		// that image run through DisableImageFilter; with none, the slot becomes null.
		if (image == null && images[UNARMED] != null)
		{
			disabledFromUnarmed = true;
			image = createImage
				(new FilteredImageSource
				 (images[UNARMED].getSource(), new DisableImageFilter()));
		}
		setImage(DISABLED, image);
	}

	public Image getUnarmedImage()
	{
		return images[UNARMED];
	}

	public Image getArmedImage()
	{
		return images[ARMED];
	}

	public Image getOverImage()
	{
		return images[OVER];
	}

	public Image getDisabledImage()
	{
		return images[DISABLED];
	}

	private synchronized void setBorder(int index, Border border)
	{
		if (borders[index] != border)
		{
			borders[index] = border;
			// repaint the button if its state is affected
			if (buttonState == index)
				repaint();
		}
	}

	// set border for Unarmed state
	public void setUnarmedBorder(Border border)
	{
		setBorder(UNARMED, border);
		// Empty armed, over and disabled slots inherit this border, which leaves all four filled
		// once the constructor has run.
		if (borders[ARMED]  == null)
			setArmedBorder(border);
		if (borders[OVER]  == null)
			setOverBorder(border);
		if (borders[DISABLED]  == null)
			setDisabledBorder(border);
	}

	// set a border for Armed state
	public void setArmedBorder(Border border)
	{
		if (border != null)
			setBorder(ARMED, border);
		else
			setBorder(ARMED, borders[UNARMED]);
	}

	// set a border for Over state
	public void setOverBorder(Border border)
	{
		if (border != null)
			setBorder(OVER, border);
		else
			setBorder(OVER, borders[UNARMED]);
	}

	// set a border for Disabled state
	public void setDisabledBorder(Border border)
	{
		if (border != null)
			setBorder(DISABLED, border);
		else
			setBorder(DISABLED, borders[UNARMED]);
		if (buttonState == DISABLED)
			repaint();
	}

	// get border for Unarmed state
	public Border getUnarmedBorder()
	{
		return borders[UNARMED];
	}

	// get border for Armed state
	public Border getArmedBorder()
	{
		return borders[ARMED];
	}

	// get border for Over state
	public Border getOverBorder()
	{
		return borders[OVER];
	}

	// get border for Disabled state
	public Border getDisabledBorder()
	{
		return borders[DISABLED];
	}

	public int getButtonState()
	{
		return buttonState;
	}

	// set the button's internal state
	protected void setButtonState(int newState)
	{
		if (newState != buttonState)
		{
			buttonState = newState;
			repaint();
		}
	}

	// set the button's enabled state
	public void setEnabled(boolean value)
	{
		if (value)
		{
			// Re-enabling a latched button restores ARMED so it still shows held down; any other
			// enabled button returns to UNARMED.
			if (latching)
			{
				if (latched)
					setButtonState(ARMED);
				else
					setButtonState(UNARMED);
			}
			else
				setButtonState(UNARMED);
		}
		else
		{
			setButtonState(DISABLED);
		}
		super.setEnabled(value);
	}

	// paint button
	public void paint(Graphics g)
	{
		Dimension size = getSize();

		// draw border of indicated state
		borders[buttonState].paint(g, getBackground(),0, 0, size.width, size.height);

		// Waits for this state's image to load; on a load error or interruption only the border is
		// painted. Centering example: a 40x30 button with 2-pixel insets and a 20x20 image gives x
		// = 2 + (40 - 4 - 20) / 2 = 10 and y = 2 + (30 - 4 - 20) / 2 = 5.
		try
		{
			if (!mediaTracker.checkID(buttonState))
				mediaTracker.waitForID(buttonState);
			if (mediaTracker.isErrorID(buttonState))
				return;

			// calculate icon's position
			Insets insets = borders[buttonState].getInsets();
			int imageWidth = images[buttonState].getWidth(this);
			int imageHeight = images[buttonState].getHeight(this);
			int x = insets.left + (size.width - (insets.left + insets.right) - imageWidth)/2;
			int y = insets.top + (size.height - (insets.top + insets.bottom) - imageHeight)/2;

			// draw button's icon
			g.drawImage(images[buttonState], x, y,  this);
		}
		catch (InterruptedException e)
		{
		}
	}

	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension();
		int bdWidth, bdHeight, state;

		try
		{
			if (!mediaTracker.checkID(buttonState))
				mediaTracker.waitForID(buttonState);
			if (!mediaTracker.isErrorID(buttonState))
			{
				size = getSize();
				size.width = images[buttonState].getWidth(this);
				size.height = images[buttonState].getHeight(this);
			}

			// Adds the widest and tallest inset sums over all four borders so the size stays the
			// same between states; a 16x16 image with 1-pixel unarmed and 2-pixel armed insets
			// gives 20x20.
			for (bdWidth = bdHeight = 0, state = 0; state <= MAX_STATE; ++state)
			{
				Insets insets = borders[state].getInsets();
				bdWidth = Math.max(bdWidth, insets.left + insets.right);
				bdHeight = Math.max(bdHeight, insets.top + insets.bottom);
			}
			size.width += bdWidth;
			size.height += bdHeight;
		}
		catch (InterruptedException e)
		{
		}
		return size;
	}

	public void mousePressed(MouseEvent mouseEvent)
	{
		pressed = true;
		// While latched, a press leaves the state alone; the matching release then unlatches it.
		if (latching)
		{
			if (!latched)
				setButtonState(ARMED);
		}
		else
			setButtonState(ARMED);
	}

	public void mouseExited(MouseEvent mouseEvent)
	{
		if (latching)
		{
			if (!latched)
				setButtonState(UNARMED);
		}
		else
			setButtonState(UNARMED);
	}

	public void mouseEntered(MouseEvent mouseEvent)
	{
	}

	public void mouseReleased(MouseEvent mouseEvent)
	{
		pressed = false;
		// Releases outside the button change nothing; for a latching button the first inside
		// release only sets latched, leaving ARMED, and the second returns it to UNARMED.
		if (contains(mouseEvent.getX(), mouseEvent.getY()))
		{
			if (latching)
			{
				if (latched)
				{
					setButtonState(UNARMED);
					latched = false;
				}
				else
					latched = true;
			}
			else
				setButtonState(UNARMED);
		}
	}

	public void mouseClicked(MouseEvent mouseEvent)
	{
	}


	public void setLatchState(boolean bState)
	{
		// Only the flag changes; the painted state stays as it is until the next mouse event or
		// setEnabled call.
		if (latching)
			latched = bState;
	}
	public String getText()
	{
		return text;
	}

}
