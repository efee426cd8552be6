/*
 * Sends feedback twice from the mine tab. With an empty field it must toast the empty-field error;
 * with text entered and a reply registered, it must toast the reply's msg. The server is closed at
 * the end of the test, not in an @After method.
 */
package app.feedback.page;

import static app.ui.main.MinaFragmentTest.*;

import android.widget.TextView;
import com.valnerix.yjw.paodekuaiqinjie.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    @Test
    public void feedback() throws Exception {
        start();
        click(mineTab(), R.id.qmatv_minaJumpFeedback);
        click(page(), R.id.qmrbtn_feedbackSend);
        toasted(R.string.feedback_error_empty);
        replies.put("content.example/api/feedback", "{\"code\":200,\"msg\":\"感谢反馈\"}");
        ((TextView) view(page(), R.id.et_feedbackContent)).setText("很好用");
        click(page(), R.id.qmrbtn_feedbackSend);
        awaitToast("感谢反馈");
        server.close();
    }
}
