/*
 * Supplies a pop effect: initAnimation creates a PopEffect for the stored view and type on the
 * first call and returns that same instance on later calls.
 */
package com.quavivik.ocs.animation.anims;

import com.quavivik.ocs.animation.animations.BaseEffectAnimation;
import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.PopEffect;

public class PopAnimation extends BaseEffectAnimation {

  @Override
  public BaseEffect initAnimation() {

    if (this.mEffect == null) {
      this.mEffect = new PopEffect(this.mView, this.mType);
    }
    return this.mEffect;
  }
}
