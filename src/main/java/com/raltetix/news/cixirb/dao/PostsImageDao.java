/*
 * Gives ORMLite access to the table mapped by PostsImageData, keyed by a String id, adding lookups
 * by the PostsId column as well as by Id. Each method builds a new query or delete from the
 * inherited DAO, sets its where clause, ordering or paging, prepares it and executes it through
 * the base class. The connection source chosen by the constructor is the only shared state. Column
 * names are passed as string literals and must match the mapped table.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.PostsImageData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PostsImageDao  extends BaseDaoImpl<PostsImageData, String> {

	/**
	 * Connection source stays unset, so setConnectionSource and initialize must run before any
	 * query.
	 */
	protected PostsImageDao(Class<PostsImageData> dataClass) throws SQLException {
		super(dataClass);
	}

	public PostsImageDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), PostsImageData.class);
	}

	public PostsImageDao(ConnectionSource connectionSource, Class<PostsImageData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询指定图片数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<PostsImageData, String> queryBuilder = this.queryBuilder();
		Where<PostsImageData, String> where = queryBuilder.where();
		// The count-of flag is required by countOf, which rejects other prepared queries.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Zero when no row has _Id.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询指定图片列表
	 * 
	 * @param pid
	 * @return
	 * @throws SQLException
	 */
	public List<PostsImageData> queryListByPid(String pid) throws SQLException {
		QueryBuilder<PostsImageData, String> queryBuilder = this.queryBuilder();
		// Filters on PostsId, not Id, so this returns all image rows linked to the post id pid, in
		// ascending Id order.
		queryBuilder.where().eq("PostsId", pid);
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询图片详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<PostsImageData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<PostsImageData, String> queryBuilder = this.queryBuilder();
		Where<PostsImageData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Zero-based: _pageIndex 0 with _pageSize 8 reads the first 8 rows, _pageIndex 2 skips 16.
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
	public List<PostsImageData> queryListAll() throws SQLException {
		QueryBuilder<PostsImageData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定图片全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<PostsImageData, String> deleteBuilder = this.deleteBuilder();
		Where<PostsImageData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Returns how many rows were deleted.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<PostsImageData, String> deleteBuilder = deleteBuilder();
		// Deletes by matching the id string against Id; it overloads the inherited delete that
		// takes an entity.
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
