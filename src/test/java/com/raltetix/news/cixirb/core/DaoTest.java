package com.raltetix.news.cixirb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.common.DataParser;
import com.raltetix.news.cixirb.dao.ActivityDao;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.dao.GameDao;
import com.raltetix.news.cixirb.dao.SecretMessageDao;
import com.raltetix.news.cixirb.dao.UserEnshrinePostDao;
import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;
import com.raltetix.news.cixirb.data.SecretMessageDetail;
import com.raltetix.news.cixirb.data.UserEnshrinePost;
import com.raltetix.news.cixirb.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The ORMLite tables of DatabaseHelper and the DAO calls the screens make on them, with rows
 * parsed from the server's JSON as the screens receive them.
 */
@RunWith(AppTestRunner.class)
public class DaoTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private DatabaseHelper helper;

	@Before
	public void setUp() {
		// The helper comes from a created BaseFragmentActivity, so the test works on the same
		// DatabaseHelper the screens use.
		helper = Robolectric.buildActivity(BaseFragmentActivity.class).create().get().getHelper();
	}

	/**
	 * Builds a row the way the screens do: an empty instance from the public no-argument
	 * constructor, with fields filled by DataParser from the JSON. A class without that
	 * constructor fails here.
	 */
	private static <T> T row(Class<T> cls, String json) throws Exception {
		T row = cls.newInstance();
		DataParser.parseJSONObject(new JSONObject(json), row);
		return row;
	}

	@Test
	public void gamesAndActivitiesLargestIdFirst() throws Exception {
		// GameListActivity stores the fresh page with its paging values.
		GameDao games = new GameDao(helper);
		// The ids are stored out of order. As text, "9" would sort above "100", so 100 coming
		// first proves the order is numeric.
		for (long id : new long[] { 9, 100, 10 }) {
			GetGameListResponseData game = row(GetGameListResponseData.class, "{\"Id\":" + id + ",\"GameName\":\"游戏" + id + "\"}");
			// AllPage is not in the JSON. It is set on each row after parsing and stored with it.
			game.setAllPage(4);
			games.create(game);
		}
		ActivityDao activities = new ActivityDao(helper);
		// As text the order would be 5, 3, 21. The numeric order puts 21 first.
		for (long id : new long[] { 3, 21, 5 }) {
			activities.create(row(GetActivityListResponseData.class, "{\"Id\":" + id + ",\"Title\":\"活动" + id + "\"}"));
		}

		// NearbyFragment takes the newest stored ids; GameListActivity restores its page count.
		assertEquals(3, games.countOf());
		assertEquals(100, games.queryListOrderById().get(0).getId());
		assertEquals("游戏100", games.queryListOrderById().get(0).getGameName());
		// Every game row carries AllPage 4, so any row will do.
		assertEquals(4, games.queryForAll().get(0).getAllPage());
		assertEquals(21, activities.queryListOrderById().get(0).getId());
		assertEquals("活动21", activities.queryListOrderById().get(0).getTitle());

		// A header refresh replaces the stored games.
		games.delete(games.queryForAll());
		assertEquals(0, games.countOf());
		assertEquals(3, activities.countOf());
	}

	@Test
	public void attentionsKeepEditedOrderAndDelete() throws Exception {
		AttentionDao dao = new AttentionDao(helper);
		// AttentionFragment stores the server's list, EditAttentionActivity then saves the
		// dragged order as positions.
		String[] names = { "新闻", "体育", "财经" };
		for (int i = 0; i < names.length; i++) {
			dao.create(row(GetUserAttentionResponseData.class, "{\"Id\":" + (i + 1) + ",\"Name\":\"" + names[i] + "\"}"));
		}
		// The list is read before the rows are deleted. The createOrUpdate calls then write the
		// rows back with their new positions.
		List<GetUserAttentionResponseData> edited = dao.queryForAll();
		dao.delete(dao.queryForAll());
		// Entry i names the index of the item that moves to position i. Index 2 (财经) goes to 0, 新闻
		// to 1 and 体育 to 2.
		int[] order = { 2, 0, 1 };
		for (int i = 0; i < order.length; i++) {
			edited.get(order[i]).setPosition(i);
			dao.createOrUpdate(edited.get(order[i]));
		}

		List<GetUserAttentionResponseData> shown = dao.queryListOrderByPosition();
		assertEquals("财经", shown.get(0).getName());
		assertEquals("新闻", shown.get(1).getName());
		assertEquals("体育", shown.get(2).getName());

		// EditAttentionActivity's DelAttentionTask removes one by its id string.
		dao.deleteList(Integer.valueOf("1"));
		shown = dao.queryListOrderByPosition();
		assertEquals(2, shown.size());
		assertEquals("财经", shown.get(0).getName());
		assertEquals("体育", shown.get(1).getName());
	}

	@Test
	public void secretMessagesPageBackFromNewest() throws Exception {
		SecretMessageDao dao = new SecretMessageDao(helper);
		// ImDetailActivity's insertDB: the server's messages, tagged with the friend's id.
		for (int i = 1; i <= 25; i++) {
			SecretMessageDetail message = row(SecretMessageDetail.class,
					String.format("{\"Id\":%d,\"Msg\":\"消息%d\",\"PostDateTime\":\"2014-05-01 10:%02d:00\"}", i, i, i));
			message.setFriendId(7);
			dao.createIfNotExists(message);
		}
		SecretMessageDetail other = row(SecretMessageDetail.class, "{\"Id\":99,\"Msg\":\"别人\",\"PostDateTime\":\"2014-05-02 10:00:00\"}");
		other.setFriendId(8);
		// The second createIfNotExists with id 99 adds nothing, which is why friend 8 has exactly
		// 1 message.
		dao.createIfNotExists(other);
		dao.createIfNotExists(other);

		// First load: the newest 20 of this friend; then the 20 before the oldest shown.
		List<SecretMessageDetail> newest = dao.queryList(20, 7);
		assertEquals(20, newest.size());
		assertEquals("消息25", newest.get(0).getMsg());
		assertEquals("消息6", newest.get(19).getMsg());
		// Asks only for messages older than 消息6's time. The boundary message is not repeated,
		// leaving ids 5 to 1.
		List<SecretMessageDetail> older = dao.queryList(newest.get(19).getPostDateTime(), 20, 7);
		assertEquals(5, older.size());
		assertEquals("消息5", older.get(0).getMsg());
		assertEquals("消息1", older.get(4).getMsg());
		assertEquals(1, dao.queryList(20, 8).size());
	}

	@Test
	public void enshrinedPostsFoundByIdText() throws Exception {
		UserEnshrinePostDao dao = new UserEnshrinePostDao(helper);
		// UserEnshrinePostsListActivity's setDBData: stored once per post, looked up by the id as text.
		UserEnshrinePost post = row(UserEnshrinePost.class, "{\"PostsId\":12345678901,\"CommentCount\":3}");
		assertNull(dao.queryForId(String.valueOf(post.getPostsId())));
		dao.create(post);

		// updateDBData: a new comment count.
		UserEnshrinePost stored = dao.queryForId("12345678901");
		stored.setCommentCount(4);
		dao.update(stored);
		assertEquals(4, dao.queryForId("12345678901").getCommentCount());
		assertEquals(1, dao.queryList(0, 10).size());

		// delDBData.
		dao.delete(dao.queryForId("12345678901"));
		assertEquals(0, dao.countOf());
	}
}
