/*
 * Displays a remote screen held as a one-byte-per-pixel indexed buffer, and turns local mouse and
 * key input into calls on an ISequenceControl. Rectangles from drawBitmap are copied into
 * hostPixels and repainted through a MemoryImageSource that reads the buffer directly. With screen
 * scaling on, a second buffer sized to the scroll pane's viewport is filled by nearest-pixel
 * sampling and painted instead, and every coordinate passes through toHostPoint and toScaledPoint.
 * The cursor image, the window border and the zoom frame are drawn straight onto the screen and
 * are removed by repainting from a buffer or, for the XOR shapes, by drawing them again.
 * setScrollPaneParent, setHostResolution and setColorModel must all have been called before
 * anything is shown.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/*****************************************************************
 This Canvas displays the emulated remote display and handles
 mouse and keyboard events inside the canvas area. It maintains
 an internal pixel buffer of the display and handles screen
 scaling. It also passes frame sizes to its ScrollPaneView.
 *****************************************************************/
class HostCanvas extends Canvas implements MouseListener,
    MouseMotionListener, KeyListener, IRemoteDisplay, ComponentListener
{
    // The full-resolution pixel and palette data
    private byte hostPixels[];
    /**
     * Eight-bit, 256-entry model that maps both pixel buffers to colours. It stays null until
     * setColorModel builds one, and paint draws no pixels while it is null.
     */
    private IndexColorModel colorModel;

    // The scaled pixel data used while displaying a zoomed out image
    private byte scaledPixels[];

    // The real host display size
    private Dimension hostSize = new Dimension( 0, 0 );
    // The host display size minus one, used in coordinate scaling
    private Dimension hostMaxSize = new Dimension( 0, 0 );

    // Preferred size of this canvas
    private Dimension preferredSize = new Dimension( 0, 0 );

    // The scroll position saved when screen scaling was turned on
    private Point savedScroll = new Point( 0, 0 );

    // The scaled buffer size used while scaling
    private Dimension scaledSize = new Dimension( 0, 0 );

    // The border rectangle used in border drawing
    private Rectangle borderRect, borderClip;

    // Collaborating objects
    private ISequenceControl sequenceControl;
    /**
     * Set once by setScrollPaneParent. Most public methods return early while it is null.
     * visibleSize, fullSize and relayoutScrollPane use it without a check, so their callers test
     * it first.
     */
    private ScrollPaneView scrollPane;
    /**
     * Optional. It is only used when an ezZoom drag ends, to reset the toolbar buttons.
     */
    private IToolbarControl toolbar;

    // Host mouse tracking control flag
    private boolean m_fTrackHostMouse = false;

    // Whole screen scaling control flags
    private boolean ezScrollEnabled = false;
    /**
     * While true, paint redraws the zoom frame over the scaled image and mouseMode is 3. The
     * mouseMode initializer reads this flag while it is still false, so the mode starts at 1.
     */
    private boolean ezZoomEnabled = false;

    /**
     * Chooses which buffer paint reads, and whether toHostPoint and toScaledPoint scale
     * coordinates or pass them through unchanged.
     */
    private boolean screenScaling = false;
    /**
     * Cleared after the first showDisplay, so the configured ezZoom setting and the extra layout
     * pass are applied only once.
     */
    private boolean firstShow = true;

    // The current position of the host's mouse
    private Point hostMouse = new Point( 0, 0 );
    // The offset of the cursor hotspot from the top left corner
    private Point cursorHotspot = new Point( 0, 0 );
    // The bitmap representing the current cursor
    private Image cursorImage;
    // How many mouse events should be ignored
    private int skipMouseEvents;

    // The current cursor visibility state
    private boolean cursorDrawn = true;
    // A flag which tells us if we're drawing a border
    private boolean borderShown = false;
    // Is the mouse inside our canvas?
    private boolean mouseInside = false;

    // What to do when the user uses the mouse:
    // 1 = send to host, 2 = ezScroll, 3 = ezZoom
    private int mouseMode = ezZoomEnabled ? 3 : 1;

    // The size of the frame when we're zooming
    private Dimension zoomFrameSize = new Dimension( 0, 0 );

    // Modifier key state, tracked from the key events
    private boolean shiftDown = false;
    /**
     * These modifier flags change only through keyPressed and keyReleased on this canvas.
     * handleMouse reads them for the hot key test.
     */
    private boolean ctrlDown = false;
    private boolean altDown = false;

    // The hot key to enable scrolling
    private int m_iHotKey = JAWRem.m_iHotKey;

    // The standard Windows palette. This is used when a refresh
    // of the default 256-color palette is requested.
    private static final byte defaultPalette[] = {
        (byte)0, (byte)0, (byte)0, (byte)32, (byte)0, (byte)0, (byte)64, (byte)0, (byte)0, (byte)96, (byte)0, (byte)0, (byte)-128, (byte)0, (byte)0, (byte)-96, (byte)0, (byte)0, (byte)-64, (byte)0, (byte)0, (byte)-1, (byte)0, (byte)0, (byte)0, (byte)64, (byte)0, (byte)32, (byte)64, (byte)0, (byte)64, (byte)64, (byte)0, (byte)96, (byte)64, (byte)0, (byte)-128, (byte)64, (byte)0, (byte)-96, (byte)64, (byte)0, (byte)-64, (byte)64, (byte)0, (byte)-1, (byte)64, (byte)0, (byte)0, (byte)-128, (byte)0, (byte)32, (byte)-128, (byte)0, (byte)64, (byte)-128, (byte)0, (byte)96, (byte)-128, (byte)0, (byte)-128, (byte)-128, (byte)0, (byte)-96, (byte)-128, (byte)0, (byte)-64, (byte)-128, (byte)0, (byte)-1, (byte)-128, (byte)0, (byte)0, (byte)-1, (byte)0, (byte)32, (byte)-1, (byte)0, (byte)64, (byte)-1, (byte)0, (byte)96, (byte)-1, (byte)0, (byte)-128, (byte)-1, (byte)0, (byte)-96, (byte)-1, (byte)0, (byte)-64, (byte)-1, (byte)0, (byte)-1, (byte)-1, (byte)0, (byte)0, (byte)0, (byte)32, (byte)32, (byte)0, (byte)32, (byte)64, (byte)0, (byte)32, (byte)96, (byte)0, (byte)32, (byte)-128, (byte)0, (byte)32, (byte)-96, (byte)0, (byte)32, (byte)-64, (byte)0, (byte)32, (byte)-1, (byte)0, (byte)32, (byte)0, (byte)64, (byte)32, (byte)32, (byte)64, (byte)32, (byte)64, (byte)64, (byte)32, (byte)96, (byte)64, (byte)32, (byte)-128, (byte)64, (byte)32, (byte)-96, (byte)64, (byte)32, (byte)-64, (byte)64, (byte)32, (byte)-1, (byte)64, (byte)32, (byte)0, (byte)-128, (byte)32, (byte)32, (byte)-128, (byte)32, (byte)64, (byte)-128, (byte)32, (byte)96, (byte)-128, (byte)32, (byte)-128, (byte)-128, (byte)32, (byte)-96, (byte)-128, (byte)32, (byte)-64, (byte)-128, (byte)32, (byte)-1, (byte)-128, (byte)32, (byte)0, (byte)-1, (byte)32, (byte)32, (byte)-1, (byte)32, (byte)64, (byte)-1, (byte)32, (byte)96, (byte)-1, (byte)32, (byte)-128, (byte)-1, (byte)32, (byte)-96, (byte)-1, (byte)32, (byte)-64, (byte)-1, (byte)32, (byte)-1, (byte)-1, (byte)32, (byte)0, (byte)0, (byte)64, (byte)32, (byte)0, (byte)64, (byte)64, (byte)0, (byte)64, (byte)96, (byte)0, (byte)64, (byte)-128, (byte)0, (byte)64, (byte)-96, (byte)0, (byte)64, (byte)-64, (byte)0, (byte)64, (byte)-1, (byte)0, (byte)64, (byte)0, (byte)64, (byte)64, (byte)32, (byte)64, (byte)64, (byte)64, (byte)64, (byte)64, (byte)96, (byte)64, (byte)64, (byte)-128, (byte)64, (byte)64, (byte)-96, (byte)64, (byte)64, (byte)-64, (byte)64, (byte)64, (byte)-1, (byte)64, (byte)64, (byte)0, (byte)-128, (byte)64, (byte)32, (byte)-128, (byte)64, (byte)64, (byte)-128, (byte)64, (byte)96, (byte)-128, (byte)64, (byte)-128, (byte)-128, (byte)64, (byte)-96, (byte)-128, (byte)64, (byte)-64, (byte)-128, (byte)64, (byte)-1, (byte)-128, (byte)64, (byte)0, (byte)-1, (byte)64, (byte)32, (byte)-1, (byte)64, (byte)64, (byte)-1, (byte)64, (byte)96, (byte)-1, (byte)64, (byte)-128, (byte)-1, (byte)64, (byte)-96, (byte)-1, (byte)64, (byte)-64, (byte)-1, (byte)64, (byte)-1, (byte)-1, (byte)64, (byte)0, (byte)0, (byte)96, (byte)32, (byte)0, (byte)96, (byte)64, (byte)0, (byte)96, (byte)96, (byte)0, (byte)96, (byte)-128, (byte)0, (byte)96, (byte)-96, (byte)0, (byte)96, (byte)-64, (byte)0, (byte)96, (byte)-1, (byte)0, (byte)96, (byte)0, (byte)64, (byte)96, (byte)32, (byte)64, (byte)96, (byte)64, (byte)64, (byte)96, (byte)96, (byte)64, (byte)96, (byte)-128, (byte)64, (byte)96, (byte)-96, (byte)64, (byte)96, (byte)-64, (byte)64, (byte)96, (byte)-1, (byte)64, (byte)96, (byte)0, (byte)-128, (byte)96, (byte)32, (byte)-128, (byte)96, (byte)64, (byte)-128, (byte)96, (byte)96, (byte)-128, (byte)96, (byte)-128, (byte)-128, (byte)96, (byte)-96, (byte)-128, (byte)96, (byte)-64, (byte)-128, (byte)96, (byte)-1, (byte)-128, (byte)96, (byte)0, (byte)-1, (byte)96, (byte)32, (byte)-1, (byte)96, (byte)64, (byte)-1, (byte)96, (byte)96, (byte)-1, (byte)96, (byte)-128, (byte)-1, (byte)96, (byte)-96, (byte)-1, (byte)96, (byte)-64, (byte)-1, (byte)96, (byte)-1, (byte)-1, (byte)96, (byte)0, (byte)0, (byte)-128, (byte)32, (byte)0, (byte)-128, (byte)64, (byte)0, (byte)-128, (byte)96, (byte)0, (byte)-128, (byte)-128, (byte)0, (byte)-128, (byte)-96, (byte)0, (byte)-128, (byte)-64, (byte)0, (byte)-128, (byte)-1, (byte)0, (byte)-128, (byte)0, (byte)64, (byte)-128, (byte)32, (byte)64, (byte)-128, (byte)64, (byte)64, (byte)-128, (byte)96, (byte)64, (byte)-128, (byte)-128, (byte)64, (byte)-128, (byte)-96, (byte)64, (byte)-128, (byte)-64, (byte)64, (byte)-128, (byte)-1, (byte)64, (byte)-128, (byte)0, (byte)-128, (byte)-128, (byte)32, (byte)-128, (byte)-128, (byte)64, (byte)-128, (byte)-128, (byte)96, (byte)-128, (byte)-128, (byte)-128, (byte)-128, (byte)-128, (byte)-96, (byte)-128, (byte)-128, (byte)-64, (byte)-128, (byte)-128, (byte)-1, (byte)-128, (byte)-128, (byte)0, (byte)-1, (byte)-128, (byte)32, (byte)-1, (byte)-128, (byte)64, (byte)-1, (byte)-128, (byte)96, (byte)-1, (byte)-128, (byte)-128, (byte)-1, (byte)-128, (byte)-96, (byte)-1, (byte)-128, (byte)-64, (byte)-1, (byte)-128, (byte)-1, (byte)-1, (byte)-128, (byte)0, (byte)0, (byte)-96, (byte)32, (byte)0, (byte)-96, (byte)64, (byte)0, (byte)-96, (byte)96, (byte)0, (byte)-96, (byte)-128, (byte)0, (byte)-96, (byte)-96, (byte)0, (byte)-96, (byte)-64, (byte)0, (byte)-96, (byte)-1, (byte)0, (byte)-96, (byte)0, (byte)64, (byte)-96, (byte)32, (byte)64, (byte)-96, (byte)64, (byte)64, (byte)-96, (byte)96, (byte)64, (byte)-96, (byte)-128, (byte)64, (byte)-96, (byte)-96, (byte)64, (byte)-96, (byte)-64, (byte)64, (byte)-96, (byte)-1, (byte)64, (byte)-96, (byte)0, (byte)-128, (byte)-96, (byte)32, (byte)-128, (byte)-96, (byte)64, (byte)-128, (byte)-96, (byte)96, (byte)-128, (byte)-96, (byte)-128, (byte)-128, (byte)-96, (byte)-96, (byte)-128, (byte)-96, (byte)-64, (byte)-128, (byte)-96, (byte)-1, (byte)-128, (byte)-96, (byte)0, (byte)-1, (byte)-96, (byte)32, (byte)-1, (byte)-96, (byte)64, (byte)-1, (byte)-96, (byte)96, (byte)-1, (byte)-96, (byte)-128, (byte)-1, (byte)-96, (byte)-96, (byte)-1, (byte)-96, (byte)-64, (byte)-1, (byte)-96, (byte)-1, (byte)-1, (byte)-96, (byte)0, (byte)0, (byte)-64, (byte)32, (byte)0, (byte)-64, (byte)64, (byte)0, (byte)-64, (byte)96, (byte)0, (byte)-64, (byte)-128, (byte)0, (byte)-64, (byte)-96, (byte)0, (byte)-64, (byte)-64, (byte)0, (byte)-64, (byte)-1, (byte)0, (byte)-64, (byte)0, (byte)64, (byte)-64, (byte)32, (byte)64, (byte)-64, (byte)64, (byte)64, (byte)-64, (byte)96, (byte)64, (byte)-64, (byte)-128, (byte)64, (byte)-64, (byte)-96, (byte)64, (byte)-64, (byte)-64, (byte)64, (byte)-64, (byte)-1, (byte)64, (byte)-64, (byte)0, (byte)-128, (byte)-64, (byte)32, (byte)-128, (byte)-64, (byte)64, (byte)-128, (byte)-64, (byte)96, (byte)-128, (byte)-64, (byte)-128, (byte)-128, (byte)-64, (byte)-96, (byte)-128, (byte)-64, (byte)-64, (byte)-128, (byte)-64, (byte)-1, (byte)-128, (byte)-64, (byte)0, (byte)-1, (byte)-64, (byte)32, (byte)-1, (byte)-64, (byte)64, (byte)-1, (byte)-64, (byte)96, (byte)-1, (byte)-64, (byte)-128, (byte)-1, (byte)-64, (byte)-96, (byte)-1, (byte)-64, (byte)-64, (byte)-64, (byte)-64, (byte)-1, (byte)-1, (byte)-64, (byte)0, (byte)0, (byte)-1, (byte)32, (byte)0, (byte)-1, (byte)64, (byte)0, (byte)-1, (byte)96, (byte)0, (byte)-1, (byte)-128, (byte)0, (byte)-1, (byte)-96, (byte)0, (byte)-1, (byte)-64, (byte)0, (byte)-1, (byte)-1, (byte)0, (byte)-1, (byte)0, (byte)64, (byte)-1, (byte)32, (byte)64, (byte)-1, (byte)64, (byte)64, (byte)-1, (byte)96, (byte)64, (byte)-1, (byte)-128, (byte)64, (byte)-1, (byte)-96, (byte)64, (byte)-1, (byte)-64, (byte)64, (byte)-1, (byte)-1, (byte)64, (byte)-1, (byte)0, (byte)-128, (byte)-1, (byte)32, (byte)-128, (byte)-1, (byte)64, (byte)-128, (byte)-1, (byte)96, (byte)-128, (byte)-1, (byte)-128, (byte)-128, (byte)-1, (byte)-96, (byte)-128, (byte)-1, (byte)-64, (byte)-128, (byte)-1, (byte)-1, (byte)-128, (byte)-1, (byte)0, (byte)-1, (byte)-1, (byte)32, (byte)-1, (byte)-1, (byte)64, (byte)-1, (byte)-1, (byte)96, (byte)-1, (byte)-1, (byte)-128, (byte)-1, (byte)-1, (byte)-96, (byte)-1, (byte)-1, (byte)-64, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1
    };

    // The position of the mouse during the last ezScroll drag
    private Point ezScrollAnchor = new Point( 0, 0 );

    // Point pointing at the center of the zoom frame in screen scaling modes
    private Point ezZoomPoint = new Point( 0, 0 );

    /*****************************************************************
     Initialize the internal variables
     *****************************************************************/
    HostCanvas( ISequenceControl _sequenceControl )
    {
        // keyPressed, keyReleased and handleMouse call this object without a null check, so the
        // constructor argument must not be null.
        sequenceControl = _sequenceControl;
        // The tracking flag starts from the JAWRem setting. After construction, only
        // setTrackingState changes it.
        m_fTrackHostMouse = JAWRem.m_fTrackHostMouse;
        // The canvas is its own listener for mouse, motion, key and component events, so all input
        // arrives through the handler methods below.
        addMouseListener( this );
        addMouseMotionListener( this );
        addKeyListener( this );
        // Tab goes to the host, not to the focus traversal
        setFocusTraversalKeysEnabled( false );
        addComponentListener( this );
        // The black background shows wherever paint draws no host pixels.
        setBackground( Color.black );
    }

    /*****************************************************************
     Save the ScrollPaneView object which contains this canvas in
     the component tree
     *****************************************************************/
    public void setScrollPaneParent( ScrollPaneView scrollPane )
    {
        // Until this is called, paint, resized, copyScaled, refreshScaled and the frame helpers
        // all return without doing anything.
        this.scrollPane = scrollPane;
    }

    /*****************************************************************
     Write the drawn rectangle into the internal pixel buffer
     and repaint the affected area
     *****************************************************************/
    public synchronized void drawBitmap( int bxs, int bys,
            byte bitmap[], int x, int y )
    {
        // Any host drawing clears the border flag, so redrawCursor and setHostMouse treat the
        // cursor as drawable again. borderRect itself is left as it is.
        borderShown = false;
        // Updates arriving before setHostResolution are dropped, as are those whose origin lies
        // outside the host screen. A rectangle that starts inside but runs past the edge is
        // clipped below.
        if ( hostPixels == null || bitmap == null || bxs <= 0 || bys <= 0 ||
             x < 0 || y < 0 || x >= hostSize.width || y >= hostSize.height )
            return;

        // Clip the rectangle to the host display and the supplied data
        int w = Math.min( bxs, hostSize.width - x );
        // The width and height are clipped to the host edge. For a host 800x600 and a 100x50
        // bitmap at (750,580), w = min(100,50) = 50 and h = min(50,20) = 20.
        int h = Math.min( bys, hostSize.height - y );
        // The height is also limited to the number of complete rows the array holds. For example,
        // 450 bytes with bxs 100 give at most 4 rows, even if bys is larger.
        h = Math.min( h, bitmap.length / bxs );

        // Update the pixel buffer at (x,y)
        for ( int yi = 0; yi < h; yi++ )
            System.arraycopy( bitmap, yi * bxs, hostPixels,
                (y+yi) * hostSize.width + x, w );

        // Without scaling, host coordinates are canvas coordinates, so only the part that
        // intersects the viewport is repainted.
        if ( !screenScaling )
            repaintVisible( x, y, w, h );
        else {
            // Scale the updated area into the scaled buffer
            Rectangle scaledInput = new Rectangle( x, y, w, h );
            // The changed host area is mapped to scaled coordinates, copyScaled resamples that
            // area from hostPixels, and only the scaled area is repainted.
            Rectangle scaledOutput = scaledRect( scaledInput );
            copyScaled( scaledInput, scaledOutput );
            repaint( scaledOutput.x, scaledOutput.y, 
                     scaledOutput.width, scaledOutput.height );
        }
    }

    /*****************************************************************
     Redirect updates to paint
     *****************************************************************/
    public void update( Graphics g )
    {
        // Overriding update skips AWT's default background clear before paint. Each update
        // therefore draws straight over the old image, and the whole clip is repainted from the
        // buffer.
        paint( g );
    }

    /*****************************************************************
     Repaint the contents of the internal pixel buffer. 
     Synchronize in order not to draw from the buffer when
     it's scaled or updated.
     *****************************************************************/
    public synchronized void paint( Graphics g )
    {
        // No image is drawn until the canvas knows its scroll pane, because the scaled path needs
        // the viewport size.
        if ( scrollPane == null )
            return;

        // The clip rectangle is narrowed below so that the image sources never read past the
        // buffer rows.
        Rectangle r = g.getClipBounds();

        // If there's a cursor within the clipping rect,
        // we'll need to draw it later.
        boolean needToDrawCursor = false;
        // The cursor is redrawn only if tracking is on, no window border is showing, the mouse is
        // over the canvas and the cursor was visible before this paint.
        if ( m_fTrackHostMouse && !borderShown && 
             mouseInside && cursorDrawn )
        {
            // hostMouse is in host pixels, so it is converted to canvas pixels, less the hotspot.
            // The fixed 32x32 box matches the area hideCursor repaints.
            Point scaledMouse = toScaledPoint( 
                hostMouse.x, hostMouse.y );
            if ( r.intersects( new Rectangle( 
                scaledMouse.x - cursorHotspot.x,
                scaledMouse.y - cursorHotspot.y,
                32, 32
            )))
                needToDrawCursor = true;
        }

        // An index error while building the image from a buffer ends this block early and skips
        // the border. The cursor step after it still runs.
        try {
            // With no colour model yet, nothing in the buffers can be shown, so the canvas keeps
            // whatever is already drawn.
            if ( colorModel != null )
            {
                // By making a new image directly reading off the
                // internal pixel buffer, we avoid an additional
                // buffer copy.
                if ( !screenScaling ) {
                    // Normal painting mode
                    // Take care that we're not exceeding the frame limits
                    if ( r.x + r.width > hostSize.width ) {
                        // The part of the clip to the right of the host screen is filled with the
                        // graphics' current colour, since no host pixels exist there.
                        g.fillRect( hostSize.width, r.y, 
                            r.x + r.width - hostSize.width, r.height );
                        // The width is trimmed so that each row read from hostPixels stays inside
                        // one host line.
                        r.width = hostSize.width - r.x;
                    }
                    // The same trimming is applied to the part of the clip below the host screen's
                    // bottom edge.
                    if ( r.y + r.height > hostSize.height ) {
                        g.fillRect( r.x, hostSize.height, 
                            r.width, r.y + r.height - hostSize.height );
                        r.height = hostSize.height - r.y;
                    }
                    // The source starts at offset r.y*width + r.x and steps by the host width per
                    // row. For a clip (100,50,200,30) on an 800-wide host, reading starts at
                    // 50*800+100 = 40100 and copies 200 pixels from each of 30 lines.
                    Image image = createImage(
                        new MemoryImageSource( r.width, r.height,
                            colorModel, hostPixels,
                            r.y * hostSize.width + r.x, hostSize.width ) );
                    // The image is drawn at the clip origin, because canvas coordinates equal host
                    // coordinates in this mode.
                    g.drawImage( image, r.x, r.y, null );
                    // A new image is made on every paint, so it is flushed at once to release its
                    // resources.
                    image.flush();
                } else {
                    // The data is scaled - use the scaled buffer
                    Dimension d = visibleSize();
                    // The scaled buffer is only filled up to the visible size by refreshScaled, so
                    // the clip is capped at that size.
                    if ( r.width > d.width )
                        r.width = d.width;
                    if ( r.height > d.height )
                        r.height = d.height;
                    // Rows are read with the scaled buffer's own width as the stride, starting at
                    // the clip origin.
                    Image image = createImage(
                        new MemoryImageSource( r.width, r.height,
                            colorModel, scaledPixels,
                            r.y * scaledSize.width + r.x, scaledSize.width ) );
                    // The scaled image is drawn at the clip origin, in canvas coordinates.
                    g.drawImage( image, r.x, r.y, null );
                    // The image is flushed at once, as in the normal path.
                    image.flush();
                    // Do we draw the zoom frame?
                    if ( ezZoomEnabled )
                        drawZoomFrame( ezZoomPoint.x, ezZoomPoint.y, r );
                }
                // Do we need to draw a border?
                if ( borderRect != null )
                    drawBorder( g );
            }
        } catch ( ArrayIndexOutOfBoundsException e ) {
        }

        // The cursor is drawn after the image, because the image just overwrote the pixels where
        // it sat.
        if ( needToDrawCursor )
            redrawCursor();
    }

    /*****************************************************************
     Set the size of the canvas, update scroll bars and refresh
     the scaled buffer contents if we're in screen scaling mode.
     *****************************************************************/
    public synchronized void resized()
    {
        // A resize before the pane is attached has no viewport to fit.
        if ( scrollPane == null )
            return;
        
        // A collapsed or not yet laid out viewport gives a non-positive size, and the resize is
        // then ignored.
        Dimension visible = visibleSize();
        if ( visible.width <= 0 || visible.height <= 0 )
            return;

        // With scaling on, the scaled buffer is resized to fit the viewport exactly and is then
        // refilled.
        if ( screenScaling ) {
            // Set the canvas size so that no scroll bars
            // are necessary with the new layout
            preferredSize = visible;
            // The first layout uses the old visible size, so scroll bars that are no longer needed
            // disappear.
            relayoutScrollPane();
            // The size is measured again after that layout, because the viewport may have grown
            // once the scroll bars went. That second size becomes both the buffer size and the
            // preferred size.
            scaledSize = preferredSize = visibleSize();
            // A second layout makes the pane adopt the final preferred size.
            relayoutScrollPane();
            // The zoom frame depends on the viewport size, so it is recomputed before the buffer
            // is refilled.
            computeFrameSize();
            // The old scaled buffer is dropped, because its stride no longer matches scaledSize.
            scaledPixels = new byte
               [ scaledSize.width * scaledSize.height ];
            // Fills the new buffer from hostPixels, so paint has current data.
            refreshScaled();
        } else {
            // Take care that the frame is not larger than
            // the host resolution
            Dimension clipped = new Dimension( visible );
            // Without scaling, a viewport larger than the host screen is cut down to the host size
            // on each axis.
            if ( visible.width > hostSize.width )
                clipped.width = hostSize.width;
            if ( visible.height > hostSize.height )
                clipped.height = hostSize.height;
            // The pane frame is resized only when one of the sides was cut.
            if ( clipped.width != visible.width ||
                clipped.height != visible.height )
                scrollPane.setFrameSize( clipped );
        }

        // The whole canvas is repainted, because in either mode its layout may have changed.
        repaint();
    }

    /*****************************************************************
     Set the size of the remote host and reallocate used buffers.
     *****************************************************************/
    public synchronized void setHostResolution( Dimension r )
    {
        // Pass the size to the scrollPane for a little clipping
        if ( scrollPane != null )
            scrollPane.setFrameSize( r );

        // The pane has already been told the new size. A non-positive size leaves the buffers and
        // hostSize unchanged.
        if ( r.width <= 0 || r.height <= 0 )
            return;

        // Set up the host resolution and allocate the internal buffers.
        hostSize.width = r.width;
        // Each maximum is the last valid pixel index. The scaling code divides by it so that the
        // last host pixel maps to the last canvas pixel.
        hostMaxSize.width = r.width - 1;
        hostSize.height = r.height;
        hostMaxSize.height = r.height - 1;
        // A fresh, empty buffer replaces the old one, so earlier host contents are lost until new
        // drawBitmap updates arrive. scaledPixels is not refreshed here.
        hostPixels = new byte[ hostSize.width * hostSize.height ];
        // Outside screen scaling, or if no preferred size is set yet,
        // the canvas prefers the host resolution
        if ( !screenScaling || preferredSize.width == 0 ||
            preferredSize.height == 0 )
            preferredSize = r;
    }

    /*****************************************************************
     Set the color model for the current image. The model is
     rebuilt only when valid color information is available.
     *****************************************************************/
    public void setColorModel( byte palette[], boolean refreshPalette,
        int hostNumColors, int colorScaling, boolean fReverseColors )
    {
        // The three 256-entry tables start zeroed, so any entry not set below stays black.
        byte r[] = new byte[256];
        byte g[] = new byte[256];
        byte b[] = new byte[256];
        boolean newModel = true;

        // The tests run in order: the first that matches decides. For example, four-colour
        // scaling of a two-colour host takes this two-entry branch, not the four-entry one.
        if ( colorScaling == JAWRem.COLOR_SCALING_2COLOR || hostNumColors == 2 )
        {
            b[0] = (byte)0; g[0] = (byte)0; r[0] = (byte)0;
            b[1] = (byte)255; g[1] = (byte)255; r[1] = (byte)255;
        }
        else if ( colorScaling == JAWRem.COLOR_SCALING_4COLOR || hostNumColors == 4 )
        {
            // Four entries from black through two greys to white, in the index order shown.
            b[0] = (byte)0; g[0] = (byte)0; r[0] = (byte)0;
            b[1] = (byte)192; g[1] = (byte)192; r[1] = (byte)192;
            b[2] = (byte)128; g[2] = (byte)128; r[2] = (byte)128;
            b[3] = (byte)255; g[3] = (byte)255; r[3] = (byte)255;
        }
        else if ( colorScaling == JAWRem.COLOR_SCALING_DISABLED && hostNumColors == 16 )
        {
            // A sixteen-entry table for an unscaled 16-colour host. The line for entry 8 is written
            // before entry 7, but each index still gets its own value.
            r[0] = (byte)0; g[0] = (byte)0; b[0] = (byte)0;
            r[1] = (byte)128; g[1] = (byte)0; b[1] = (byte)0;
            r[2] = (byte)0; g[2] = (byte)128; b[2] = (byte)0;
            r[3] = (byte)128; g[3] = (byte)128; b[3] = (byte)0;
            r[4] = (byte)0; g[4] = (byte)0; b[4] = (byte)128;
            r[5] = (byte)128; g[5] = (byte)0; b[5] = (byte)128;
            r[6] = (byte)0; g[6] = (byte)128; b[6] = (byte)128;
            r[8] = (byte)192; g[8] = (byte)192; b[8] = (byte)192;
            r[7] = (byte)128; g[7] = (byte)128; b[7] = (byte)128;
            r[9] = (byte)255; g[9] = (byte)0; b[9] = (byte)0;
            r[10] = (byte)0; g[10] = (byte)255; b[10] = (byte)0;
            r[11] = (byte)255; g[11] = (byte)255; b[11] = (byte)0;
            r[12] = (byte)0; g[12] = (byte)0; b[12] = (byte)255;
            r[13] = (byte)255; g[13] = (byte)0; b[13] = (byte)255;
            r[14] = (byte)0; g[14] = (byte)255; b[14] = (byte)255;
            r[15] = (byte)255; g[15] = (byte)255; b[15] = (byte)255;
        }
        else
        {
            // Special handling
            if ( colorScaling == JAWRem.COLOR_SCALING_16COLOR ) {
                // 16-color table with entries 7 and 8 swapped
                r[0] = (byte)0; g[0] = (byte)0; b[0] = (byte)0;
                r[1] = (byte)128; g[1] = (byte)0; b[1] = (byte)0;
                r[2] = (byte)0; g[2] = (byte)128; b[2] = (byte)0;
                r[3] = (byte)128; g[3] = (byte)128; b[3] = (byte)0;
                r[4] = (byte)0; g[4] = (byte)0; b[4] = (byte)128;
                r[5] = (byte)128; g[5] = (byte)0; b[5] = (byte)128;
                r[6] = (byte)0; g[6] = (byte)128; b[6] = (byte)128;
                r[7] = (byte)192; g[7] = (byte)192; b[7] = (byte)192;
                r[8] = (byte)128; g[8] = (byte)128; b[8] = (byte)128;
                r[9] = (byte)255; g[9] = (byte)0; b[9] = (byte)0;
                r[10] = (byte)0; g[10] = (byte)255; b[10] = (byte)0;
                r[11] = (byte)255; g[11] = (byte)255; b[11] = (byte)0;
                r[12] = (byte)0; g[12] = (byte)0; b[12] = (byte)255;
                r[13] = (byte)255; g[13] = (byte)0; b[13] = (byte)255;
                r[14] = (byte)0; g[14] = (byte)255; b[14] = (byte)255;
                r[15] = (byte)255; g[15] = (byte)255; b[15] = (byte)255;
            } else if ( refreshPalette ) {
                // Use the default windows 256-color palette
                for ( int i = 0; i < 256; i++ ) {
                    // defaultPalette holds 256 consecutive r,g,b triples, so entry i starts at
                    // byte i*3.
                    r[i] = defaultPalette[i * 3 + 0];
                    g[i] = defaultPalette[i * 3 + 1];
                    b[i] = defaultPalette[i * 3 + 2];
                }
            } else if ( palette != null && palette.length >= 1024 ) {
                // Copy the palette data. Unless the colors are
                // reversed, the table is shifted by 10 entries.
                for ( int i = 0; i < 256; i++ ) {
                    // Unless fReverseColors is set, host entry i is stored at index (i+10) mod
                    // 256. For example, entry 0 goes to 10 and entry 250 wraps to 4.
                    int n = i;
                    if ( !fReverseColors )
                        n = (i + 10) % 256;
                    // Each supplied entry is four bytes. The first three are copied as r, g and b
                    // in that order, and the fourth is not read.
                    r[n] = palette[i * 4 + 0];
                    g[n] = palette[i * 4 + 1];
                    b[n] = palette[i * 4 + 2];
                }
            } else {
                // No valid palette information available
                newModel = false;
            }
        }

        // The buffers hold indexes, not colours, so replacing the model and repainting recolours
        // the whole existing image without touching pixel data.
        if ( newModel ) {
            // Rebuild the model and repaint everything
            colorModel = new IndexColorModel( 8, 256, r, g, b );
            repaint();
        }
    }

    /*****************************************************************
     Draw a moving border over the canvas. It uses the XOR drawing
     mode. The fast version is used in host Window Tracking
     *****************************************************************/
    public synchronized void drawFastBorder( Rectangle windowRect, 
        int bpp, int xeb, Rectangle redrawRect )
    {
        // Hide the cursor if we're drawing the border for the first
        // time
        if ( !borderShown ) {
            // The cursor is hidden only on the first border. redrawCursor draws nothing while
            // borderShown is set.
            borderShown = true;
            hideCursor();
        }

        // Calls alternate. A call with no stored border draws the new one, and the next call
        // erases the stored border, whatever rectangle it is passed.
        if ( borderRect == null ) {
            // Store the border and its clipping rect and draw it
            borderRect = windowRect;
            borderClip = redrawRect;
            // The border is drawn straight onto the screen, not into hostPixels. paint redraws it
            // while borderRect is set.
            drawBorder( getGraphics() );
        } else {
            // Remove the existing border by drawing it again in XOR mode
            drawBorder( getGraphics() );
            // Clearing both fields stops paint from drawing the border again.
            borderRect = null;
            borderClip = null;
        }
    }

    /*****************************************************************
     Draw the border in XOR mode, so that drawing it again
     removes it.
     *****************************************************************/
    private void drawBorder( Graphics g )
    {
        // XOR drawing flips each pixel by white XOR black. Drawing the same shape twice restores
        // the original pixels, which is how drawFastBorder erases it.
        g.setColor( Color.white );
        g.setXORMode( Color.black );

        // Without scaling, the border is drawn in host coordinates, clipped to borderClip when one
        // was given.
        if ( !screenScaling ) {
            // Restrict the drawing to the clip rect, if one is given
            if ( borderClip != null )
                g.clipRect( borderClip.x, borderClip.y,
                    borderClip.width, borderClip.height );

            // Four nested rectangles, each one pixel further in on every side, make a border four
            // pixels thick inside borderRect.
            for ( int i = 0; i < 4; i++ )
                g.drawRect( borderRect.x + i, borderRect.y + i,
                    borderRect.width - i * 2, borderRect.height - i * 2 );
        } else {
            // Restrict the drawing to the scaled clip rect, if one is given
            if ( borderClip != null ) {
                // The clip rectangle is mapped to scaled coordinates by scaledRect.
                Rectangle r = scaledRect( borderClip );
                g.clipRect( r.x, r.y, r.width, r.height );
            }

            // When scaled, the border is a single one-pixel rectangle at the scaled position.
            Rectangle r = scaledRect( borderRect );
            g.drawRect( r.x, r.y, r.width, r.height );
        }

        // Return to the paint mode
        g.setPaintMode();
    }

    /*****************************************************************
     Turn screen scaling on or off. The full host screen is scaled
     to the size of the viewing frame.
     *****************************************************************/
    public void enableScreenScaling( boolean fScale )
    {
        // Do we need to change anything?
        if ( screenScaling == fScale )
            return;

        // Is there a ScrollPane available?
        if ( scrollPane == null )
            return;

        // The flag is set before the buffers change, so fullSize, copyScaled and the coordinate
        // helpers below already work in scaled mode.
        screenScaling = fScale;

        // Save/restore the scrolling state
        if ( screenScaling ) {
            // Change the canvas size to the current scrollpane size
            // and enable screen scaling
            savedScroll = scrollPane.getScrollPosition();
            // The scaled size includes the space of any visible scroll bars, because a preferred
            // size that fits the viewport lets the bars disappear. The scroll position is saved
            // first, so it can be restored when scaling ends.
            scaledSize = preferredSize = fullSize();
            // The new buffer uses the scaled width as its row stride, matching what paint and
            // copyScaled expect.
            scaledPixels = new byte
               [ scaledSize.width * scaledSize.height ];
            // Layout runs before and after the refill. The pane picks up the new preferred size,
            // and refreshScaled measures the viewport in between.
            relayoutScrollPane();
            refreshScaled();
            relayoutScrollPane();
            // The whole host now fits in the view, so the scroll position goes back to the origin.
            scrollPane.setScrollPosition( 0, 0 );
        } else {
            // Change the canvas page size to the hostResolution and
            // enable frame scrolling
            preferredSize = hostSize;
            relayoutScrollPane();
            // Restores the view position saved when scaling was turned on.
            scrollPane.setScrollPosition( savedScroll.x, savedScroll.y );
            // Dropping the scaled buffer releases it. drawBitmap and paint do not touch it while
            // screenScaling is false.
            scaledPixels = null;
        }

        // Repaints everything, because the source buffer and the coordinate mapping both changed.
        repaint();
    }

    /*****************************************************************
     Response to the mouse events
     *****************************************************************/
    public void mouseClicked( MouseEvent evt ) {}

    public void mouseEntered( MouseEvent evt ) {
        // handleMouse ignores every event until this flag is set.
        mouseInside = true;
    }

    public void mouseExited( MouseEvent evt ) {
        // The cursor area is repainted and the flag cleared, so the paint that follows leaves the
        // cursor out and later mouse events are ignored.
        hideCursor();
        mouseInside = false;
    }

    public void mousePressed( MouseEvent evt ) {
        // A click gives the canvas keyboard focus, so key events then reach keyPressed and
        // keyReleased.
        requestFocus();
        handleMouse( evt );
    }

    public void mouseReleased( MouseEvent evt ) {
        // Presses, releases, drags and moves all go through handleMouse. Clicks are not forwarded,
        // since the press and release already were.
        handleMouse( evt );
    }

    public void mouseDragged( MouseEvent evt ) {
        handleMouse( evt );
    }

    public void mouseMoved( MouseEvent evt ) {
        handleMouse( evt );
    }

    /*****************************************************************
     Update the key pressed information and send the event to the
     host
     *****************************************************************/
    public void keyPressed( KeyEvent evt ) {
        // Only SHIFT, CONTROL and ALT update the modifier flags that handleMouse uses for the hot
        // key.
        int k = evt.getKeyCode();
        if ( k == KeyEvent.VK_SHIFT )
            shiftDown = true;
        else if ( k == KeyEvent.VK_CONTROL )
            ctrlDown = true;
        else if ( k == KeyEvent.VK_ALT )
            altDown = true;
        // Every key press is forwarded, including the modifier keys themselves.
        sequenceControl.keyboardHandler( evt );
    }

    /*****************************************************************
     Update the key pressed information and send the event to the
     host
     *****************************************************************/
    public void keyReleased( KeyEvent evt ) {
        int k = evt.getKeyCode();
        if ( k == KeyEvent.VK_SHIFT )
            shiftDown = false;
        else if ( k == KeyEvent.VK_CONTROL )
            ctrlDown = false;
        else if ( k == KeyEvent.VK_ALT )
            altDown = false;
        // Releases are forwarded the same way, after the modifier flags are cleared.
        sequenceControl.keyboardHandler( evt );
    }

    /*****************************************************************
     Typed characters are not handled here
     *****************************************************************/
    public void keyTyped( KeyEvent evt ) {}

    /*****************************************************************
     Process a mouse event according to the current mouseMode.
     *****************************************************************/
    private void handleMouse( MouseEvent evt )
    {
        // Ignore events while the mouse is outside the canvas
        if ( !mouseInside )
            return;

        // Do I need to ignore this mouse event completely?
        if ( skipMouseEvents > 0 ) {
            // Each pending skip consumes exactly one event of any kind. hostMouseMove and
            // windowTracking add to the count.
            skipMouseEvents--;
            return;
        }

        // While the hot key is held, the mouse scrolls the view.
        if ( m_iHotKey != JAWRem.EZSCROLL_HOTKEY_DISABLED &&
             ((m_iHotKey == JAWRem.EZSCROLL_HOTKEY_SHIFT && shiftDown) ||
            (m_iHotKey == JAWRem.EZSCROLL_HOTKEY_CTRL && ctrlDown) ||
            (m_iHotKey == JAWRem.EZSCROLL_HOTKEY_CTRLALT && ctrlDown && altDown)) && 
            !screenScaling )
        {
            // A hot key drag scrolls the view whatever mouseMode is, and the event is not sent to
            // the host.
            handleEzScroll( evt );
            return;
        }

        // What do we do with this event?
        if ( m_fTrackHostMouse )
            setHostMouse( toHostPoint( evt.getX(), evt.getY() ), false );
        // Mode 1 sends the event to the host, mode 2 drags the view, and mode 3 moves the zoom
        // frame. The tracking update above runs in all modes.
        switch ( mouseMode ) {
            case 1:
                // The host receives the original event together with its position in host pixels,
                // which is unscaled when screen scaling is on.
                sequenceControl.mouseHandler( evt, 
                    toHostPoint( evt.getX(), evt.getY() ) );
                break;
            case 2:
                handleEzScroll( evt );
                break;
            case 3:
                handleEzZoom( evt );
                break;
        }
    }

    /*****************************************************************
     Move the area you're seeing or, in other words, drag the image
     following your mouse cursor.
     *****************************************************************/
    private void handleEzScroll( MouseEvent evt )
    {
        Point mouse = evt.getPoint();
        switch ( evt.getID() ) {
            case MouseEvent.MOUSE_PRESSED:
                // The press position becomes the anchor that later drags measure from.
                ezScrollAnchor.x = mouse.x;
                ezScrollAnchor.y = mouse.y;
                break;
            case MouseEvent.MOUSE_DRAGGED:
                if ( scrollPane != null ) {
                    // Update the scrollbars by this much
                    Point sp = scrollPane.getScrollPosition();
                    // The view moves by the anchor minus the mouse. For example, anchor (100,100)
                    // with the mouse at (90,95) moves the scroll position by +10,+5, so the image
                    // follows the pointer.
                    sp.x += ezScrollAnchor.x - mouse.x;
                    sp.y += ezScrollAnchor.y - mouse.y;
                    scrollPane.setScrollPosition( sp );
                    // The limits use the visible size: the largest valid scroll position on an
                    // axis is the host size minus the visible size.
                    Dimension v = visibleSize();

                    // If we can't scroll any more, move
                    // the drag anchor.
                    if ( sp.x < 0 || sp.x > hostSize.width - v.width )
                        ezScrollAnchor.x = mouse.x;
                    if ( sp.y < 0 || sp.y > hostSize.height - v.height )
                        ezScrollAnchor.y = mouse.y;
                }
                break;
        }
    }

    /*****************************************************************
     Move the zoom frame while the mouse is pressed and zoom into
     the framed area when it's released.
     *****************************************************************/
    private void handleEzZoom( MouseEvent evt )
    {
        switch ( evt.getID() ) {
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_DRAGGED:
                // The frame is XOR-drawn, so drawing it again at the old centre erases it before
                // it is drawn at the new centre.
                drawZoomFrame( ezZoomPoint.x, ezZoomPoint.y, null );
                ezZoomPoint.x = evt.getX();
                ezZoomPoint.y = evt.getY();
                drawZoomFrame( ezZoomPoint.x, ezZoomPoint.y, null );
                break;
            case MouseEvent.MOUSE_RELEASED:
                // The frame's top-left corner, in scaled canvas pixels, is converted to host
                // pixels while scaling is still on. toHostPoint depends on screenScaling and
                // scaledSize, so this must happen before zoom is turned off.
                Point o = toFrameOrigin( ezZoomPoint );
                // For example, a 256x192 frame centred at (200,150) has its origin at (72,54). On
                // a 1024x768 host scaled to 512x384, that maps to 72*1023/511 = 144 and 54*767/383
                // = 108.
                Point p = toHostPoint( o.x, o.y );
                // Turning zoom off also turns scaling off, which restores the saved scroll
                // position. The scroll set next replaces it with the framed area.
                enableEzZoom( false );
                if ( scrollPane != null )
                    scrollPane.setScrollPosition( p.x, p.y );
                // Return to the current tool bar buttons
                if ( toolbar != null ) {
                    // The toolbar is returned to its normal state once the zoom ends.
                    toolbar.popEzZoomButton();
                    toolbar.enableScreenScalingButton();
                    toolbar.popScreenScalingButton();
                    toolbar.enableEzScrollButton();
                    toolbar.enableToggleScrollbarsButton();
                }
                // The centre is reset, so the next zoom starts from the point enableEzZoom
                // computes.
                ezZoomPoint.x = ezZoomPoint.y = 0;
                break;
        }
    }

    /*****************************************************************
     Convert the canvas coordinates to the current host resolution.
     *****************************************************************/
    private Point toHostPoint( int x, int y )
    {
        Point p = new Point( 0, 0 );
        if ( screenScaling ) {
            // Scaling multiplies by the host's last index and divides by the canvas's last index,
            // so the canvas edges map exactly onto the host edges. For 1024x768 scaled to 512x384,
            // x 511 gives 1023 and x 256 gives 256*1023/511 = 512. This needs a scaled size of at
            // least 2 on each axis.
            p.x = x * hostMaxSize.width / ( scaledSize.width - 1 );
            p.y = y * hostMaxSize.height / ( scaledSize.height - 1 );
        } else { 
            p.x = x;
            p.y = y;
        }
        return p;
    }

    /*****************************************************************
     And the inverse, convert the host coordinates to the
     current canvas size.
     *****************************************************************/
    private Point toScaledPoint( int x, int y )
    {
        Point p = new Point( 0, 0 );
        if ( screenScaling ) {
            // This is the inverse of toHostPoint, with the same integer truncation. For example,
            // host x 1023 gives 511 in a 512-wide buffer. It needs a host size of at least 2.
            p.x = x * ( scaledSize.width - 1 ) / hostMaxSize.width;
            p.y = y * ( scaledSize.height - 1 ) / hostMaxSize.height;
        } else { 
            p.x = x;
            p.y = y;
        }
        return p;
    }

    /*****************************************************************
     Update the cursor bitmap and its hotspot. Hide and show
     depend on the mouseInside flag.
     *****************************************************************/
    public synchronized void updateCursorShape( int xs, int ys, 
        byte shape[], int offset, Point hotspot )
    {
        // Without host mouse tracking, cursor shapes are ignored and no cursor image is kept.
        if ( !m_fTrackHostMouse )
            return;

        // Ignore cursor shapes whose masks don't fit the supplied data
        long n = (long) xs * ys;
        // The highest byte read is offset + (n-1)/8 + n/8, and it must fall inside the array. For
        // 32x32 that is offset + 255, so at least offset + 256 bytes are needed. The sum is done in long
        // to avoid int overflow.
        if ( shape == null || xs <= 0 || ys <= 0 || offset < 0 ||
             offset + ( n - 1 ) / 8 + n / 8 >= shape.length )
            return;

        // The old cursor is hidden first, using its old hotspot, before the new shape replaces it.
        hideCursor();
        // Create the cursor colors; the last two entries are transparent
        byte r[] = new byte[4];
        byte g[] = new byte[4];
        byte b[] = new byte[4];
        byte a[] = new byte[4];
        // Index 0 is opaque black, index 1 opaque white, and indexes 2 and 3 fully transparent.
        r[0] = (byte)0; g[0] = (byte)0; b[0] = (byte)0; a[0] = (byte)255;
        r[1] = (byte)255; g[1] = (byte)255; b[1] = (byte)255; a[1] = (byte)255;
        r[2] = (byte)0; g[2] = (byte)0; b[2] = (byte)0; a[2] = (byte)0;
        r[3] = (byte)255; g[3] = (byte)255; b[3] = (byte)255; a[3] = (byte)0;

        // Create the cursor bitmap masks
        byte bitmap[] = new byte[ xs * ys ];
        for ( int i = 0; i < xs * ys; i++ ) {
            // Pixel i is bit i of each plane, read most significant bit first within each byte.
            // Because the result is masked with 1, the sign extension of the byte shift does not
            // matter.
            int byteIndex = offset + i / 8;
            int bitIndex = 7 - i % 8;
            // Retrieve the lookup table index
            bitmap[i] = (byte)( shape[ byteIndex + xs * ys / 8 ] >> bitIndex & 1 );
            // Do we invert?
            if ( (shape[ byteIndex ] >> bitIndex & 1) == 1 ) {
                // The second plane picks black or white. Where the first-plane bit is set, white
                // becomes black and black becomes transparent. For example, first bit 1 with
                // second bit 0 gives index 2, which is transparent.
                if ( bitmap[i] == 1 )
                    bitmap[i] = 0;
                else
                    bitmap[i] = 2;
            }
        }

        // Create the cursor image
        IndexColorModel model = new IndexColorModel(
            2, 4, r, g, b, a );
        // The image is built with a 2-bit, four-entry model that carries alpha, so transparent
        // pixels leave the screen beneath visible.
        cursorImage = createImage(
            new MemoryImageSource( xs, ys, model,
                bitmap, 0, xs ) );

        // The hotspot is kept as given, and every cursor position is offset by it.
        cursorHotspot = hotspot;
        // The new shape is drawn at once at the current host mouse position.
        redrawCursor();
    }

    /*****************************************************************
     The server notifies us when the remote cursor moves
     *****************************************************************/
    public void hostMouseMove( Point mov )
    {
        // Host cursor moves are ignored while tracking is off.
        if ( !m_fTrackHostMouse )
            return;

        // Ignore the next mouse event, because it's caused
        // indirectly by the message just received.
        skipMouseEvents++;
        // true lets setHostMouse scroll the view so the moved host cursor stays visible.
        setHostMouse( mov, true );
    }

    /*****************************************************************
     Update the host mouse position, scrolling the view if requested.
     *****************************************************************/
    private void setHostMouse( Point mouse, boolean scrollIfNecessary )
    {
        // Ignore positions outside the host resolution
        if ( mouse.x >= hostSize.width || mouse.y >= hostSize.height )
            return;

        // The old cursor area is repainted while hostMouse still holds the old position. While a
        // border is showing, the cursor is already hidden.
        if ( !borderShown )
            hideCursor();
        hostMouse = mouse;
        // Scrolling is only possible without scaling, and only when the caller asks for it.
        if ( !screenScaling && scrollIfNecessary && scrollPane != null ) {
            // Scroll so that the host mouse is visible
            Point sp = scrollPane.getScrollPosition();
            Point np = new Point( sp );
            Dimension v = visibleSize();
     
            // If the cursor is left of the view, the view's left edge moves to it. If it is right
            // of the view, the view moves so the cursor sits on the right edge. For example,
            // scroll 0, width 640 and mouse x 700 give 60.
            if ( hostMouse.x < sp.x )
                np.x = hostMouse.x;
            else if ( hostMouse.x > sp.x + v.width )
                np.x = hostMouse.x - v.width;

            // The vertical axis follows the same rule as the horizontal one.
            if ( hostMouse.y < sp.y )
                np.y = hostMouse.y;
            else if ( hostMouse.y > sp.y + v.height )
                np.y = hostMouse.y - v.height;

            // Did we really change the scroll position?
            if ( np.x != sp.x || np.y != sp.y )
                scrollPane.setScrollPosition( np );
        }

        // Update the cursor
        redrawCursor();
    }

    /*****************************************************************
     Draw the cursor image in the current hostMouse
     *****************************************************************/
    private synchronized void redrawCursor()
    {
        // The cursor is never drawn over a tracking border, outside the canvas, or in the ezScroll
        // and ezZoom modes.
        if ( borderShown || !mouseInside || mouseMode != 1 )
            return;

        // I need to draw the cursor
        if ( cursorImage != null ) {
            // The cursor is placed in canvas pixels, with the hotspot subtracted so that point
            // lands on the host position.
            Point spt = toScaledPoint( hostMouse.x, hostMouse.y );
            // The image is drawn straight onto the screen and never into hostPixels, so hiding it
            // only needs a repaint from the buffer.
            Graphics g = getGraphics();
            if ( g != null ) {
                g.drawImage( cursorImage, 
                    spt.x - cursorHotspot.x, 
                    spt.y - cursorHotspot.y, 
                    null );
                g.dispose();
            }
            // Setting this flag lets paint redraw the cursor after repainting the pixels under it.
            cursorDrawn = true;
        }
    }

    /*****************************************************************
     Hide the cursor by redrawing the rect at its position in the
     internal pixel buffer.
     *****************************************************************/
    private synchronized void hideCursor()
    {
        // In modes 2 and 3 the cursor is never drawn, so there is nothing to hide.
        if ( mouseMode != 1 )
            return;

        Point spt = toScaledPoint( hostMouse.x, hostMouse.y );
        // The flag is cleared before repainting, so the paint that follows does not draw the
        // cursor back.
        cursorDrawn = false;
        // Only the fixed 32x32 box at the cursor's top-left corner is repainted. This is the same
        // box paint tests against the clip.
        repaintVisible( spt.x - cursorHotspot.x, spt.y - cursorHotspot.y, 
            32, 32 );
    }

    /*****************************************************************
     Query and control the host mouse tracking flag
     *****************************************************************/
    public boolean getTrackingState() {
        // Returns the current tracking flag, as set at construction or by setTrackingState.
        return m_fTrackHostMouse;
    }

    public void setTrackingState( boolean fTrackHostMouse ) {
        // Only the flag changes here. A cursor already on screen stays until the next repaint.
        m_fTrackHostMouse = fTrackHostMouse;
    }

    /*****************************************************************
     Copy the full-resolution image from the internal pixel buffer
     into the output area of the scaled buffer.
     *****************************************************************/
    private void copyScaled( Rectangle input, Rectangle output )
    {
        // Is there a ScrollPane available?
        if ( scrollPane == null )
            return;

        // Scale the output area into the scaledPixels.
        // Errors from uninitialized buffers are ignored.
        try {
            // For each destination pixel, the source is found by scaling its own coordinates. The
            // input rectangle is not read in this computation.
            Point sc = new Point( 0, 0 );
            int dyEnd = output.y + output.height;
            int dxEnd = output.x + output.width;
            // The divisors are the scaled buffer's last indexes, so destination edges sample
            // exactly the host edges.
            int dxMax = scaledSize.width - 1;
            int dyMax = scaledSize.height - 1;
            for ( int dy = output.y; dy < dyEnd; dy++ ) {
                // The write index starts at the row's first output pixel and advances along the
                // row, using the scaled width as the stride.
                int dstIndex = dy * scaledSize.width + output.x;
                for ( int dx = output.x; dx < dxEnd; dx++ ) {
                    // Nearest pixel by truncation. For example, with a 512-wide buffer on a
                    // 1024-wide host, dx 255 samples 255*1023/511 = 510.
                    sc.x = dx * hostMaxSize.width / dxMax;
                    sc.y = dy * hostMaxSize.height / dyMax;
                    int srcIndex = sc.x + sc.y * hostSize.width;
                    // The output rectangle must lie inside scaledSize, and each sampled position
                    // inside the host size, or the copy stops at the first bad index.
                    scaledPixels[dstIndex++] = hostPixels[srcIndex];
                }
            }
        } catch ( Exception e ) {
        }
    }

    /*****************************************************************
     Evaluate the scaled rect from the input rect
     *****************************************************************/
    private Rectangle scaledRect( Rectangle inputRect )
    {
        // The top-left corner is mapped directly. The far corner is clamped to the last host
        // pixel, then mapped, and both corners are inclusive.
        Point dp = toScaledPoint( inputRect.x, inputRect.y );
        Point ep = new Point( 
            inputRect.x + inputRect.width, 
            inputRect.y + inputRect.height );
        // Clamping keeps a rectangle that ends at the host edge from mapping past the last scaled
        // pixel.
        if ( ep.x > hostMaxSize.width )
            ep.x = hostMaxSize.width;
        if ( ep.y > hostMaxSize.height )
            ep.y = hostMaxSize.height;
        ep = toScaledPoint( ep.x, ep.y );
        // The +1 makes the rectangle inclusive. For example, host (100,50,200,100) on 1024x768
        // scaled to 512x384 gives corners (49,24) and (149,74), so the result is (49,24,101,51).
        return new Rectangle( dp.x, dp.y, 
            ep.x - dp.x + 1, ep.y - dp.y + 1 );
    }

    /*****************************************************************
     Copy the full-resolution image from the internal pixel buffer
     into the scaled buffer.
     *****************************************************************/
    private void refreshScaled()
    {
        // The visible size cannot be measured without a pane.
        if ( scrollPane == null )
            return;

        // Scale into the visible portion of the scaled buffer
        Rectangle all = new Rectangle( 0, 0, 
            hostSize.width, hostSize.height );
        // Only the visible part of the scaled buffer is filled. paint caps its clip at the same
        // size.
        Dimension visible = visibleSize();
        Rectangle part = new Rectangle( 0, 0,
            visible.width, visible.height );
        // The whole host screen is resampled into that part.
        copyScaled( all, part );
    }

    /*****************************************************************
     Get the preferred size of the canvas to help scrollbars
     figure out when to appear and disappear.
     *****************************************************************/
    public Dimension getPreferredSize()
    {
        // This may be the very object passed to setHostResolution or hostSize itself, so callers
        // must not change it.
        return preferredSize;
    }

    /*****************************************************************
     Scroll to a tracked host window if it's outside the view
     *****************************************************************/
    public void windowTracking( Rectangle r )
    {
        // Ignore Window Tracking if screen scaling is enabled
        if ( screenScaling )
            return;

        // An empty window rectangle gives nothing to track.
        if ( r.isEmpty() )
            return;
        if ( scrollPane == null )
            return;

        // The current view rectangle is in host pixels, because scaling is off here.
        Point sp = scrollPane.getScrollPosition();
        Dimension v = visibleSize();
        Rectangle screen = new Rectangle( sp.x, sp.y, v.width, v.height );
        // If the window is outside of the frame, scroll so that
        // we see the tracked window as much as possible.
        if ( !screen.intersects( r )) {
            // For example, a 640x480 view and a window (1000,200,200,100) give 1000-(320-100) =
            // 780 and 200-(240-50) = 10, which centres the window.
            Point np = new Point( 0, 0 );
            // Is the window bigger than our frame?
            if ( r.width > screen.width )
                np.x = r.x;
            else
                // Center the window horizontally
                np.x = r.x - ( screen.width / 2 - r.width / 2 );
            // A window taller than the view is aligned to its top edge instead of centred.
            if ( r.height > screen.height )
                np.y = r.y;
            else
                // Center the window vertically
                np.y = r.y - ( screen.height / 2  - r.height / 2 );

            // Move only if the position changed
            if ( !sp.equals( np )) {
                // Skip the next two mouse events caused by scrolling
                skipMouseEvents += 2;
                // Moving the view produces two local mouse events, and these are skipped so no
                // spurious moves reach the host.
                scrollPane.setScrollPosition( np );
            }
        }
    }

    /*****************************************************************
     Support for ezScroll
     *****************************************************************/
    public void enableEzScroll( boolean ezEnabled ) {
        ezScrollEnabled = ezEnabled;
        // The mode is set directly from the flag, and an ezZoom mode in force is overwritten too.
        mouseMode = ezScrollEnabled ? 2 : 1;
        // The move cursor shows that dragging scrolls the view rather than sending input to the
        // host.
        if ( ezScrollEnabled )
            setCursor( new Cursor( Cursor.MOVE_CURSOR ));
        else
            setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
    }

    /*****************************************************************
     Support for ezZoom
     *****************************************************************/
    public void enableEzZoom( boolean ezEnabled )
    {
        // Repeated calls with the same value do nothing, so the saved scroll position is not
        // overwritten.
        if ( ezZoomEnabled == ezEnabled )
            return;

        // The flag changes even when no pane is attached. In that case the mode and scaling stay
        // as they were.
        ezZoomEnabled = ezEnabled;

        // Is there a ScrollPane available?
        if ( scrollPane == null )
            return;

        // Turn screen scaling on to enable ezZooming
        if ( ezZoomEnabled ) {
            // The frame size must be computed before scaling starts, because it is based on the
            // full viewport and the host size.
            computeFrameSize();
            // The scroll position is captured before scaling resets it to the origin, and it seeds
            // the frame position below.
            savedScroll = scrollPane.getScrollPosition();
            // Mode 3 is set before scaling starts, so hideCursor and redrawCursor skip their work
            // during the change.
            mouseMode = 3;
            enableScreenScaling( true );
            // The old scroll position, mapped to scaled pixels, becomes the frame's top-left
            // corner. Shifting it by half the frame gives the centre, so the first frame covers
            // what was visible.
            ezZoomPoint = toFrameCenter(
                toScaledPoint( savedScroll.x, savedScroll.y ));
        } else {
            // Scaling is turned off first, which restores the saved scroll position. The mode then
            // returns to ezScroll or host input.
            enableScreenScaling( false );
            mouseMode = ezScrollEnabled ? 2 : 1;
        }

        // The repaint brings the zoom frame in or out of view.
        repaint();
    }

    /*****************************************************************
     Draw a white XOR-ed zoom frame.
     *****************************************************************/
    private void drawZoomFrame( int clickedX, int clickedY, 
        Rectangle clipRect ) {
        // Is there a ScrollPane available?
        if ( scrollPane == null )
            return;

        Dimension full = fullSize();

        // The clicked point is the frame centre, so the corner lies half a frame up and to the
        // left.
        int fx = clickedX - zoomFrameSize.width / 2;
        int fy = clickedY - zoomFrameSize.height / 2;

        // Take care not to put the frame outside the canvas
        if ( fx < 0 )
            fx = 0;
        else if ( fx + zoomFrameSize.width > full.width )
            fx = full.width - zoomFrameSize.width;

        // The vertical axis is clamped by the same rule.
        if ( fy < 0 )
            fy = 0;
        else if ( fy + zoomFrameSize.height > full.height )
            fy = full.height - zoomFrameSize.height;

        Rectangle r = new Rectangle( fx, fy, 
            zoomFrameSize.width, zoomFrameSize.height );

        // Drawing goes straight to the screen. When paint passes its clip, the frame is redrawn
        // only where the image just covered it.
        Graphics g = getGraphics();
        g.setColor( Color.white );
        g.setXORMode( Color.black );
        // Restricts the drawing to paint's clip rectangle, when one is given.
        if ( clipRect != null )
            g.clipRect( clipRect.x, clipRect.y,
                clipRect.width, clipRect.height );

        // Four nested rectangles give a frame four pixels thick, and in XOR mode a second call
        // erases it.
        for ( int i = 0; i < 4; i++ )
            g.drawRect( r.x + i, r.y + i,
                r.width - i * 2, r.height - i * 2 );

        // Leaves the graphics in normal paint mode again.
        g.setPaintMode();
        g.dispose();
    }

    /*****************************************************************
     Given a mouse click, evaluate zoom frame origin point.
     *****************************************************************/
    private Point toFrameOrigin( Point mousePoint ) {
        // The inverse of toFrameCenter. handleEzZoom uses it to turn the stored centre into the
        // corner it scrolls to.
        return new Point( mousePoint.x - zoomFrameSize.width / 2, 
            mousePoint.y - zoomFrameSize.height / 2 );
    }

    /*****************************************************************
     Given a mouse click, evaluate zoom frame center point.
     *****************************************************************/
    private Point toFrameCenter( Point mousePoint ) {
        // Adds half the frame size, which turns a corner point into a centre point.
        return new Point( mousePoint.x + zoomFrameSize.width / 2,
            mousePoint.y + zoomFrameSize.height / 2 );
    }

    /*****************************************************************
     The tool bar used for pushing in buttons must be set here
     *****************************************************************/
    public void setToolbar( IToolbarControl _toolbar ) {
        // Once set, an ezZoom release resets these toolbar buttons.
        toolbar = _toolbar;
    }

    /*****************************************************************
     Compute the size of the frame used in mouse-zooming. The
     frame is computed from the full viewport size, including
     the scroll bars.
     *****************************************************************/
    public void computeFrameSize()
    {
        // Is there a ScrollPane available?
        if ( scrollPane == null )
            return;

        // The frame is the full viewport scaled by viewport over host, so it shows on the scaled
        // image the area one unscaled viewport covers. For example, a 512x384 viewport on a
        // 1024x768 host gives 256x192.
        Dimension full = fullSize();
        zoomFrameSize.width = full.width * full.width / hostSize.width;
        zoomFrameSize.height = full.height * full.height / hostSize.height;
    }

    /*****************************************************************
     Clear the drawing area of the scrollpane
     *****************************************************************/
    public void clearDisplayPanel()
    {
        // Delegates to the pane when one is attached.
        if ( scrollPane != null )
            scrollPane.clearDisplayPanel();
    }

    /*****************************************************************
     Switch view to the display panel
     *****************************************************************/
    public void showDisplay()
    {
        // The pane is shown first, so that enabling ezZoom below measures a laid-out viewport.
        if ( scrollPane != null )
            scrollPane.showDisplay();

        // On the first call ezZoom is enabled according to the
        // configuration. This code is skipped on later calls.
        if ( firstShow ) {
            // The configured ezZoom state is applied on the first show, which can start screen
            // scaling at once.
            enableEzZoom( JAWRem.m_fEzZoom );
            try {
                // The short pause is taken before layout runs again. An interrupt only ends the
                // pause early.
                Thread.sleep( 100 );
            } catch ( InterruptedException e ) {
            }
            // Lays out the pane again, so it reflects any scaling started just above.
            relayoutScrollPane();
            // The flag is cleared, so later calls only show the pane and take focus.
            firstShow = false;
        }
        // Focus goes to the canvas, so key events reach the host without a click first.
        requestFocus();
    }

    /*****************************************************************
     Hide the scroll pane
     *****************************************************************/
    public void closeFrame()
    {
        // Delegates to the pane when one is attached.
        if ( scrollPane != null )
            scrollPane.closeFrame();
    }

    /*****************************************************************
     Center the scrollpane in the applet display area
     *****************************************************************/
    public void centerFrame()
    {
        // Delegates to the pane when one is attached.
        if ( scrollPane != null )
            scrollPane.centerFrame();
    }

    /*****************************************************************
     Change and query the hot key for enabling ezScroll
     *****************************************************************/
    public int getHotKey() {
        // Returns the hot key code that handleMouse tests: 1, 2 or 3, or 0 for none.
        return m_iHotKey;
    }

    public void setHotKey( int iHotKey ) {
        // The new key takes effect on the next mouse event.
        m_iHotKey = iHotKey;
    }

    /*****************************************************************
     Return the currently visible size of the ScrollPaneView
     *****************************************************************/
    private Dimension visibleSize()
    {
        // The viewport size comes from the pane and is then adjusted below.
        Dimension p = scrollPane.getViewportSize();
        Dimension a = scrollPane.getSize();
        // When the viewport is exactly as large as the pane, 4 pixels are removed from each side
        // of the size, for example 640x480 becomes 636x476.
        if ( a.width == p.width && a.height == p.height ) {
            // The viewport fills the whole pane; leave a small margin
            p.width -= 4;
            p.height -= 4;
        }
        return p;
    }

    /*****************************************************************
     Return the size of the full viewport, including the space
     of scroll bars that are shown.
     *****************************************************************/
    private Dimension fullSize()
    {
        // The full size starts from the visible size and adds back the space of any shown scroll
        // bars.
        Dimension visible = visibleSize();
        Insets insets = scrollPane.getInsets();
        boolean vScrollbarShown, hScrollbarShown;
        // A scroll bar counts as shown when the pane's inset on that side is at least as large as
        // the bar's size as the pane reports it. Its size is then added back to the visible area.
        vScrollbarShown = ( insets.right < scrollPane.getVScrollbarWidth() ) ? false : true;
        hScrollbarShown = ( insets.bottom < scrollPane.getHScrollbarHeight() ) ? false : true;
        // For example, a visible width of 636 with a 16-pixel right inset and a 16-pixel vertical
        // bar gives 652.
        if ( vScrollbarShown )
            visible.width += scrollPane.getVScrollbarWidth();
        if ( hScrollbarShown )
            visible.height += scrollPane.getHScrollbarHeight();
        return visible;
    }

    /*****************************************************************
     Repaint the drawn rectangle if it's in the current viewport
     *****************************************************************/
    private void repaintVisible( int x, int y, int xs, int ys )
    {
        // Is there a ScrollPane available?
        if ( scrollPane != null ) {
            // A null position or size from the pane ends the repaint quietly through the catch
            // below.
            try {
                Point op = scrollPane.getScrollPosition();
                Dimension as = scrollPane.getViewportSize();
                // The visible area is in canvas coordinates, at the scroll position and with the
                // viewport's size.
                Rectangle screen = new Rectangle( op.x, op.y, as.width, as.height );
                Rectangle redraw = new Rectangle( x, y, xs, ys );
                // Updates entirely outside the view cause no repaint.
                if ( !redraw.intersects( screen ))
                    return;
                // Only the visible part of the update is repainted.
                Rectangle intersection = redraw.intersection( screen );
                repaint( intersection.x, intersection.y, 
                         intersection.width, intersection.height );
            } catch ( NullPointerException npe ) {
            }
        }
    }

    /*****************************************************************
     Implement the ComponentListener
     *****************************************************************/
    public void componentHidden( final ComponentEvent e ) {}

    /**
     * The canvas size is managed through resized and the pane, so AWT size events are ignored
     * here.
     */
    public void componentResized( final ComponentEvent e ) {}

    public void componentShown( final ComponentEvent e ) {}

    public void componentMoved( final ComponentEvent e ) {
        // Only when JAWRem.m_fOnIE is set does a move of the canvas change the scroll position.
        if ( JAWRem.m_fOnIE ) {
            // Keep the scroll position in sync with the canvas location
            Point p = getLocation();
            // The canvas location is negative when it is shifted inside the pane, so its negation
            // is the matching scroll position.
            scrollPane.setScrollPosition( -p.x, -p.y );
        }
    }

    // Lay out the scroll pane twice with a short pause in between
    private void relayoutScrollPane() {
        // Layout runs twice with a 20 ms pause between. When called from the synchronized resized,
        // the canvas lock is held during the pause, so paint and drawBitmap wait for it.
        scrollPane.doLayout();
        try {
            // An interrupt only shortens the pause, and the second layout still runs.
            Thread.sleep( 20 );
        } catch ( InterruptedException e ) {
        }
        scrollPane.doLayout();
    }
}
