/*
 * Time-driven effect hooks for views that own an effect animator.
 */
package ocs.element.view;

public interface PlaybackController {
	void updateTime(int t);
	
	void resetEffects();
}
