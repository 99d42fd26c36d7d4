/*
 * Carries the label text that a policy dialog displays; it is handed to the dialog factory.
 */
package app.privacy.dialog;

public class PolicyInfo {
	private String label;

	public PolicyInfo(String defaultTitle, String lab) {
		this.label = lab;
	}

	public String getLabel() {
		return label;
	}
}
