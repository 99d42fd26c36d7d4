/*
 * Controls a view's alpha from a list of timed effects. updateForTime turns each trigger into
 * absolute milliseconds using the current page's start time. Type 0 and type 1 effects set a
 * target alpha of 1 or 0 once reached, and a type 2 effect blinks in the second before its
 * trigger. The target is set directly, or faded when any type 0 or 1 effect has value 2 or 4.
 * reset restores the starting alpha from the first effect.
 */
package player.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.PageInfo;

import ocs.PlayerModel;

import java.util.List;

/**
 * 效果动画播放器
 * 
 */
public class EffectAnimator {
	public View view;
	public List<EffectInfo> effects;

	/**
	 * @param view
	 *            管理基准视图
	 * @param infos
	 *            效果数组
	 */
	public EffectAnimator(View view, List<EffectInfo> infos) {
		this.effects = infos;
		this.view = view;
	}

	/**
	 * @param secondsTime
	 *            界面进行时间，时间单位为毫秒
	 */
	@android.annotation.SuppressLint("NewApi")
	public void updateForTime(long secondsTime) {
		// 计算最终的效果显示状态
		float to = view.getAlpha();

		// 寻找当前页，用来计算效果触发的秒数（页面开始秒数+效果触发时间）
		int index = PlayerModel.getInstance().getCurrentPage();
		// A page index past the page count leaves the view unchanged.
		if (index >= PlayerModel.getInstance().getPageCount()) {
			return;
		}
		PageInfo page = PlayerModel.getInstance().getPageInfo(index);

		// 效果值为 2 或 4 时，用渐变动画切换显示状态
		boolean hasHold = false;
		for (int i = 0, c = effects.size(); i < c; i++) {
			EffectInfo effect = effects.get(i);
			// Trigger in milliseconds: a page starting at 10 s with a 2.5 s trigger gives 12500.
			double effectStart = (page.getStartTime() + effect.getTriggerTime()) * 1000.0;
			
			// 判断效果存在的时间区间
			if (effect.getType() == 0 || effect.getType() == 1) {
				if (effect.getEffectValue() == 2 || effect.getEffectValue() == 4) {
					hasHold = true;
				}
				// 黑白窗
				if (secondsTime >= effectStart) {
					if (effect.getType() == 0) {
						to = 1.0f;
					} else if (effect.getType() == 1) {
						to = 0.0f;
					}
				} else {
					// Effects are applied in list order, so the last one reached wins. Before its
					// trigger, a first effect of type 0 keeps the target hidden.
					if (i == 0 && effect.getType() == 0) {
						to = 0.0f;
					}
				}
			} else if (effect.getType() == 2) {
				// 眨眼睛
				int offset = (int) (effectStart - secondsTime);
				// Blinks on each update that falls within the 1000 ms before the trigger; an
				// offset of exactly 1000 or a negative offset does not blink.
				if (offset < 1000 && offset >= 0) {
					blink();
				}
			}
		}

		// 最终效果如果和目前效果状态一致
		if (to == 1.0 && view.getAlpha() != 0) {
			return;
		} else if (to == 0.0 && view.getAlpha() != 1.0) {
			return;
		}

		if (hasHold) {
			// Fades toward the target; here the target differs from the current alpha, so the
			// comparison gives the direction.
			if (view.getAlpha() > to) {
				fadeOut();
			} else {
				fadeIn();
			}
		} else {
			// 设置对应效果状态
			view.setAlpha(to);
		}
	}

	/**
	 * 设置效果到初始状态 
	 */
	@android.annotation.SuppressLint("NewApi")
	public void reset() {
		view.clearAnimation();
		if (effects != null && effects.size() > 0) {
			// A first effect of type 0 starts the view hidden; any other first type starts it
			// fully visible.
			view.setAlpha(effects.get(0).getType() == 0 ? 0.0f : 1.0f);
		}
	}

	// 动画类效果

	/**
	 * 眨眼效果
	 */
	@android.annotation.SuppressLint("NewApi")
	public final void blink() {
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(150);
		// Each 150 ms pass runs 8 times in all (7 repeats), about 1200 ms, and the animation ends
		// at alpha 1.
		anim.setRepeatCount(7);
		anim.start();
	}

	/**
	 * 渐入
	 */
	@android.annotation.SuppressLint("NewApi")
	public final void fadeIn() {
		ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300)
				.start();
	}

	/**
	 * 渐出
	 */
	@android.annotation.SuppressLint("NewApi")
	public final void fadeOut() {
		// Starts from 0.1, so alpha first jumps from 1 to 0.1 before fading to 0 over 300 ms.
		ObjectAnimator.ofFloat(view, View.ALPHA, 0.1f, 0.0f).setDuration(300)
				.start();
	}

}
