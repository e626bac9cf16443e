/*
 * Holds a table name and an array of key names, both set at construction, with no setters.
 */
package com.raltetix.news.cixirb.database.entity;

public class Entity {

	private String tableName;
	private String[] keys;

	public Entity(String table, String[] keys) {
		this.tableName = table;
		this.keys = keys;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getKeys() {
		return keys;
	}
}
