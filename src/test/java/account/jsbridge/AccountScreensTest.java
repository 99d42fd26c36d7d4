/*
 * Drives the account screens under Robolectric against a StubServer. Each test starts from a user
 * registered on the server's account endpoints, logged in locally with a session that its pass
 * endpoints issued, so AccountManager's tokens match what the server accepts. Tests open
 * activities through HomeStartTest and poll with waitFor, because server answers arrive on other
 * threads and only run once the main looper is idled. Assertions read both the screen (list rows,
 * toasts, started intents, finishing state) and the server's copy of the user, so a change counts
 * only when it shows on both sides.
 */
package account.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvoto.xyjpclass.course.callback.UploadCallback;
import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SMSValidActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import account.sdk.AccountManager;
import classx.account.AppInfo;
import shadows.account.ShadowRetrofitPlatform;
import stubs.server.AccountEndpoints;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;
import study.api.StudyApiFactory;
import study.api.StudyRecordApi;
import study.model.StudyRecordSave;

/**
 * The account screens on a signed-in user the stand-in holds: My account and its security
 * settings, the token refresh behind them, nickname and user name edits, phone binding.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;
    /**
     * Account and pass endpoints of the server started in setUp; bob is the user every test acts
     * as, and session holds the token pair the pass endpoints issued for him.
     */
    private AccountEndpoints accounts;
    private AccountEndpoints.User bob;
    private PassEndpoints passes;
    private PassEndpoints.Session session;

    @Before
    public void setUp() {
        // A new server per test, stopped in tearDown, so users, sessions and sent codes never
        // carry over between tests.
        StubServer server = StubServer.start();
        accounts = server.endpoints(AccountEndpoints.class);
        app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(app);
        bob = accounts.addUser("bob2024", "secret2");
        passes = server.endpoints(PassEndpoints.class);
        session = passes.issue(bob.userId);
        // Built from JSON so the keys follow UserInfo's serialized names; the id and both tokens
        // come from the server, so refreshes and edits later hit the same user.
        UserInfo info = new Gson().fromJson("{\"user_id\":" + bob.userId + ",\"user_name\":\"bob2024\",\"avatar\":\"\",\"access_token\":\""
                + session.accessToken + "\",\"refresh_token\":\"" + session.refreshToken + "\"}", UserInfo.class);
        // Stores the tokens locally so every screen opened by the tests starts signed in as bob.
        AccountManager.getInstance().loginWithPassportAccount(app, info);
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        // Login state is cleared after the screens close, so the next test's setUp logs in from
        // scratch.
        AccountManager.getInstance().clearLoginState();
        StubServer.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, idling the main looper after each sleep so
     * callbacks posted from background threads run; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list row showing the text, or null. */
    private static View rowWithText(ListView list, String text) {
        // Only rows the ListView has laid out are children, so callers lay the list out first; a
        // row below the 2000-pixel height they use would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search: true if the view itself is a TextView with exactly this text, else if
     * any descendant has it.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group runs no
        // iterations and ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myAccountShowsTheStoredUserAndItsSecuritySettings() throws Exception {
        // Set on the server's user before the screen opens; the local login record holds no
        // nickname or mobile, so these values can only appear if the screen fetched them.
        bob.nickName = "Bobster";
        bob.mobile = "13900139000";
        MyAccountActivity screen = HomeStartTest.open(MyAccountActivity.class, null);
        ListView list = screen.findViewById(R.id.my_account_listview);
        waitFor(() -> {
            // Layout runs on every poll because rows the adapter adds after the data arrives
            // become children only after a layout pass.
            list.layout(0, 0, 480, 2000);
            return rowWithText(list, "Bobster") != null;
        });
        assertTrue(rowWithText(list, "bob2024") != null && rowWithText(list, "13900139000") != null);

        View secure = rowWithText(list, app.getString(R.string.my_account_secure_setting));
        // performItemClick needs the adapter position, which getPositionForView recovers from the
        // found row view.
        list.performItemClick(secure, list.getPositionForView(secure), 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SecureSettingActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the test opens the security screen with
        // it itself.
        SecureSettingActivity security = HomeStartTest.open(SecureSettingActivity.class, started);
        ListView rows = security.findViewById(R.id.secure_setting_list_view);
        // the password row first shows the cached "not set", then the stand-in's answer
        waitFor(() -> {
            rows.layout(0, 0, 480, 2000);
            return rowWithText(rows, app.getString(R.string.already_setted)) != null;
        });
    }

    /**
     * Replaces the stored tokens but keeps the current user id, so a test can put the session in
     * any expired state before a screen makes its first request.
     */
    private static void loginWithTokens(String accessToken, String refreshToken) {
        UserInfo info = new Gson().fromJson("{\"user_id\":" + AccountManager.getInstance().getUserId() + ",\"user_name\":\"bob2024\","
                + "\"avatar\":\"\",\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken + "\"}", UserInfo.class);
        AccountManager.getInstance().loginWithPassportAccount(RuntimeEnvironment.getApplication(), info);
    }

    @Test
    public void expiredTokenIsRefreshedAndAFailedRefreshLogsOut() throws Exception {
        // the access token expired (50000 from the basic info): the refresh token gets a new one
        loginWithTokens("at-expired", session.refreshToken);
        HomeStartTest.open(MyAccountActivity.class, null);
        // Any change of access token ends the wait; the assert below then checks that the new
        // token is a live session of bob's on the pass endpoints.
        waitFor(() -> !"at-expired".equals(AccountManager.getInstance().getAccessToken()));
        HomeStartTest.closeOpened();
        assertEquals(bob.userId, passes.session(AccountManager.getInstance().getAccessToken()).userId);

        // both expired: My account says so, logs out and closes
        loginWithTokens("at-expired", "rt-expired");
        MyAccountActivity account = HomeStartTest.open(MyAccountActivity.class, null);
        waitFor(account::isFinishing);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(app.getString(R.string.account_info_invalid_please_login_again), ShadowToast.getTextOfLatestToast());
        // the failed refresh is reported once: one login screen, not two
        assertNotNull(shadowOf(account).getNextStartedActivity());
        // getNextStartedActivity consumes the intent it returns, so a null second call proves
        // exactly one activity was started.
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "retrofit2", shadows = ShadowRetrofitPlatform.class) // results on the main thread, as on a device
    public void expiredLoginOnAStudyRecordShowsTheDialogWhoseButtonLogsOut() throws Exception {
        // The account screen is opened and loaded first, so the logout triggered later can be seen
        // finishing it.
        MyAccountActivity account = HomeStartTest.open(MyAccountActivity.class, null);
        ListView list = account.findViewById(R.id.my_account_listview);
        waitFor(() -> {
            list.layout(0, 0, 480, 2000);
            return rowWithText(list, "bob2024") != null;
        });
        // Expired only after the screen has loaded, so the study-record request below is the one
        // that meets the invalid session.
        passes.expire(session);

        // the study record of a closed course, sent as CourseOCSPlayerCallback sends it
        StudyRecordSave record = new StudyRecordSave();
        record.setLessonId(31);
        record.setOcsId("1001");
        // Sent through the study API's Retrofit service with UploadCallback; the invalid-login
        // dialog must come from this request's answer.
        StudyApiFactory.INSTANCE.createService(StudyRecordApi.class).save(record).enqueue(new UploadCallback());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), app.getString(com.mitalia.player.R.string.classx_app_main_token_invalidate)));
        // Not cancelable: the only way out is its button, which the next step presses.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(com.mitalia.player.R.id.btn_center_button_common_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The logout also finishes the open account screen, not just the dialog.
        assertTrue(account.isFinishing());
    }

    /**
     * Opens the generic edit screen with an empty title and text; the type extra carries the
     * enum's name, and every key must match the screen's own spelling character for character.
     */
    private EditTextUpdateActivity editScreen(EditTextUpdateActivity.EditTextUpdateType type) {
        Intent intent = new Intent(app, EditTextUpdateActivity.class)
                .putExtra("extra_templates_activity_title", "")
                .putExtra("extra_templates_edit_text", "")
                .putExtra("exta_template_edit_type", type.name());
        return HomeStartTest.open(EditTextUpdateActivity.class, intent);
    }

    @Test
    public void newNicknameIsSaved() throws Exception {
        EditTextUpdateActivity screen = editScreen(EditTextUpdateActivity.EditTextUpdateType.NICKNAME);
        screen.getEditText().setText("Bobby99");
        screen.findViewById(R.id.button_ok).performClick();

        waitFor(screen::isFinishing);
        // Checked on both sides: the server's user and the locally cached UserInfo.
        assertEquals("Bobby99", bob.nickName);
        assertEquals("Bobby99", AccountManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void emptyOrInvalidUserNameIsRefused() throws Exception {
        EditTextUpdateActivity screen = editScreen(EditTextUpdateActivity.EditTextUpdateType.USERNAME);
        // Empty input is refused without waiting for anything: one idle is enough for the toast.
        screen.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());

        // Two characters including a symbol; the toast expected is the length error.
        screen.getEditText().setText("1!");
        screen.findViewById(R.id.button_ok).performClick();
        // The sleep gives any background work time to finish; the refusal must leave the screen
        // open and the server's user name unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_username_length_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("bob2024", bob.userName);
    }

    @Test
    public void phoneBindsOnlyWithTheSentCode() throws Exception {
        Intent intent = new Intent(app, SMSValidActivity.class).putExtra("extra_sms_valid_phone_num", "13800138000");
        SMSValidActivity screen = HomeStartTest.open(SMSValidActivity.class, intent);
        // Opening the screen sends a code to the number; the test reads it back from the server's
        // record.
        waitFor(() -> accounts.smsCode("13800138000") != null);
        String code = accounts.smsCode("13800138000");

        ((EditText) screen.findViewById(R.id.sms_valid_code)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.sms_valid_bind).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With the wrong code the screen stays open and the server's mobile is not set to the new
        // number.
        assertFalse(screen.isFinishing());
        assertNotEquals("13800138000", bob.mobile);

        ((EditText) screen.findViewById(R.id.sms_valid_code)).setText(code);
        screen.findViewById(R.id.sms_valid_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals("13800138000", bob.mobile);
        // RESULT_OK tells the calling screen the binding went through.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
