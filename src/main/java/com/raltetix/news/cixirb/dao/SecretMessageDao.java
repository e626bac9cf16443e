/*
 * Reads chat rows mapped by SecretMessageDetail through ORMLite, one friend at a time, newest
 * first. One query returns the latest batch for a friend; the other returns the batch just before
 * a given PostDateTime, so a caller can page backwards by passing the time of the oldest row it
 * already holds. Each call builds a new query from the inherited DAO and shares only the
 * connection source.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.SecretMessageDetail;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SecretMessageDao extends BaseDaoImpl<SecretMessageDetail, String> {

	/**
	 * Connection source is unset, so setConnectionSource and initialize must be called before
	 * querying.
	 */
	protected SecretMessageDao(Class<SecretMessageDetail> dataClass) throws SQLException {
		super(dataClass);
	}

	public SecretMessageDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), SecretMessageDetail.class);
	}

	public SecretMessageDao(ConnectionSource connectionSource, Class<SecretMessageDetail> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 获取最新的聊天记录
	 * 
	 * @param _pageSize
	 * @param _friendId
	 * @return
	 * @throws SQLException
	 */
	public List<SecretMessageDetail> queryList(long _pageSize,long _friendId) throws SQLException {
		QueryBuilder<SecretMessageDetail, String> queryBuilder = this.queryBuilder();
		Where<SecretMessageDetail, String> where = queryBuilder.where();
		where.eq("FriendId", _friendId);
		// The limit keeps only the first _pageSize rows after sorting, so with 30 stored messages
		// and _pageSize 10 the 10 newest are returned.
		queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("PostDateTime", false);
		return this.query(queryBuilder.prepare());
	}
	/**
	 * 获取指定时间之前的聊天记录
	 * 
	 * @param _date
	 * @param _pageSize
	 * @param _friendId
	 * @return
	 * @throws SQLException
	 */
	public List<SecretMessageDetail> queryList(String _date, long _pageSize,long _friendId) throws SQLException {
		QueryBuilder<SecretMessageDetail, String> queryBuilder = this.queryBuilder();
		Where<SecretMessageDetail, String> where = queryBuilder.where();
		where.eq("FriendId", _friendId).and();
		where.lt("PostDateTime", _date);
		queryBuilder.limit(_pageSize);
		queryBuilder.orderBy("PostDateTime", false);
		return this.query(queryBuilder.prepare());
	}

}
