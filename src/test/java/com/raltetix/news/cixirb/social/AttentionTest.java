package com.raltetix.news.cixirb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.AddAttentionActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The follow tab (AttentionFragment) and the add screen it opens. */
@RunWith(com.raltetix.news.cixirb.AppTestRunner.class)
public class AttentionTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String USER_ATTENTION = "/api/Attention/GetUserAttention";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
	}

	static MenuFragmentActivity openTab() {
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		menu.findViewById(R.id.tab_attention_layout).performClick();
		TestSupport.idle();
		return menu;
	}

	static List<String> cells(Activity menu) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.attentionName)).getText().toString());
		}
		return names;
	}

	static View icon(Activity menu, int cell) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		return grid.getChildAt(cell).findViewById(R.id.image);
	}

	static AttentionDao dao() throws Exception {
		return new AttentionDao(XiaoDingApplication.getInstance().getDatabaseHelper());
	}

	@Test
	public void gridFromServerIsStoredAndOpensAccountPage() throws Exception {
		StubServer.answer(USER_ATTENTION, "{\"Data\":[{\"Id\":3,\"Name\":\"交警\",\"SiteUrl\":\"http://a.example/3\"},"
				+ "{\"Id\":7,\"Name\":\"气象\",\"SiteUrl\":\"http://a.example/7\"}]}");
		MenuFragmentActivity menu = openTab();
		assertEquals("[交警, 气象, 更多]", cells(menu).toString());
		assertEquals("GET", StubServer.lastRequest(USER_ATTENTION).method());
		assertEquals(2, dao().countOf());

		icon(menu, 1).performClick();
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://a.example/7", page.getStringExtra("webUrl"));
		assertEquals("城市快讯-气象 ", page.getStringExtra("title"));
		assertEquals("气象", page.getStringExtra("mNavText"));
	}
}
