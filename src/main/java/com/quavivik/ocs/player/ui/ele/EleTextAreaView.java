/*
 * Shows a text element as scrollable, selectable styled text placed at the element's layout
 * position. Construction reads position and size from the layout attributes and builds the effect
 * animator when effects exist. It then wraps a SelectableTextView in a LinearLayout and loads
 * content. loadContent rewrites the markup, picks line spacing and alignment, and parses the HTML
 * on a new thread; the result is posted through the view's handler, and handleMessage applies it
 * via applyLinks. Link spans become HJURLSpan, whose clicks show notes, open web pages or show
 * images from the current item's media folder.
 */
package com.quavivik.ocs.player.ui.ele;

import android.app.AlertDialog;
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
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.supermenu.view.client.SelectableTextView;

import core.common.html.HtmlParser;
import ocs.PlayerModel;
import core.common.player.text.format.HtmlNormalizer;
import app.ocs.player.view.util.HtmlTextUtils;
import app.evaluation.ScreenAdapter;
import app.evaluation.TextTimeUtils;
import player.effect.EffectAnimator;
import ocs.element.view.PlaybackController;
import ocs.player.page.PageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EleTextAreaView extends ScrollView implements PlaybackController, Handler.Callback {

  public TxtElementInfo elementInfo;

  public LayoutAttributes layoutAttributes;
  public List<EffectInfo> effects;

  public SelectableTextView textView = null;

  public int posX;
  public int posY;
  public int width;
  public int height;

  /**
   * Static and overwritten by every new instance; link dialogs open on the context of the clicked
   * view.
   */
  public static Context appContext;

  /**
   * Created only when the effect list is non-empty; while it is null, updateTime and resetEffects
   * do nothing.
   */
  public EffectAnimator effectController;
  /**
   * Built in the constructor with this view as callback, so it is bound to the looper of the
   * constructing thread and delivers the parsed text there.
   */
  public Handler handler;

  public EleTextAreaView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
    super(context);
    this.elementInfo = elementInfo;
    this.layoutAttributes = layoutAttributes;
    this.effects = effects;
    handler = new Handler(this);
    // Runs before textView exists and fills posX, posY, width and height, which loadContent later
    // adjusts and passes to updateLayout.
    initLayout();

    this.setBackgroundColor(0xEEEEEE);
    this.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

    appContext = context;
    textView = new SelectableTextView(context);
    LinearLayout vLayout = new LinearLayout(context);
    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    vLayout.addView(textView);
    vLayout.setLayoutParams(vLayoutParams);
    addView(vLayout);

    // Must follow the creation of textView, since loadContent sets its line spacing and gravity
    // and the parsed text is later applied to it.
    loadContent();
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
      // Clears any running view animation before the animator returns to its start state.
      clearAnimation();
      effectController.reset();
    }
  }

  public final void initLayout() {
    try {

      posX = (int) layoutAttributes.getX();
      posY = (int) layoutAttributes.getY();
      width = (int) layoutAttributes.getWidth();
      // For example a layout height of 100 becomes 120.
      height = (int) layoutAttributes.getHeight() + 20;// 长文本padding增加

      if (effects != null && effects.size() > 0) {
        effectController = new EffectAnimator(this, effects);
        effectController.reset();
      }

    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public final void loadContent() {
    String content = elementInfo.getContent();

    if (!TextTimeUtils.isBlank(content)) {
      // Without a current item or user name, the {user} placeholder becomes empty.
      OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
      String userName = currentItem != null && currentItem.mUserName != null ? currentItem.mUserName : "";
      // Replacements run in order: each "<P" becomes "<d", so "<P ALIGN=" turns into the "<d
      // ALIGN=" the pattern below looks for; each "</P>" becomes "</d><br/>" so paragraphs end
      // with a line break; every uppercase SIZE becomes font-size. Example: <P
      // ALIGN="CENTER">Hi</P> becomes <d ALIGN="CENTER">Hi</d><br/>.
      content = TextTimeUtils.trimOrNull(content).replace("{user}", userName).replace("<P", "<d").replace("</P>", "</d><br/>").replace("SIZE", "font-size");
      // Default extra line spacing when no TEXTFORMAT LEADING tag is found; with LEADING="6" it
      // becomes 6.0. The group only matches digits, so parseFloat gets a plain number.
      float lineSpace = 2;

      Pattern pattern1 = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
      Matcher matcher1 = pattern1.matcher(content);
      if (matcher1.find()) {
        lineSpace = Float.parseFloat(matcher1.group(1));
      }

      final String html = HtmlNormalizer.normalizeHtml(content);

      String align = "left";
      // Only the first matching paragraph sets the alignment of the whole view, and it is searched
      // in the normalized HTML. Without a match the default "left" gives Gravity.LEFT.
      Pattern pattern = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
      Matcher matcher = pattern.matcher(html);
      if (matcher.find()) {
        align = matcher.group(1);
      }
      int gravity = 0;
      if (align.equalsIgnoreCase("LEFT")) {
        // Only the left-aligned case widens the view; a design width of 300 becomes 320 before
        // updateLayout scales it.
        gravity = Gravity.LEFT;
        width = width + 20;// 文字大小计算不对,每行文字可尾随有空位刚好无法容下一个字,此处解决此尾随影响,宽度适当放大

      } else if (align.equalsIgnoreCase("CENTER")) {
        gravity = Gravity.CENTER;
      } else if (align.equalsIgnoreCase("RIGHT")) {

        // The right-aligned width is scaled once, in updateLayout.
        gravity = Gravity.RIGHT;
      }
      if (html != null) {
        // The first argument is the added spacing taken from the markup; the multiplier is derived
        // from the screen height.
        textView.setLineSpacing(lineSpace, HtmlTextUtils.scaleLineSpacing(ScreenAdapter.getInstance(getContext()).getScreenHeight()));
        // Parsing runs on a new thread and the Spannable is handed back through the handler, so
        // the text is set later by handleMessage; until then the text view shows nothing.
        new Thread (new Runnable() {
          @Override
          public void run() {
            HtmlParser htmlParser = new HtmlParser();
            Spannable spanned = htmlParser.parse(html);
            Message message = getHandler(EleTextAreaView.this).obtainMessage();
            message.obj = spanned;
            getHandler(EleTextAreaView.this).sendMessage(message);
          }
        }).start();
        textView.setGravity(gravity);
      }

      // Runs for any non-blank content, even when normalization returned null.
      updateLayout(posX, posY, width, height);
    }
  }

  /**
   * Works on a copy of the text and sets the copy on tv. Link clicks need LinkMovementMethod,
   * which is set only when links exist. Word selection on textView is enabled only when the text
   * has no links.
   */
  public void applyLinks(TextView tv, CharSequence text, TextView.BufferType type) {
    if (text instanceof Spannable) {
      int end = text.length();

      Spannable sp = (Spannable) text;

      boolean enableWordSelection = false;

      URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
      SpannableStringBuilder style = new SpannableStringBuilder(text);

      if (urls.length > 0) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        for (URLSpan urlSpan : urls) {
          HJURLSpan hjurlSpan = new HJURLSpan(tv, urlSpan.getURL());
          // Each URLSpan is replaced by its HJURLSpan; other formatting is kept.
          style.removeSpan(urlSpan);
          // Positions are read from the original spannable; they match in the copy because the
          // builder holds the same characters.
          style.setSpan(hjurlSpan, sp.getSpanStart(urlSpan), sp
              .getSpanEnd(urlSpan),
              Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }

      if (urls.length == 0) {
        enableWordSelection = true;
      }

      textView.setWordEnable(enableWordSelection);

      tv.setText(style, type);
    }
  }

  /**
   * Link span whose target is split on "||" into fields: the first field picks the action and the
   * later fields carry its data.
   */
  public static class HJURLSpan extends URLSpan {
    public HJURLSpan(View widget, String url) {
      super(url);
      this.url = url;
    }

    @Override
    public void onClick(View widget) {
      // Fewer than three fields makes the note branch throw
      // ArrayIndexOutOfBoundsException.
      final String[] str = url.split("\\|\\|");
      final Context ctx = widget.getContext();
      // Example: "event:note||x||One&#xD;Two" splits into three fields; the third, with the entity
      // turned into a line break, is shown as HTML in a dialog.
      if (str[0].equals("event:note")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        CharSequence cs = Html.fromHtml(str[2].replaceAll("&#xD;", "<br/>"));
        builder.setMessage(cs);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
      } else if (url.startsWith("http://") || url.startsWith("https://")) {
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          // Opens the third field of the split target when present, else the whole URL.
          Uri content_url = Uri.parse(str.length > 2 ? str[2] : url);
          intent.setData(content_url);
          ctx.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else if (str[0].equals("event:show")) {
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        String mMediaPath = "";
        if (item != null) {
          mMediaPath = item.mMediaPath;
        }

        if (mMediaPath.equals(""))
          return;

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        ImageView imageView = new ImageView(ctx);

        String url = str[1];
        String filePath = mMediaPath + "/" + url;
        // decodeFile returns null when the file cannot be decoded, leaving the dialog with an
        // empty image.
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
        imageView.setImageBitmap(mBitmap);
        builder.setView(imageView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
      }

    }

    public String url = null;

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

  /**
   * Static accessor the parsing thread uses to reach this view's handler.
   */
  public static Handler getHandler(EleTextAreaView eleTextAreaView) {
    return eleTextAreaView.handler;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Runs on the handler's thread. The styled copy that applyLinks produced is the text shown.
   */
  @Override
  public boolean handleMessage(Message message) {
    Spanned spanned = (Spanned) message.obj;
    applyLinks(textView, spanned, TextView.BufferType.SPANNABLE);
    return true;
  }
}
