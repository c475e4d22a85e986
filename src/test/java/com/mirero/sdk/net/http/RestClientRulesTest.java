/*
 * Checks the request rules that the model/net APIs share by running them against the KTV server
 * from StandIns and reading back what that server recorded. Each test either calls
 * WandaSyncRestClient.executeSync for a blocking answer, or pairs an API with a
 * WandaHttpResponseHandler, fires WandaRestClient.execute and polls with waitFor until the
 * callback fills a one-slot array. Tests that need another server, or no server at all, swap the
 * http.proxyPort system property and put the old value back in a finally block. The session lives
 * in the uid cookie, so signUp must run before a cookie-required call can succeed.
 */
package com.mirero.sdk.net.http;

import static com.mirero.app.ktv.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.StandIns;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.CreateUserAPI;
import com.mirero.app.ktv.model.net.GetMemberInfoAPI;
import com.mirero.app.ktv.model.net.KTVCheckInHelpMsgAPI;
import com.mirero.app.ktv.model.net.KTVTopSongListAPI;
import com.mirero.app.ktv.model.net.LoginAPI;
import com.mirero.stubs.server.KTVServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules every request of model/net rests on, through the stand-in KTV server. */
@RunWith(RobolectricTestRunner.class)
public class RestClientRulesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final WandaSyncRestClient mClient = new WandaSyncRestClient();
    private KTVServer mServer;

    @Before
    public void setUp() throws Exception {
        // mServer is the server whose request log last() searches.
        mServer = StandIns.server();
        StandIns.resetApp(mApp);
    }

    @Test
    public void eachRequestSendsItsParametersByItsMethod() throws Exception {
        // The login below uses the account id qq10001, which signUp registers.
        signUp();

        // POST: the parameters go in the body, with the common ones and the password's verifykey
        LoginAPI.LoginAPIResponse login = (LoginAPI.LoginAPIResponse) mClient.executeSync(
                new LoginAPI("qq10001", "secret", 1, "token-1"));
        assertEquals(0, login.status);
        assertEquals("token-1", login.pushDeviceToken);
        KTVServer.Request sent = last("/login");
        assertEquals("POST", sent.method());
        assertEquals("http://karaoke.example/login", sent.url());
        // verifykey is the lowercase hex MD5 of the password followed by "ktv.example", so
        // "secret" is hashed as "secretktv.example"; the plain password is still sent as passwd.
        assertEquals(md5("secretktv.example"), sent.params().get("verifykey"));
        assertEquals("secret", sent.params().get("passwd"));
        // The constructor's integer 1 reaches the server as olsid; clienttype 2 and apiversion 1
        // are common parameters, while udid and clientversion only need to be present.
        assertEquals("1", sent.params().get("olsid"));
        assertEquals("2", sent.params().get("clienttype"));
        assertEquals("1", sent.params().get("apiversion"));
        assertNotNull(sent.params().get("udid"));
        assertNotNull(sent.params().get("clientversion"));

        // GET: the parameters go in the query
        BasicResponse help = mClient.executeSync(new KTVCheckInHelpMsgAPI());
        assertTrue(((KTVCheckInHelpMsgAPI.KTVCheckInHelpMsgAPIResponse) help).mContent.length() > 0);
        sent = last("/checkinhelpmessage");
        assertEquals("GET", sent.method());
        // The url is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(sent.url(), sent.url().startsWith("http://karaoke.example/checkinhelpmessage?"));
        assertTrue(sent.url(), sent.url().contains("clienttype=2"));

        // an argument map sends only the api's mandatory keys
        Map<String, Object> args = new HashMap<String, Object>();
        // nick is not one of KTVTopSongListAPI's mandatory keys, so it is in the map only to show
        // that it is dropped; integers arrive as decimal strings, so 7 becomes "7".
        args.put("kiid", 7);
        args.put("type", KTVTopSongListAPI.TYPE_ALL);
        args.put("start", 0);
        args.put("num", 2);
        args.put("nick", "小明");
        KTVTopSongListAPI.KTVTopSongListAPIResponse top = (KTVTopSongListAPI.KTVTopSongListAPIResponse)
                mClient.executeSync(new KTVTopSongListAPI(args));
        assertEquals(2, top.mList.size());
        sent = last("/ktvtopsongs");
        assertEquals("7", sent.params().get("kiid"));
        assertEquals("2", sent.params().get("num"));
        assertFalse(sent.params().containsKey("nick"));
    }

    @Test
    public void cookieRequiredApiNeedsTheUidCookie() {
        // before is the newest /getmemberinfo request so far, possibly null; if it is still the
        // newest after the refused call, the client refused locally and sent nothing.
        KTVServer.Request before = last("/getmemberinfo");
        BasicResponse refused = mClient.executeSync(new GetMemberInfoAPI());
        assertTrue(refused.status != 0);
        assertEquals(mApp.getString(R.string.errcode_network_cookie_required), refused.msg);
        assertSame(before, last("/getmemberinfo"));

        signUp();
        // Signing up leaves the server's UID in the uid cookie for KTVServer.DOMAIN, and that
        // cookie is what lets the same API through.
        assertEquals(String.valueOf(KTVServer.UID), WandaRestClient.getUid(KTVServer.DOMAIN));
        assertEquals(0, mClient.executeSync(new GetMemberInfoAPI()).status);
        assertNotSame(before, last("/getmemberinfo"));
    }

    @Test
    public void answerReachesTheCallbackOnTheMainThread() {
        // One-slot arrays let the lambdas store results, because captured locals must be
        // effectively final.
        BasicResponse[] answer = new BasicResponse[1];
        boolean[] onMain = new boolean[1];
        LoginAPI api = new LoginAPI("nobody", "secret", 1, "token-1");
        // The handler is built around the API before execute is called; its callback records the
        // response and whether it ran on the main looper.
        new WandaHttpResponseHandler(api, response -> {
            answer[0] = response;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        });
        WandaRestClient.execute(api);
        waitFor(() -> answer[0] != null);
        assertTrue(onMain[0]);
        // An unknown user still reaches the callback, carrying the server's error status and
        // message rather than an exception.
        assertEquals(20002, answer[0].status);
        assertEquals("用户不存在", answer[0].msg);

        answer[0] = null;
        KTVCheckInHelpMsgAPI help = new KTVCheckInHelpMsgAPI();
        new WandaHttpResponseHandler(help, response -> answer[0] = response);
        WandaRestClient.execute(help);
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0].status);
        assertTrue(answer[0] instanceof KTVCheckInHelpMsgAPI.KTVCheckInHelpMsgAPIResponse);
    }

    /** A server that no longer knows the session answers 12001, and the app signs out. */
    @Test
    public void notSignedInStatusReachesKTVServerErrorHandler() throws Exception {
        // A private server started on port 0 takes a free ephemeral port, so forgetSessions leaves
        // the shared server untouched.
        KTVServer own = new KTVServer();
        own.start(0);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(own.getPort()));
        try {
            signUp();
            // The login state is set by hand, so the sign-out that follows a 12001 answer shows up
            // as isLoggedIn turning false.
            GlobalModel.getInst().mLoginModel.setLoginState(true);
            // The uid cookie is still sent, but this server no longer knows it.
            own.forgetSessions();
            BasicResponse[] answer = new BasicResponse[1];
            GetMemberInfoAPI api = new GetMemberInfoAPI();
            new WandaHttpResponseHandler(api, response -> answer[0] = response);
            WandaRestClient.execute(api);
            waitFor(() -> answer[0] != null);
            assertEquals(12001, answer[0].status);
        } finally {
            System.setProperty("http.proxyPort", port);
            own.stop();
        }
        // Checked after the finally block: the error handler has signed out and removed the
        // domain's uid cookie.
        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
        assertNull(WandaRestClient.getUid(KTVServer.DOMAIN));
    }

    @Test
    public void networkFailureGivesTheNetworkErrorMessage() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so a request through that proxy port fails to connect.
        ServerSocket socket = new ServerSocket(0);
        String deadPort = String.valueOf(socket.getLocalPort());
        socket.close();
        System.setProperty("http.proxyPort", deadPort);
        BasicResponse failed;
        try {
            failed = mClient.executeSync(new KTVCheckInHelpMsgAPI());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(failed.status != 0);
        // The failure comes back as a response carrying the errcode_network_unavailable text, not
        // as a thrown exception.
        assertEquals(mApp.getString(R.string.errcode_network_unavailable), failed.msg);
    }

    private void signUp() {
        // Creates the user qq10001 and asserts status 0; a successful sign-up also sets the uid
        // cookie that the cookie-required calls need.
        assertEquals(0, mClient.executeSync(new CreateUserAPI(1, "小明", 1, "qq10001", "小明", "t", "")).status);
    }

    /** The latest request to the KTV server's path, or null. */
    private KTVServer.Request last(String path) {
        List<KTVServer.Request> requests = mServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).url().replaceFirst("\\?.*", "").equals("http://karaoke.example" + path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number non-negative, and %032x restores the leading zeros that
        // BigInteger drops, giving all 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
