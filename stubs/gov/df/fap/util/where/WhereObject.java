package gov.df.fap.util.where;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the fap platform's WhereObject: collects " and alias.field op value" conditions,
 * written out with the alias in force when toString() is called.
 */
public class WhereObject {

    private String alias = "a";

    private String specialSql = "";

    private List conditions = new ArrayList();

    /** adds " and alias.field op value"; a null value adds nothing */
    public WhereObject and(String field, String op, String value) {
        if (value != null) {
            conditions.add(new String[] { field, op, value });
        }
        return this;
    }

    /** adds " and alias.field in ('v1','v2',...)" */
    public WhereObject in(String field, List values) {
        return and(field, "in", "(" + quoted(values) + ")");
    }

    /** "field in ('v1','v2',...)" */
    public static String inSql(String field, List values) {
        return field + " in (" + quoted(values) + ")";
    }

    private static String quoted(List values) {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            buffer.append("'").append(String.valueOf(iter.next()).replace("'", "''")).append("'");
            if (iter.hasNext()) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSpecialSql() {
        return specialSql;
    }

    public void setSpecialSql(String specialSql) {
        this.specialSql = specialSql;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        String prefix = (alias == null || "".equals(alias)) ? "" : alias + ".";
        for (int i = 0; i < conditions.size(); i++) {
            String[] condition = (String[]) conditions.get(i);
            buffer.append(" and ").append(prefix).append(condition[0]).append(" ").append(condition[1]).append(" ")
                    .append(condition[2]);
        }
        return buffer.toString();
    }
}
