/*
 * Renders one text element of a player page as an Android TextView. The constructor copies the
 * layout attributes, sets up effect playback and starts loading the element's HTML content.
 * Version-three content is parsed on a worker thread and delivered through textHandler; other
 * content is rendered by HtmlRenderer into loadCallback. Once text arrives, the element's per-line
 * letter counts drive passes that insert missing line breaks, shift effect letter ranges and widen
 * the view when a line is too wide. notifyVisibility and refresh re-lay out the background, size,
 * padding and span sizes when the screen scale changes, tracking it in lastScale and scale, while
 * touches, clicks and link taps are forwarded to the question and trigger listeners.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEffectTextEffectInfo;
import com.quavivik.ocs.playv5.widget.EffectSelectableTextView;
import com.quavivik.supermenu.SuperMenuManager;

import core.common.html.GroupEventListener;
import core.common.html.HtmlParser;
import core.common.html.HtmlRenderer;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import core.common.player.text.format.HtmlNormalizer;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TextCallback;
import app.player.listener.TriggerListener;
import app.ocs.page.PlayerController;
import ocs.player.element.AnimationController;
import ocs.player.element.ElementView;
import ocs.player.element.TriggerableElement;
import ocs.player.element.binding.TextBinding;
import e.i.t.j.f.dragdrop.SlideLayerView;
import app.player.ui.drawable.ElementShapeDrawable;
import app.playback.event.FontChangeListener;
import app.playback.event.FontChangeNotifier;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most state lives in public fields that the loading, layout and effect methods share.
 */
public class EleTextView extends EffectSelectableTextView implements
		Refreshable, TriggerableElement, FontChangeListener,
		AnimationController, TextBinding {
	public TxtElementInfo elementInfo;                 // 文本元素
	public QuestionListener actionListener;            // 事件监听器
	public LayoutAttributes layoutAttributes;          // 元素参数
	public List<OCSEffectInfo> effects;
	public EffectAnimPlayer effectManager;

	/**
	 * Position and size in unscaled layout units taken from the layout attributes;
	 * notifyVisibility and adjustWidthForLines convert them to pixels through ScreenUtils2, and
	 * loadContent widens width by 20 for left-aligned version-three content.
	 */
	public int left;
	public int top;
	public int width;
	public int height;
	/**
	 * Pixel width that onMeasure applies as an exact spec when it is nonzero outside version-three
	 * mode; notifyVisibility resets it to the scaled width and adjustWidthForLines raises it when
	 * a line is wider.
	 */
	public int forcedWidth;
	public String viewId;
	public List<Trigger> triggers;
	public TriggerListener triggerListener;
	
	/**
	 * Base scale that the current span sizes were built for; rescaleSpans multiplies sizes by the
	 * current base scale divided by this value, and refresh then stores the new base scale.
	 */
	public float scale = 1.0f; // 初始化生成View时的scale，默认为1

	/**
	 * Set by HJURLSpan when a link is tapped, so the following onClick skips the listener and
	 * clears the flag.
	 */
	public boolean linkClicked;
	/**
	 * Set once any URL span is found; in version-three mode it decides whether touches reach the
	 * TextView's own handling.
	 */
	public boolean hasLinks;
	/**
	 * False while content is loading; playStep ignores positions until the text has arrived.
	 */
	public boolean textLoaded;

	public int pageIndex; // 文本所在页
	/**
	 * The starting value of -1 means the view has never been laid out, so the first
	 * notifyVisibility call always runs.
	 */
	public float lastScale = -1.0f; // 文本最近一次刷新时的scale
    public TextCallback textLoadedCallback;

	public EleTextView(Context context, TxtElementInfo elementInfo,
			LayoutAttributes layoutAttributes,
			List<OCSEffectInfo> effects, QuestionListener actionListener, int pageIndex) {
		this(context, null, elementInfo, layoutAttributes, effects, actionListener, pageIndex);
	}

	public EleTextView(Context context, AttributeSet attrs,
			TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
			List<OCSEffectInfo> effects, QuestionListener actionListener, int pageIndex) {
		super(context, attrs, 0);

		// The fields are assigned before applyLayoutAttributes because that call reads them and
		// then goes on to load the content.
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		this.actionListener = actionListener;
		this.pageIndex = pageIndex;

		applyLayoutAttributes();
		// The listener is removed in release; while registered, each loaded font re-renders the
		// content.
		FontChangeNotifier.getInstance().addListener(this);
		
		if(!PlayerModel.getInstance().isVersionThree()){
			setIncludeFontPadding(false);
		}
		// Text and layout direction are forced left-to-right on API 17 and up, where these calls
		// exist.
		if (Build.VERSION.SDK_INT >= 17) {
			setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			setTextDirection(TEXT_DIRECTION_LTR);
		}
	}

	/**
	 * Splits the text into the element's recorded lines and reapplies line-height spans per line.
	 * Line i covers [start, end) from computeLetterRange over counts plus one for the break; for
	 * example, counts 5 and 5 give 0..6 and 6..12, and a newline goes in at index 5 when the first
	 * range has none. With no recorded counts, the text is returned unchanged.
	 */
	public final SpannableStringBuilder applyLineHeights(CharSequence text) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

		List<Integer> lineLengthList = this.elementInfo.getLineLetterNumList();

		if(lineLengthList == null || lineLengthList.size() == 0)
			return stringBuilder;

		// 这里的每行长度要加1，主要是因为有换行
		int[] lineLengthTemp = new int[lineLengthList.size()];

		for (int i = 0; i < lineLengthList.size(); i++) {
			lineLengthTemp[i] = lineLengthList.get(i) + 1;
		}

		for (int i = 0; i < lineLengthTemp.length; ++i) {
			int[] range = this.computeLetterRange(lineLengthTemp, i, false);

			int start = range[0];
			int end = range[1];
			// hasNewlineBetween reports false when end passes the text end, so such a line still
			// counts as needing a break, but the insert below is skipped when end - 1 lies beyond
			// the length.
			boolean needsNewline = !hasNewlineBetween(stringBuilder, start, end) && i != lineLengthTemp.length - 1;

			// insert a newline if there isn't one
			if (needsNewline && end - 1 <= stringBuilder.length()) {
				stringBuilder.insert(end - 1, "\n");
			}

			// Each line-height span found in the line is set again over just that line, excluding
			// its break character, and only when the line ends before the end of the original
			// text.
			LineHeightSpan[] spans = stringBuilder.getSpans(start, end - 1, LineHeightSpan.class);

			if (spans != null && spans.length > 0) {
				for (int j = 0; j < spans.length; j++) {
					if (end < text.length()) {
						stringBuilder.setSpan(new LineHeightSpan(spans[j].getLineHeight()), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		return stringBuilder;
	}

	public void showScrollBars() {
		awakenScrollBars();
	}

	/**
	 * Rebuilds the shown text with absolute-size and line-height spans resized by the current base
	 * scale over scale, keeping each span's range and flags, then sets it and rechecks line
	 * widths. Other spans are copied unchanged; text without spans is left alone.
	 */
	public final void rescaleSpans() {
		CharSequence sequence = getText();

		if (sequence instanceof Spanned) {
			Spanned spanned = (Spanned) sequence;

			SpannableString spannableString = new SpannableString(spanned);

			Object[] spans = spannableString.getSpans(0, spannableString.length(), Object.class);

			for (int i = 0; i < spans.length; i++) {
				int start = spannableString.getSpanStart(spans[i]);
				int end = spannableString.getSpanEnd(spans[i]);

				int flags = spannableString.getSpanFlags(spans[i]);

				if (spans[i] instanceof AbsoluteSizeSpan) {
					int size = ((AbsoluteSizeSpan) spans[i]).getSize();
					spannableString.removeSpan(spans[i]);
					// Math.round keeps sizes whole; for example, 15 at a base scale of 1.5 over a
					// scale of 1.0 gives 22.5, which rounds to 23.
					size = Math.round(size * ScreenUtils2.getBaseScale() / scale);
					spans[i] = new AbsoluteSizeSpan(size);
					spannableString.setSpan(spans[i], start, end, flags);
				} else if (spans[i] instanceof LineHeightSpan) {
					int lineHeightPx = ((LineHeightSpan) spans[i]).getLineHeight();
					lineHeightPx = Math.round(lineHeightPx * ScreenUtils2.getBaseScale() / scale);
					spannableString.removeSpan(spans[i]);
					spans[i] = new LineHeightSpan(lineHeightPx);
					spannableString.setSpan(spans[i], start, end, flags);
				}
			}

			setText(spannableString);

			adjustWidthForLines(spannableString);
		}
	}

	/**
	 * Copies position and size from the layout attributes, then configures alpha, effects,
	 * scrolling, rotation and dragging before loadContent starts loading. The effect player is
	 * created first so that a finished load can reset it.
	 */
	public final void applyLayoutAttributes() {
		try {
			left = (int)layoutAttributes.getX();
			top = (int)layoutAttributes.getY();
			width = (int)layoutAttributes.getWidth();
			height = (int)layoutAttributes.getHeight();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// This goes through the overridden setAlpha, so an alpha of 0 also makes the view GONE.
		setAlpha(layoutAttributes.getAlpha());

		if (this.effects != null && this.effects.size() > 0) {
			this.effectManager = new EffectAnimPlayer(this, this.effects);
			this.effectManager.reset();
		}

		setVerticalScrollBarEnabled(this.elementInfo.getIsScroll());

		if (this.elementInfo.getIsScroll()) {
			setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		// A rotation that is a whole multiple of 360 degrees is not applied.
		if (layoutAttributes.getRotation() % 360.0f != 0.0f) {
			setRotation(layoutAttributes.getRotation());
		}

		setDragEnable(layoutAttributes.getDragEnabled());

		this.loadContent();
	}

	/**
	 * Builds a layered background from the element's fill and border, adding the fill layer first
	 * so the border layer draws over it. Border width and corner radius are scaled to pixels, and
	 * with neither a fill nor a visible border the LayerDrawable is empty. Color.parseColor throws
	 * IllegalArgumentException on a colour string it cannot parse.
	 */
	public final void applyBackground() {
		int size = ScreenUtils2.getInstance().scaleWidth(this.elementInfo.getBorderWidth());
		float corner = ScreenUtils2.getInstance().scaleWidth(this.elementInfo.getRoundRadius());
		List<Drawable> layers = new ArrayList<Drawable>();

		ElementShapeDrawable borderShape = null;
		ElementShapeDrawable bgShape = null;

		// 先添加背景
		if (!TextUtils.isEmpty(this.elementInfo.getFillColor())) {
			int valueFillColor = Color.parseColor(this.elementInfo.getFillColor());
			// Negative scaled values are clamped to 0 only on this branch; the border branch below
			// requires a width above 0.
			size = size < 0 ? 0 : size;
			corner = corner < 0 ? 0 : corner;
			bgShape = new ElementShapeDrawable(size,
					valueFillColor, valueFillColor,
					corner, ElementShapeLineType.SOLID);
		}

		if (bgShape != null) {
			layers.add(bgShape);
		}

		// 再添加边框
		if (!TextUtils.isEmpty(this.elementInfo.getBorderColor()) && size > 0) {
			borderShape = new ElementShapeDrawable(size,
					Color.parseColor(this.elementInfo.getBorderColor()),
					Color.TRANSPARENT, corner, this.elementInfo.getBorderStyle());
			layers.add(borderShape);
		}

		// 添加到控件
		Drawable[] drawables = new Drawable[layers.size()];

		for (int i = 0; i < layers.size(); i++) {
			drawables[i] = layers.get(i);
		}

		LayerDrawable layerdrawable = new LayerDrawable(drawables);

		this.setBackgroundDrawable(layerdrawable);
	}

	/**
	 * 拉起别的page
	 */
	public final void triggerExtendPage(String pageId) {
		// Only a SlideLayerView parent is notified; under any other parent the page id is dropped.
		if (this.getParent() instanceof SlideLayerView) {
			SlideLayerView slideLayerView = (SlideLayerView) this.getParent();
			slideLayerView.notifyHostAction(pageId);

		}
	}

	/**
	 * Swaps each URLSpan for an HJURLSpan over the same range so taps go through this view's link
	 * handling, then sets the text with the given buffer type. Text that is not Spannable is not
	 * set at all. When there is at least one link, link movement is enabled and setWordEnable gets
	 * false; otherwise it gets true. hasLinks is only ever set to true here.
	 */
	public final void applyLinkSpans(TextView textView, CharSequence text, final TextView.BufferType bufferType) {
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if (urls.length > 0) {
				hasLinks = true;
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			for (URLSpan span : urls) {
				HJURLSpan myURLSpan = new HJURLSpan(textView, span.getURL());
				int quoteStart = sp.getSpanStart(span);
				int quoteEnd = sp.getSpanEnd(span);
				style.removeSpan(span);
				style.setSpan(myURLSpan, quoteStart, quoteEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

            textView.setText(style, bufferType);
			setWordEnable(urls.length == 0 ? true : false);
		}
	}

	/**
	 * Receives the Spannable parsed on the worker thread that loadContent starts and applies it,
	 * with link handling, on this handler's thread; msg.obj must hold a Spanned.
	 */
	public Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EleTextView.this.textLoaded = true;
			Spanned text = (Spanned) msg.obj;
			applyLinkSpans(EleTextView.this, text, BufferType.SPANNABLE);
		}
	};

	/**
	 * Replaces the text with the given text while carrying over the spans of the current text.
	 * Font-family spans become default-typeface spans that keep bold and italic, alpha spans keep
	 * their old range, and every other span covers the whole new text. All ranges are clamped to
	 * the new length; for example, an alpha span over 2..8 on new text of 5 characters ends up
	 * over 2..5.
	 */
	public final void restoreSpans(CharSequence text) {
		CharSequence spannable = getText();
		
		if (spannable instanceof Spanned) {
			Spanned spanned = (Spanned) spannable;
			SpannableString spannableString = new SpannableString(text);
			Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
			
			for (int i = 0; i < spans.length; i++) {
				int start = 0;
				int end = text.length();
				int flags = spanned.getSpanFlags(spans[i]);
				
				if (spans[i] instanceof FontFamilySpan) {
					boolean bold = ((FontFamilySpan) spans[i]).isBold();
					
					boolean italic = ((FontFamilySpan) spans[i]).isItalic();
					
					spans[i] = new FontFamilySpan(new GroupEventListener(
							"default", Typeface.DEFAULT));
					
					((FontFamilySpan) spans[i]).setBold(bold);
					
					((FontFamilySpan) spans[i]).setItalic(italic);
				}
				else if (spans[i] instanceof AlphaSpan) {
					start = spanned.getSpanStart(spans[i]);
					end = spanned.getSpanEnd(spans[i]);
					
				}
				
				end = end > spannableString.length() ? spannableString.length() 
						: end;
				start = start > end ? end : start;
				
				spannableString.setSpan(spans[i], start, end, flags);
			}

			setText(spannableString);
		} else {
			setText(text);
		}
	}
	
	/**
	 * Completion callback for the HtmlRenderer path. For non-empty text it shifts effect letter
	 * ranges, widens the view if needed, and adds line breaks and line heights before setting the
	 * text, then resets the effect player after the text changes. textLoadedCallback is notified
	 * for both empty and non-empty text.
	 */
	public TextCallback loadCallback = new TextCallback() {
		@Override
		public void onTextReady(CharSequence text) {
			EleTextView.this.textLoaded = true;
			//如果为空，不进行后续的操作
			if (!TextUtils.isEmpty(text)) {
				adjustEffectLetterRanges(text);
				adjustWidthForLines(text);
				// apply line height on each text line
				SpannableStringBuilder styledText = applyLineHeights(text);

				// After bindText has set needsRefresh, content without an {empty} placeholder gets
				// its font-family spans replaced by default-typeface ones with the same range,
				// flags, bold and italic.
				if (needsRefresh && !elementInfo.getContent().contains("{empty}")) {
					Object[] spans = styledText.getSpans(0, styledText.length(), Object.class);
					for (int i = 0; i < spans.length; i ++) {
						if (spans[i] instanceof FontFamilySpan) {
							int start = styledText.getSpanStart(spans[i]);
							int end = styledText.getSpanEnd(spans[i]);
							int flag = styledText.getSpanFlags(spans[i]);

							boolean bold = ((FontFamilySpan) spans[i]).isBold();
							boolean italic = ((FontFamilySpan) spans[i]).isItalic();

							styledText.removeSpan(spans[i]);
							spans[i] = new FontFamilySpan(new GroupEventListener("default", Typeface.DEFAULT));
							((FontFamilySpan) spans[i]).setBold(bold);
							((FontFamilySpan) spans[i]).setItalic(italic);
							styledText.setSpan(spans[i], start, end, flag);
						}
					}
				}

				setText(styledText);

				if (effectManager != null) {
					effectManager.reset();
				}
			}
			else{
				setText(text);
			}

			if(textLoadedCallback != null){
				textLoadedCallback.onTextReady(text);
			}
		}
	};

	public String htmlContent;
    /**
     * Resolves placeholders with an empty input and loads the content; it does nothing when there
     * is no element info or content. scale is captured here for later rescaleSpans calls.
     * Version-three content never passes through loadCallback, so its line breaks, widths and
     * effect ranges are not adjusted there. notifyVisibility(false) afterwards lays out only when
     * the screen scale differs from lastScale.
     */
    public void loadContent() {
        if (this.elementInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(this.elementInfo.getContent()))
            return;

        htmlContent = resolveContent("");
        ScreenUtils2.getInstance();
        scale = ScreenUtils2.getBaseScale();
        textLoaded = false;
        if (PlayerModel.getInstance().isVersionThree()) {
            // 最新版元素渲染
            htmlContent = htmlContent.replace("<P", "<d").replace("</P>","</d><br/>");
            // Paragraph tags become d tags, each followed by a line break. Leading comes from the
            // first TEXTFORMAT LEADING attribute and defaults to 2; the pattern only captures
            // digits for parseFloat.
            Pattern pattern = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
            Matcher matcher = pattern.matcher(htmlContent);
            float leading = 2.0f;
            if (matcher.find()){
                String leadingStr = matcher.group(1);
                leading = Float.parseFloat(leadingStr);
            }
			htmlContent  = HtmlNormalizer.normalizeHtml(htmlContent);
			// Alignment comes from the first d tag with an ALIGN attribute and defaults to left,
			// so gravity always ends up as one of the three values below.
			pattern = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
            matcher = pattern.matcher(htmlContent);
            String align = "left";
            if (matcher.find()){
                align = matcher.group(1);
            }
            int gravity = 0;
            if(align.equalsIgnoreCase("LEFT")){
                gravity = Gravity.LEFT;
                // Left-aligned text gets 20 extra units over the element's width.
                width = (int) layoutAttributes.getWidth() + 20;
            }else if(align.equalsIgnoreCase("CENTER")){
                gravity = Gravity.CENTER;
            }else if(align.equalsIgnoreCase("RIGHT")){
                gravity = Gravity.RIGHT;
            }
            // Leading is added as extra spacing to each line, with a multiplier of 1.
            setLineSpacing(leading, 1.0f);
            setGravity(gravity);
            // Parsing runs off the calling thread, and the result comes back as a message to
            // textHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Spannable spanned = new HtmlParser().parse(htmlContent);
                    Message message = textHandler.obtainMessage();
                    message.obj = spanned;
                    textHandler.sendMessage(message);
                }
            }).start();
        }else{
            // 兼容老版OCS
            HtmlRenderer.getInstance().render(this, htmlContent, loadCallback);
        }
        this.notifyVisibility(false);
    }

	/**
	 * Substitutes placeholders in the element content: {user} with the current item's user name or
	 * a fallback string resource, {accuracy} with the score percent followed by %, and {empty}
	 * with inputText, where null or empty gives an empty string. Every occurrence is replaced, and
	 * the result is an empty string when there is no current item.
	 */
	public final String resolveContent(String inputText) {
		if (PlayerModel.getInstance().getCurrentItem() == null) {
			return "";
		}
		
		String userName = PlayerModel.getInstance().getCurrentItem().mUserName;
		
		if (TextUtils.isEmpty(userName)) {
			userName = getResources().getString(R.string.ocs_null_username);
		}

		String value = this.elementInfo.getContent();
		
		if (TextUtils.isEmpty(inputText)) {
			inputText = "";
		}
		
		value = value.replace("{user}", userName);
		value = value.replace("{accuracy}", String.valueOf(PlayProgress.getInstance().getScorePercent()) + "%");
		value = value.replace("{empty}", inputText);

		return value;
    }

	/**
	 * Measures each recorded line and, when the widest line plus horizontal padding exceeds the
	 * element width scaled to pixels, stores that width in forcedWidth and remeasures so onMeasure
	 * applies it. For example, a limit of 300 with lines measuring 280 and 320 gives forcedWidth
	 * 320. With no recorded line counts, nothing changes.
	 */
	public void adjustWidthForLines(CharSequence text) {
		List<Integer> lineLengthList = this.elementInfo.getLineLetterNumList();

		// in case of empty ocs elements
		if (lineLengthList == null || lineLengthList.size() == 0) {
			return;
		}

		int limitWidth = ScreenUtils2.getInstance().scaleWidth(width);

		// only one line
		if (lineLengthList.size() == 1) {
			// A single line is measured over the whole text, and when it fits, control falls
			// through to the per-line loop below.
			int desiredWidth = (int) Layout.getDesiredWidth(text, 0, text.length(), getPaint()) + getPaddingLeft() + getPaddingRight();

			if (desiredWidth > limitWidth) {
				forcedWidth = desiredWidth;
				// measure(0, 0) passes unspecified specs, and outside version-three mode onMeasure
				// replaces the width with forcedWidth.
				measure(0, 0);
				return;
			}
		}

		// 这里的每行长度要加1，主要是因为有换行
		int[] lineLengthTemp = new int[lineLengthList.size()];

		for (int i = 0; i < lineLengthList.size(); i++) {
			lineLengthTemp[i] = lineLengthList.get(i) + 1;
		}

		int actualWidth = 0;
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

		for (int i = 0; i < lineLengthTemp.length; ++i) {
			int[] range = this.computeLetterRange(lineLengthTemp, i, false);

			int start = range[0];
			int end = range[1];

			boolean needsNewline = i != lineLengthTemp.length - 1 && !hasNewlineBetween(stringBuilder, start, end);

			// insert a newline if there isn't one
			if (needsNewline && end - 1 <= stringBuilder.length()) {
				stringBuilder.insert(end - 1, "\n");
			}

			// Measures against the text with the inserted newlines, so the range is clamped to its
			// length.
			if (end > stringBuilder.length()) {
				end = stringBuilder.length();
			}
			if (start > end) {
				start = end;
			}

			int desiredWidth = (int) Layout.getDesiredWidth(stringBuilder, start, end, getPaint()) + getPaddingLeft() + getPaddingRight();
			actualWidth = Math.max(actualWidth, desiredWidth);
		}

		if (actualWidth > limitWidth) {
			forcedWidth = actualWidth;
			measure(0, 0);
		}
	}

	public void setTextLoadedCallback(TextCallback textLoadedCallback1) {
        textLoadedCallback = textLoadedCallback1;
    }

    /**
     * Shifts each text effect's start and end letter so they still point at the same characters
     * after line breaks are inserted. It runs at most once per view, guarded by effectsApplied,
     * and skips effects that have no text info or have both letters at 0. The new values are
     * written back into the effect info.
     */
    public final void adjustEffectLetterRanges(CharSequence text) {
		if (this.effects == null || this.effects.size() <= 0 || this.effectsApplied) {
			return;
		}

		List<Integer> lineLengthList = this.elementInfo.getLineLetterNumList();

		if (lineLengthList == null || lineLengthList.size() == 0) return;

		// only do it once
		this.effectsApplied = true;

		// 这里的每行长度要加1，主要是因为有换行
		int[] lineLengthTemp = new int[lineLengthList.size()];

		for (int i = 0; i < lineLengthList.size(); i++) {
			lineLengthTemp[i] = lineLengthList.get(i) + 1;
		}

		for (int i = 0; i < this.effects.size(); ++i) {
			OCSEffectInfo effectInfo = this.effects.get(i);

			OCSEffectTextEffectInfo textEffectInfo = effectInfo.getTextInfo();

			if (textEffectInfo == null || (textEffectInfo.getStartLetter() == 0 && textEffectInfo.getEndLetter() == 0)) {
				continue;
			}

			// 两个闭区间

			//从第几个字母开始执行
			int startLetter = textEffectInfo.getStartLetter();
			//到第几个字母结束执行
			int endLetter = textEffectInfo.getEndLetter();

			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);

			int firstLine = -1;
			int newStartLetter = startLetter;
			int newEndLetter = endLetter;

			// Each line except the last that lacks a break gets a newline, and its letter range
			// without breaks is used: an effect starting after the line moves both ends by one,
			// and from the line that holds the start onward, an end at or after the line end moves
			// by one. For example, three 5-letter lines without breaks and an effect over 7..12
			// give 8..14.
			for (int j = 0; j < lineLengthTemp.length; ++j) {

				int[] range = this.computeLetterRange(lineLengthTemp, j, false);

				int start = range[0];
				int end = range[1];

				boolean needsNewline = !hasNewlineBetween(stringBuilder, start, end) && j != lineLengthTemp.length - 1;

				if (!needsNewline) {
					continue;
				}

				// insert a newline if there isn't one
				if (end - 1 <= stringBuilder.length()) {
					stringBuilder.insert(end - 1, "\n");
				}

				// 两个闭区间
				range = this.computeLetterRange(lineLengthTemp, j, true);

				start = range[0];
				end = range[1];

				if (startLetter >= end) {
					++newStartLetter;
					++newEndLetter;
				}

				// 得到开始行
				if (startLetter >= start && startLetter < end) {
					firstLine = j;
				}

				if (firstLine < 0 || j < firstLine) {
					continue;
				}

				// 结束行
				if (endLetter >= end) {
					++newEndLetter;
				}
			}

			textEffectInfo.setStartLetter(newStartLetter);
			textEffectInfo.setEndLetter(newEndLetter);
		}
	}

	@Override
	public void onFontLoaded(FontInfo fontInfo, String path) {
		// Any loaded font that has a path re-renders the last resolved htmlContent through
		// HtmlRenderer, in either content version.
		if (fontInfo != null && path != null) {
			HtmlRenderer.getInstance().render(this, htmlContent, loadCallback);
		}
	}

	@Override
	public void bindText(String text, final TextCallback callback) {
		// needsRefresh makes the next loadCallback render swap in default-typeface spans and lets
		// refreshIfPending reload. An empty view whose content has an {empty} placeholder renders
		// that content with the text in its place, runs loadCallback and then the caller's
		// callback. Otherwise the text replaces the current text with its spans kept, and the
		// callback fires at once.
		needsRefresh = true;
		if (TextUtils.isEmpty(getText()) && this.elementInfo.getContent().contains("{empty}")) {
			textLoaded = false;
			notifyVisibility(true);
			HtmlRenderer.getInstance().render(this, resolveContent(text), new TextCallback() {
				@Override
				public void onTextReady(CharSequence sequence) {
					loadCallback.onTextReady(sequence);
					if (callback != null) {
						callback.onTextReady(sequence);
					}
				}
			});
		} else {
			restoreSpans(text);
			if (callback != null) {
				callback.onTextReady(text);
			}
		}
	}

	public void release() {
		// Resets effects, stops listening for font loads and clears any translation.
		clear();
		FontChangeNotifier.getInstance().removeListener(this);
		setTranslationX(0f);
		setTranslationY(0f);
	}

	@Override
	public boolean isCheckable() {
		// An element with an extend page opens that page and returns true without notifying the
		// listener.
		if (TextUtils.isEmpty(this.elementInfo.getExtendPageId()) == false) {
			triggerExtendPage(this.elementInfo.getExtendPageId());
			return true;
		}
		if (this.actionListener != null) {
			this.actionListener.onRequestResult(1000, null, this);
		}
		return false;
	}

	public void onLoadComplete() {

	}

	@Override
	public void clear() {
		// Cancels any running view animation before resetting effects; without an effect player
		// nothing happens.
		if (effectManager != null) {
			clearAnimation();
			effectManager.reset();
		}
	}

	public boolean needsRefresh = false;
	public void refreshIfPending() {
		// The flag is cleared only after the reload call returns.
		if(needsRefresh) {
			loadContent();
			needsRefresh = false;
		}
	}

	@Override
	public void onTap(View v) {
		super.onTap(v);
		if (this.actionListener != null) {
			this.actionListener.onRequestResult(1002, null, this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// A link tap already handled by HJURLSpan consumes this click without notifying the
		// listener.
		if (linkClicked) {
			linkClicked = false;
			return;
		}

		if (this.actionListener != null) {
			this.actionListener.onRequestResult(1000, null, this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (this.actionListener != null) {
			this.actionListener.onRequestResult(1013, null,
					this);
		}
		return super.onLongClick(v);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// forcedWidth becomes an exact width only outside version-three mode; scrolling elements
		// also get an exact scaled height, while others keep the parent's height spec.
		if (forcedWidth != 0 && !PlayerModel.getInstance().isVersionThree()) {
			if (elementInfo.getIsScroll()) {
				int forcedHeight = ScreenUtils2.getInstance().scaleHeight(height);
				super.onMeasure(MeasureSpec.makeMeasureSpec(forcedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(forcedHeight, MeasureSpec.EXACTLY));
			}
			else {

				super.onMeasure(MeasureSpec.makeMeasureSpec(forcedWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (this.getAlpha() == 0 || layoutAttributes.getDragEnabled()) {
            //alpha为0时，不响应事件，也不响应手势，防止出现frame透明捕获了事件
            return false;
        }
        ViewParent viewParent = this.getParent();
        if (viewParent != null && viewParent instanceof ElementView) {
            ElementView elementParentView = (ElementView) viewParent;
            EleLayoutAttributes layoutAttR = elementParentView.getLayoutAttributes();
            if (((View) elementParentView).getAlpha() == 0 || layoutAttR.dragEnable) {
                //alpha为0时，不响应事件，也不响应手势，防止出现frame透明捕获了事件
                return false;
            }
        }
		// Touch coordinates are stored in fields inherited from the selectable text view.
		touchX = event.getX();
		touchY = event.getY();

		// A new press hides the floating menu.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SuperMenuManager.hideFloatWindow();
		}

		// In version-three mode, text without links leaves touches unconsumed unless the element
		// scrolls, in which case its own scrolling handles them.
		if (PlayerModel.getInstance().isVersionThree() && !hasLinks) {
			if (elementInfo != null && elementInfo.getIsScroll()) {
				return super.onTouchEvent(event);
			}
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (this.triggerListener != null) {
			// The trigger listener is told the element is shown only when it is visible and not
			// fully transparent.
			this.triggerListener.onStateChanged(this, this.getAlpha() != 0 && visibility == View.VISIBLE);
		}
	}

	@Override
	public void pauseAnimation() {
		if (this.effectManager != null) {
			this.effectManager.pauseSound();
		}
	}

	@Override
	public void endAnimation() {
		if (this.effectManager != null) {
			this.effectManager.endRunning();
		}
	}

	@Override
	public EleLayoutAttributes getLayoutAttributes() {
		// A new wrapper is built on each call.
		return new EleLayoutAttributes(this.layoutAttributes);
	}

	@Override
	public List<Trigger> getTriggers() {
		return this.triggers;
	}

	@Override
	public String getViewId() {
		return this.viewId;
	}

	@Override
	public void notifyVisibility(boolean forceScale) {
		// Re-lays out only when the current screen scale differs from lastScale or forceScale is
		// set. Background, forced width, margins and size are rescaled; scroll elements get a
		// fixed scaled height while others wrap their content.
		float scale = ScreenUtils2.getCurrentScale();
		if(this.lastScale != scale || forceScale) {
			float previousScale = this.lastScale;
			this.lastScale = scale;
			applyBackground();
			forcedWidth = ScreenUtils2.getInstance().scaleWidth(width);
			boolean isScroll = elementInfo.getIsScroll();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.getInstance().scaleWidth(width),
					isScroll ? ScreenUtils2.getInstance().scaleHeight(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = ScreenUtils2.getInstance().scaleWidth(left);
			layoutParams.topMargin = ScreenUtils2.getInstance().scaleHeight(top);
			setLayoutParams(layoutParams);
			// The translation is multiplied by the ratio of new to old scale, or by the scale
			// itself on the first layout.
			float ratio = previousScale > 0 ? scale / previousScale : scale;
			// For example, going from scale 1.0 to 1.5 turns a translation of 40 into 60.
			setTranslationX(getTranslationX() * ratio);
			setTranslationY(getTranslationY() * ratio);

			// Outside version-three mode, padding is the border width plus 8 units on each side,
			// scaled per axis, and scroll bars are sized to 6 scaled units on API 16 and up.
			if(!PlayerModel.getInstance().isVersionThree()){
				setPadding(ScreenUtils2.getInstance().scaleWidth(elementInfo.getBorderWidth() + 8.0f),
						ScreenUtils2.getInstance().scaleHeight(elementInfo.getBorderWidth() + 8.0f),
						ScreenUtils2.getInstance().scaleWidth(elementInfo.getBorderWidth() + 8.0f),
						ScreenUtils2.getInstance().scaleHeight(elementInfo.getBorderWidth() + 8.0f));
				if (isScroll && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setScrollBarSize(ScreenUtils2.getInstance().scaleWidth(6.0f));
				}
			}
		}
	}

	@Override
	public void attachEffects(List<OCSEffectInfo> effectInfos) {
		if (this.effectManager != null) {
			// The effect infos are handed to the effect player's cancelAnimations; without an
			// effect player nothing happens.
			this.effectManager.cancelAnimations(effectInfos);
		}
	}

	@Override
	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE && this.getAlpha() > 0;
	}

	@Override
	public void refreshEffects(List<OCSEffectInfo> effectInfos) {
		if (this.effectManager != null) {
			this.effectManager.playEffects(effectInfos);
		}
	}

	@Override
	public void setAlpha(float alpha) {
		// Alpha also drives visibility, so 0 hides the view as GONE and any other value shows it;
		// isVisible and onTouchEvent depend on both.
		super.setAlpha(alpha);
		setVisibility(alpha == 0f ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTriggerListener(TriggerListener listener) {
		this.triggerListener = listener;
	}

	@Override
	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	@Override
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Guards adjustEffectLetterRanges so letter ranges are shifted only once per view.
	 */
	public boolean effectsApplied = false;

	@Override
	public void refresh() {
		// Spans are rescaled against the old scale before scale takes the new base scale; doing
		// these steps the other way round would give a ratio of 1 and leave sizes unchanged.
		this.notifyVisibility(false);
		rescaleSpans();
		scale = ScreenUtils2.getBaseScale();
		this.removeSelection();
		
		// 在刷新完之后，需要重新设置动画
		this.post(new Runnable() {
			@Override
			public void run() {
				// 文本所在页的前一页才需要拉起动画
				if (EleTextView.this.effectManager != null) {
                    int pageIndex = PlayerController.getInstance().getPageIndex();
                    int currentPage = PlayerModel.getInstance().getPageIndexAtTime(pageIndex);
					if (currentPage == EleTextView.this.pageIndex - 1) {
						EleTextView.this.effectManager.resetParameters();
						EleTextView.this.effectManager.refreshAnimations();
					}
				}
			}
		});
	}

	@Override
	public void playStep(int position) {
		// Positions that arrive before the text has loaded are ignored.
		if (this.effectManager != null && textLoaded == true) {
			effectManager.onTimeChanged(position);
		}
	}

	public final boolean hasNewlineBetween(CharSequence text, int start, int end) {
		// Checks text[start, end) for a newline and reports false when end runs past the text.
		if (end <= text.length()) {
			return text.subSequence(start, end).toString().indexOf('\n') >= 0;
		}
		return false;
	}

	public final int[] computeLetterRange(int[] a, int index, boolean ignoreNewline) {
		// Returns [start, end) of line index as prefix sums of the counts in a; with ignoreNewline
		// each count is reduced by one to drop its break. For example, counts 6, 6, 6 and index 1
		// give 6..12, or 5..10 with ignoreNewline.
		int[] r = new int[2];

		int start = 0;
		int end = 0;

		for (int i = 0; i <= index; ++i) {
			if (i != index) {
				start += ignoreNewline ? (a[i] - 1) : (a[i]);
			}

			end += ignoreNewline ? (a[i] - 1) : (a[i]);
		}

		r[0] = start;
		r[1] = end;

		return r;
	}
	
	/**
	 * Link span that records the tap in linkClicked and routes the URL: event:note and event:show
	 * URLs go to the question listener with request 1020 and a mode of 1 or 2, while http and
	 * https URLs open with an ACTION_VIEW intent.
	 */
	public class HJURLSpan extends URLSpan {
		public String url = null;
		
		public HJURLSpan(View view, String url) {
			super(url);
			this.url = url;
		}
		
		@Override
		public void onClick(View widget) {
			if (TextUtils.isEmpty(this.url))
				return;
			
			linkClicked = true;

			// Event URLs use "||" as separators. For event:note the third field is HTML with
			// "&#xD;" as its line break, and for event:show the second field is a path relative to
			// the item's media path.
			String[] eles = this.url.split("\\|\\|");
			
			if (eles.length == 0) return;
			
			if (eles[0].equals("event:note")) {
					if (eles.length > 2) {
						// The note text is converted from HTML and passed on as plain text; notes
						// with fewer than three fields are ignored.
						eles[2] = eles[2].replaceAll("&#xD;", "<br/>");
						Spanned spanned = Html.fromHtml(eles[2].toString());
						eles[2] = spanned.toString();
						actionListener.onRequestResult(1020, new int[]{1}, eles[2]);
					}
			} else if (this.url.startsWith("http://") || this.url.startsWith("https://")) {
				// The check uses the whole URL, and a failure to start the activity, such as when
				// no app can open it, is only logged.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(this.url));
					widget.getContext().startActivity(intent);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (eles[0].equals("event:show")) {
				OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
				String mediaPath = "";
				
				if (entity != null)
					mediaPath = entity.mMediaPath;
				
				// Nothing is sent when there is no current item, its media path is empty, or the
				// URL has no second field.
				if (!mediaPath.equals("") && eles.length > 1) {
					actionListener.onRequestResult(1020, new int[]{2}, mediaPath + "/" + eles[1]);
				}
			}
		}
	}
}
