/*
 * Gives ORMLite access to the table mapped by PostsVoteData, keyed by a String id, with lookups by
 * Id and by the PostsId column. Each method builds a new query or delete from the inherited DAO,
 * sets its condition, ordering or paging, prepares it and hands it back to the base class to run.
 * Calls share only the connection source set up by the constructor. Column names are string
 * literals that must match the mapped table.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.PostsVoteData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PostsVoteDao  extends BaseDaoImpl<PostsVoteData, String> {

	/**
	 * Without a connection source, ORMLite requires setConnectionSource and initialize before use.
	 */
	protected PostsVoteDao(Class<PostsVoteData> dataClass) throws SQLException {
		super(dataClass);
	}

	public PostsVoteDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), PostsVoteData.class);
	}

	public PostsVoteDao(ConnectionSource connectionSource, Class<PostsVoteData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询指定投票数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<PostsVoteData, String> queryBuilder = this.queryBuilder();
		Where<PostsVoteData, String> where = queryBuilder.where();
		// countOf below rejects any prepared query not flagged as count-of.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Returns zero if no row has _Id.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询帖子投票列表
	 * 
	 * @param pid
	 * @return
	 * @throws SQLException
	 */
	public List<PostsVoteData> queryListByPid(String pid) throws SQLException {
		QueryBuilder<PostsVoteData, String> queryBuilder = this.queryBuilder();
		// Filters on PostsId, so every vote row linked to the post id pid is returned.
		queryBuilder.where().eq("PostsId", pid);
		// Orders by VoteId ascending, while the other listings here order by Id.
		queryBuilder.orderBy("VoteId", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询投票详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<PostsVoteData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<PostsVoteData, String> queryBuilder = this.queryBuilder();
		Where<PostsVoteData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Zero-based paging: page 1 of size 5 skips 5 rows and returns at most the next 5.
		queryBuilder.offset(_pageIndex * _pageSize).limit(_pageSize);
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<PostsVoteData> queryListAll() throws SQLException {
		QueryBuilder<PostsVoteData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定投票全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<PostsVoteData, String> deleteBuilder = this.deleteBuilder();
		Where<PostsVoteData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Returns the count of removed rows.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<PostsVoteData, String> deleteBuilder = deleteBuilder();
		// Matches the id string against Id; this overloads the inherited delete that takes an
		// entity.
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
