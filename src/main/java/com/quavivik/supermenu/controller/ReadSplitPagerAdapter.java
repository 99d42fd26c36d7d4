/*
 * Builds one ViewPager page for each dictionary sub-entry of a translation result and plays
 * pronunciation audio for it. instantiateItem inflates the page layout, fills the phonetic row and
 * sound button (initAudioLayout), passes the page to an optional action menu (initActionMenu),
 * then appends one recycled view per part of speech (addContentLayout). Tapping the sound button
 * starts an animation and calls playHttpsAudio, which plays a cached file from the app's files
 * directory or downloads it first. Every instance shares one static MediaPlayer and AudioManager,
 * and the audio focus listener pauses, resumes or stops that shared player.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.IActionMenuProtocol;
import com.quavivik.supermenu.utils.RecyclerBin;
import com.squareup.okhttp.Headers;

import app.analytics.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读拆分 ---Pager Adapter
 */
public class ReadSplitPagerAdapter extends PagerAdapter {
    /**
     * Subfolder of getFilesDir() that holds downloaded pronunciation files, named after their URLs
     * in playHttpsAudio.
     */
    private static final String AUDIO_CACHE_FOLDER = "supermenu";
    // 限制[...]内展示的字符个数
    public static int MAX_SYMBOL_LENGTH = 35;
    /**
     * Type codes compared with PronouncesBean.getType(): romaji and none values are left out of
     * the phonetic text, the Japanese tone value is appended without brackets, and any other type
     * is wrapped in brackets.
     */
    private static final int TYPE_ROMAJI = 10;
    private static final int TYPE_JAPANESETONE = 11;
    private static final int TYPE_NONE = 1;
    // 播放音频时的动画
    public AnimationDrawable animationDrawable;
    /**
     * Static, so every adapter instance shares one player; stop() releases it and sets it to null,
     * and the play paths create a new one when needed.
     */
    public static MediaPlayer mMediaPlayer;  //  音频对象
    /**
     * Also static and reassigned by each constructor call; requestFocus and stop rely on a
     * constructor having run first.
     */
    public static AudioManager mAM; // 系统音频服务
    /**
     * One pager page per element; never null after construction, because a null list is replaced
     * with an empty one.
     */
    public List<TranslateInfo.DataBean.SubEntriesBean> subEntries;
    /**
     * Supplies the part-of-speech views from the configured DefaultOption layout; addContentLayout
     * takes one view from it for each part of speech.
     */
    public RecyclerBin recyclerBin = new RecyclerBin(DefaultOption.read_word_layout_pager_item_word);
    public Context context;
    /**
     * Set only by the DataBean constructor; while it is null, initActionMenu does not show the
     * menu.
     */
    public TranslateInfo.DataBean dataBean;


    /**
     * Delegates to the list constructor with data.getEntries(), then keeps the whole bean for the
     * action menu; data must not be null.
     */
    public ReadSplitPagerAdapter(Context context, TranslateInfo.DataBean data) {
        this(context, data.getEntries());
        this.dataBean = data;
    }

    /**
     * 一个RecyclerBin包含了一单词解释的布局，主要用于循环利用布局
     *
     * @param context
     * @param entries
     */
    @Deprecated
    public ReadSplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> entries) {
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        this.context = context;
        mAM = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        subEntries = entries;
    }

    /**
     * 播放FileInput的音频对象
     *
     * @param file
     */
    private void playAudio(@NonNull File file) {
        // Plays a cached file on the calling thread: the shared player is reset, given the
        // stream's file descriptor, prepared synchronously and started, and the finally block then
        // closes the stream. No focus request or completion listener is set on this path. On
        // IOException the player is reset, so it is left idle rather than half configured.
        FileInputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(file);
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(inputStream.getFD());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                }
            }
        } finally {
            // If opening the file threw, inputStream is still null here and is not closed.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 将带HTML标签的字符串转化为正常的String
     *
     * @param htmlStr
     * @return
     */
    public static Spanned stripTags(String htmlStr) {
        // Removes anything shaped like a tag before Html.fromHtml, so only entities are decoded;
        // e.g. "<b>run</b> &amp; go" yields "run & go".
        String regex = "\\<.*?>";
        return Html.fromHtml(htmlStr.replaceAll(regex, ""));
    }

    /**
     * 为每个单词填充定义赋值
     *
     * @param partsParent 父容器
     * @param position
     * @return
     */
    public View addContentLayout(LinearLayout partsParent, int position) {
        // The whole body is guarded: any exception, such as an index out of range or a null
        // definitions list, stops adding views, and the parent is returned with whatever was
        // already added.
        try {
            List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean> partOfSpeeches = subEntries.get(position).getPartOfSpeeches();
            if (partOfSpeeches == null) {
                return partsParent;
            }
            for (int i = 0; i < partOfSpeeches.size(); i++) {
                // Each part of speech takes a view from the recycler bin; its type label is hidden
                // when the type string is empty.
                View contentNode = recyclerBin.getView(context);
                TextView tvContentType = (TextView) contentNode.findViewById(R.id.read_word_popup_tv_type);
                String typeStr = partOfSpeeches.get(i).getTypeString();
                if (TextUtils.isEmpty(typeStr)) {
                    tvContentType.setVisibility(View.GONE);
                } else {
                    tvContentType.setVisibility(View.VISIBLE);
                    tvContentType.setText(typeStr);
                }
                TextView tvContent = (TextView) contentNode.findViewById(R.id.read_word_popup_content);
                String content = "";
                List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean> definitions = partOfSpeeches.get(i).getDefinitions();
                for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean child :
                        definitions) {
                    // Definitions are joined with newlines after stripTags, so the definitions
                    // "<i>a</i> run" and "go" give the text "a run\ngo".
                    if (!TextUtils.isEmpty(content)) {
                        content += "\n";
                    }
                    content += stripTags(child.getValue());
                }
                tvContent.setText(content);
                partsParent.addView(contentNode);
            }
        } catch (Exception e) {

        }
        return partsParent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned; the view is not given back to the
        // recycler bin.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    /**
     * 为播放音频添加点击监听器
     *
     * @param soundButton
     * @param soundUrl
     * @return
     */
    public View.OnClickListener getOnClickAudioListener(final ImageView soundButton, final String soundUrl) {
        // The listener does nothing for an empty URL. Otherwise it logs a page event, puts a newly
        // loaded play animation on the button, restarts it and passes the URL to playHttpsAudio.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(soundUrl)) {
                    Analytics.getInstance().onPageStart(context, "search_word_audio");
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                            R.drawable.sword_read_word_anim_sound_play);
                    soundButton.setImageDrawable(animationDrawable);
                    // Calling stop() before start() makes the animation begin again from its first
                    // frame.
                    animationDrawable.stop();
                    animationDrawable.start();
                    playHttpsAudio(soundUrl);
                }
            }
        };
    }

    /**
     * 初始化弹窗的功能菜单栏
     *
     * @param view
     * @param positon
     */
    public void initActionMenu(View view, int positon) {
        // Runs only when a menu view id is configured and the view found implements
        // IActionMenuProtocol; it receives the bean and the page position.
        if (DefaultOption.actionMenuId != 0) {
            View childView = view.findViewById(DefaultOption.actionMenuId);
            if (childView instanceof IActionMenuProtocol) {
                if (dataBean != null) {
                    ((IActionMenuProtocol) childView).onShow(dataBean, positon);
                }
            }
        }
    }

    /**
     * 添加音标的布局
     *
     * @param view    单词解释的Pager View
     * @param position
     */
    public void initAudioLayout(View view, int position) {
        // Each pronunciation overwrites the sound button state, so the last one decides whether
        // the button is visible, which URL it plays and the value of hideGroup. This happens even
        // when that entry's value is null and is skipped afterwards.
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> pronounces = subEntries.get(position).getPronounces();
        if(pronounces==null){
            return;
        }
        LinearLayout phoneticsNode = (LinearLayout) view.findViewById(R.id.read_word_popup_layout_symbol);
        TextView tvPhonetic = (TextView) view.findViewById(R.id.read_word_popup_tv_symbol);
        String phonetic = "";
        ImageView soundButton = (ImageView) view.findViewById(R.id.read_word_popup_img_playsound);
        boolean hideGroup = false;
        for (int i = 0; i < pronounces.size(); i++) {
            TranslateInfo.DataBean.SubEntriesBean.PronouncesBean pronouncesNode = pronounces.get(i);
            final String soundUrl = pronouncesNode.getAudioUrl();
            if (!TextUtils.isEmpty(soundUrl)) {
                soundButton.setVisibility(View.VISIBLE);
                soundButton.setOnClickListener(getOnClickAudioListener(soundButton, soundUrl));
                hideGroup = false;
            } else {
                soundButton.setVisibility(View.GONE);
                hideGroup = true;
            }
            String pronunItem = pronouncesNode.getValue();
            if (pronunItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(phonetic)) {
                phonetic += " ";
            }
            // The separator is added before the type check. For example, a value "a" of another
            // type followed by a tone value "b" gives "[a]", then "[a] ", then "[a]  b".
            if (pronouncesNode.getType() == TYPE_ROMAJI || pronouncesNode.getType() == TYPE_NONE) {
                // no code
            } else if (TYPE_JAPANESETONE != pronouncesNode.getType()) {
                phonetic += "[" + pronunItem + "]";
            } else {
                phonetic += " " + pronunItem;
            }

        }
        // trim treats text made only of spaces, such as the result of an empty tone value, as
        // empty.
        if (TextUtils.isEmpty(phonetic.trim())) {
            tvPhonetic.setVisibility(View.GONE);
        } else {
            // With the limit 35, a 38-character text is shown as its first 35 characters followed
            // by "…]", while texts of up to 37 characters are shown whole.
            if (phonetic.length() > MAX_SYMBOL_LENGTH + 2) {
                tvPhonetic.setVisibility(View.VISIBLE);
                tvPhonetic.setText(phonetic.substring(0, MAX_SYMBOL_LENGTH));
                tvPhonetic.append("…]");
            } else {
                tvPhonetic.setVisibility(View.VISIBLE);
                tvPhonetic.setText(phonetic);
            }
            // Visible phonetic text keeps the group shown even when the last pronunciation had no
            // audio.
            hideGroup = false;
        }
        // The group is hidden only when the last pronunciation had no audio and no phonetic text
        // was built; with an empty list hideGroup stays false and the group stays visible.
        if (hideGroup) {
            phoneticsNode.setVisibility(View.GONE);
        } else {
            phoneticsNode.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 从pager中获取一个视图
     *
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is newly inflated without a parent, filled, then attached to the container.
        // The view itself is the key object, which isViewFromObject compares by identity.
        View pagerView = View.inflate(context, DefaultOption.read_layout_pager_item, null);
        initAudioLayout(pagerView, position);
        initActionMenu(pagerView, position);
        LinearLayout partsParent = (LinearLayout) pagerView.findViewById(R.id.read_word_item_layout);
        addContentLayout(partsParent, position);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void pause() {
        // Does nothing if no player exists yet, e.g. when focus is lost before
        // anything has played.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 播放词典音频
     *
     * @param mUrl
     */
    public void playHttpsAudio(String mUrl) {
        // A tap while audio is playing is ignored. Otherwise any existing player is released
        // through stop(), which also abandons focus, so both play paths below begin with no
        // player.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            return;
        if (mMediaPlayer != null)
            stop();
        String fileName;
        // The cache name comes from the URL: everything up to and including the last "//" is
        // dropped and slashes become dots, so ".../host/a/b.mp3" after "//" gives "host.a.b.mp3";
        // the name is then cut to 150 characters.
        int protocolIndex = mUrl.lastIndexOf("//");
        if (protocolIndex < 0) {
            fileName = mUrl.replace("/", ".");
        } else {
            //舍弃 // 及之前的协议部分
            fileName = mUrl.substring(protocolIndex + 2, mUrl.length()).replace("/", ".");
        }
        // 文件名最多保留150个字符
        if (fileName.length() >= 150) {
            fileName = fileName.substring(0, 150);
        }
        String filePath = context.getFilesDir() + File.separator
                + AUDIO_CACHE_FOLDER + File.separator
                + fileName;
        File audioFile = new File(filePath);
        // 若文件不存在， 则下载，然后播放。否则，直接播放
        Log.d("playHttpsAudio", "audioFile path" + audioFile.getAbsolutePath());
        // A zero-length file counts as missing and is downloaded again.
        if (audioFile.exists() && audioFile.length() != 0) {
            playAudio(audioFile);
        } else {
            // The download writes to filePath. Playback then happens in the success callback with
            // a new player that requests transient focus once it has prepared asynchronously, and
            // that releases itself through stop() when playback completes. The start, progress and
            // failure callbacks are empty, so a failed download plays nothing.
            RestVolleyDownload.download(context, mUrl, filePath, new RestVolleyDownload.OnDownloadListener() {

                @Override
                public void onDownloadSuccess(String url, File file, int code, Headers headers) {
                    // Another clip may have started while the file was downloading; in that case
                    // this one is not played.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        return;
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop();
                        }
                    });
                    try {
                        mMediaPlayer.setDataSource(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A player whose data source failed is released and cleared, so later
                        // calls create a new one.
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        return;
                    }
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // stop() may have cleared the shared player before preparation
                            // finished, hence the null check.
                            if (mMediaPlayer != null) {
                                if (requestFocus()) {
                                    mMediaPlayer.start();
                                }
                            }
                        }
                    });
                    mMediaPlayer.prepareAsync();
                }

                public void onDownloadStart(String url) {
                }

                public void onDownloadProgress(String url, long filesize, long useresize, File file, int code, Headers headers) {
                }

                public void onDownloadFailure(String url, Exception e, int code, Headers headers) {
                }
            });
        }
    }

    /**
     * Asks for transient focus on the music stream using the shared listener. It returns true only
     * for an immediate grant, so otherwise the prepared player is not started.
     */
    public boolean requestFocus() {
        int request = mAM.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    public void resume() {
        // Called when focus is gained; it starts any existing player.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 停止音频的播放
     */
    public void stop() {
        // Releasing and clearing the player makes the next play create a new one; focus is
        // abandoned even when no player existed.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    /**
     * 音频焦点变换监听
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // A transient loss pauses, a permanent loss stops and releases, and a gain resumes. A duck
        // request has no effect, so playback goes on at its current volume.
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };
}
