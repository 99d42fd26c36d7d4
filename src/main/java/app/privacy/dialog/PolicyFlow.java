/*
 * Runs a privacy-consent flow as a queue of numbered dialog steps chosen by launch type. The
 * constructor asks StepFactory for the step queue and an analytics tag, start() shows the first
 * step through PrivacyDialogManager, and dialogCallback drives the rest: each accept shows the
 * next step, and a reject ends the flow. currentStep holds the last step shown and is what the
 * config's listener receives when the flow ends. For example, CALL_LOGIN queues 3 then 4;
 * accepting both empties the queue and the listener gets step 4.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.privacypolicy.process.LaunchType;

import app.privacy.PolicyConfig;
import app.privacy.store.PolicyContent;
import app.privacy.store.PolicyManager;
import app.util.Logger2;

import java.util.concurrent.LinkedBlockingQueue;

public class PolicyFlow {
	private Activity activity;
	private PolicyConfig policyStore;
	private LaunchType launchType;
	private PrivacyDialogManager dialogManager;
	private PolicyContent appInfo;
	private LinkedBlockingQueue<Integer> pendingSteps;
	private GroupEventListener stepTag;

	private int currentStep = -1;


	class StepFactory {
		/**
		 * Each listed launch type gets two steps, and these must appear in PrivacyDialogManager's
		 * positive codes or confirm and refuse do nothing for them; any other type yields an empty
		 * queue. put throws only when the thread is interrupted, and then the partly filled queue
		 * is returned.
		 */
		LinkedBlockingQueue<Integer> createStepQueue(LaunchType launchType) {
			LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
			try {
				switch (launchType) {
				case CALL_REGISTER:
					//添加注册隐私弹框
					queue.put(1);
					queue.put(2);
					break;
				case CALL_LOGIN:
					//添加登录隐私弹框
					queue.put(3);
					queue.put(4);
					break;
				case UN_LOGIN:
					//添加实名认证隐私弹框
					queue.put(5);
					queue.put(6);
					break;
				case LOGIN:
					//添加登录之后需要弹出运行时隐私弹框
					queue.put(11);
					queue.put(12);
					break;
				default:
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return queue;
		}

		/**
		 * UN_LOGIN appends the trimmed config version, so a null or empty version gives "Other"
		 * and " 2 " gives "Other2". An unlisted type gets null, and then the dialog manager logs
		 * no analytics for the flow.
		 */
		public GroupEventListener createStepTag(LaunchType launchType, String policyVersion) {
			switch (launchType) {
			case CALL_REGISTER:
				return new GroupEventListener("Signup");
			case CALL_LOGIN:
				return new GroupEventListener("Signin");
			case LOGIN:
				return new GroupEventListener("Runtime");
			case UN_LOGIN:
				if (TextUtils.isEmpty(policyVersion)) {
					policyVersion = "";
				} else {
					policyVersion = policyVersion.trim();
				}
				return new GroupEventListener("Other" + policyVersion);
			default:
				return null;
			}
		}
	}

	private PrivacyDialogManager.DialogResultListener dialogCallback = new PrivacyDialogManager.DialogResultListener() {
		@Override
		public void onAccept(int code) {
			runNextStep();
		}

		@Override
		public void onReject(int code) {
			PolicyManager.getInstance().savePolicyResult(appInfo.getVersion(),true);
			notifyListener(true);
		}
	};


	public PolicyFlow(Activity activity, PolicyConfig policyConfig, LaunchType launchType, PrivacyDialogManager dialogManager, PolicyContent appInfo) {
		this.activity = activity;
		// A missing config is replaced by a default build, so policyStore is never null after
		// construction.
		this.policyStore = policyConfig == null ? new PolicyConfig.PolicyConfigBuilder().build() : policyConfig;
		this.launchType = launchType;
		this.dialogManager = dialogManager;
		this.appInfo = appInfo;
		StepFactory pf = new StepFactory();
		this.pendingSteps = pf.createStepQueue(launchType);
		this.stepTag = pf.createStepTag(launchType, policyStore.getVersion());
	}

	/**
	 * Called once by start() and again after each accept. When the queue is empty the listener is
	 * told the flow ended, and for LOGIN with an enabled config the process also exits. A null
	 * holder from showPolicyDialog ends the flow at the step that failed to show.
	 */
	private void runNextStep() {
		if (pendingSteps.isEmpty()) {
			notifyListener(false);
			if (launchType == LaunchType.LOGIN && policyStore.isEnabled()) {
				exitApp();
			}
			return;
		}
		Integer step = pendingSteps.poll();
		Logger2.infoTagged("policy", "tempStep:" + step);
		currentStep = step;
		// The dialog's label is the content text, so appInfo must be non-null by the time a step
		// runs.
		PolicyInfo pi = new PolicyInfo(appInfo.getVersion(), appInfo.getContent());

		PrivacyDialogManager.DialogHolder dh = dialogManager.showPolicyDialog(activity, stepTag, pi, step, dialogCallback);
		if (null == dh) {
			notifyListener(false);
		}
	}

	private void notifyListener(boolean accept) {
		if (policyStore != null && policyStore.getListener() != null) {
			policyStore.getListener().onPolicyResult(accept, currentStep);
		}
	}

	private void exitApp() {
		System.exit(0);
	}

	public void start() {
		Logger2.infoTagged("policy", "all steps:" + pendingSteps.toString());
		runNextStep();
	}
}
