/*
 * Shows non-cancelable privacy dialogs built by a supplied DialogFactory and turns their button
 * events into accept and reject callbacks plus analytics. showPolicyDialog gives the factory an
 * empty DialogActionDispatcher and attaches the real listener only once a dialog exists, so events
 * raised before that point are dropped. Confirm and refuse act only for codes in POSITIVE_CODES,
 * and dismiss only for NEGATIVE_CODES. Analytics go through sendTrack, which takes the event ID or
 * the label from the GroupEventListener's primary, secondary or cancel fields.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.app.Dialog;

import app.analytics.Analytics;
import app.util.Logger2;

/**
 * Dialog UI管理器，用于统一Dialog行为
 */
public class PrivacyDialogManager {
	private DialogFactory factory;


	public PrivacyDialogManager(DialogFactory factory) {
		this.factory = factory;
	}

	/**
	 * Covers every step number StepFactory queues; a code missing here makes confirm and refuse
	 * ignore that dialog.
	 */
	private static final int[] POSITIVE_CODES = {
			11, 12, 5, 6, 3, 4, 1, 2
	};

	public static int[] getPositiveCodes() {
		return POSITIVE_CODES;
	}

	private static final int[] NEGATIVE_CODES = {22};

	public static int[] getNegativeCodes() {
		return NEGATIVE_CODES;
	}

	/**
	 * Dialog回调
	 */
	public interface DialogResultListener {
		/**
		 * 接受隐私
		 *
		 * @param code Dialog ID
		 */
		void onAccept(int code);

		/**
		 * 拒绝隐私
		 *
		 * @param code Dialog ID
		 */
		void onReject(int code);
	}

	/**
	 * Lets the factory wire its views before the real listener exists; each call is forwarded only
	 * after setDelegate and is ignored while the delegate is null.
	 */
	public static class DialogActionDispatcher implements DialogActionListener {

		private DialogActionListener delegate;


		private void setDelegate(DialogActionListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onDismiss() {
			if (delegate != null) {
				delegate.onDismiss();
			}
		}

		@Override
		public void onConfirm() {
			if (delegate != null) {
				delegate.onConfirm();
			}
		}

		@Override
		public void onRefuse() {
			if (delegate != null) {
				delegate.onRefuse();
			}
		}
	}

	/**
	 * Returns null when there is no factory or the factory gives no dialog, and PolicyFlow treats
	 * null as the end of the flow. code is both the step number and the key for the code lists and
	 * sendTrack.
	 */
	public DialogHolder showPolicyDialog(Activity oContext, final GroupEventListener groupEventListener, PolicyInfo info, final int code, final DialogResultListener resultListener) {
		if (null != factory) {
			final String activityName = oContext == null ? "" : oContext.getClass().getSimpleName();
			DialogActionDispatcher delegateContainer = new DialogActionDispatcher();
			final DialogHolder dialogHolder = factory.createDialog(oContext, info, code, delegateContainer);
			if (dialogHolder != null && DialogHolder.isPresent(dialogHolder)) {
				DialogActionListener listener = new DialogActionListener() {

					@Override
					public void onDismiss() {
						// Only negative codes dismiss here; positive-code dialogs close through
						// confirm or refuse.
						if (isCodeListed(getNegativeCodes(), code) && DialogHolder.getDialog(dialogHolder).isShowing()) {
							DialogHolder.getDialog(dialogHolder).dismiss();
						}
					}

					@Override
					public void onConfirm() {
						if (isCodeListed(getPositiveCodes(), code)) {
							// Confirm logs the secondary entry before dismissing and calling
							// onAccept; for example, step 3 logs secondaryEvent and step 4 logs
							// secondaryLabel.
							PrivacyDialogManager.reportSecondary(activityName, code, groupEventListener);

							if (DialogHolder.getDialog(dialogHolder).isShowing()) {
								DialogHolder.getDialog(dialogHolder).dismiss();
							}
							if (null != resultListener) {
								resultListener.onAccept(code);
							}
						}
					}

					@Override
					public void onRefuse() {
						if (isCodeListed(getPositiveCodes(), code)) {
							// Refuse mirrors confirm, using the primary entry and onReject.
							PrivacyDialogManager.reportPrimary(activityName, code, groupEventListener);
							if (DialogHolder.getDialog(dialogHolder).isShowing()) {
								DialogHolder.getDialog(dialogHolder).dismiss();
							}
							if (null != resultListener) {
								resultListener.onReject(code);
							}
						}
					}
				};
				delegateContainer.setDelegate(listener);

				//隐私弹框不允许取消
				DialogHolder.getDialog(dialogHolder).setCancelable(false);
				DialogHolder.getDialog(dialogHolder).setCanceledOnTouchOutside(false);

				// The factory may return a dialog that is already showing, so show is called only
				// when needed.
				if (!DialogHolder.getDialog(dialogHolder).isShowing()) {
					DialogHolder.getDialog(dialogHolder).show();
				}
				// The group's cancel event or label is logged for this code each time a dialog is
				// displayed.
				PrivacyDialogManager.trackCancel(activityName, code, groupEventListener);
				return dialogHolder;
			} else {
				Logger2.errorTagged("PrivacyDialogFactory", "onCreateView check() -> false");
			}
		}
		return null;
	}


	/**
	 * Wraps the dialog the factory built; isPresent dereferences the holder, so callers must check
	 * the holder for null first, as showPolicyDialog does.
	 */
	public static class DialogHolder {

		private Dialog dialog;

		public DialogHolder(Dialog dialog) {
			this.dialog = dialog;
		}

		public static boolean isPresent(DialogHolder holder) {
			return holder.hasDialog();
		}

		public static Dialog getDialog(DialogHolder holder) {
			return holder.dialog;
		}

		private boolean hasDialog() {
			return dialog != null;
		}
	}

	/**
	 * 创建Dialog的业务逻辑接口
	 */
	public interface DialogFactory {

		DialogHolder createDialog(Activity oContext, PolicyInfo info, int code, DialogActionDispatcher actionListener);
	}

	private interface DialogActionListener {
		/**
		 * 监听取消事件
		 */
		void onDismiss();

		/**
		 * 监听区域内点击
		 */
		void onConfirm();

		/**
		 * 监听确认事件
		 */
		void onRefuse();
	}

	/**
	 * 记录取消log
	 */
	public static void reportPrimary(String activityName, int code, GroupEventListener groupEventListener) {
		trackPrimary(activityName, code, groupEventListener);
	}

	/**
	 * 记录取消log
	 */
	public static void trackPrimary(String activityName, int code, GroupEventListener groupEventListener) {
		// A null group, as with an unlisted launch type, means nothing is logged; the same holds
		// in trackSecondary and trackCancel.
		if (null == groupEventListener) return;
		String label = groupEventListener.primaryLabel;
		String eventId = groupEventListener.primaryEvent;

		sendTrack(activityName, code, eventId, label);
	}

	/**
	 * 记录确认log
	 */
	public static void reportSecondary(String activityName, int code, GroupEventListener groupEventListener) {
		trackSecondary(activityName, code, groupEventListener);
	}

	/**
	 * 记录确认log
	 */
	public static void trackSecondary(String activityName, int code, GroupEventListener groupEventListener) {
		if (null == groupEventListener) return;
		String label = groupEventListener.secondaryLabel;
		String eventId = groupEventListener.secondaryEvent;

		sendTrack(activityName, code, eventId, label);
	}

	/**
	 * 取消发送
	 */
	public static void trackCancel(String activityName, int code, GroupEventListener groupEventListener) {
		if (null == groupEventListener) return;
		String label = groupEventListener.cancelLabel;
		String eventId = groupEventListener.cancelEvent;

		sendTrack(activityName, code, eventId, label);
	}

	/**
	 * Odd codes 1, 3, 5 and 11 send eventId, and even codes 2, 4, 6 and 12 send label; any other
	 * code logs nothing.
	 */
	private static void sendTrack(String activityName, int code, String eventId, String label) {
		// tempEventID(5-6)实名认证_
		// tempEventID(3-4)登录_
		// tempEventID(1-2)注册_
		// tempEventID(11-12)正常运行的隐私政策
		switch (code) {
		case 11:
			// 正常运行的隐私政策
			Analytics.getInstance().trackLegacyEvent(activityName, eventId);
			break;
		case 12:
			// 查看
			Analytics.getInstance().trackLegacyEvent(activityName, label);
			break;
		case 5:
			// 实名认证_隐私政策，
			Analytics.getInstance().trackLegacyEvent(activityName, eventId);
			break;
		case 6:
			// 查看
			Analytics.getInstance().trackLegacyEvent(activityName, label);
			break;
		case 3:
			// 登录_隐私政策
			Analytics.getInstance().trackLegacyEvent(activityName, eventId);
			break;
		case 4:
			// 查看
			Analytics.getInstance().trackLegacyEvent(activityName, label);
			break;
		case 1:
			// 注册_隐私政策
			Analytics.getInstance().trackLegacyEvent(activityName, eventId);
			break;
		case 2:
			// 查看
			Analytics.getInstance().trackLegacyEvent(activityName, label);
			break;
		default:
			break;
		}
	}
	/**
	 * A linear scan is enough because the lists hold at most eight entries.
	 */
	private boolean isCodeListed(int[] codes, int code) {
		for (int c : codes) {
			if (c == code) {
				return true;
			}
		}
		return false;
	}
}
