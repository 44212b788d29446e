package org.fennotia.music.db;

import java.util.Map;

/**
 * One table of the fennotia database: its name and its columns (name -> type and constraints).
 */
public abstract class TableSchema {

	public abstract String getTableName();

	protected abstract Map<String, String> getColumns();

	public String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
		boolean first = true;
		for (Map.Entry<String, String> column : getColumns().entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(' ').append(column.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}
}
