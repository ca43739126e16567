/*
 * Exercises the cashier module's three entry points (multi, single and URL pay) through a bound
 * host page, the MainActivity order screen, and the screens that screen starts.
 * CashierGateway.start() runs before each test. call starts the module, builds MainActivity from
 * its for-result intent, and waits in settle for the gateway's HttpRequest thread. open and back
 * go one screen deeper and return. answer relays MainActivity's result to the page and returns the
 * newest callback JSON. The shared fields hold the current order screen and inner screen, so
 * within a test these helpers must run in that order.
 */
package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.MainActivity;
import com.pay.paytypelibrary.activity.SandWebActivity;
import com.pay.paytypelibrary.activity.YunWebActivity;
import com.unionpay.UPPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import gateway.CashierGateway;
import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SandPayTypeModuleTest {
    /**
     * A complete order. pay_extra is a JSON string inside a string, hence the doubled escapes, and
     * the sign "a+b/c=" holds characters that URL encoding must change.
     */
    private static final String ORDER = "{\"version\":\"10\",\"mer_no\":\"6888800000001\",\"mer_order_no\":\"T1\","
            + "\"create_time\":\"20261212100000\",\"expire_time\":\"20261212110000\",\"order_amt\":\"0.01\","
            + "\"notify_url\":\"https://m.example/notify\",\"return_url\":\"https://m.example/return\",\"create_ip\":\"10_0_0_1\","
            + "\"goods_name\":\"测试商品\",\"store_id\":\"000000\",\"product_code\":\"02010005\",\"limit_pay\":\"5\","
            + "\"pay_extra\":\"{\\\"wx_app_id\\\":\\\"wx1\\\",\\\"gh_ori_id\\\":\\\"gh1\\\",\\\"path_url\\\":\\\"p\\\",\\\"miniProgramType\\\":\\\"0\\\"}\","
            + "\"accsplit_flag\":\"NO\",\"jump_scheme\":\"cloudchainpay://pay\",\"sign_type\":\"RSA\",\"sign\":\"a+b/c=\"}";
    private final List<Object> answers = new ArrayList<>();
    private final SandPayTypeModule module = new SandPayTypeModule();
    private UniPageActivity page;
    private Intent cashierIntent;
    private ActivityController<MainActivity> cashier;
    private IntentForResult screen;

    @Before
    public void bindModule() throws Exception {
        // The gateway has to run before any call, since call waits in settle for its answer to
        // arrive.
        CashierGateway.start();
        page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
        page.bind(module);
    }

    private static JSONObject order(String key, String value) {
        JSONObject order = JSONObject.parseObject(ORDER);
        // A null value removes the key so a test can drop a required field; any other value
        // replaces it.
        if (value == null) order.remove(key);
        else order.put(key, value);
        return order;
    }

    /** Calls the module as JS does and opens the order screen it starts, until it settles. */
    private MainActivity call(String method, JSONObject order) throws Exception {
        // "multi" and "single" pick those entry points; any other string is passed to
        // cashierUrlPay as the base URL.
        if (method.equals("multi")) module.cashierPayMulti(order.toJSONString(), answers::add);
        else if (method.equals("single")) module.cashierPaySingle(order.toJSONString(), answers::add);
        else module.cashierUrlPay(order.toJSONString(), method, answers::add);
        // The module starts the order screen for a result, so its intent comes from the for-result
        // queue; it is kept so answer can relay the result with the same intent.
        cashierIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        cashier = Robolectric.buildActivity(MainActivity.class, cashierIntent).setup();
        settle();
        return cashier.get();
    }

    /** Waits for the gateway's answer to reach the main thread. */
    private static void settle() throws Exception {
        // Polls every 10 ms until no thread named HttpRequest is alive, then drains the main
        // looper so the posted answer runs; if such a thread never ends, this loop never returns.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpRequest"))) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished order screen's result to the host page; returns the callback's answer. */
    private JSONObject answer() {
        // answer only works after the order screen has finished, because the result code and
        // intent are read from its shadow.
        assertTrue(cashier.get().isFinishing());
        shadowOf(page).receiveResult(cashierIntent, shadowOf(cashier.get()).getResultCode(), shadowOf(cashier.get()).getResultIntent());
        // The newest entry is returned, so several calls in one test each read their own answer.
        return (JSONObject) answers.get(answers.size() - 1);
    }

    private void assertRefused(String reason, String method, JSONObject order) throws Exception {
        call(method, order);
        JSONObject answer = answer();
        assertEquals("0002", answer.getString("resultCode"));
        // Refusals carry resultCode "0002" and a failReason; the whole answer serves as the
        // assertion message, so a mismatch shows every field.
        assertEquals(answer.toString(), reason, answer.getString("failReason"));
    }

    /** Opens the screen that the order screen started. */
    private <T extends Activity> T open(Class<T> type) {
        // The started screen is kept in the screen field so back can relay its result with the
        // same intent.
        screen = shadowOf(cashier.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), screen.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, screen.intent).setup().get();
    }

    /** Hands a finished screen's result back to the order screen. */
    private void back(Activity finished) {
        // Idling first lets work the finished screen posted, such as finishing after a page call,
        // run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.isFinishing());
        shadowOf(cashier.get()).receiveResult(screen.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void callPage(SandWebActivity activity, String method, String argument) throws Exception {
        // The page's JS bridge is registered under the name "SandPay"; the named one-String method
        // is called by reflection, as page script would call it.
        Object page = shadowOf((WebView) activity.findViewById(cn.veldevia.web.R.id.web_view)).getJavascriptInterface("SandPay");
        Method answer = page.getClass().getMethod(method, String.class);
        // setAccessible lets invoke succeed even when the bridge's class itself is not public.
        answer.setAccessible(true);
        answer.invoke(page, argument);
    }

    @Test
    public void multiOpensTheCashierPageOnTheWholeOrderAndItsChoiceReachesTheCallback() throws Exception {
        call("multi", JSONObject.parseObject(ORDER));
        SandWebActivity cashierPage = open(SandWebActivity.class);
        String url = screen.intent.getStringExtra("url");
        // The cashier URL starts with version=10 and must carry every order key as a query
        // parameter except jump_scheme, which goes into meta_option as "sc" together with the app
        // id.
        assertTrue(url.startsWith("https://cashier.example/pay/sdk?version=10&"));
        for (String key : JSONObject.parseObject(ORDER).keySet()) {
            assertTrue(key, key.equals("jump_scheme") || url.contains("&" + key + "=") || url.contains("?" + key + "="));
        }
        // The sign comes last and URL-encoded, so "a+b/c=" ends the URL as "a%2Bb%2Fc%3D".
        assertTrue(url.endsWith("&sign=" + URLEncoder.encode("a+b/c=", "UTF-8")));
        // meta_option is decoded once more after getQueryParameter's own decoding before its JSON
        // text is checked.
        String metaOption = URLDecoder.decode(Uri.parse(url).getQueryParameter("meta_option"), "UTF-8");
        assertTrue(metaOption, metaOption.contains("\"id\":\"cn.veldevia.cloudchain\"") && metaOption.contains("\"sc\":\"cloudchainpay://pay\""));

        // A choosePayment call with a token_id finishes the cashier page; the order answer then
        // reports payType "1" and that token.
        callPage(cashierPage, "choosePayment", "{\"token_id\":\"TK9\"}");
        back(cashierPage);
        JSONObject answer = answer();
        assertEquals("1", answer.getString("payType"));
        assertEquals("TK9", answer.getString("tokenId"));
    }

    @Test
    public void multiRefusesAnIncompleteOrWrongOrderWithTheReason() throws Exception {
        // A missing mer_no, a non-RSA sign_type, a comma list of two product codes, a missing
        // accsplit_flag, and a pay_extra without its fields are each refused with "0002" and the
        // reason given.
        assertRefused("缺少[mer_no]参数", "multi", order("mer_no", null));
        assertRefused("请使用RSA签名", "multi", order("sign_type", "MD5"));
        assertRefused("云账户产品请使用Single接口", "multi", order("product_code", "02010005,04010001"));
        assertRefused("缺少[accsplit_flag]参数", "multi", order("accsplit_flag", null));
        assertRefused("请检查[pay_extra]参数", "multi", order("pay_extra", "{}"));
    }

    @Test
    public void singleAnswersTheTokenIdThatTheGatewayMadeFromTheOrder() throws Exception {
        // For product 02010005 the token id is "TK" followed by mer_no and mer_order_no: TK +
        // 6888800000001 + T1.
        call("single", order("product_code", "02010005"));
        JSONObject answer = answer();
        assertEquals("1", answer.getString("payType"));
        assertEquals("TK6888800000001T1", answer.getString("tokenId"));
    }

    @Test
    public void singleOpensEachProductsPayment() throws Exception {
        // For 02030001 the order screen opens UPPayActivity with tn "UP" + mer_no + mer_order_no;
        // finishing it without a result answers "0002".
        call("single", order("product_code", "02030001"));
        UPPayActivity unionPay = open(UPPayActivity.class);
        assertEquals("UP6888800000001T1", screen.intent.getStringExtra("tn"));
        unionPay.finish();
        back(unionPay);
        assertEquals("0002", answer().getString("resultCode"));

        // For 02000002 no screen starts: the trade URL built from mer_no and mer_order_no goes on
        // the clipboard and a dialog is shown.
        MainActivity tradeUrl = call("single", order("product_code", "02000002"));
        assertEquals("https://cashier.example/trade/6888800000001T1",
                tradeUrl.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // For 04010001 the account page opens at a URL built the same way; its
        // payResult("success") answers "0000" with payType "3".
        call("single", order("product_code", "04010001"));
        SandWebActivity accountPage = open(SandWebActivity.class);
        assertEquals("https://account-pay.example/account/6888800000001T1", screen.intent.getStringExtra("url"));
        callPage(accountPage, "payResult", "success");
        back(accountPage);
        JSONObject answer = answer();
        assertEquals("0000", answer.getString("resultCode"));
        assertEquals("3", answer.getString("payType"));
    }

    @Test
    public void singleAnswersWhyAnOrderCannotBePaid() throws Exception {
        // Refused: 02040001 when no wallet handles sandbao links, an empty sign, an unknown
        // product code (named in the reason), a missing sign (a different reason from empty), and
        // 02010007 through single.
        assertRefused("未安装杉德宝", "single", order("product_code", "02040001"));
        assertRefused("签名为空", "single", order("sign", ""));
        assertRefused("不支持的产品[02099999]", "single", order("product_code", "02099999"));
        assertRefused("请检查请求参数", "single", order("sign", null));
        assertRefused("无效url", "single", order("product_code", "02010007"));
    }

    @Test
    public void urlPayOpensTheCloudPageWhichAnswersWhenLeft() throws Exception {
        // For URL pay, token_id ("H5" + mer_no + mer_order_no), mer_order_no and order_amt are
        // appended directly to the given base, so the base has to end in "?".
        call("https://yun.example/h5?", order("product_code", "02010007"));
        YunWebActivity cloudPage = open(YunWebActivity.class);
        assertEquals("https://yun.example/h5?token_id=H56888800000001T1&mer_order_no=T1&order_amt=0.01",
                screen.intent.getStringExtra("url"));
        cloudPage.findViewById(cn.veldevia.web.R.id.iv_back).performClick();
        back(cloudPage);
        // Leaving the cloud page with back answers an empty resultCode, neither "0000" nor "0002".
        assertEquals("", answer().getString("resultCode"));
    }

    @Test
    public void aWalletsReturnWithPayCode2IsSuccessAndAnyOtherIsNot() throws Exception {
        // Registers an activity that handles sandbao VIEW intents, so the module finds the wallet
        // and starts it instead of refusing 02040001.
        ComponentName wallet = new ComponentName("com.sand.sandbao", "com.sand.sandbao.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sandbao");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(wallet, filter);

        // The same order runs twice; only payCode 2 in the return link counts as success.
        for (String payCode : new String[]{"2", "1"}) {
            MainActivity activity = call("single", order("product_code", "02040001"));
            assertEquals("sandbao://pay?tn=SD6888800000001T1", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
            // The wallet returns through a new intent on the jump_scheme URL; pausing and resuming
            // around it matches how a real app is brought back to the front.
            cashier.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudchainpay://pay?payCode=" + payCode))).resume();
            JSONObject answer = answer();
            assertEquals(payCode.equals("2") ? "0000" : "0002", answer.getString("resultCode"));
            // Success answers payType "2"; failure leaves payType absent, so getString gives null.
            assertEquals(payCode.equals("2") ? "2" : null, answer.getString("payType"));
        }
    }
}
