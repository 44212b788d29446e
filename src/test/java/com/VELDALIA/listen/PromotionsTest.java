package com.VELDALIA.listen;

import static com.VELDALIA.listen.RewardsTest.fromMine;
import static com.VELDALIA.listen.RewardsTest.page;
import static com.VELDALIA.listen.RewardsTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

/** The events list, the offer wall and app recommendations, opened from the 我的 page. */
public class PromotionsTest extends AppTestBase {

    @Test
    public void eventsListOpensAnEvent() throws Exception {
        RewardsTest.logIn();
        // fromMine already asserts that the row opened MineActActivity.
        MineActActivity act = fromMine(R.id.act_text, MineActActivity.class);
        settle();
        JSONObject c = page(act.webView, "ajaxActivityMain").getJSONObject("content");
        assertEquals("读书月打卡", c.getJSONArray("activitylist").getJSONObject(0).getString("title"));
        // The event link carries the id and the URL-encoded title after @; both reach the started
        // intent as string extras.
        clickLink(act.webView, "sendmessage://getactivityinfo@1@" + URLEncoder.encode("读书月打卡", "UTF-8"));
        Intent i = started();
        assertEquals(WebViewLevelActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("读书月打卡", i.getStringExtra("titleName"));
        assertEquals("1", i.getStringExtra("publicid"));
    }

    @Test
    public void offerWallAndAppRecommendationsFromMine() throws Exception {
        // The offer wall only has to open; fromMine's class check is the whole assertion.
        fromMine(R.id.offerwall_text, OfferWallActivity.class);

        RecommendAppActivity apps = fromMine(R.id.recommend_text, RecommendAppActivity.class);
        settle();
        JSONObject app = page(apps.webView, "appRecommend").getJSONObject("content").getJSONArray("applist").getJSONObject(0);
        assertEquals("天气小助手", app.getString("appname"));
        // The download link carries the URL unencoded, and the app answers with an ACTION_VIEW
        // intent on it.
        clickLink(apps.webView, "sendmessage://downloadapp@" + app.getString("downloadurl"));
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(app.getString("downloadurl"), i.getDataString());
    }
}
