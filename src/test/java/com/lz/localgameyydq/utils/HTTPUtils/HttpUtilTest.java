/*
 * Posts form requests with HttpUtil to the server that StandIn.server() provides. post() waits
 * until one of the two callbacks has fired, then records the data or error and the looper it
 * arrived on. The first test shows that AutoLogin fails with status -8 until a userid and token
 * from UserReg are stored, and then succeeds for that user. The second test shows that a refused
 * connection goes to requestFailure. Both callbacks must arrive on the main looper.
 */
package com.lz.localgameyydq.utils.HTTPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.lz.localgameyydq.Singletons;
import com.lz.localgameyydq.StandIn;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Context context;
    /**
     * result and failure are cleared by each post, and the callback that fires sets one of them.
     */
    private String result;
    private IOException failure;
    /**
     * This holds the looper of whichever callback ran last, and is used to check that answers come
     * on the main thread.
     */
    private Looper callbackLooper;

    @Before
    public void setUp() {
        // Singletons are cleared, so no stored user or client from an earlier test is reused.
        Singletons.reset();
        StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // This is called again after each test, so a test that ran StandIn.serverDown() does not
        // pass that state on to the next test.
        StandIn.server();
    }

    private void post(String url) {
        result = null;
        failure = null;
        HttpUtil.getInstance().postFormRequest(context, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                callbackLooper = Looper.myLooper();
                result = data;
                // result is set before the throw, so the wait still ends, and the test also checks
                // that a callback which throws does not crash the app.
                throw new Exception("a throwing callback must not crash the app");
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                callbackLooper = Looper.myLooper();
                failure = e;
            }
        });
        // This polls until either callback has recorded something.
        new Host().waitFor("an answer", () -> result != null || failure != null);
    }

    @Test
    public void requestsCarryTheStoredUserAndAnswerOnTheMainThread() throws Exception {
        post("https://app.service.example//webservice/base/AutoLogin.ashx");
        assertEquals("no user stored yet", -8, new JSONObject(result).getInt("status"));

        post("https://app.service.example//webservice/base/UserReg.ashx");
        JSONObject user = new JSONObject(result);
        // The userid and token from UserReg are stored. The next AutoLogin succeeds only after
        // this, which shows that requests carry the stored user.
        SharedPreferencesUtil.getInstance(context).setUserid(user.getString("userid"));
        SharedPreferencesUtil.getInstance(context).setToken(user.getString("token"));

        post("https://app.service.example//webservice/base/AutoLogin.ashx");
        assertEquals(0, new JSONObject(result).getInt("status"));
        assertEquals(user.getString("userid"), new JSONObject(result).getString("userid"));
        assertSame(Looper.getMainLooper(), callbackLooper);
    }

    @Test
    public void refusedConnectionCallsRequestFailure() throws Exception {
        StandIn.serverDown();
        post("https://app.example//miniapp/yy/yy.ashx");
        assertNull(result);
        assertNotNull(failure);
        assertSame(Looper.getMainLooper(), callbackLooper);
    }
}
