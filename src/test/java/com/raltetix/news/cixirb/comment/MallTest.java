/*
 * Drives the mall tab's WebView through its Robolectric shadow for logged-in user 7. The home page
 * loads with the session token header, in-mall links pick up the current token, outside links load
 * without headers, and the back and home buttons follow the history. A second test calls the
 * JavaScript bridge directly and checks the screens it opens for pictures, other users and login.
 * The helpers share the menu and the WebView found in setup.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.account.LoginTest;
import com.raltetix.news.cixirb.activity.ImageDetailsActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.fragment.MallFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

/** The mall tab's page with the session, back and home, the user button and the bridge. */
@RunWith(AppTestRunner.class)
public class MallTest {
	/**
	 * The mall home page the tab is expected to load first.
	 */
	static final String HOME = "https://mall.shop-host.example/Mall/Index?NewspapergroupId=15403";

	@Rule
	public final TestSupport support = new TestSupport();

	private MenuFragmentActivity menu;
	private WebView view;
	private ShadowWebView web;

	@Before
	public void setUp() {
		LoginTest.start();
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		menu = LoginTest.mallTab().get();
		view = (WebView) menu.findViewById(R.id.selfweb);
		web = shadowOf(view);
	}

	private MallFragment.JavaScriptInterface bridge() {
		// The interface object the page registered under this bridge name.
		return (MallFragment.JavaScriptInterface) web.getJavascriptInterface("ZMBridge");
	}

	private Intent next() {
		// Idles first so that posted work runs; null means nothing was started.
		TestSupport.idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	private int shown(int id) {
		return menu.findViewById(id).getVisibility();
	}

	@Test
	public void mallPageWithSessionBackHomeAndUserButton() {
		assertEquals(HOME, web.getLastLoadedUrl());
		assertEquals("S-7", web.getLastAdditionalHttpHeaders().get("X-Token"));
		// When the page finishes on home, the progress bar is hidden, and with no history the back
		// button stays hidden.
		web.getWebViewClient().onPageFinished(view, HOME);
		assertEquals(View.GONE, shown(R.id.selfweb_progressBar));
		assertEquals(View.INVISIBLE, shown(R.id.title_left));

		// a link inside the mall goes with the session of now; one outside goes without
		TestSupport.logIn(7, "13800000000", "读者", "S-8");
		String item = "http://mall.shop-host.example/Mall/Item/3";
		// Two history entries give the view a page to go back to, so back and home show after the
		// next finish.
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(item);
		web.getWebViewClient().shouldOverrideUrlLoading(view, item);
		assertEquals("S-8", web.getLastAdditionalHttpHeaders().get("X-Token"));
		web.getWebViewClient().onPageFinished(view, item);
		assertEquals(View.VISIBLE, shown(R.id.title_left));
		assertEquals(View.VISIBLE, shown(R.id.title_home));
		web.getWebViewClient().shouldOverrideUrlLoading(view, "http://static.example/out.html");
		assertEquals("http://static.example/out.html", web.getLastLoadedUrl());
		// No extra headers are sent for a link outside the mall.
		assertNull(web.getLastAdditionalHttpHeaders());

		menu.findViewById(R.id.title_home).performClick();
		TestSupport.idle();
		assertEquals(HOME, web.getLastLoadedUrl());
		menu.findViewById(R.id.title_left).performClick();
		TestSupport.idle();
		// The back button calls goBack rather than loading a URL.
		assertEquals(1, web.getGoBackInvocations());

		menu.findViewById(R.id.user_btn).performClick();
		assertEquals(MyActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bridgeOpensPicturesUsersAndLogin() {
		// The second argument is the tapped index, sent as a string and passed on as the int extra
		// position.
		bridge().postImages("[\"http://static.example/m1.jpg\",\"http://static.example/m2.jpg\"]", "1");
		Intent images = next();
		assertEquals(ImageDetailsActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(1, images.getIntExtra("position", 0));
		assertEquals("http://static.example/m2.jpg", images.getStringArrayExtra("surl")[1]);
		bridge().pushToUser("7");
		assertNull("not to one's own page", next());
		bridge().pushToUser("8");
		Intent user = next();
		assertEquals(TaQzoneActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(8L, user.getLongExtra("userInfoId", 0));

		// Once logged out, both login and a user page lead to registration.
		TestSupport.logOut();
		bridge().login();
		assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
		bridge().pushToUser("8");
		assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
	}
}
