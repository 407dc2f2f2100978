/**
 * A two-pixel border with no margins, drawn pressed when armed and raised otherwise.
 */
class DefaultImageButtonBorder extends Border {
    public DefaultImageButtonBorder(boolean armed) {
        setBorderThickness(2);
        setMargins(0);
        if(armed) {
            setType(PRESSED);
            return;
        } else {
            setType(RAISED);
            return;
        }
    }
}
