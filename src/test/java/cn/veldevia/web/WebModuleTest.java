/*
 * Checks WebModule.openWebPage and the WebActivity it starts. The URL loads with a Referer header
 * only when one is given, and mixed content is refused. Links in non-web schemes leave as view
 * intents while web links load in place, and back walks the history before closing. openWebPage
 * builds a fresh page, module and activity on every call. webViewOf reads the web_view through its
 * shadow, so loads, headers and back calls can be checked.
 */
package cn.veldevia.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebModuleTest {

    /** Calls openWebPage as the host page binds the module, and opens the WebActivity it starts. */
    private static WebActivity openWebPage(String url, String referer) {
        UniPageActivity page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
        WebModule module = new WebModule();
        page.bind(module);
        module.openWebPage(url, referer);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // Building with the started intent hands the module's extras to WebActivity, which loads
        // the URL during setup.
        return Robolectric.buildActivity(WebActivity.class, started).setup().get();
    }

    private static ShadowWebView webViewOf(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void opensTheUrlWithTheRefererHeaderOnlyWhenOneIsGiven() {
        ShadowWebView withReferer = webViewOf(openWebPage("https://shop.example/a", "https://ref.example/"));
        assertEquals("https://shop.example/a", withReferer.getLastLoadedUrl());
        // The header map has exactly one entry, keyed "Referer", holding the referer unchanged.
        assertEquals(Collections.singletonMap("Referer", "https://ref.example/"), withReferer.getLastAdditionalHttpHeaders());

        ShadowWebView withoutReferer = webViewOf(openWebPage("https://shop.example/b", ""));
        assertEquals("https://shop.example/b", withoutReferer.getLastLoadedUrl());
        // An empty referer counts as none: the URL loads with no header map at all, not an empty
        // one.
        assertNull(withoutReferer.getLastAdditionalHttpHeaders());
    }

    @Test
    public void anHttpsPageMayNotLoadPlainHttpContent() {
        WebView view = openWebPage("https://shop.example/a", "").findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void otherAppsLinksGoToAViewIntentAndWebLinksStayInThePage() {
        WebActivity activity = openWebPage("https://shop.example/a", "");
        ShadowWebView webView = webViewOf(activity);
        WebViewClient client = webView.getWebViewClient();
        WebView view = activity.findViewById(R.id.web_view);

        // Each of these five schemes must be claimed by the client (true) and handed to the system
        // as an ACTION_VIEW intent carrying the link unchanged.
        for (String link : new String[]{"weixin://pay?x=1", "alipays://platformapi", "mailto://a@b.c", "tel://10086", "sandbaobrowse://open"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link, intent.getDataString());
        }

        // An https link is claimed too, but it loads in the same web view, so no activity is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://shop.example/next"));
        assertEquals("https://shop.example/next", webView.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        WebActivity activity = openWebPage("https://shop.example/a", "");
        ShadowWebView webView = webViewOf(activity);
        // setCanGoBack sets what the shadow reports; with history, a tap on back must call goBack
        // once and keep the activity open.
        webView.setCanGoBack(true);
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.findViewById(R.id.iv_back).performClick();
        // Without history the goBack count stays at 1 and the same tap finishes the activity
        // instead.
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
