package app.dialog.callback;

/**
 * Type of one of DialogState's hooks.
 */
public interface DialogHandler {
}
