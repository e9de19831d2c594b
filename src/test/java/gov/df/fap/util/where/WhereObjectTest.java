package gov.df.fap.util.where;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class WhereObjectTest {

    @Test
    public void writesEachConditionWithTheAliasInForceAndSkipsNullValues() {
        WhereObject where = new WhereObject();
        where.and("pay_money", "=", null);
        where.and("bill_status", "=", "'0'");
        String aliased = where.toString();
        where.in("bill_no", Arrays.asList("PB1", "P'B2"));
        where.setAlias("");

        assertEquals(" and bill_status = '0' and bill_no in ('PB1','P''B2')", where.toString());
        assertEquals(" and a.bill_status = '0'", aliased);
        assertEquals("", where.getSpecialSql());
        assertEquals("bill_no in ('PB1')", WhereObject.inSql("bill_no", Arrays.asList("PB1")));
    }
}
