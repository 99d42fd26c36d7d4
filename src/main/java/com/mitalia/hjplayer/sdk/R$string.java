/*
 * Holds string resource IDs for the player's text: track type labels, video view options and
 * errors, media information fields, and menu entries. Each value is an Android resource ID. Its
 * top byte is the package, the next byte is the resource type, and the low 16 bits are the entry.
 * That is why every constant here starts with 0x7f11. Going down the file, the low parts rise as
 * the names do.
 */
package com.mitalia.hjplayer.sdk;

public final class R$string {
    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * reads it. If a resource ID changes, callers compiled against the old value keep the old
     * number until they are rebuilt.
     */
    public static final int N_A=0x7f110001;
    
    public static final int TrackType_audio=0x7f110003;
    
    public static final int TrackType_metadata=0x7f110004;
    
    public static final int TrackType_subtitle=0x7f110005;
    
    public static final int TrackType_timedtext=0x7f110006;
    
    public static final int TrackType_unknown=0x7f110007;
    
    public static final int TrackType_video=0x7f110008;
    
    /**
     * The VideoView_ar_ entries share a prefix and have consecutive IDs, 0x7f110009 through
     * 0x7f11000e, one for each suffix.
     */
    public static final int VideoView_ar_16_9_fit_parent=0x7f110009;
    
    public static final int VideoView_ar_4_3_fit_parent=0x7f11000a;
    
    public static final int VideoView_ar_aspect_fill_parent=0x7f11000b;
    
    public static final int VideoView_ar_aspect_fit_parent=0x7f11000c;
    
    public static final int VideoView_ar_aspect_wrap_content=0x7f11000d;
    
    public static final int VideoView_ar_match_parent=0x7f11000e;
    
    public static final int VideoView_error_button=0x7f11000f;
    
    public static final int VideoView_error_text_invalid_progressive_playback=0x7f110010;
    
    public static final int VideoView_error_text_unknown=0x7f110011;
    
    /**
     * The VideoView_player_ entries take consecutive IDs, and the VideoView_render_ entries follow
     * the same pattern starting at 0x7f110016.
     */
    public static final int VideoView_player_AndroidMediaPlayer=0x7f110012;
    
    public static final int VideoView_player_IjkExoMediaPlayer=0x7f110013;
    
    public static final int VideoView_player_IjkMediaPlayer=0x7f110014;
    
    public static final int VideoView_player_none=0x7f110015;
    
    public static final int VideoView_render_none=0x7f110016;
    
    public static final int VideoView_render_surface_view=0x7f110017;
    
    public static final int VideoView_render_texture_view=0x7f110018;
    
    public static final int a_cache=0x7f110019;
    
    /**
     * This has the same ID as app_name in com.mitalia.media.exo.R$string, so both constants refer
     * to one merged string resource.
     */
    public static final int app_name=0x7f110050;
    
    public static final int bit_rate=0x7f11007f;
    
    public static final int close=0x7f11016b;
    
    public static final int exit=0x7f11018d;
    
    public static final int fps=0x7f110195;
    
    public static final int load_cost=0x7f110204;
    
    public static final int media_information=0x7f11022b;
    
    /**
     * The mi_ entries fill the contiguous run 0x7f11022c to 0x7f11023b. The double underscore in
     * the mi__selected_ names is part of the resource name and must be kept when code refers to
     * them.
     */
    public static final int mi__selected_audio_track=0x7f11022c;
    
    public static final int mi__selected_video_track=0x7f11022d;
    
    public static final int mi_bit_rate=0x7f11022e;
    
    public static final int mi_channels=0x7f11022f;
    
    public static final int mi_codec=0x7f110230;
    
    public static final int mi_frame_rate=0x7f110231;
    
    public static final int mi_language=0x7f110232;
    
    public static final int mi_length=0x7f110233;
    
    public static final int mi_media=0x7f110234;
    
    public static final int mi_pixel_format=0x7f110235;
    
    public static final int mi_player=0x7f110236;
    
    public static final int mi_profile_level=0x7f110237;
    
    public static final int mi_resolution=0x7f110238;
    
    public static final int mi_sample_rate=0x7f110239;
    
    public static final int mi_stream_fmt1=0x7f11023a;
    
    public static final int mi_type=0x7f11023b;
    
    public static final int recent=0x7f110305;
    
    public static final int sample=0x7f110313;
    
    public static final int seek_cost=0x7f11031c;
    
    public static final int seek_load_cost=0x7f11031d;
    
    public static final int settings=0x7f110326;
    
    public static final int show_info=0x7f11033f;
    
    public static final int tcp_speed=0x7f11036a;
    
    public static final int toggle_player=0x7f110370;
    
    public static final int toggle_ratio=0x7f110371;
    
    public static final int toggle_render=0x7f110372;
    
    public static final int tracks=0x7f110373;
    
    public static final int v_cache=0x7f110383;
    
    public static final int vdec=0x7f110385;

    /**
     * The private constructor keeps the class from being instantiated; it exists only to hold
     * constants.
     */
    private R$string () {
        super();
    }
}
