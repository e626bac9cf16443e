/*
 * Tests payOrder on the ZMBridge interface of three pages: the article page, a web page opened
 * from the news tab, and the mall tab. Each builds an order string from the trade number, subject,
 * body and fee, hands it to PayTask and shows a toast for the answer. PayTask's result is static,
 * so a test sets it before paying and tearDown restores the unpaid default. Orders are read back
 * from PayTask.orders, which setUp empties before logging in user 7.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.account.LoginTest;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.fragment.MallFragment;
import com.raltetix.news.cixirb.news.NewsTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** payOrder from a page's bridge builds and signs the order; Alipay's answer is told. */
@RunWith(AppTestRunner.class)
public class PayTest {
	/**
	 * Result string for a successful payment; the tests expect 支付成功 after it.
	 */
	static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Emptying the order list makes lastOrder and the final count refer only to this test's
	 * payments.
	 */
	@Before
	public void setUp() {
		PayTask.orders.clear();
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
	}

	/**
	 * The result is static, so without this reset one test's answer would carry into the next.
	 */
	@After
	public void tearDown() {
		// the stand-in's own answer: unpaid
		PayTask.setResult("resultStatus={6001};memo={cancelled};result={}");
	}

	/**
	 * Returns the latest order handed to PayTask; it assumes at least one payOrder has already
	 * run.
	 */
	private static String lastOrder() {
		return PayTask.orders.get(PayTask.orders.size() - 1);
	}

	@Test
	public void articlePageUnpaidThenPaid() {
		WebNewsActivity page = Pages.article();
		ShadowWebView web = Pages.web(page);
		WebNewsActivity.JavaScriptInterface bridge = (WebNewsActivity.JavaScriptInterface) web.getJavascriptInterface("ZMBridge");

		// With the default unpaid answer the payment fails and the page stays on the article's
		// URL.
		bridge.payOrder("T100", "杨梅礼盒", "两斤装", "88.00");
		TestSupport.idle();
		String order = lastOrder();
		assertTrue(order, order.startsWith("partner=\"\"&seller_id=\"\"&out_trade_no=\"T100\"&subject=\"杨梅礼盒\""
				+ "&body=\"两斤装\"&total_fee=\"88.00\"&notify_url=\"http://api.shopdemo.example/Pay/CallBack\""));
		// no merchant key here: the order goes with an empty signature
		assertTrue(order, order.endsWith("&sign=\"\"&sign_type=\"RSA\""));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("http://api.newsapp.example/Article/11", web.getLastLoadedUrl());

		// After a paid answer the page loads the mall address with the session as X-Token.
		PayTask.setResult(PAID);
		bridge.payOrder("T101", "杨梅礼盒", "两斤装", "88.00");
		TestSupport.idle();
		assertTrue(lastOrder().contains("out_trade_no=\"T101\""));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("http://mall.shopdemo.example/Mall/Index?NewspapergroupId=15403", web.getLastLoadedUrl());
		assertEquals("S-7", web.getLastAdditionalHttpHeaders().get("X-Token"));
	}

	@Test
	public void webPageAndMallTabTellEachAnswer() {
		// An item of ShowType 6 opens OtherWebActivity, whose orders carry a different notify_url
		// from the article page's.
		OtherWebActivity page = TestSupport.start(
				NewsTab.open("{\"Id\":6,\"ShowType\":6,\"Url\":\"http://static.example/shop.html\"}"), OtherWebActivity.class);
		OtherWebActivity.JavaScriptInterface web = (OtherWebActivity.JavaScriptInterface) shadowOf(
				(WebView) page.findViewById(R.id.selfweb)).getJavascriptInterface("ZMBridge");
		// This answer must be toasted as still being confirmed, not as failed or paid.
		PayTask.setResult("resultStatus={8000};memo={};result={}");
		web.payOrder("T200", "门票", "成人票", "20.00");
		TestSupport.idle();
		assertTrue(lastOrder(), lastOrder().contains("&notify_url=\"http://api.mall.example/Pay/CallBack\""));
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

		// The mall tab needs the program's paths set up before the menu is built.
		LoginTest.start();
		MenuFragmentActivity menu = LoginTest.mallTab().get();
		MallFragment.JavaScriptInterface mall = (MallFragment.JavaScriptInterface) shadowOf(
				(WebView) menu.findViewById(R.id.selfweb)).getJavascriptInterface("ZMBridge");
		// the order failed at Alipay
		PayTask.setResult("resultStatus={4000};memo={系统繁忙};result={}");
		mall.payOrder("T300", "杨梅", "一斤", "30.00");
		TestSupport.idle();
		// The mall tab's orders also carry a return_url.
		assertTrue(lastOrder(), lastOrder().contains("out_trade_no=\"T300\"")
				&& lastOrder().contains("&return_url=\"http://mall.shop-host.example/Mall/Index?NewspapergroupId=15403\""));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		PayTask.setResult(PAID);
		mall.payOrder("T301", "杨梅", "一斤", "30.00");
		TestSupport.idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Three orders were recorded, T200, T300 and T301, because setUp emptied the list.
		assertEquals(3, PayTask.orders.size());
	}
}
