class DefaultImageButtonBorder extends Border {
    public DefaultImageButtonBorder(boolean flag) {
        setBorderThickness(2);
        setMargins(0);
        if(flag) {
            setType(2);
            return;
        } else {
            setType(3);
            return;
        }
    }
}
