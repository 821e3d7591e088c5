/*
 * Runs HttpRequest under Robolectric against a local AicsServer, started for each test from the
 * sample data folder. Each test resets the static init parameters first, because the parameter
 * helpers read them. It then checks the replies and what the server recorded for the newest
 * request. Failed calls are expected to throw rather than return an error response.
 */
package com.t4f.aics.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.t4f.aics.utils.ConstantUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.AicsServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AicsServer server;

    @Before
    public void startServer() throws Exception {
        // The base URL is built from server.port(), so the tests use whatever port the server
        // reports.
        server = AicsServer.start(0, "stubs/server/data");
        ConstantUtil.InitParams.aicsUrl = "http://127.0.0.1:" + server.port();
        ConstantUtil.InitParams.udid = "device-1";
        ConstantUtil.InitParams.gameId = "game-1";
        ConstantUtil.InitParams.gameLanguage = "en";
        ConstantUtil.InitParams.originalGameLanguage = "zh";
        // The values are static, so they are reset for every test to stop one test's changes from
        // leaking into the next. An empty token makes requests go out as the device.
        ConstantUtil.InitParams.accountToken = "";
        ConstantUtil.InitParams.gameVersion = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The server records each request as one map holding its parameters, its headers and its
     * method; the newest is last.
     */
    private Map<String, String> lastRequest() {
        final List<Map<String, String>> requests = server.requests;
        return requests.get(requests.size() - 1);
    }

    private static JSONObject json(HttpResponse response) throws Exception {
        return new JSONObject(response.getBody());
    }

    @Test
    public void faqReturnsTheAskedDocuments() throws Exception {
        final HttpRequest request = new HttpRequest();
        assertEquals("Help center", json(request.getHomeData(context)).getJSONObject("data").getString("title"));
        assertEquals("1", json(request.getFAQListData(context, "1")).getJSONObject("data").getString("faq_list_id"));
        assertEquals("1", json(request.getFAQDetailData(context, "1")).getJSONObject("data").getString("faq_detail_id"));
        // An id the server has no document for is expected to throw, not to return a non-2xx
        // response.
        assertThrows(Exception.class, () -> request.getFAQDetailData(context, "404"));
    }

    @Test
    public void faqTapSendsItsParametersAndCounts() throws Exception {
        // The server counts taps per FAQ and event, so the second identical tap below reads 2.
        assertEquals(1, json(new HttpRequest().faqDetailTap(context, "7", "like")).getInt("count"));
        final Map<String, String> tap = lastRequest();
        assertEquals("POST", tap.get("method"));
        assertEquals("7", tap.get("faq_id"));
        assertEquals("like", tap.get("event"));
        assertEquals("device-1", tap.get("device_id"));
        assertEquals("game-1", tap.get("game_id"));
        assertEquals(ConstantUtil.clientId, tap.get("client_id"));
        // language_code comes from gameLanguage, not from originalGameLanguage.
        assertEquals("en", tap.get("language_code"));
        assertEquals(2, json(new HttpRequest().faqDetailTap(context, "7", "like")).getInt("count"));
    }

    @Test
    public void formIsFetched() throws Exception {
        assertEquals("1", json(new HttpRequest().getFormData(context, "1")).getJSONObject("data").getString("form_id"));
    }

    @Test
    public void unreadCountAsksAsDeviceOrCharacter() throws Exception {
        // With an empty token the call asks as the device and sends no Authorization header. With
        // a token it asks as a character, with an empty customer_id and the token as the header.
        assertEquals(2, json(new HttpRequest().getUnreadMessageCount(context)).getInt("count"));
        assertEquals("device", lastRequest().get("customer_type"));
        assertFalse(lastRequest().containsKey("Authorization"));

        ConstantUtil.InitParams.accountToken = "token-1";
        assertEquals(5, json(new HttpRequest().getUnreadMessageCount(context)).getInt("count"));
        assertEquals("character", lastRequest().get("customer_type"));
        assertEquals("", lastRequest().get("customer_id"));
        assertEquals("token-1", lastRequest().get("Authorization"));
    }

    @Test
    public void netDiagnosisIsUploaded() throws Exception {
        assertEquals(0, json(new HttpRequest().netDiagnoseUpload(context, "ping 12 ms")).getInt("code"));
        assertEquals("ping 12 ms", lastRequest().get("net_diagnosis_content"));
    }

    @Test
    public void redemptionCodeSucceedsOnceAndOnlyWhenListed() throws Exception {
        final HttpRequest request = new HttpRequest();
        assertEquals("1", json(request.getRedemptionCodePageData(context, "1")).getJSONObject("data").getString("config_id"));
        // The redemption page is expected to use originalGameLanguage ("zh"), not the game
        // language "en".
        assertEquals("zh", lastRequest().get("language_code"));

        assertEquals(0, json(request.commitRedemptionCode(context, "WELCOME2026", "s1", "r1", "1")).getInt("code"));
        assertEquals("r1", lastRequest().get("player_id"));
        // Committing the same code a second time throws, and so does a code the server does not
        // list.
        assertThrows(Exception.class, () -> request.commitRedemptionCode(context, "WELCOME2026", "s1", "r1", "1"));
        assertThrows(Exception.class, () -> request.commitRedemptionCode(context, "NOPE", "s1", "r1", "1"));
    }

    @Test
    public void questionnaireIsFetchedAndSubmitted() throws Exception {
        final HttpRequest request = new HttpRequest();
        assertEquals("Player survey", json(request.getQuestionnaireData(context, "1", "d1")).getString("title"));
        assertEquals("GET", lastRequest().get("method"));

        request.submitQuestionnaireData(context, "d1", "1", "3", "s1", "r1", "p1", "{\"q1\":\"o1\"}");
        final Map<String, String> submit = lastRequest();
        // With gameVersion empty, the expected app_version is "1.0". Once gameVersion is set to
        // "2.5", that value is sent instead.
        assertEquals("1.0", submit.get("app_version"));
        // platform_id is sent as region_id. The answer is stored under the distribute id and the
        // device id.
        assertEquals("p1", submit.get("region_id"));
        assertEquals("{\"q1\":\"o1\"}", server.questionnaires.get("d1/device-1"));

        ConstantUtil.InitParams.gameVersion = "2.5";
        request.submitQuestionnaireData(context, "d1", "1", "3", "s1", "r1", "p1", "{}");
        assertEquals("2.5", lastRequest().get("app_version"));
        assertThrows(Exception.class, () -> request.submitQuestionnaireData(context, "d1", "404", "3", "s1", "r1", "p1", "{}"));
    }

    @Test
    public void appendedHeadersGoWithTheAuthorization() throws Exception {
        ConstantUtil.InitParams.accountToken = "token-1";
        final HttpRequest request = new HttpRequest();
        request.appendHttpHeader("X-Game-Channel", "store");
        request.getHomeData(context);
        // The server's record spells the name "X-game-channel", so the lookup uses that form. The
        // appended header goes out together with Authorization.
        assertEquals("store", lastRequest().get("X-game-channel"));
        assertEquals("token-1", lastRequest().get("Authorization"));
    }

    @Test
    public void failedCallsThrow() {
        final HttpRequest request = new HttpRequest();
        final Exception notFound = assertThrows(Exception.class, () -> request.getFormData(context, "404"));
        // For a 404, the cause's message is expected to contain the failure text. After the server
        // stops, the connection itself fails and also throws.
        assertTrue(notFound.getCause().getMessage().contains("请求失败"));
        server.stop();
        assertThrows(Exception.class, () -> request.getHomeData(context));
    }
}
