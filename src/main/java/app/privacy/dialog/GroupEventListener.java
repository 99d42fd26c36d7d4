/*
 * Holds event names that are the same for every group, plus a label for each action. Every label
 * is the group string passed in, so the groups are told apart by label alone.
 */
package app.privacy.dialog;

/**
 * The analytics names of one group of policy dialogs (Signup, Signin, Runtime, Other...): the
 * event and label sent when the user agrees (primary), refuses (secondary) or closes the dialog.
 */
public class GroupEventListener {
    public final String primaryEvent = "privacy_policy_agree";
    public final String secondaryEvent = "privacy_policy_refuse";
    public final String cancelEvent = "privacy_policy_cancel";
    public final String primaryLabel;
    public final String secondaryLabel;
    public final String cancelLabel;

    public GroupEventListener(String group) {
        // All three labels get the same group string; only the event name differs between the
        // actions.
        primaryLabel = group;
        secondaryLabel = group;
        cancelLabel = group;
    }
}
