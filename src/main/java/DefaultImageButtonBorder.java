class DefaultImageButtonBorder extends Border {
    public DefaultImageButtonBorder(boolean flag) {
        setBorderThickness(2);
        setMargins(0);
        if(flag) {
            setType(PRESSED);
            return;
        } else {
            setType(RAISED);
            return;
        }
    }
}
