class DialogThread extends Thread {
    private JAWDialog dialog;

    DialogThread(String s, JAWDialog jawdialog) {
        super(s);
        dialog = jawdialog;
    }

    public void run() {
        dialog.show();
        dialog.waitForUser();
    }
}
