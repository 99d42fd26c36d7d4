/*
 * Overlay for marked video playback, placed at the element's layout position scaled to the screen,
 * and holding a container for marks. The shorter constructors chain down with no attributes and
 * default style 0. The main constructor stores the attributes, effects and callback, sets the
 * bounds, then inflates the container. resetEffects empties that container, and notifyMarkClicked
 * passes it to the callback with code 1009.
 */
package ocs.element.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;

import java.util.List;

import app.evaluation.ScreenAdapter;
import ocs.player.page.PageView;
import player.ui.RequestResultListener;

/**
 * 打点视频时使用的遮罩
 */
public class VideoMarkView extends RelativeLayout implements PlaybackController {
	/**
	 * Set by inflateMarkView, and read by resetEffects and notifyMarkClicked.
	 */
	public LinearLayout markContainer = null;
	@SuppressWarnings("unused")
	public List<EffectInfo> effects;
	public LayoutAttributes layoutAttributes;
	public RequestResultListener callback;


	
	
	public VideoMarkView(Context context, AttributeSet attrs, int defStyle, VideoElementInfo video,LayoutAttributes attributes,
			List<EffectInfo> effects, RequestResultListener lip) {
		super(context, attrs, defStyle);

		this.layoutAttributes = attributes;
		this.effects = effects;
		this.callback = lip;
		applyBounds();
		inflateMarkView();

	}

	public VideoMarkView(Context context, AttributeSet attrs, VideoElementInfo video,LayoutAttributes attributes, List<EffectInfo> effects,
			RequestResultListener lip) {
		this(context, attrs, 0, video,attributes, effects, lip);
	}

	public VideoMarkView(Context context, VideoElementInfo video,LayoutAttributes attributes, List<EffectInfo> effects,
			RequestResultListener lip) {
		this(context, null, video,attributes, effects, lip);
	}

	public final void inflateMarkView() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ocs_player_ele_videomark_layout, null);
		addView(view);

		markContainer = (LinearLayout) view.findViewById(R.id.videoMarkView);
	}

	/**
	 * This overlay ignores playback time updates.
	 */
	@Override
	public void updateTime(int currentTime) {
	}

	@Override
	public void resetEffects() {
		markContainer.removeAllViews();
	}

	public final void applyBounds() {

		// The attribute values are truncated to int before scaling.
		setBounds((int) layoutAttributes.getX(), (int) layoutAttributes.getY(), (int) layoutAttributes.getWidth(), (int) layoutAttributes.getHeight());
	}

	public void notifyMarkClicked() {
		callback.onRequestResult(1009,null,markContainer);
	}
	
	/**
	 * x and y go through ScreenAdapter.adaptX and adaptY, width and height through scaleWidth and
	 * scaleHeight, so design coordinates map onto this screen.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		setLayoutParams(PageView.createPositionedLayoutParams(ScreenAdapter.getInstance(getContext()).adaptX(x), ScreenAdapter.getInstance(getContext())
				.adaptY(y), ScreenAdapter.getInstance(getContext()).scaleWidth(width), ScreenAdapter.getInstance(getContext()).scaleHeight(
				height)));
	}


}
