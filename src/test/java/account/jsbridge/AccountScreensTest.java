package account.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.SMSValidActivity;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import account.sdk.AccountManager;
import classx.account.AppInfo;
import stubs.server.AccountEndpoints;
import stubs.server.PassEndpoints;
import stubs.server.StubServer;

/** The account screens on a signed-in user the stand-in holds: nickname and user name edits, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;
    private AccountEndpoints accounts;
    private AccountEndpoints.User bob;

    @Before
    public void setUp() {
        StubServer server = StubServer.start();
        accounts = server.endpoints(AccountEndpoints.class);
        app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().init(app);
        bob = accounts.addUser("bob2024", "secret2");
        PassEndpoints.Session session = server.endpoints(PassEndpoints.class).issue(bob.userId);
        UserInfo info = new Gson().fromJson("{\"user_id\":" + bob.userId + ",\"user_name\":\"bob2024\",\"access_token\":\""
                + session.accessToken + "\",\"refresh_token\":\"" + session.refreshToken + "\"}", UserInfo.class);
        AccountManager.getInstance().loginWithPassportAccount(app, info);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().clearLoginState();
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private EditTextUpdateActivity editScreen(EditTextUpdateActivity.EditTextUpdateType type) {
        Intent intent = new Intent(app, EditTextUpdateActivity.class)
                .putExtra("extra_templates_activity_title", "")
                .putExtra("extra_templates_edit_text", "")
                .putExtra("exta_template_edit_type", type.name());
        return Robolectric.buildActivity(EditTextUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void newNicknameIsSaved() throws Exception {
        EditTextUpdateActivity screen = editScreen(EditTextUpdateActivity.EditTextUpdateType.NICKNAME);
        screen.getEditText().setText("Bobby99");
        screen.findViewById(R.id.button_ok).performClick();

        waitFor(screen::isFinishing);
        assertEquals("Bobby99", bob.nickName);
        assertEquals("Bobby99", AccountManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void emptyOrInvalidUserNameIsRefused() throws Exception {
        EditTextUpdateActivity screen = editScreen(EditTextUpdateActivity.EditTextUpdateType.USERNAME);
        screen.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());

        screen.getEditText().setText("1!");
        screen.findViewById(R.id.button_ok).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_username_length_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("bob2024", bob.userName);
    }

    @Test
    public void phoneBindsOnlyWithTheSentCode() throws Exception {
        Intent intent = new Intent(app, SMSValidActivity.class).putExtra("extra_sms_valid_phone_num", "13800138000");
        SMSValidActivity screen = Robolectric.buildActivity(SMSValidActivity.class, intent).setup().get();
        waitFor(() -> accounts.smsCode("13800138000") != null);
        String code = accounts.smsCode("13800138000");

        ((EditText) screen.findViewById(R.id.sms_valid_code)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.sms_valid_bind).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNotEquals("13800138000", bob.mobile);

        ((EditText) screen.findViewById(R.id.sms_valid_code)).setText(code);
        screen.findViewById(R.id.sms_valid_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals("13800138000", bob.mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
