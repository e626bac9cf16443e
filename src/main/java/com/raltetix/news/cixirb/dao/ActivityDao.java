/*
 * Gives ORMLite access to the table mapped by GetActivityListResponseData, keyed by a String id,
 * with ordered listings, a count, a paged lookup and two deletions on the Id column. Each method
 * builds a fresh query or delete builder from the inherited DAO, adds its condition and ordering,
 * prepares it and runs it through the base class. No state is shared between calls beyond the
 * connection source given to a constructor. Column names are passed as strings and must match the
 * mapped columns exactly.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ActivityDao extends BaseDaoImpl<GetActivityListResponseData, String> {

	/**
	 * Leaves the connection source unset, so ORMLite requires setConnectionSource and initialize
	 * before any query here can run.
	 */
	protected ActivityDao(Class<GetActivityListResponseData> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * Uses the helper's connection source, so this DAO works on the same database the helper
	 * opened.
	 */
	public ActivityDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetActivityListResponseData.class);
	}

	public ActivityDao(ConnectionSource connectionSource, Class<GetActivityListResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询数据列表-Id降序
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<GetActivityListResponseData> queryListOrderById() throws SQLException {
		QueryBuilder<GetActivityListResponseData, String> queryBuilder = this.queryBuilder();
		// Passing false sorts descending, so the row with the largest Id comes first.
		queryBuilder.orderBy("Id", false);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询指定活动数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<GetActivityListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetActivityListResponseData, String> where = queryBuilder.where();
		// The inherited countOf only accepts a prepared query flagged as count-of; without this
		// flag ORMLite rejects it.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Returns the number of rows whose Id equals _Id, which is zero when none match.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询数据列表-Position升序
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<GetActivityListResponseData> queryListOrderByPosition() throws SQLException {
		QueryBuilder<GetActivityListResponseData, String> queryBuilder = this.queryBuilder();
		// Sorts ascending on the position column, so the smallest position comes first.
		queryBuilder.orderBy("position", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询活动详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<GetActivityListResponseData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<GetActivityListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetActivityListResponseData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Pages are zero-based: with _pageIndex 2 and _pageSize 10 the offset is 20, so at most
		// rows 21 to 30 of the filtered, Id-ordered result come back.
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
	public List<GetActivityListResponseData> queryListAll() throws SQLException {
		QueryBuilder<GetActivityListResponseData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定活动全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<GetActivityListResponseData, String> deleteBuilder = this.deleteBuilder();
		Where<GetActivityListResponseData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Returns how many rows the delete removed, zero if no row had that Id.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		// Overloads the inherited delete(T) by taking the id as a string and matching it against
		// the Id column rather than the whole entity.
		DeleteBuilder<GetActivityListResponseData, String> deleteBuilder = deleteBuilder();
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
