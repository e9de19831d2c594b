/*
 * Collects, in list order, the value under one key of each map in a list; a missing key adds null.
 */
package gov.df.f_ebank.service.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EBankUtil {

	/**
	 * 取集合中每条记录指定键的值
	 */
	public static List getKeys(List list, String key) {
		List keys = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			keys.add(((Map) list.get(i)).get(key));
		}
		return keys;
	}
}
