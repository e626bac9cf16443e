/*
 * Gives ORMLite access to the table mapped by GetGameListResponseData, keyed by a String id, with
 * listings ordered by Id or position, a count, a paged lookup and deletions. Each call starts from
 * a new builder obtained from the inherited DAO, adds a where clause and ordering or paging,
 * prepares the statement and executes it through the base class. Calls share nothing but the
 * connection source fixed at construction, so they can be made in any order. Column names are
 * string literals and must match the mapped columns.
 */
package com.raltetix.news.cixirb.dao;

import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class GameDao extends BaseDaoImpl<GetGameListResponseData, String> {

	/**
	 * Connection source is left unset, so setConnectionSource and initialize must be called before
	 * use.
	 */
	protected GameDao(Class<GetGameListResponseData> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * Binds the DAO to the connection source owned by the helper.
	 */
	public GameDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), GetGameListResponseData.class);
	}

	public GameDao(ConnectionSource connectionSource, Class<GetGameListResponseData> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 查询数据列表-Id降序
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<GetGameListResponseData> queryListOrderById() throws SQLException {
		QueryBuilder<GetGameListResponseData, String> queryBuilder = this.queryBuilder();
		// Descending order returns the highest Id first.
		queryBuilder.orderBy("Id", false);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询指定应用数量
	 * 
	 * @param _Id
	 * @return
	 * @throws SQLException
	 */
	public long queryCount(long _Id) throws SQLException {
		QueryBuilder<GetGameListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetGameListResponseData, String> where = queryBuilder.where();
		// Required before countOf, which refuses a prepared query not flagged as count-of.
		queryBuilder.setCountOf(true);
		where.eq("Id", _Id);
		// Returns zero when nothing matches _Id.
		return this.countOf(queryBuilder.prepare());
	}

	/**
	 * 查询数据列表-Position升序
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<GetGameListResponseData> queryListOrderByPosition() throws SQLException {
		QueryBuilder<GetGameListResponseData, String> queryBuilder = this.queryBuilder();
		// Lowest position first.
		queryBuilder.orderBy("position", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 查询应用详细列表
	 * 
	 * @param _Id
	 * @param _pageIndex
	 * @param _pageSize
	 * @return
	 * @throws SQLException
	 */
	public List<GetGameListResponseData> queryList(long _Id,long _pageIndex, long _pageSize) throws SQLException {
		QueryBuilder<GetGameListResponseData, String> queryBuilder = this.queryBuilder();
		Where<GetGameListResponseData, String> where = queryBuilder.where();
		where.eq("Id", _Id);
		// Zero-based paging: _pageIndex 1 and _pageSize 15 give offset 15, so at most rows 16 to
		// 30 come back in ascending Id order.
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
	public List<GetGameListResponseData> queryListAll() throws SQLException {
		QueryBuilder<GetGameListResponseData, String> queryBuilder = this.queryBuilder();
		queryBuilder.orderBy("Id", true);
		return this.query(queryBuilder.prepare());
	}

	/**
	 * 删除指定应用全部
	 * 
	 * @param _Id
	 * @throws SQLException
	 */
	public int deleteList(long _Id) throws SQLException {
		DeleteBuilder<GetGameListResponseData, String> deleteBuilder = this.deleteBuilder();
		Where<GetGameListResponseData, String> where = deleteBuilder.where();
		where.eq("Id", _Id);
		// Number of rows deleted.
		return this.delete(deleteBuilder.prepare());
	}

	/**
	 * 删除指定Id
	 * 
	 * @param _ID
	 * @throws SQLException
	 */
	public int delete(String _ID) throws SQLException {
		DeleteBuilder<GetGameListResponseData, String> deleteBuilder = deleteBuilder();
		// Compares the id string with the Id column; this overloads the inherited delete that
		// takes an entity.
		deleteBuilder.where().eq("Id", _ID);
		return this.delete(deleteBuilder.prepare());
	}

}
