/*
 * Gives ORMLite access to the table mapped by GetPostsListResponseData, keyed by a String id, with
 * a count, filtered listings with and without paging, a full listing and deletions on the Id
 * column. Each method takes a new builder from the inherited DAO, adds an Id condition, ordering
 * or paging, prepares it and runs it through the base class. Nothing is shared between calls
 * except the connection source supplied at construction. Column names are string literals that
 * must match the mapped table.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.GetPostsListResponseData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class IndexDao extends BaseDaoImpl<GetPostsListResponseData, String> {

	/**
	 * Without a connection source here, ORMLite needs setConnectionSource and initialize before
	 * this DAO is used.
	 */
	protected IndexDao(Class<GetPostsListResponseData> dataClass) throws SQLException {
		super(dataClass);
	}

	public IndexDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetPostsListResponseData.class);
	}

	public IndexDao(ConnectionSource connectionSource, Class<GetPostsListResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询指定实体数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<GetPostsListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetPostsListResponseData, String> where = queryBuilder.where();
		// countOf below only accepts a query flagged this way.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Gives zero when no row carries _Id.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询指定Id的数据列表-Id升序
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public List<GetPostsListResponseData> queryList(long _Id) throws SQLException {
		QueryBuilder<GetPostsListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetPostsListResponseData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Returns every matching row with no offset or limit, unlike the paged overload below.
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<GetPostsListResponseData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<GetPostsListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetPostsListResponseData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Zero-based paging: page 4 of size 10 starts at offset 40 and returns at most rows 41 to
		// 50.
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
	public List<GetPostsListResponseData> queryListAll() throws SQLException {
		QueryBuilder<GetPostsListResponseData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<GetPostsListResponseData, String> deleteBuilder = this.deleteBuilder();
		Where<GetPostsListResponseData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Returns the number of rows removed.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<GetPostsListResponseData, String> deleteBuilder = deleteBuilder();
		// Takes the id as a string and matches it against Id, overloading the inherited delete
		// that takes an entity.
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
