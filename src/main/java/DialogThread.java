/**
 * A named thread that shows the given dialog and then calls its waitForUser method.
 */
class DialogThread extends Thread {
    private JAWDialog dialog;

    DialogThread(String name, JAWDialog dialog) {
        super(name);
        this.dialog = dialog;
    }

    public void run() {
        dialog.show();
        dialog.waitForUser();
    }
}
