/*
 * Posts a form through HttpManager to the test server's all-subjects URL twice: first with the
 * sign UiHelper computes for the params, then with a fixed wrong sign. The signed call must be
 * answered with event code 100. The forged one must hand no data to the callback and must show the
 * rejection string as a toast.
 */
package d.e.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import app.device.DeviceUtils;
import app.device.UiHelper;
import com.sollalix.online.TestServer;
import com.sollalix.online.utils.ApiUrls;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Every job's request: a signed form POST that the server checks; a wrong sign is refused. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestServer.start();
    }

    /**
     * Blocks until the callback gives a reply or a toast appears, then returns the reply, or null
     * when only a toast came.
     */
    private String post(Map<String, String> params, String sign) {
        AtomicReference<String> reply = new AtomicReference<>();
        HttpManager.getInstance().postWithSign(context, ApiUrls.INSTANCE.getALL_SUBJECTS(), params, sign, new HttpCallback() {
            @Override
            public void onData(String result) {
                reply.set(result);
            }
        });
        // The wait also ends on a toast, so a refused request can finish it, since the test
        // expects such a request never to reach onData.
        TestServer.await(() -> reply.get() != null || ShadowToast.getLatestToast() != null);
        return reply.get();
    }

    @Test
    public void signedRequestIsAnsweredAndAForgedOneRefused() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "");
        String reply = post(params, UiHelper.INSTANCE.md5Sign(params));
        assertEquals(100, DeviceUtils.parseEventCode(reply));

        Map<String, String> forged = new HashMap<>();
        forged.put("user_id", "");
        UiHelper.INSTANCE.md5Sign(forged);
        assertNull(post(forged, "0123456789abcdef0123456789abcdef"));
        assertEquals(context.getString(lib.base.app.StringIds.requestRejected), ShadowToast.getTextOfLatestToast());
    }
}
