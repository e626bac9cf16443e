/*
 * Reads rows mapped by UserEnshrinePost through ORMLite in pages, on top of the inherited DAO
 * methods.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.UserEnshrinePost;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class UserEnshrinePostDao extends BaseDaoImpl<UserEnshrinePost, String> {

	protected UserEnshrinePostDao(Class<UserEnshrinePost> dataClass) throws SQLException {
		super(dataClass);
	}

	public UserEnshrinePostDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), UserEnshrinePost.class);
	}

	public UserEnshrinePostDao(ConnectionSource connectionSource, Class<UserEnshrinePost> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}


	/**
	 * 查询分页
	 * 
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<UserEnshrinePost> queryList(long _pageIndex,long _pageSize) throws SQLException {
		QueryBuilder<UserEnshrinePost, String> queryBuilder = this.queryBuilder();
		// No orderBy is set, so rows come back in the database's own order; zero-based paging,
		// e.g. page 2 of size 10, skips 20 rows.
		queryBuilder.offset(_pageIndex*_pageSize).limit(_pageSize);
		return this.query(queryBuilder.prepare());
	}


}
