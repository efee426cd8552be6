/*
 * Tests the login and registration pages that open from the mine tab's avatar, reusing
 * MinaFragmentTest's static helpers, server and replies. tab starts the app and opens that page
 * once per test, then hands out the pager adapter's fragments; fill types into the matching form
 * and clicks a button. Each test first checks the local validation toasts, then server replies
 * keyed by API endpoint, waiting for the toast that the reply carries and for the success or fail
 * dialog.
 */
package app.ui.user.registration;

import static app.ui.main.MinaFragmentTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.*;
import androidx.viewpager.widget.ViewPager;
import app.ui.main.MainFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {
    static final String API = "content.example/api/user/", P = "13800138000";
    static final int GO = R.id.qmabtn_userRegisteredStart, SEND = R.id.qmabtn_userRegisteredSendVerification;
    /**
     * Field ids in the order in which fill writes texts: login takes phone and password, and the
     * form takes phone, password and code.
     */
    static final int[] LOGIN = {R.id.et_userLoginPhone, R.id.et_userLoginPassword}, FORM = {R.id.et_userRegisteredPhone, R.id.et_userRegisteredPassword, R.id.et_userRegisteredVerification};
    ViewPager pager;

    Fragment tab(int i) throws Exception {
        // pager is null only on a test's first call, because JUnit makes a new instance for each
        // test; later calls reuse the page already opened.
        if (pager == null) {
            start();
            click(mineTab(), R.id.qmriv_minaUserImage);
            pager = (ViewPager) view(page(), R.id.vp_userLoginRegisteredTabContent);
        }
        // The tests read views of what getItem returns, so they rely on it handing back the
        // fragments already attached rather than new ones.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    static void fill(Fragment f, int button, String... texts) {
        // Any fragment other than LoginFragment gets the registration field ids, and that includes
        // the reset page opened from forgot-password.
        int[] fields = f instanceof LoginFragment ? LOGIN : FORM;
        // Fewer texts than fields leave the remaining fields as they were.
        for (int i = 0; i < texts.length; i++) ((TextView) view(f, fields[i])).setText(texts[i]);
        click(f, button);
    }

    @After
    public void tearDown() throws Exception { server.close(); }

    @Test
    public void tabsAndBack() throws Exception {
        assertTrue(tab(0) instanceof LoginFragment && tab(1) instanceof UserRegisteredFragment);
        // Inside the tabbed page, both fragments hide their own top bar.
        for (int i = 0; i < 2; i++) assertEquals(View.GONE, view(tab(i), R.id.topBar).getVisibility());
        // Indicator, then navigator, then layer, whose children are the two tab titles.
        View titles = child(view(page(), R.id.mi_userLoginRegisteredTab), 0, 0, 1);
        assertEquals("登录注册", texts(titles));
        child(titles, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        click(page(), R.id.topLeft);
        assertTrue(page() instanceof MainFragment);
    }

    @Test
    public void login() throws Exception {
        int go = R.id.qmabtn_userLoginStart;
        fill(tab(0), go, "12812345678", "abc");
        toasted(R.string.user_edit_error_phone);
        // This number passes the phone check, since its empty password is what gets reported.
        fill(tab(0), go, "14712345678", "");
        toasted(R.string.user_edit_error_password);
        // Even with a 400 prefix, the reply's msg is toasted, followed by the fail dialog.
        replies.put(API + "login", "400 {\"code\":400,\"msg\":\"密码错误\"}");
        fill(tab(0), go, P, "bad");
        awaitToast("密码错误");
        dialog(R.string.dialog_fail);
        replies.put(API + "login", "{\"code\":200,\"msg\":\"登录成功\",\"data\":{\"name\":\"小明\"}}");
        fill(tab(0), go, P, "abc");
        awaitToast("登录成功");
        dialog(R.string.dialog_success);
        // The login is sent form-encoded, with the password as a plain field.
        assertTrue(server.requests.stream().anyMatch(r -> r.getBody().clone().readUtf8().contains("password=abc")));
        main.onBackPressed();
        assertEquals("小明" + View.INVISIBLE, shown(mineTab()));
    }

    @Test
    public void sendCode() throws Exception {
        // Ten digits fail the phone check before any request is made.
        fill(tab(1), SEND, "1380013800");
        toasted(R.string.user_edit_error_phone);
        replies.put(API + "code", "{\"code\":200,\"msg\":\"已发送\",\"data\":\"true\"}");
        fill(tab(1), SEND, P);
        awaitToast("已发送");
        dialog(R.string.dialog_success);
        View send = view(tab(1), SEND);
        // After 59 s the send button is still disabled; one more second ends the countdown and
        // re-enables it with the resend label.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新发送true", texts(send) + send.isEnabled());
    }

    @Test
    public void registerAndReset() throws Exception {
        fill(tab(1), GO, "123", "", "");
        toasted(R.string.user_edit_error_phone);
        fill(tab(1), GO, P, "", "");
        toasted(R.string.user_edit_error_password);
        fill(tab(1), GO, P, "abc", "");
        toasted(R.string.user_edit_error_verification);
        // A code-200 reply whose data is false still counts as a failure: its msg is toasted along
        // with the fail dialog.
        replies.put(API + "register", "{\"code\":200,\"msg\":\"码错误\",\"data\":\"false\"}");
        fill(tab(1), GO, P, "abc", "1234");
        awaitToast("码错误");
        dialog(R.string.dialog_fail);

        // Forgot-password on the login tab opens the same registration fragment as a page of its
        // own, retitled for reset.
        click(tab(0), R.id.qmatv_userLoginJumpForgetPassword);
        UserRegisteredFragment reset = (UserRegisteredFragment) page();
        assertEquals(s(R.string.user_forget_password_title), "" + ((QMUITopBarLayout) view(reset, R.id.topBar)).getTitleView().getText());
        assertEquals(s(R.string.user_forget_password_start), texts(view(reset, GO)));
        // Here data is a JSON boolean, not the string form that the other replies use.
        replies.put(API + "reset", "{\"code\":200,\"msg\":\"已重置\",\"data\":true}");
        fill(reset, GO, P, "abd", "5678");
        awaitToast("已重置");
        dialog(R.string.dialog_success);
    }
}
