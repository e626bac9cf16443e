/*
 * Opens the app's ORMLite-backed SQLite database and makes sure a table exists for each cached
 * data class. Creation and upgrade both go through createTables, which uses
 * createTableIfNotExists, so running it on an existing database leaves tables that are already
 * present as they are.
 */
package com.raltetix.news.cixirb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.data.GetPostsListResponseData;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;
import com.raltetix.news.cixirb.data.PostsImageData;
import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.data.SecretMessageDetail;
import com.raltetix.news.cixirb.data.UserEnshrinePost;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public DatabaseHelper(Context context) {
		// Database file name and schema version 1; raising this number makes the helper call
		// onUpgrade on devices that hold an older file.
		super(context, "zaimie.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		createTables(db, connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// On a version rise, the rows of each named table are deleted and then createTables runs
		// again; the tables themselves are not dropped, so their columns stay as they were.
		if (newVersion > oldVersion) {
			db.delete("DEMO_TABLE", null, null);
			db.delete("INDEX_TABLE", null, null);
			db.delete("ATTENTION_TABLE", null, null);
			db.delete("POSTS_IMAGE_TABLE", null, null);
			db.delete("POSTS_VOTE_TABLE", null, null);
			db.delete("USERENSHRINEPOST_TABLE", null,
					null);
			db.delete("SECRETMESSAGELIST_TABLE",
					null, null);
			db.delete("GAME_TABLE", null, null);
			db.delete("ACTIVITY_TABLE", null, null);
			createTables(db, connectionSource);
		}

	}

	private void createTables(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		// All eight creations share one try, so an SQLException on one class skips every class
		// after it, and the error is only printed.
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					GetPostsListResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetUserAttentionResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PostsImageData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PostsVoteData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					UserEnshrinePost.class);
			TableUtils.createTableIfNotExists(connectionSource,
					SecretMessageDetail.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetGameListResponseData.class);
			TableUtils.createTableIfNotExists(connectionSource,
					GetActivityListResponseData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
