package com.VELDALIA.listen;

import static com.VELDALIA.listen.RewardsTest.page;
import static com.VELDALIA.listen.RewardsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J32–J33: the events list, the offer wall and app recommendations. */
public class PromotionsTest extends AppTestBase {

    @Test
    public void eventsListOpensAnEvent() throws Exception {
        MineActActivity act = Robolectric.buildActivity(MineActActivity.class).setup().get();
        settle();
        JSONObject c = page(act.webView, "ajaxActivityMain").getJSONObject("content");
        assertEquals("读书月打卡", c.getJSONArray("activitylist").getJSONObject(0).getString("title"));
        clickLink(act.webView, "sendmessage://getactivityinfo@1@" + URLEncoder.encode("读书月打卡", "UTF-8"));
        Intent i = started();
        assertEquals(WebViewLevelActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("读书月打卡", i.getStringExtra("titleName"));
        assertEquals("1", i.getStringExtra("publicid"));
    }

    @Test
    public void offerWallOpensNothingAndAppRecommendations() throws Exception {
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class).setup().get();
        wall.findViewById(R.id.offerwall_open).performClick();
        assertTrue(wall.pointsView.getText().toString().startsWith("打开应用墙失败"));

        RecommendAppActivity apps = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        settle();
        JSONObject app = page(apps.webView, "appRecommend").getJSONObject("content").getJSONArray("applist").getJSONObject(0);
        assertEquals("天气小助手", app.getString("appname"));
        clickLink(apps.webView, "sendmessage://downloadapp@" + app.getString("downloadurl"));
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(app.getString("downloadurl"), i.getDataString());
    }
}
