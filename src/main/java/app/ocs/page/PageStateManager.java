/*
 * Keeps a map from page id to the saved state of each element on that page, and stores it in
 * preferences as JSON so a lesson can resume. savePageState reads live views into attribute
 * objects and restorePageState writes them back. save and load turn that map to and from JSON,
 * encoding styled text through SpanJsonCodec. Positions and sizes are stored divided by the screen
 * scale that was current at capture time. On restore they are converted back to pixels, and text
 * sizes are rescaled by the ratio of the new scale to the old one. Before writing, save marks each
 * page as skippable or not, and after reading, load removes skippable pages from the current
 * story.
 */
package app.ocs.page;

import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSElementAttributes;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSPageState;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import app.util.Logger2;
import ocs.PlayerModel;
import app.player.listener.TextCallback;
import e.i.t.j.f.dragdrop.DragdropController;
import ocs.player.element.AnimationController;
import ocs.player.element.CheckBoxElementView;
import ocs.player.element.DragDropLayout;
import ocs.player.element.DynamicPanelElementView;
import ocs.player.element.EleEvaluateView;
import ocs.player.element.ElementView;
import ocs.player.element.RadioElementView;
import ocs.player.element.TriggerableElement;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsPreferences;
import app.ocs.playback.RecordManager;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.SpanJsonCodec;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 页面状态管理器
 */
public class PageStateManager {

	/**
	 * Lazily created shared instance; every caller of getInstance gets this same object.
	 */
	public static PageStateManager instance = null;
	/**
	 * Page id to saved state; load may replace the whole map with the parsed one, so other code
	 * should not keep a reference to it.
	 */
	public Map<String, OCSPageState> pageStates = new HashMap<String, OCSPageState>();

	public static PageStateManager getInstance() {
		if (instance == null) {
			instance = new PageStateManager();
		}
		return instance;
	}

	public void clear() {
		if (pageStates != null) {
			pageStates.clear();
		}
	}

	public void resetStates(String userId, String classId) {
		// Clears both the stored copy under the user/class key and the map in memory, so a later
		// save starts from an empty map.
		OcsPreferences.remove2("com.quavivik.ocs.pagestates" + userId+ classId);
		if (pageStates != null) {
			pageStates.clear();
		}
	}

	// <<<<<<<<<<<<<<<removeDuplicateSpans
	// 删除重复SPAN代码
	public final boolean hasDuplicateSpan(Spanned spanned, List list, Object span) {
		// Returns true when the list already holds a different span object of the same class with
		// exactly the same start, end and flags; a span that is itself in the list does not count
		// as its own duplicate.
		for (int i = 0; i < list.size(); i++) {
			Object listObj = list.get(i);
			int listStart = spanned.getSpanStart(listObj);
			int listEnd = spanned.getSpanEnd(listObj);
			int listFlag = spanned.getSpanFlags(listObj);

			int spanStart = spanned.getSpanStart(span);
			int spanEnd = spanned.getSpanEnd(span);
			int spanFlag = spanned.getSpanFlags(span);

			if (!span.equals(listObj)
					&& listObj.getClass().equals(span.getClass())
					&& listStart == spanStart && listEnd == spanEnd
					&& listFlag == spanFlag) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Drops extra spans of the same class and range so repeated captures do not pile up identical
	 * styling. Text that is not Spanned, or that has no spans, is returned unchanged.
	 */
	public final CharSequence removeDuplicateSpans(CharSequence content) {
		if (content instanceof Spanned) {
			List list = new ArrayList();
			Spanned spanned = (Spanned) content;
			Object[] spans = spanned.getSpans(0, content.length(), Object.class);
			// Walks the spans backwards so that of each duplicate group the last one is kept.
			// Example: spans [A, B, C] where A and C match; C is kept, B is kept, A is dropped,
			// giving list [C, B].
			for (int i = spans.length - 1; i >= 0; i--) {
				if (!hasDuplicateSpan(spanned, list, spans[i])) {
					list.add(spans[i]);
				}
			}

			if (list.size() > 0) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						content);
				// The copy carries all the old spans, so it is emptied first and only the kept
				// ones are set again.
				builder.clearSpans();

				// Re-adds in reverse list order, which puts the kept spans back in their original
				// order (B before C in the example above).
				for (int i = list.size() - 1; i >= 0; i--) {
					Object span = list.get(i);
					builder.setSpan(span, spanned.getSpanStart(span),
							spanned.getSpanEnd(span), spanned.getSpanFlags(span));
				}

				return builder;
			}
		}

		return content;
	}
	// <<<<<<<<<<<<<<<removeDuplicateSpans

	/**
	 * 获取页面状态
	 */
	public OCSPageState getPageState(String pageId) {
		return pageStates.get(pageId);
	}

	/**
	 * 获取元素属性
	 */
	public OCSElementAttributes getElementAttributes(String pageId,
			String elementId) {
		OCSPageState state = pageStates.get(pageId);
		if (state != null) {
			return state.get(elementId);
		}

		return null;
	}

	/**
	 * Returns a copy of the saved text whose size and line-height spans are rescaled from the
	 * scale saved with it to the current screen scale; empty text gives null. All other spans are
	 * copied as they are.
	 */
	public final SpannableString scaleSpans(OCSElementAttributes attr){
		CharSequence text = attr.text;
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		float pageScale = attr.pageScale;
		if (text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			SpannableString spanString = new SpannableString(attr.text);
			Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
			for (int i = 0; i < spans.length; i++) {
				Object newSpan = null;
				Object span = spans[i];
				int start = spanned.getSpanStart(span);
				int end = spanned.getSpanEnd(span);
				int flag = spanned.getSpanFlags(span);

				if (span instanceof AbsoluteSizeSpan) {
					AbsoluteSizeSpan s = (AbsoluteSizeSpan) span;
					int offsetSize = s.getSize();
					// New size is the saved size times the current scale over the saved scale,
					// rounded. Example: size 20 saved at scale 2.0, now 1.5, gives round(20 * 1.5
					// / 2.0) = 15.
					int reAlignSize=Math
							.round(offsetSize * ScreenUtils2.getScale() / pageScale);					
					newSpan = new AbsoluteSizeSpan(reAlignSize);
					// The old span is removed and a new one is set on the same range with the same
					// flags, so the old and new sizes never stack.
					spanString.removeSpan(span);
				} else if (span instanceof LineHeightSpan) {
					LineHeightSpan s = (LineHeightSpan) span;
					int height = s.getLineHeight();
					int offsetHeight = Math.round(height * ScreenUtils2.getScale()
							/ pageScale);
					newSpan = new LineHeightSpan(offsetHeight);
					spanString.removeSpan(span);
				}

				if (newSpan != null) {
					spanString.setSpan(newSpan, start, end, flag);
				}
			}
			return spanString;
		} else {
			return new SpannableString(attr.text);
		}

	}

	/**
	 * 捕获属性
	 */
	public final OCSElementAttributes captureAttributes(View view) {
		OCSElementAttributes attr = new OCSElementAttributes();
		float translationX = view.getTranslationX();
		float translationY = view.getTranslationY();
		float pageScale = ScreenUtils2.getScale();
		attr.alpha = view.getAlpha();
		// getX includes the translation, so the translation is taken off and stored on its own.
		// Example: getX 300, translation 60, scale 1.5 gives x 160 and translationX 40.
		attr.x = (view.getX() - translationX) / pageScale;
		attr.y = (view.getY() - translationY) / pageScale;
		attr.width = Math.round(view.getWidth() / pageScale);
		attr.height = Math.round(view.getHeight() / pageScale);
		attr.rotation = view.getRotation();
		attr.scaleX = view.getScaleX();
		attr.scaleY = view.getScaleY();
		attr.pageScale = ScreenUtils2.getScale();
		attr.translationX = translationX / pageScale;
		attr.translationY = translationY / pageScale;
		attr.pageScale = pageScale;

		//非checkbox Radio也保存 visibility属性
		attr.visibility = view.getVisibility();

		// Radio and check box views are CompoundButtons, which are TextViews, so they must be
		// tested first; otherwise their text would be stored instead of their checked state.
		if (view instanceof RadioElementView || view instanceof CheckBoxElementView) {
			CompoundButton ccb = (CompoundButton) view;
			attr.isChecked = ccb.isChecked();
		} else if (view instanceof TextView) {
			TextView tv = ((TextView) view);
			// Duplicate spans are removed before storing, which keeps the saved JSON from growing
			// each time the page is saved.
			attr.text = removeDuplicateSpans(tv.getText());
		} else if (view instanceof DynamicPanelElementView) { // 智能面板处理
			DynamicPanelElementView dpe = (DynamicPanelElementView) view;
			attr.status = dpe.getCurrentStatus();
		}
		return attr;
	}

	/**
	 * 获取问题相关的属性
	 */
	public final OCSElementAttributes captureQuestionAttributes(View view,
			DragdropController controller) {
		OCSElementAttributes attr = captureAttributes(view);

		if (controller != null) {
			ViewGroup dropZone = controller
					.findDropZone(((ElementView) view).getViewId());
			// A view with no drop zone gets an empty id list. Ids follow the zone's child order,
			// and restorePageState rebinds them in that order.
			int childCount = dropZone == null ? 0 : dropZone.getChildCount();

			List<String> elementIds = new ArrayList<String>();
			for (int i = 0; i < childCount; i++) {
				ElementView childView = (ElementView) dropZone.getChildAt(i);
				elementIds.add(childView.getViewId());
			}

			attr.questionInputIds = elementIds;
			attr.questionEnable = controller.isExerciseEnabled();
		}

		return attr;
	}

	/**
	 * Null for any view that is not an evaluation view, which savePageState uses to skip storing
	 * evaluation data.
	 */
	public final OCSEvaluationData getEvaluationData2(View v) {
		return v instanceof EleEvaluateView ? ((EleEvaluateView) v)
				.getEvaluationData() : null;
	}

	/**
	 * 是否存在页面状态
	 */
	public boolean hasPageState(String pageId) {
		return pageStates.get(pageId) != null;
	}

	/**
	 * 载入上次学习状态
	 */
	public void load() {
		PlayerModel model = PlayerModel.getInstance();
		String pageStates = OcsPreferences.getString2(model.pageStatesKey(), ""); //$NON-NLS-1$
		if (!TextUtils.isEmpty(pageStates)) {
			Type type = new TypeToken<HashMap<String, OCSPageState>>() {
			}.getType();

			// 兼容Spannable，文本全部采用CharSequence类型
			JsonDeserializer<CharSequence> cseqDeserializer = new JsonDeserializer<CharSequence>() {
				public CharSequence deserialize(JsonElement paramJsonElement,
						Type paramType, JsonDeserializationContext paramJsonDeserializationContext) {
					//先判断Json是否为字符串, Json里只有Spannable类型才是Json对象类型
					if(!paramJsonElement.isJsonObject()){
						return paramJsonElement.getAsString();
					}
					//字符串对象需要解析
					return SpanJsonCodec.spannableFromJson(paramJsonElement);
				}
			};
			
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(CharSequence.class, cseqDeserializer)
					.create();
			try {
				HashMap<String, OCSPageState> jsonPageStates = gson.fromJson(pageStates, type);
				if (jsonPageStates != null) {
					this.pageStates = jsonPageStates;
				}
			} catch (Exception ex) {
				Logger2.errorWithCaller(ex.getMessage());
			}

			// 保存当前的评测数据
			saveEvaluationDatas();
			//检测页面学习进度是否完成，即时修复
			this.syncPageProgress();
		}
	}

	public void removePageState(String pageId) {
		if (pageStates != null) {
			pageStates.remove(pageId);
		}
	}

	// 同步当前读取的记录
	public final void saveEvaluationDatas() {
		if (pageStates == null || pageStates.isEmpty()) {
			return;
		}
		for (Map.Entry<String, OCSPageState> entry : pageStates.entrySet()) {
			OCSPageState pageState = entry.getValue();
			if (pageState != null) {
				RecordManager.getInstance().saveEvaluations(entry.getKey(),
						pageState.evaluationDatas);
			}
		}
	}

	/** 将可跳过的页面从当前故事中移除. */
	public final void syncPageProgress() {
		// Every state that is non-null and not marked prohibitSkipPage has its page removed from
		// the current story, looked up by its page number. That flag comes from
		// updateProhibitSkip, which save runs before writing.
		String currentStoryID = "";
		for (Map.Entry<String, OCSPageState> stateEntry : pageStates.entrySet()) {
			OCSPageState state = stateEntry.getValue();
			// 页面包含有效Widget，不可跳过
			if (state == null || state.prohibitSkipPage)
				continue;
        	
			currentStoryID = StoryNavigator.getInstance().getCurrentHistory().storyId;
			int pageIndex = PlayerModel.getInstance().getPageNumberById(stateEntry.getKey());
			PlayerModel.getInstance().removeStoryPage(currentStoryID, pageIndex);
		}
	}
	
	/**
	 * 保存当前页面状态
	 */
	public void savePageState(String pageId,
			LinkedHashMap<String, TriggerableElement> viewMap,
			DragdropController controller) {
		OCSPageState state = pageStates.get(pageId);
		if (state == null) {
			state = new OCSPageState();
		}

		Set<String> keys = viewMap.keySet();
		for (String viewId : keys) {
			TriggerableElement view = viewMap.get(viewId);
			// The animation is ended before the view is read, so the capture sees the state
			// endAnimation leaves rather than a frame in the middle.
			if (view instanceof AnimationController) {
				((AnimationController) view).endAnimation();
			}
			View realView = (View) view;
			OCSElementAttributes attr = captureQuestionAttributes(realView,
					controller);
			OCSEvaluationData evData = getEvaluationData2(realView);
			EleLayoutAttributes layoutAttr = view.getLayoutAttributes();

			// Drag and drop flags come from the layout definition, not the view, and
			// restorePageState uses them to decide how to rebuild drop zones.
			attr.dragEnable = layoutAttr.dragEnable;
			attr.dropEnable = layoutAttr.dropEnable;
			state.put(viewId, attr);

			if (evData != null) {
				String key = evData.getKey();
				// Evaluation data goes into the same page state under its own key, next to the
				// element attributes.
				state.put(key, evData);
			}
		}

		pageStates.put(pageId, state);
	}

	/** 保存本次学习记录，当前页面状态 */
	public void save() {
		if (pageStates != null && pageStates.size() > 0) {
			String key = PlayerModel.getInstance().pageStatesKey();

			// 兼容Spannable
			JsonSerializer<Spanned> spannedSerializer = new JsonSerializer<Spanned>() {
				public JsonElement serialize(Spanned src, Type typeOfSrc,
						JsonSerializationContext context) {
					SpannableStringBuilder spannedClone = new SpannableStringBuilder(src);
					return SpanJsonCodec.spannableToJson(spannedClone);
				}
			};
			Gson gson = new GsonBuilder()
					.registerTypeHierarchyAdapter(Spanned.class,
							spannedSerializer).create();

			// Runs before the JSON is built so the skip flag is stored with each page.
			updateProhibitSkip();
			OcsPreferences.putString2(key, gson.toJson(pageStates));
		}
	}
	
	/** 跳过设置，如果该页面没有Widget元素可以跳过 */
	public final void updateProhibitSkip() {
		Set<Map.Entry<String, OCSPageState>> entrySet = pageStates.entrySet();
		Iterator<Map.Entry<String, OCSPageState>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, OCSPageState> entry = iterator.next();
			int index = PlayerModel.getInstance().getPageNumberById(entry.getKey());
			entry.getValue().prohibitSkipPage = PlayerModel.getInstance().hasWidgetPageIndex(index);
		}
	}

	/**
	 * 将页面的元素设置为对应状态
	 */
	public void applyAttributes(String pageId, final TriggerableElement itemView) {
		OCSPageState state = pageStates.get(pageId);
		if (state == null) {
			return;
		}
		final View view = (View) itemView;

		OCSElementAttributes attr = state.get(itemView.getViewId());
		if (attr == null) {
			return;
		}

		view.setAlpha(attr.alpha);
		view.setVisibility(attr.visibility);
		
		// Inside a DragDropLayout the view is placed at 0,0 because its parent positions it;
		// elsewhere the saved page-unit position is converted back to pixels.
		boolean isInDragLayoutPrepared = view.getParent() instanceof DragDropLayout;
		ViewGroup.LayoutParams layoutParams = OcsPlayerUtils.createLayoutParams(
				isInDragLayoutPrepared ? 0 : ScreenUtils2.getInstance().toPixelX(attr.x),
				isInDragLayoutPrepared ? 0 : ScreenUtils2.getInstance().toPixelY(attr.y),
				ScreenUtils2.getInstance().toPixelX(attr.width),
				ScreenUtils2.getInstance().toPixelY(attr.height));
		view.setLayoutParams(layoutParams);

		view.setRotation(attr.rotation);
		view.setScaleX(attr.scaleX);
		view.setScaleY(attr.scaleY);
		
		// setClipBounds exists only from API 18; clearing it lets the restored scale and rotation
		// show in full.
		if (Build.VERSION.SDK_INT >= 18) {
			view.setClipBounds(null);
		}
		view.setTranslationX(ScreenUtils2.getInstance().toPixelX(attr.translationX));
		view.setTranslationY(ScreenUtils2.getInstance().toPixelY(attr.translationY));

		if (view instanceof RadioElementView || view instanceof CheckBoxElementView) {
			CompoundButton ccb = (CompoundButton) view;
			ccb.setChecked(attr.isChecked);
		} else if (view instanceof EleTextView) {
			final EleTextView ele = (EleTextView) view;
			CharSequence oldText = ele.getText();
			SpannableString styled = scaleSpans(attr);
			// Empty styled text, including null, is set directly and skips the font and
			// letter-range handling below.
			if (TextUtils.isEmpty(styled)) {
				ele.setText(styled);
			} else {
				if (TextUtils.isEmpty(oldText)) {
					ele.setText(styled);
					// One-shot callback: it removes itself, then copies the last font-family span
					// of the loaded text across all of styled and sets it again. It changes the
					// same object that adjustEffectLetterRanges receives below.
					ele.setTextLoadedCallback(new TextCallback() {

						@Override
						public void onTextReady(CharSequence text) {
							ele.setTextLoadedCallback(null);
							if (text instanceof Spanned) {
								Spanned spanned = (Spanned) text;
								FontFamilySpan[] spans = spanned.getSpans(0,
										text.length(), FontFamilySpan.class);
								if (spans != null && spans.length > 0) {
									FontFamilySpan span = spans[spans.length - 1];
									SpannableString spanString = styled;
									spanString.setSpan(span, 0,
											styled.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									ele.setText(styled);
								}
							}
						}
					});
				} else {
					// The view already has text, so the last font-family span it carries is spread
					// across the whole restored text at once.
					if (oldText instanceof Spanned) {
						Spanned spanned = (Spanned) oldText;
						FontFamilySpan[] spans = spanned.getSpans(0,
								oldText.length(), FontFamilySpan.class);
						if (spans != null && spans.length > 0) {
							FontFamilySpan span = spans[spans.length - 1];
							styled.setSpan(span, 0,
									styled.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					ele.setText(styled);
				}
				ele.adjustEffectLetterRanges(styled);
			}
		} else if (view instanceof DynamicPanelElementView) {
			DynamicPanelElementView de = (DynamicPanelElementView) view;
			de.setStatus(attr.status);
		}
	}

	/**
	 * 恢复页面状态
	 */
	public void restorePageState(String pageId,
			LinkedHashMap<String, TriggerableElement> viewMap,
			DragdropController controller) {
		OCSPageState state = pageStates.get(pageId);
		if (state == null) {
			return;
		}

		Set<String> keys = viewMap.keySet();
		for (String viewId : keys) {
			TriggerableElement itemView = viewMap.get(viewId);
			View view = (View) itemView;
			String elementId = itemView.getViewId();
			OCSElementAttributes attr = state.get(elementId);
			applyAttributes(pageId, itemView);

			if (controller != null && attr != null) {
				if (attr.dragEnable && !controller.isExerciseEnabled()) {
					// A draggable element loses its touch listener while the exercise is disabled,
					// so it can no longer be dragged.
					view.setOnTouchListener(null);
				}

				if (attr.dropEnable) {
					controller.setElementMap(viewMap);
					controller.setExerciseEnabled(attr.questionEnable);
					List<String> elementIds = attr.questionInputIds;

					if (elementIds != null) {
						DragDropLayout dropZone = controller
								.findDropZone(elementId);
						if (dropZone != null) {
							// The zone is emptied and the saved element ids are bound again in
							// their saved order, giving the same contents as at capture.
							dropZone.removeAllViews();

							for (int i = 0; i < elementIds.size(); i++) {
								controller.bindDropZoneElement(dropZone,
										elementIds.get(i));
							}
						}
					}

					// The flag is set again after rebinding, so the saved value is what stays once
					// binding is done.
					controller.setExerciseEnabled(attr.questionEnable);
				}
			}
		}
	}
	
	
}
