/*
 * An application-defined AWT event carrying one of five ids, 2000 to 2004, which lie above the
 * range AWT reserves.
 */
import java.awt.AWTEvent;

class CustomEvent extends AWTEvent {

    public static final int CLOSE_EVENT = 2000;
    public static final int ENDSESSION_EVENT = 2001;
    public static final int SET_FOCUS = 2002;
    public static final int HOST_CANCEL = 2003;
    public static final int REBOOT_HOST = 2004;

    CustomEvent(Object obj, int id) {
        super(obj, id);
    }
}
