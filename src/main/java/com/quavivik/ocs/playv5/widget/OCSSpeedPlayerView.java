/*
 * Shows a small centred badge with a frame animation while playback runs at increased speed.
 * initView builds it hidden, and show and hide switch visibility and start or stop the frames
 * together.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.ocs.playback.DimensionUtils;

/**
 * 双倍播放时候出现的提示view
 */

public class OCSSpeedPlayerView extends RelativeLayout
{
    public ImageView speedView;
    public AnimationDrawable playingAnimation;

    public OCSSpeedPlayerView(Context context)
    {
        this(context, null);
    }

    public OCSSpeedPlayerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OCSSpeedPlayerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void hide()
    {
        setVisibility(GONE);
        // The frames are stopped after hiding, so no animation runs while the badge is GONE.
        playingAnimation.stop();
    }

    public final void initView(Context context)
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_speed_player_view, this);
        speedView = (ImageView) rootView.findViewById(R.id.iv_speed);
        speedView.setImageResource(R.drawable.ocs_speed_playing_anim);
        // The cast works only while ocs_speed_playing_anim is an animation-list drawable; any
        // other drawable type throws a ClassCastException here.
        playingAnimation = (AnimationDrawable) speedView.getDrawable();

        // The badge starts hidden and only appears when show is called.
        setVisibility(GONE);
        setGravity(Gravity.CENTER);

        // These RelativeLayout params, 156 by 30 dp, centred horizontally with a 19 dp top margin,
        // take effect when the badge is added to a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, 156), DimensionUtils.dpToPx(context, 30));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DimensionUtils.dpToPx(context, 19);

        setBackgroundResource(R.drawable.ocs_bg_speed);
        setLayoutParams(layoutParams);
    }

    public void show()
    {
        setVisibility(VISIBLE);
        // The frames are started after the badge is made visible, so the animation runs only while
        // it can be seen.
        playingAnimation.start();
    }

}
