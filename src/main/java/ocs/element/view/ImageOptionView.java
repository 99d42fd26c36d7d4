/*
 * An answer option that shows a picture beside a radio button. Relative image paths are decoded
 * from the current item's media folder at a screen-scaled size. A check change works as in the
 * text option: it shows the mark, plays the sound only while the button is enabled, and reports
 * the index and enabled state. setAnswer locks first and then checks, so a restored answer shows
 * its mark without the sound.
 */
package ocs.element.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.Locale;

import ocs.PlayerModel;
import app.evaluation.BitmapDecoder;
import app.evaluation.ScreenAdapter;
import app.evaluation.TextTimeUtils;
import app.evaluation.ViewFactory;

/**
 * @desc 选项选择视图 类ABC
 */
public class ImageOptionView extends BaseOptionView implements AnswerItemLayout.Answerable {
    public ImageView imageView = null;
    public Bitmap bitmap = null;

    public ImageOptionView(Context context, String imageUrl, boolean correct) {
        super(context);
        // Correctness is set after initView. That is fine, since the check listener reads it only
        // when the button changes later.
        initView(imageUrl);
        this.correct = correct;
    }

    @Override
    public void lock() {
        // Unlike the text option, the button keeps its text colour when locked.
        setEnabled(false);
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
    }

    public final void initView(String imageUrl) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_ele_question_image_item, null);
        addView(view);
        imageView = (ImageView) view.findViewById(R.id.imgContent);
        optionButton = (RadioButton) view.findViewById(R.id.txtOption);
        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showResult(isChecked);
                notifyListener();
            }
        });
        rightIcon = (ImageView) view.findViewById(R.id.imgRight);
        wrongIcon = (ImageView) view.findViewById(R.id.imgWrong);
        wrongIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        loadImage(imageUrl);
    }

    public void bind(AnswerListener listener, Object tag) {
        this.listener = listener;
        this.index = (Integer) tag;
    }

    public void notifyListener() {
        boolean enabled = optionButton.isEnabled();
        if (listener != null) {
            listener.onAnswerChanged(index, enabled);
        }
    }

    public void showResult(boolean checked) {
        boolean enabled = optionButton.isEnabled();
        if (checked) {
            ImageView img;
            if (correct) {
                img = rightIcon;
                if (enabled) {
                    recordAnswer(true);
                }
                ViewFactory.setDrawableRes(optionButton, R.drawable.ocs_btn_qu_choose_right);
            } else {
                if (enabled) {
                    recordAnswer(false);
                }
                img = wrongIcon;
                ViewFactory.setDrawableRes(optionButton, R.drawable.ocs_btn_qu_choose_wrong);
            }
            img.setVisibility(View.VISIBLE);
        }
    }

    public final void loadImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && !TextTimeUtils.isBlank(imageUrl)) {
            // URLs that start with "http" in any letter case go to loadUrl; everything else is
            // treated as a path relative to the media folder.
            if (imageUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
                loadUrl(imageUrl);
            } else {
                OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                // With no current item, or an empty media path, nothing is decoded and the image
                // view keeps its previous state.
                String basePath = item != null ? item.mMediaPath : "";
                if (!basePath.equals("")) {
                    // The decode target is 246 by 134 design units, scaled to the screen so the
                    // sampled bitmap fits that box.
                    int imageWidth = ScreenAdapter.getInstance(getContext()).scaleWidth(246);
                    int imageHeigth = ScreenAdapter.getInstance(getContext()).scaleHeight(134);
                    // The previous bitmap is recycled before the new decode, so the view holds
                    // only one decoded image at a time.
                    if (this.bitmap != null && !this.bitmap.isRecycled()) {
                        this.bitmap.recycle();
                        this.bitmap = null;
                    }
                    this.bitmap = BitmapDecoder.decodeSampledBitmap(basePath + "/" + imageUrl, imageWidth, imageHeigth);
                    this.imageView.setImageBitmap(this.bitmap);
                    this.imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setAnswer(String answer) {
        // Locking first disables the button, so the check change skips the sound and reports
        // enabled false to the listener.
        lock();
        optionButton.setChecked(true);
    }

    public final void loadUrl(String url) {
    }
}
