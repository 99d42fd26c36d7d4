/*
 * Shows a text element directly as a selectable text view, positioned and sized from its layout
 * attributes. The constructor stores the element data, creates the handler and calls initView.
 * initView computes geometry, builds the effect animator when effects exist and loads content.
 * loadContent rewrites the markup, sets line spacing, gravity and layout, and parses HTML on a new
 * thread; the parsed text returns through the handler, and applyLinks installs it with link spans
 * replaced by HJURLSpan. When the element names an extend page, clicking the text asks the parent
 * PageView to show it.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.supermenu.view.client.SelectableTextView;

import core.common.html.HtmlParser;
import ocs.PlayerModel;
import core.common.player.text.format.HtmlNormalizer;
import app.evaluation.ScreenAdapter;
import app.evaluation.TextTimeUtils;
import player.effect.EffectAnimator;
import ocs.element.view.PlaybackController;
import ocs.player.page.PageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EleTextView extends SelectableTextView implements PlaybackController, Handler.Callback {

  public TxtElementInfo elementInfo;

  public LayoutAttributes layoutAttributes;
  public List<EffectInfo> effects;

  public int posX;
  public int posY;
  public int width;
  public int height;

  /**
   * Null unless the effect list is non-empty; while it is null, updateTime and resetEffects do
   * nothing.
   */
  public EffectAnimator effectController;

  /**
   * Created with this view as callback before initView runs, because the parse thread started by
   * loadContent posts its result through it. Messages arrive on the looper of the constructing
   * thread.
   */
  public Handler handler;
  /**
   * Static and overwritten by each new instance; link clicks use the context of the clicked view.
   */
  public static Context appContext;

  public EleTextView(final Context context, AttributeSet attrs, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
    // Both shorter constructors end up in the full one: the four-argument form passes null
    // attributes, and this one passes defStyleAttr 0.
    this(context, attrs, 0, elementInfo, layoutAttributes, effects);
  }
  public EleTextView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
    this(context, null, elementInfo, layoutAttributes, effects);
  }

  public EleTextView(final Context context, AttributeSet attrs, int defStyleAttr, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
    super(context, attrs, defStyleAttr);
    this.elementInfo = elementInfo;
    this.layoutAttributes = layoutAttributes;
    this.effects = effects;
    handler = new Handler(this);

    appContext = context;

    // Must run after the fields above are set, since it reads layoutAttributes, effects and
    // elementInfo and relies on handler.
    initView();
  }

  @Override
  public void updateTime(int millisecond) {
    if (effectController != null) {
      effectController.updateForTime(millisecond);
    }
  }

  @Override
  public void resetEffects() {
    if (effectController != null) {
      // Clears a running view animation before resetting the animator to its start state.
      clearAnimation();
      effectController.reset();
    }
  }

  public final void initView() {
    try {
      posX = (int) layoutAttributes.getX();
      posY = (int) layoutAttributes.getY();
      width = (int) layoutAttributes.getWidth();
      // For example a layout height of 100 becomes 120.
      height = (int) layoutAttributes.getHeight() + 20;// 长文本padding增加
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    PlayerModel.getInstance().getXmlVersion();

    if (effects != null && effects.size() > 0) {
      effectController = new EffectAnimator(this, effects);
      effectController.reset();
    }

    loadContent();
  }

  @SuppressLint("ParcelCreator")
  public static class HJURLSpan extends URLSpan {

    public HJURLSpan(View widget, String url) {
      super(url);
      this.url = url;
    }

    @Override
    public void onClick(View widget) {
      // Fields are separated by "||"; the note branch reads the third field and the image branch
      // the second.
      final String[] str = url.split("\\|\\|");
      final Context ctx = widget.getContext();
      AlertDialog.Builder builder = null;
      Dialog alertDialog;
      // (text)
      if (str[0].equals("event:note")) {
        // The note is converted to plain text here, so HTML styling in it is lost; a "&#xD;"
        // entity becomes a line break first.
        str[2] = Html.fromHtml(str[2].replaceAll("&#xD;", "<br/>"))
                .toString();
        builder = new AlertDialog.Builder(ctx).setMessage(str[2]);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
      } else if (url.startsWith("http://") || url.startsWith("https://")) {
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri content_url = Uri.parse(url);
          intent.setData(content_url);
          ctx.startActivity(intent);
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
      // (image)
      else if (str[0].equals("event:show")) {
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        String mMediaPath = "";
        if (item != null) {
          mMediaPath = item.mMediaPath;
        }

        if (mMediaPath.equals(""))
          return;
        ImageView imageView = new ImageView(ctx);

        String url = str[1];
        String filePath = mMediaPath + "/" + url;
        // decodeFile returns null when the file cannot be decoded, leaving an empty image in the
        // dialog.
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
        imageView.setImageBitmap(mBitmap);
        builder = new AlertDialog.Builder(ctx).setView(imageView);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
      }

    }

    public String url = null;

  }

  /**
   * Replaces each URLSpan with an HJURLSpan in a copy of the text and sets the copy on tv;
   * LinkMovementMethod is set only when links exist, so link clicks work only then.
   */
  public void applyLinks(TextView tv, CharSequence text, BufferType type) {
    if (text instanceof Spannable) {
      int end = text.length();

      Spannable sp = (Spannable) text;

      URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

      SpannableStringBuilder style = new SpannableStringBuilder(text);

      if (urls.length > 0) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // When links exist, every AbsoluteSizeSpan in the whole text is removed from the copy, not
        // only those inside links, so all the text falls back to the view's own text size.
        AbsoluteSizeSpan[] sizeSpans = sp.getSpans(0, end, AbsoluteSizeSpan.class);
        if (sizeSpans.length > 0) {
          for (AbsoluteSizeSpan sizeSpan : sizeSpans) {
            style.removeSpan(sizeSpan);
          }
        }

        for (URLSpan urlSpan : urls) {
          HJURLSpan hjurlSpan = new HJURLSpan(tv, urlSpan.getURL());
          // Positions come from the original spannable and match the copy, which holds the same
          // characters.
          int start = sp.getSpanStart(urlSpan);
          int end2 = sp.getSpanEnd(urlSpan);
          style.removeSpan(urlSpan);
          // SPAN_EXCLUSIVE_INCLUSIVE keeps text inserted at the span's end inside the link.
          style.setSpan(hjurlSpan, start, end2,
                  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }
      tv.setText(style, type);

      // Word selection is enabled only when the text contains no links.
      setWordEnable(urls.length == 0);
    }
  }

  /**
   * Called on the handler's looper with the Spannable from the parse thread; applyLinks then sets
   * it on this view itself.
   */
  @Override
  public boolean handleMessage(Message message) {
    Spanned spanned = (Spanned) message.obj;
    applyLinks(this, spanned, TextView.BufferType.SPANNABLE);
    return true;
  }

  /**
   * Blank content skips layout entirely. Without a current item or user name, "{user}" becomes
   * empty.
   */
  public final void loadContent() {
    String text = elementInfo.getContent();

    if (!TextTimeUtils.isBlank(text)) {
      OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
      String userName = currentItem != null && currentItem.mUserName != null ? currentItem.mUserName : "";
      // Each "<P" becomes "<d" so "<P ALIGN=" matches the alignment pattern below, and each "</P>"
      // becomes "</d><br/>" to break lines between paragraphs. Unlike in EleTextAreaView, SIZE is
      // left as it is.
      text = TextTimeUtils.trimOrNull(text).replace("{user}", userName).replace("<P", "<d").replace("</P>", "</d><br/>");

      // Default extra spacing; a tag <TEXTFORMAT LEADING="6"> makes it 6.0.
      float lineSpace = 2;
      Pattern pattern1 = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
      Matcher matcher1 = pattern1.matcher(text);
      if (matcher1.find()) {
        lineSpace = Float.parseFloat(matcher1.group(1));

      }

      final String html = HtmlNormalizer.normalizeHtml(text);

      String align = "left";
      // Only the first match in the normalized HTML sets the gravity of the whole view.
      Pattern pattern = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
      Matcher matcher = pattern.matcher(html);
      if (matcher.find()) {
        align = matcher.group(1);
      }
      // Without an alignment tag the default "left" gives LEFT; a LEFT layout width of 300 then
      // becomes 320.
      int gravity = Gravity.NO_GRAVITY;
      if (align.equalsIgnoreCase("LEFT")) {
        gravity = Gravity.LEFT;
        width = width + 20;// 文字大小计算不对,每行文字可尾随有空位刚好无法容下一个字,此处解决此尾随影响,宽度适当放大
      } else if (align.equalsIgnoreCase("CENTER")) {
        gravity = Gravity.CENTER;
      } else if (align.equalsIgnoreCase("RIGHT")) {
        gravity = Gravity.RIGHT;
      }
      if (html != null) {
        // Extra spacing from the markup with a fixed multiplier of 1.
        setLineSpacing(lineSpace, 1);
        // Parsing runs on a new thread; the Spannable comes back through handler and is applied in
        // handleMessage.
        new Thread(new Runnable() {
          @Override
          public void run() {
            HtmlParser htmlParser = new HtmlParser();
            Spannable spanned = htmlParser.parse(html);
            Message message = getHandler(EleTextView.this).obtainMessage();
            message.obj = spanned;
            getHandler(EleTextView.this).sendMessage(message);
          }
        }).start();
        this.setGravity(gravity);

        // Layout is applied right away, before the parsed text arrives.
        updateLayout(posX, posY, width, height);

        // The click listener is attached only when the HTML is non-null and an extend page id is
        // set.
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
          setClickable(true);
          setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              openExtendPage(EleTextView.this, elementInfo.getExtendPageId());
            }
          });
        }
      } else {
        // With no normalized HTML the view is still positioned, but it gets no text, gravity or
        // click handler.
        updateLayout(posX, posY, width, height);
      }
    }
  }

  /**
   * Converts design coordinates to screen pixels, position through adaptX and adaptY and size
   * through scaleWidth and scaleHeight, and applies them as positioned layout parameters.
   */
  public final void updateLayout(int x, int y, int width, int height) {
    this.setLayoutParams(PageView.createPositionedLayoutParams(
        ScreenAdapter.getInstance(getContext()).adaptX(x),
        ScreenAdapter.getInstance(getContext()).adaptY(y),
        ScreenAdapter.getInstance(getContext()).scaleWidth(width),
        ScreenAdapter.getInstance(getContext()).scaleHeight(height)
    ));
  }

  public static void openExtendPage(EleTextView eleTextView, String extendPageId) {
    eleTextView.dispatchExtendPage(extendPageId);
  }

  /**
   * Does nothing unless the direct parent is a PageView.
   */
  public final void dispatchExtendPage(String extendPageId) {
    if (getParent() instanceof PageView) {
      PageView pageView = (PageView) getParent();
      pageView.showExtendPage(extendPageId);
    }
  }

  /**
   * Static accessor the parsing thread uses to reach the view's handler.
   */
  public static Handler getHandler(EleTextView eleTextView) {
    return eleTextView.handler;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Static accessor for the element data of the given view.
   */
  public static TxtElementInfo getElementInfo(EleTextView eleTextView) {
    return eleTextView.elementInfo;
  }
}
