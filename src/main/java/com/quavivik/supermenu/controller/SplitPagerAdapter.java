/*
 * Pages through the sub entries of a translation result, building one view per entry. Each view
 * has a pronunciation row, an optional action menu, and one row per part of speech with its
 * definitions. Tapping the sound button turns the audio URL into a file name under the app's files
 * directory. A missing or empty file is downloaded and then played once prepared and once audio
 * focus is granted, while a cached file is played at once. The MediaPlayer and AudioManager fields
 * are static, so all adapter instances share one player. Playback begins only when nothing is
 * playing, and stop releases the player and gives up focus.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.analytics.Analytics;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.IActionMenuProtocol;
import com.quavivik.supermenu.utils.RecyclerBin;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplitPagerAdapter extends PagerAdapter {

    /**
     * Shared by every adapter and set to null whenever stop releases it.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * Overwritten by every constructor call. stop uses it to give up focus.
     */
    public static AudioManager mAM;
    public Context context;
    public List<TranslateInfo.DataBean.SubEntriesBean> subEntries;
    /**
     * Part-of-speech rows are taken from here in addContentLayout.
     */
    public RecyclerBin recyclerBin = new RecyclerBin(DefaultOption.layout_pager_item_word);
    public AnimationDrawable animationDrawable;
    /**
     * Set only by the DataBean constructor. initActionMenu skips the menu callback while it is
     * null.
     */
    public TranslateInfo.DataBean dataBean;

    /**
     * 不显示的音标类型
     */
    private static final int TYPE_NONE = 1;
    /**
     * 日语 罗马音类型
     */
    private static final int TYPE_ROMAJI = 10;
    /**
     * 日语 音调类型
     */
    private static final int TYPE_JAPANESETONE = 11;
    /**
     * 音标 最大长度
     */
    public static int MAX_SYMBOL_LENGTH = 35;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Gaining focus resumes the shared player, a lasting loss stops and releases it, and a
            // transient loss only pauses it. Any other change, such as a duck request, is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
            }
        }
    };


    public SplitPagerAdapter(Context context, TranslateInfo.DataBean dataBean) {
        // Delegates to the list constructor, which turns a null entry list into an empty one, so
        // getCount never reads null.
        this(context, dataBean.getEntries());
        this.dataBean = dataBean;
    }

    @Deprecated
    public SplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> subEntries) {
        // The parameter is replaced before it is stored, which is what makes a null list arrive as
        // empty.
        subEntries = null == subEntries ? new ArrayList<TranslateInfo.DataBean.SubEntriesBean>() : subEntries;
        this.context = context;
        mAM = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.subEntries = subEntries;
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, because instantiateItem returns the layout it adds.
        return view == object;
    }

    private static final String AUDIO_CACHE_FOLDER = "supermenu";

    /**
     * Plays a cached file synchronously on the shared player. reset is needed before setDataSource
     * can be called on a player that has been used. On an IOException the player is reset and
     * nothing plays, and the stream is closed either way.
     */
    private void playAudio(@NonNull File file) {
        FileInputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(file);
                if (null == mMediaPlayer) {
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
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Spanned stripTags(String html) {
        // Deletes everything that matches a tag with the non-greedy pattern, then decodes what is
        // left. For example, "<b>go</b> &amp; run" becomes "go & run".
        return Html.fromHtml(html.replaceAll("\\<.*?>", ""));
    }

    /**
     * 添加 词性和对应释义
     */
    public View addContentLayout(LinearLayout linearLayout, int position) {
        // Any exception, such as a bad position or a null definitions list, is swallowed. The rows
        // added before the failure stay in the layout.
        try {
            List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean> partOfSpeechesBeans = subEntries.get(position).getPartOfSpeeches();
            if (partOfSpeechesBeans != null) {
                for (int i = 0; i < partOfSpeechesBeans.size(); i++) {
                    View layout_item = recyclerBin.getView(context);
                    TextView tv_type = (TextView) layout_item.findViewById(R.id.sword_popup_tv_type);
                    String typeString = partOfSpeechesBeans.get(i).getTypeString();
                    if (TextUtils.isEmpty(typeString)) {
                        tv_type.setVisibility(View.GONE);
                    } else {
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText(typeString);
                    }
                    TextView tv_content = (TextView) layout_item.findViewById(R.id.sword_popup_content);
                    String content = "";
                    List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean> definitionsBeans = partOfSpeechesBeans.get(i).getDefinitions();
                    for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean bean : definitionsBeans) {
                        if (!TextUtils.isEmpty(content)) {
                            content += "\n";
                        }
                        // content is a String, so each Spanned is joined as plain text and its
                        // styling is dropped.
                        content += stripTags(bean.getValue());
                    }
                    tv_content.setText(content);
                    linearLayout.addView(layout_item);
                }

            }
        } catch (Exception e) {

        }
        return linearLayout;
    }

    public View.OnClickListener getOnClickAudioListener(final ImageView btnPlaysound, final String
            audioUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL does nothing. Every tap with a URL restarts the animation and calls
                // playHttpsAudio, which ignores the tap while something is playing.
                if (!TextUtils.isEmpty(audioUrl)) {
                    /**每次点击都会上报一次*/
                    Analytics.getInstance().onPageStart(context, "search_word_audio");
                    // A fresh drawable is loaded on every tap and kept in the shared field.
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sword_anim_sound_play);
                    btnPlaysound.setImageDrawable(animationDrawable);
                    animationDrawable.stop();
                    animationDrawable.start();
                    playHttpsAudio(audioUrl);
                }
            }
        };
    }

    /**
     * 添加音标layout 在item 头部
     */

    public void initAudioLayout(View view, int position) {
        boolean audioIsEmpty = false;
        // Joins the entry's pronunciations into one line. Romaji and none types add nothing,
        // Japanese tone values follow a space, and all other types go in brackets. Each pass
        // overwrites the button's visibility, so the last pronunciation decides it, while the
        // listener plays the last non-empty URL.
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> listPronunciationExs = subEntries.get(position).getPronounces();
        if (listPronunciationExs != null) {
            RelativeLayout layoutSymbol = (RelativeLayout) view.findViewById(R.id.sword_popup_layout_symbol);
            TextView tvSymbol = (TextView) view.findViewById(R.id.sword_popup_tv_symbol);
            ImageView btnPlaysound = (ImageView) view.findViewById(R.id.sword_popup_img_playsound);
            String symbol = "";
            for (int i = 0; i < listPronunciationExs.size(); i++) {
                TranslateInfo.DataBean.SubEntriesBean.PronouncesBean pronunciationEx = listPronunciationExs.get(i);
                final String audioUrl = pronunciationEx.getAudioUrl();
                if (!TextUtils.isEmpty(audioUrl)) {
                    btnPlaysound.setVisibility(View.VISIBLE);
                    audioIsEmpty = false;
                    btnPlaysound.setOnClickListener(getOnClickAudioListener(btnPlaysound, audioUrl));
                } else {
                    btnPlaysound.setVisibility(View.GONE);
                    audioIsEmpty = true;
                }
                String spannedSymbol = pronunciationEx.getValue();
                if (spannedSymbol == null) {
                    continue;
                }
                // The separator is added even when the type below adds nothing, so symbol can hold
                // only spaces. The trim check below treats that as empty.
                if (!TextUtils.isEmpty(symbol)) {
                    symbol += " ";
                }
                if (TYPE_ROMAJI == pronunciationEx.getType() || TYPE_NONE == pronunciationEx.getType()) {
                    // 罗马音和无类型的音标不显示
                } else if (TYPE_JAPANESETONE != pronunciationEx.getType()) {
                    //其他音标用中括号括起
                    symbol += "[" + spannedSymbol + "]";
                } else {
                    symbol += " " + spannedSymbol;
                }
            }
            if (TextUtils.isEmpty(symbol.trim())) {
                tvSymbol.setVisibility(View.GONE);
            } else {
                // A line longer than MAX_SYMBOL_LENGTH plus the two bracket characters is cut to
                // MAX_SYMBOL_LENGTH and closed with "…]". For example, 40 characters become 35
                // followed by "…]".
                int noEsc = symbol.length();
                int maxLength = MAX_SYMBOL_LENGTH + "[]".length();
                tvSymbol.setVisibility(View.VISIBLE);
                if (noEsc > maxLength) {
                    tvSymbol.setText(symbol.substring(0, MAX_SYMBOL_LENGTH));
                    tvSymbol.append("…]");
                } else {
                    tvSymbol.setText(symbol);
                }
                audioIsEmpty = false;
            }
            // The row is hidden only when the last pronunciation had no audio URL and no symbol
            // text was built.
            if (audioIsEmpty) {
                layoutSymbol.setVisibility(View.GONE);
            } else {
                layoutSymbol.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a newly inflated layout, and only its part-of-speech rows come from
        // recyclerBin.
        View layout__item = View.inflate(context, DefaultOption.layout_pager_item, null);
        initAudioLayout(layout__item, position);
        initActionMenu(layout__item, position);
        LinearLayout linearLayout = (LinearLayout) layout__item.findViewById(R.id.layout);
        addContentLayout(linearLayout, position);
        container.addView(layout__item);
        return layout__item;
    }

    public void initActionMenu(View layout__item, int position) {
        // A value of 0 means no action menu is set. The view found is given the whole DataBean and
        // the page position only if it implements IActionMenuProtocol.
        int menuId = DefaultOption.actionMenuId;
        if (menuId != 0) {
            View view1 = layout__item.findViewById(menuId);
            if (view1 instanceof IActionMenuProtocol) {
                if (dataBean != null) {
                    ((IActionMenuProtocol) view1).onShow(dataBean, position);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void playHttpsAudio(final String url) {
        // A tap is ignored while the shared player is playing. An idle player is stopped and
        // released first, so the new sound starts on a fresh player.
        if (null == mMediaPlayer || !mMediaPlayer.isPlaying()) {
            if (null != mMediaPlayer) {
                stop();
            }
            String urlFile = "";
            int indexNoProtocol = url.lastIndexOf("//");
            if (indexNoProtocol < 0) {
                urlFile = url.replace("/", ".");
            } else {
                urlFile = url.substring(indexNoProtocol + "//".length(), url.length()).replace("/", ".");
            }

            if (urlFile.length() >= 150) {
                urlFile = urlFile.substring(0, 150);
            }
            String cacheFile = String.valueOf(context.getFilesDir()) + File.separator + AUDIO_CACHE_FOLDER + File.separator + urlFile;
            final File audioFile = new File(cacheFile);
            Log.d("playHttpsAudio", "audioFile path" + audioFile.getAbsolutePath());
            // A missing or empty file is downloaded first. Otherwise the cached copy plays at once
            // through playAudio, without asking for audio focus.
            if (!audioFile.exists() || audioFile.length() == 0) {
                RestVolleyDownload.download(context, url, cacheFile, new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl) {

                    }

                    @Override
                    public void onDownloadProgress(String downloadUrl, long downloadTotalSize, long downloadSize, File downloadFile, int id, Headers headers) {

                    }

                    @Override
                    public void onDownloadFailure(String downloadUrl, Exception e, int id, Headers headers) {

                    }

                    @Override
                    public void onDownloadSuccess(String downloadUrl, File file, int id, Headers headers) {
                        // Checked again because the download finishes later and a sound may have
                        // started in the meantime. A new player is created rather than reusing the
                        // shared one.
                        if (null == mMediaPlayer || !mMediaPlayer.isPlaying()) {
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // On completion the player is stopped and released, and audio
                                    // focus is given up.
                                    stop();
                                }
                            });
                            try {
                                mMediaPlayer.setDataSource(file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the data source fails, the new player is released and the
                                // field cleared, so later calls start from no player.
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                                return;
                            }
                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Playback starts only if focus is granted and the player was
                                    // not cleared, for example by stop, while it was preparing.
                                    if (mMediaPlayer != null && requestFocus()) {
                                        mMediaPlayer.start();
                                    }
                                }
                            });
                            mMediaPlayer.prepareAsync();
                        }
                    }
                });
            } else {
                playAudio(audioFile);
            }
        }
    }

    public boolean requestFocus() {
        // Asks for transient focus on the music stream, and focusChangeListener then receives
        // later focus changes.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void resume() {
        if (null != mMediaPlayer) {
            // Reached from the focus listener on gain, and it starts the shared player only if one
            // exists.
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Does nothing if no player exists yet.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (null != mMediaPlayer) {
            // Releasing and clearing the shared player means the next playback builds a new one.
            // Focus is given up even when no player exists.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }


}
