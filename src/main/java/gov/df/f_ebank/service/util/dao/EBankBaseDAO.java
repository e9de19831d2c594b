/*
 * Extends the general DAO with overloads that take a year and ignore it, plus inserts and updates
 * built from maps. Inserts keep only the keys that are columns of the table, read from its
 * metadata; updates bind the named columns first and the key columns after.
 */
package gov.df.f_ebank.service.util.dao;

import gov.df.fap.service.util.dao.GeneralDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Repository;

/**
 * 网银数据访问。各方法的年度参数用于选择年度库，这里所有年度共用一个库。
 */
@Repository("eBankBaseDAO")
public class EBankBaseDAO extends GeneralDAO {

	public List findBySql(String sql, int setYear) {
		return findBySql(sql);
	}

	public List findBySql(String sql, Object[] params, int setYear) {
		return findBySql(sql, params);
	}

	public List findBeanBySql(String sql, Class clazz, int setYear) {
		return findBeanBySql(sql, null, clazz);
	}

	public List findBeanBySql(String sql, Object[] params, Class clazz, int setYear) {
		return findBeanBySql(sql, params, clazz);
	}

	public int executeBySql(String sql, Object[] params, int setYear) {
		return jdbcTemplate.update(sql, params);
	}

	public void saveDataBySql(String table, Map data, int setYear) {
		batchSaveDataBySql(table, Collections.singletonList(data), setYear);
	}

	/**
	 * 插入每条记录中是表字段的键值
	 */
	public void batchSaveDataBySql(String table, List datas, int setYear) {
		// Columns are read once per call, before the loop, so every record of the batch is matched
		// against the same lower-cased names.
		List columns = getColumns(table);
		for (int i = 0; i < datas.size(); i++) {
			Map data = (Map) datas.get(i);
			StringBuffer names = new StringBuffer();
			StringBuffer marks = new StringBuffer();
			List values = new ArrayList();
			for (Iterator iter = data.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				// Keys are lowered only for this check, so a key in any case matches a column
				// while being written as given; keys that are not columns are dropped silently.
				if (columns.contains(key.toLowerCase())) {
					names.append(names.length() == 0 ? "" : ",").append(key);
					marks.append(marks.length() == 0 ? "?" : ",?");
					values.add(data.get(key));
				}
			}
			// Names and placeholders follow the map's iteration order, and the values were added
			// in that same order, so each value meets its column.
			jdbcTemplate.update("insert into " + table + " (" + names + ") values (" + marks + ")", values.toArray());
		}
	}

	public void updateDataBySql(String table, String[] cols, Map data, String[] keys, int setYear) {
		batchUpdateDataBySql(table, cols, Collections.singletonList(data), keys, setYear);
	}

	/**
	 * 按keys匹配更新每条记录的cols字段
	 */
	public void batchUpdateDataBySql(String table, String[] cols, List datas, String[] keys, int setYear) {
		// E.g. cols {a, b} and keys {id} give update t set a = ?, b = ? where id = ?, and the
		// values below are added in that order.
		String sql = "update " + table + " set " + StringUtils.join(cols, " = ?, ") + " = ? where " + StringUtils.join(keys, " = ? and ") + " = ?";
		for (int i = 0; i < datas.size(); i++) {
			Map data = (Map) datas.get(i);
			List values = new ArrayList();
			for (int j = 0; j < cols.length; j++) {
				values.add(data.get(cols[j]));
			}
			for (int j = 0; j < keys.length; j++) {
				// A key missing from the map binds null, and an SQL comparison with null matches
				// no row.
				values.add(data.get(keys[j]));
			}
			jdbcTemplate.update(sql, values.toArray());
		}
	}

	private List getColumns(String table) {
		// The condition 1 = 0 returns no rows but still carries the column metadata.
		SqlRowSetMetaData meta = jdbcTemplate.queryForRowSet("select * from " + table + " where 1 = 0").getMetaData();
		List columns = new ArrayList();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnName(i).toLowerCase());
		}
		return columns;
	}
}
