/*
 * Gives ORMLite access to the table mapped by GetUserAttentionResponseData, keyed by a String id,
 * with a count, ordered and paged listings and deletions on the Id column. Every method creates a
 * new builder from the inherited DAO, sets its where clause, ordering or paging, prepares it and
 * hands the prepared statement back to the base class to run. The only shared state is the
 * connection source chosen by the constructor. Column names are given as literal strings that must
 * match the mapped table.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class AttentionDao extends BaseDaoImpl<GetUserAttentionResponseData, String> {

	/**
	 * Without a connection source, ORMLite needs setConnectionSource and initialize called before
	 * this DAO can run queries.
	 */
	protected AttentionDao(Class<GetUserAttentionResponseData> dataClass) throws SQLException {
		super(dataClass);
	}

	public AttentionDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetUserAttentionResponseData.class);
	}

	public AttentionDao(ConnectionSource connectionSource, Class<GetUserAttentionResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询指定关注数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<GetUserAttentionResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetUserAttentionResponseData, String> where = queryBuilder.where();
		// Marks the query as count-of; the countOf call below rejects a prepared query that lacks
		// this flag.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Yields zero when no row has the given Id.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询数据列表-Position升序
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<GetUserAttentionResponseData> queryListOrderByPosition() throws SQLException {
		QueryBuilder<GetUserAttentionResponseData, String> queryBuilder = this.queryBuilder();
		// Ascending order on position puts the lowest position first.
		queryBuilder.orderBy("position", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询关注详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<GetUserAttentionResponseData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<GetUserAttentionResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetUserAttentionResponseData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Offset is page number times page size, zero-based: page 0 with size 20 reads rows 1 to
		// 20, page 3 reads rows 61 to 80.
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
	public List<GetUserAttentionResponseData> queryListAll() throws SQLException {
		QueryBuilder<GetUserAttentionResponseData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定关注全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<GetUserAttentionResponseData, String> deleteBuilder = this.deleteBuilder();
		Where<GetUserAttentionResponseData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Gives back the number of deleted rows.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<GetUserAttentionResponseData, String> deleteBuilder = deleteBuilder();
		// Matches the string id against the Id column, overloading the inherited delete that takes
		// an entity.
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
