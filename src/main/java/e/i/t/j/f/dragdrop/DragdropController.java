/*
 * Runs one drag-and-drop exercise. It keeps the drop-zone layouts and an id-to-element map,
 * attaches the exercise's submit, reset and redo triggers to their buttons, and toggles whether
 * elements can still be dragged. setElementMap must be called before any element or button lookup,
 * and its first call for a DRAGDROP exercise wires the buttons. The exerciseEnabled flag links the
 * steps: it chooses touch listeners, enables submit and reset, and enables redo in the opposite
 * state. Results are kept in preferences as one JSON map keyed "pageId_exerciseId", written by
 * submitExercise and read back by restoreSavedState.
 */
package e.i.t.j.f.dragdrop;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.DragdropExerciseInfo;
import com.quavivik.ocs.player.djinni.DragdropExerciseQuestionInfo;
import com.quavivik.ocs.player.djinni.ExerciseObjectInfo;
import com.quavivik.ocs.player.djinni.ExerciseType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.OCSExerciseResult;
import com.quavivik.ocs.playv5.model.OCSQuestionResult;

import app.util.JsonUtils;
import app.ocs.page.StoryNavigator;
import ocs.player.element.ElementView;
import ocs.player.element.TriggerableElement;
import ocs.player.element.DragDropLayout;
import app.ocs.playback.OcsPreferences;
import ocs.PlayerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DragdropController {

	/**
	 * Linear search that returns the first trigger whose id equals triggerId, or null; triggerId
	 * must be non-null because equals is called on it.
	 */
	public final Trigger findTrigger(List<Trigger> triggers, String triggerId) {
		Trigger trigger = null;
		for (int i = 0; i < triggers.size(); i++) {
			Trigger tmpTrigger = triggers.get(i);
			if (triggerId.equals(tmpTrigger.getTrigerId())) {
				trigger = tmpTrigger;
				break;
			}
		}
		return trigger;
	}

	public TriggerableElement findElement(String elementId) {
		// Returns null for an unknown id; elementMap must already have been set through
		// setElementMap.
		return elementMap.get(elementId);
	}

	public final void initButtons() {
		String submitButtonId = dragdropExerciseInfo.getSubmitButtonId();
		String resetButtonId = dragdropExerciseInfo.getResetButtonId();
		String redoButtonId = dragdropExerciseInfo.getRedoButtonId();
		String submitTriggerId = dragdropExerciseInfo.getSubmitTriggerId();
		String resetTriggerId = dragdropExerciseInfo.getResetTriggerId();
		String redoTriggerId = dragdropExerciseInfo.getRedoTriggerId();

		ArrayList<Trigger> triggers = dragdropExerciseInfo.getTriggerList();
		submitButton = findElement(submitButtonId);
		resetButton = findElement(resetButtonId);
		redoButton = findElement(redoButtonId);
		submitTrigger = findTrigger(triggers, submitTriggerId);

		// Each trigger is appended to the button's existing list, or placed in a new list when the
		// button has none; a missing button or trigger skips that button. Running this again would
		// append the trigger a second time, which the initialized flag in setElementMap prevents.
		if (submitButton != null && submitTrigger != null) {
			if (submitButton.getTriggers() == null) {
				List<Trigger> list = new ArrayList<Trigger>();
				list.add(submitTrigger);
				submitButton.setTriggers(list);
			} else {
				submitButton.getTriggers().add(submitTrigger);
			}
		}

		Trigger resetButtonTrigger = findTrigger(triggers, resetTriggerId);
		if (resetButton != null && resetButtonTrigger != null) {
			if (resetButton.getTriggers() == null) {
				List<Trigger> list = new ArrayList<Trigger>();
				list.add(resetButtonTrigger);
				resetButton.setTriggers(list);
			} else {
				resetButton.getTriggers().add(resetButtonTrigger);
			}
		}

		Trigger redoButtonTrigger = findTrigger(triggers, redoTriggerId);
		if (redoButton != null && redoButtonTrigger != null) {
			if (redoButton.getTriggers() == null) {
				List<Trigger> list = new ArrayList<Trigger>();
				list.add(redoButtonTrigger);
				redoButton.setTriggers(list);
			} else {
				redoButton.getTriggers().add(redoButtonTrigger);
			}
		}

		// Brings the newly found buttons in line with the current enabled state.
		updateButtonStates(exerciseEnabled);
	}

	/**
	 * Kept in registration order, which findDropZone and the save and restore loops follow.
	 */
	public List<DragDropLayout> dropZones;
	public Trigger submitTrigger;
	public LinkedHashMap<String, TriggerableElement> elementMap;
	public ExerciseObjectInfo exerciseObject;
	public DragdropExerciseInfo dragdropExerciseInfo;
	public TriggerableElement submitButton;
	public TriggerableElement redoButton;
	public TriggerableElement resetButton;
	/**
	 * Set by the first setElementMap call so that initButtons runs at most once.
	 */
	public boolean initialized;
	public boolean exerciseEnabled = true;

	public DragdropController(ExerciseObjectInfo exerciseObjectInfo) {
		exerciseObject = exerciseObjectInfo;
		dragdropExerciseInfo = exerciseObjectInfo.getDragdropExerciseInfo();
		dropZones = new ArrayList<DragDropLayout>();
	}

	public String getExerciseId() {
		// Exercises of any other type have no id here and yield null.
		if (exerciseObject.getType() == ExerciseType.DRAGDROP)
			return dragdropExerciseInfo.getExerciseId();
		else {
			return null;
		}
	}

	public void setElementMap(
			LinkedHashMap<String, TriggerableElement> elementMap) {
		// The map is replaced on every call, but button setup happens only on the first call and
		// only for DRAGDROP exercises.
		this.elementMap = elementMap;

		if (!initialized) {
			initialized = true;

			if (exerciseObject.getType() == ExerciseType.DRAGDROP)
				initButtons();
		}
	}

	/**
	 * 为模版拖动添加拖动容器
	 */
	public void addDropZone(DragDropLayout dz) {
		dropZones.add(dz);
	}

	/**
	 * 将某模版添加到拖动容器内
	 */
	public void bindDropZoneElement(DragDropLayout dl, String elementId) {
		// Mapped elements are cast to View, so each one is expected to be a View; unknown ids are
		// ignored.
		View v = (View) findElement(elementId);
		if (v != null) {
			dl.addChildView(v);
			// The layout itself handles drags while the exercise is enabled; a disabled exercise
			// leaves the element with no touch listener.
			v.setOnTouchListener(exerciseEnabled ? dl : null);
		}
	}

	public final OCSExerciseResult loadSavedResult(String pageId) {
		// The whole store is one JSON map under questionSubmitKey; an empty string means nothing
		// has been saved.
		String json = OcsPreferences.getString2(
				PlayerModel.getInstance().questionSubmitKey(), "");
		if (!TextUtils.isEmpty(json)) {
			Map<String, OCSExerciseResult> resultMap = JsonUtils.fromJson(json,
					new TypeToken<Map<String, OCSExerciseResult>>() {
					}.getType());
			if (resultMap != null && exerciseObject.getDragdropExerciseInfo() != null) {
				// Uses the caller's pageId, whereas saving uses the current page, so an entry is
				// found only when pageId matches the page that was current at save time.
				String key = composeResultKey(exerciseObject
						.getDragdropExerciseInfo().getExerciseId(), pageId);
				return resultMap.get(key);
			}
		}
		return null;
	}

	public boolean restoreElementsTo(ViewGroup parent) {
		exerciseEnabled = true;
		for (int i = 0; i < dropZones.size(); i++) {
			DragDropLayout dl = dropZones.get(i);
			// Always takes child 0 because removing a view shifts the rest down; the loop ends
			// when the zone is empty.
			while (dl.getChildCount() > 0) {
				View v = dl.getChildAt(0);
				dl.removeView(v);
				parent.addView(v);
				if (v instanceof ElementView)
					((ElementView) v).notifyVisibility(true);
			}
			// Each zone allows redo again; the buttons then return to the enabled state, and the
			// method always reports true.
			dl.setRedoEnable(true);
		}
		updateButtonStates(exerciseEnabled);
		return true;
	}

	public void restoreSavedState(LinkedHashMap<String, TriggerableElement> elementMap, String pageId) {
		OCSExerciseResult result = loadSavedResult(pageId);
		// When no result is stored for this page nothing happens, and the element map is not set
		// here either.
		if (result != null) {
			setElementMap(elementMap);
			// Restores the saved enabled flag, which also decides the touch listeners bound below.
			setExerciseEnabled(result.exerciseEnable);
			List<OCSQuestionResult> questions = result.questions;

			String currentStoryId = StoryNavigator.getInstance()
					.getCurrentHistory().storyId;
			// The current story's entry for this page number is removed from the player model
			// before the placement is rebuilt.
			int pageNum = PlayerModel.getInstance().getPageNumberById(pageId);
			PlayerModel.getInstance().removeStoryPage(currentStoryId, pageNum);

			for (int i = 0; i < questions.size(); i++) {
				OCSQuestionResult question = questions.get(i);
				DragDropLayout dl = findDropZone(question.questionId);
				if (dl != null) {
					// The zone is emptied and then refilled with the saved element ids in their
					// saved order.
					dl.removeAllViews();
					List<String> items = question.items;
					for (int j = 0; j < items.size(); j++) {
						String elementId = items.get(j);
						bindDropZoneElement(dl, elementId);
					}
				}
				// For questions not saved as correct (isCorrect other than 1), elements named in
				// any correct-answer list lose their touch listener while the exercise is
				// disabled.
				if (question.isCorrect != 1) {
					List<ArrayList<String>> lists = question.corrects;
					for (int k = 0; k < lists.size(); k++) {
						ArrayList<String> ids = lists.get(k);
						for (int j = 0; j < ids.size(); j++) {
							String id = ids.get(j);
							TriggerableElement te = findElement(id);
							if (te != null) {
								View v = (View) te;
								if (!exerciseEnabled)
									v.setOnTouchListener(null);
							}
						}
					}
				}
			}
			return;
		}
	}

	public final void saveExerciseResult() {
		String exerciseId = dragdropExerciseInfo.getExerciseId();
		OCSExerciseResult problem = new OCSExerciseResult();
		problem.exerciseId = exerciseId;

		// 保存每个问题的结果
		List<OCSQuestionResult> questions = new ArrayList<OCSQuestionResult>();
		List<DragdropExerciseQuestionInfo> questionList = dragdropExerciseInfo
				.getQuestionList();

		// Every question's drop zone must be registered, because a null from findDropZone is not
		// handled here; every child of a zone must be a TriggerableElement.
		for (int i = 0; i < questionList.size(); i++) {
			OCSQuestionResult question = new OCSQuestionResult();
			List<String> items = new ArrayList<String>();
			DragdropExerciseQuestionInfo q = questionList.get(i);
			question.questionId = q.getAcceptElementId();
			DragDropLayout dl = findDropZone(q.getAcceptElementId());
			int count = dl.getChildCount();
			for (int j = 0; j < count; j++) {
				TriggerableElement te = (TriggerableElement) dl.getChildAt(j);
				items.add(te.getViewId());
			}
			question.items = items;
			// Correctness is stored as 1 or 0 from the zone's own result.
			question.isCorrect = (dl.getResult() ? 1 : 0);
			question.corrects = q.getCorrectInputElementList();
			questions.add(question);
		}
		problem.questions = questions;
		problem.exerciseEnable = exerciseEnabled;
		// Results already stored for other exercises and pages are read back and kept, so only
		// this exercise's entry for the current page is replaced.
		Map<String, OCSExerciseResult> map = new HashMap<String, OCSExerciseResult>();
		String json = OcsPreferences.getString2(
				PlayerModel.getInstance().questionSubmitKey(), "");
		if (!TextUtils.isEmpty(json)) {
			Map<String, OCSExerciseResult> resultMap = JsonUtils.fromJson(json,
					new TypeToken<Map<String, OCSExerciseResult>>() {
					}.getType());
			if (resultMap != null)
				map = resultMap;
		}
		map.put(buildResultKey(exerciseId), problem);
		OcsPreferences.putString2(
				PlayerModel.getInstance().questionSubmitKey(),
				JsonUtils.toJson(map));
	}

	/**
	 * Buttons are matched by view id, so a different element object with the same id also counts.
	 */
	public boolean isControlButton(TriggerableElement te) {
		if (te == null)
			return false;
		else
			return isResetButton(te) || isRedoButton(te) || isSubmitButton(te);
	}

	public boolean isSubmitButton(TriggerableElement te) {
		if (submitButton != null)
			return submitButton.getViewId().equals(te.getViewId());
		else
			return false;
	}

	public boolean isResetButton(TriggerableElement te) {
		if (resetButton != null)
			return resetButton.getViewId().equals(te.getViewId());
		else
			return false;
	}

	public boolean isRedoButton(TriggerableElement te) {
		if (redoButton != null)
			return redoButton.getViewId().equals(te.getViewId());
		else
			return false;
	}

	/**
	 * @return 目标元素是否是拖动元素，用于标识拖动元素是否允许触发touch事件
	 */
	public boolean isCandidateInput(String inputId) {
		if (dragdropExerciseInfo != null) {
			List<String> inputList = dragdropExerciseInfo
					.getCandidateInputList();
			if (inputList != null && inputList.contains(inputId))
				return true;
		}
		return false;
	}

	/**
	 * True only for ids in the candidate input list, and only while the exercise is enabled.
	 */
	public boolean canAcceptInput(String inputId) {
		return isCandidateInput(inputId) && exerciseEnabled;
	}

	public boolean isExerciseEnabled() {
		return exerciseEnabled;
	}

	public DragDropLayout findDropZone(String venId) {
		for (int i = 0; i < dropZones.size(); i++) {
			DragDropLayout dl = dropZones.get(i);
			// Matches the layout's attId and returns the first match, or null.
			if (venId.equals(dl.getLayoutAttributes().attId))
				return dl;
		}
		return null;
	}

	/**
	 * Static, so it runs without a controller. It removes each entry whose key splits on "_" into
	 * exactly two parts with the first equal to storyId; for storyId "s1", key "s1_e2" is removed
	 * while "s1_e_2" (three parts) is kept.
	 */
	public static void clearSavedResults(String storyId) {
		String key = PlayerModel.getInstance().questionSubmitKey();
		String json = OcsPreferences.getString2(key, "");
		if (!TextUtils.isEmpty(json)) {
			Map<String, OCSExerciseResult> map = JsonUtils.fromJson(json,
					new TypeToken<Map<String, OCSExerciseResult>>() {
					}.getType());
			if (map != null) {
				Iterator<Map.Entry<String, OCSExerciseResult>> it = map
						.entrySet().iterator();
				while (it.hasNext()) {
					String k = it.next().getKey();
					String[] array = k.split("_");
					if (array.length == 2 && array[0].equals(storyId)) {
						it.remove();
					}
				}
				// The map is written back even when no entry was removed.
				OcsPreferences.putString2(key, JsonUtils.toJson(map));
			}
		}
	}

	/**
	 * Example: pageId "p3" and exerciseId "e7" give "p3_e7".
	 */
	public final String composeResultKey(String exerciseId, String pageId) {
		return pageId + "_" + exerciseId;
	}

	public final String buildResultKey(String exerciseId) {
		PageInfo info = PlayerModel.getInstance().getCurrentPageInfo();

		// With no current page the key becomes "_" followed by the exercise id.
		return composeResultKey(exerciseId, info != null ? info.getPageId()
				: "");
	}

	/**
	 * 设置模板元素的图层显示，isTop 为 true 时置于上层
	 */
	public void setLayerOrder(boolean isTop) {
		if (dropZones != null) {
			for (int i = 0; i < dropZones.size(); i++) {
				DragDropLayout dl = dropZones.get(i);
				// bringToFront moves the zone to the end of its parent's child list so it draws
				// above its siblings.
				if (isTop)
					dl.bringToFront();
				else {
					TriggerableElement te = findElement(dl.getLayoutAttributes().attId);
					View v = (View) te;
					ViewGroup parent = (ViewGroup) v.getParent();
					if (parent != null) {
						parent.indexOfChild(v);
						parent.indexOfChild(dl);
					}
				}
			}
		}
	}

	public void setExerciseEnabled(boolean enabled) {
		exerciseEnabled = enabled;
		updateButtonStates(enabled);
	}

	public final void updateButtonStates(boolean enable) {
		// Submit and reset follow enable while redo gets the opposite, so after a submission only
		// redo is usable.
		if (submitButton != null)
			((View) submitButton).setEnabled(enable);
		if (resetButton != null)
			((View) resetButton).setEnabled(enable);
		if (redoButton != null)
			((View) redoButton).setEnabled(!enable);
	}

	public void submitExercise() {
		// The flag is cleared only when drag-drop info exists; the zones and buttons then follow
		// whatever value the flag holds.
		if (dragdropExerciseInfo != null)
			exerciseEnabled = false;
		for (int i = 0; i < dropZones.size(); i++) {
			DragDropLayout dl = dropZones.get(i);
			dl.setRedoEnable(exerciseEnabled);
		}
		updateButtonStates(exerciseEnabled);

		// Story history is synced when the player model reports skipping as prohibited and
		// drag-drop info exists.
		if (PlayerModel.getInstance().isCurrentSkipProhibited()
				&& dragdropExerciseInfo != null)
			PlayerModel.getInstance().syncStoryHistory();

		// Saving runs last so that the stored exerciseEnable value reflects the disabled state.
		saveExerciseResult();
	}

	/**
	 * 从存储中删除问题的参与作答结果
	 */
	public void removeSavedResult() {
		String key = PlayerModel.getInstance().questionSubmitKey();
		String json = OcsPreferences.getString2(key, "");
		if (!TextUtils.isEmpty(json)) {
			Map<String, OCSExerciseResult> resultMap = JsonUtils.fromJson(json,
					new TypeToken<Map<String, OCSExerciseResult>>() {
					}.getType());
			if (resultMap != null && exerciseObject.getDragdropExerciseInfo() != null) {
				// Removes the entry keyed by the current page, so it only matches results saved
				// while this same page was current.
				resultMap.remove(buildResultKey(exerciseObject
						.getDragdropExerciseInfo().getExerciseId()));
				OcsPreferences.putString2(key, JsonUtils.toJson(resultMap));
			}
		}
	}

	public boolean isAllCorrect() {
		List<DragdropExerciseQuestionInfo> list = dragdropExerciseInfo
				.getQuestionList();
		// A question without a registered zone counts as wrong; an empty question list yields
		// true.
		for (int i = 0; i < list.size(); i++) {
			DragdropExerciseQuestionInfo question = list.get(i);
			DragDropLayout dl = findDropZone(question.getAcceptElementId());
			if (dl == null || !dl.getResult())
				return false;
		}
		return true;
	}

	//////////////////////////////////////////////////////
	// 拖动Question 的查询
	//////////////////////////////////////////////////////
	public DragdropExerciseInfo getDragdropExerciseInfo() {
		return dragdropExerciseInfo;
	}

	public DragdropExerciseQuestionInfo getQuestionInfo(String qid) {
		List<DragdropExerciseQuestionInfo> list = dragdropExerciseInfo
				.getQuestionList();
		for (int i = 0; i < list.size(); i++) {
			DragdropExerciseQuestionInfo question = list.get(i);
			// Questions are identified by the id of the element that accepts the drops.
			if (qid.equals(question.getAcceptElementId()))
				return question;
		}
		return null;
	}

	public Trigger getTrigger() {
		return submitTrigger;
	}

	/**
	 * 没有提交按钮时，判断每个容器内的元素数是否与答案的元素数一致
	 */
	public boolean isAllDropZonesFilled() {
		// With a submit button this always reports false; filling is only checked for exercises
		// without one.
		if (submitButton != null)
			return false;

		List<DragdropExerciseQuestionInfo> list = dragdropExerciseInfo
				.getQuestionList();
		for (int i = 0; i < list.size(); i++) {
			DragdropExerciseQuestionInfo question = list.get(i);
			if (question.getCorrectInputElementList() != null
					&& question.getCorrectInputElementList().size() > 0) {
				// Only the length of the first correct-answer list is compared; a first list
				// ["a","b"] requires the zone to hold exactly 2 children, and questions without
				// correct lists are skipped.
				int size = question.getCorrectInputElementList().get(0).size();
				if (findDropZone(question.getAcceptElementId()).getChildCount() != size)
					return false;
			}
		}
		return true;
	}

	/**
	 * 获取问题对应容器的结果
	 */
	public String getQuestionProperty(int i, String property) {
		// Only the "result" property with a non-negative index is answered; anything else yields
		// an empty string.
		if (dropZones == null || i < 0 || !property.equals("result"))
			return "";

        boolean result = true;
        if (i < 0 || dragdropExerciseInfo == null) {
            result = isAllCorrect();
        } else {
            List<DragdropExerciseQuestionInfo> list = dragdropExerciseInfo
                    .getQuestionList();
            if (list == null || i >= list.size())
                return "";

            // Example: i = 1 takes the second question's accept id, and the matching zone's
            // getResult() comes back as "true" or "false"; an index past the list, or no matching
            // zone, gives "".
            String eid = list.get(i).getAcceptElementId();
            for (int j = 0; j < dropZones.size(); j++) {
                DragDropLayout dl = dropZones.get(j);
                if (dl.getLayoutAttributes().attId.equals(eid)) {
                    result = dl.getResult();
                    return String.valueOf(result);
                }
            }
            return "";
        }
        return String.valueOf(result);
	}

	public String getExerciseProperty(String property) {
		// Returns "true" only when every question's zone reports a correct result.
		if (property.equals("result"))
			return String.valueOf(isAllCorrect());
		else
			return "";
	}

}
