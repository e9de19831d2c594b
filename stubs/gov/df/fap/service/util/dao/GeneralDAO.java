/*
 * findBySql reads every column with getString and keys it by its lower-cased label, so rows hold
 * String values; findBeanBySql then copies only writable properties whose lower-cased names match
 * a key.
 */
package gov.df.fap.service.util.dao;

import gov.df.fap.util.xml.XMLData;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the fap platform's GeneralDAO: rows come back as XMLData with lower-case keys and
 * String values.
 */
@Component("generalDAO")
public class GeneralDAO {

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    private static final RowMapper XML_DATA_MAPPER = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            XMLData row = new XMLData();
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.put(meta.getColumnLabel(i).toLowerCase(), rs.getString(i));
            }
            return row;
        }
    };

    public List findBySql(String sql) {
        return findBySql(sql, null);
    }

    public List findBySql(String sql, Object[] params) {
        return jdbcTemplate.query(sql, XML_DATA_MAPPER, params);
    }

    /** fills one bean of the class from each row, by column name, case ignored */
    public List findBeanBySql(String sql, Object[] params, Class clazz) {
        List rows = findBySql(sql, params);
        List beans = new ArrayList();
        PropertyDescriptor[] properties = PropertyUtils.getPropertyDescriptors(clazz);
        try {
            for (int i = 0; i < rows.size(); i++) {
                Map row = (Map) rows.get(i);
                Object bean = clazz.newInstance();
                for (int j = 0; j < properties.length; j++) {
                    String column = properties[j].getName().toLowerCase();
                    if (properties[j].getWriteMethod() != null && row.containsKey(column)) {
                        BeanUtils.copyProperty(bean, properties[j].getName(), row.get(column));
                    }
                }
                beans.add(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return beans;
    }
}
