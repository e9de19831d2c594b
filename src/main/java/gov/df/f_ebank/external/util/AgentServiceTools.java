/*
 * Static helpers for the bank agent interface: database lookups through shared DAO beans, checks
 * of dates, months and money strings, and string helpers for paging SQL, zero or space padding and
 * date flattening. The lookup methods read configuration tables for message types, export columns,
 * module parameters, regions and users. Export columns are cached per data type in a shared
 * concurrent map. getCurrentUserByParam builds a CurrentUser from user code, region and year, and
 * initUserInfoContext can then copy that user's year, id, region and org data into the session
 * user context. Some helpers append conditions to a WhereObject's extra SQL so a query is built up
 * step by step.
 */
package gov.df.f_ebank.external.util;

import gov.df.f_ebank.external.bean.InterfaceType;
import gov.df.f_ebank.util.exception.BaseException;
import gov.df.fap.service.gl.core.DaoSupport;
import gov.df.fap.service.util.UUIDRandom;
import gov.df.fap.service.util.dao.GeneralDAO;
import gov.df.fap.service.util.log.Log;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;
import gov.df.fap.util.where.WhereObject;
import gov.df.fap.util.xml.XMLData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class AgentServiceTools {

    /**
     * <code>exportColumnMap</code>用于导出文件时确定导出那些字段，按数据类型缓存
     */
    private static Map exportColumnMap = new ConcurrentHashMap();

    /**
     * Both DAO beans are looked up once, when the class is loaded, so the server bean context must
     * already be available by then.
     */
    private static GeneralDAO generalDAO = (GeneralDAO) SessionUtil.getServerBean("generalDAO");

    private static DaoSupport daoSupport = (DaoSupport) SessionUtil.getServerBean("df.fap.daoSupport");

    public static final String SIMPLE_DATE_FORMATE_MODEL1 = "yyyy-MM-dd HH:mm:ss";

    public static final String SIMPLE_DATE_FORMATE_MODEL2 = "yyyy-MM-dd";

    /**
     * Accepts an unsigned amount with no leading zeros and at most two decimals: "0", "12" and
     * "12.5" match, "012", "-3" and "1.234" do not.
     */
    public static final String THAN_ZERO_MONEY_PATTERN = "^(([1-9]{1}\\d*)|[0]{1})(\\.\\d{1,2})?$";

    /**
     * Same rule as THAN_ZERO_MONEY_PATTERN with an optional leading minus sign, so "-3.10"
     * matches.
     */
    public static final String MONEY_PATTERN = "^(\\-)?(([1-9]{1}\\d*)|[0]{1})(\\.\\d{1,2})?$";

    /**
     * 判断查询语句是否能查到数据
     * 
     * @param sql
     *            查询语句
     * @return 有数据返回true
     */

    public static boolean isFindDataBySql(StringBuffer sql) {
        // The bean is looked up again on each call instead of using the static generalDAO field.
        GeneralDAO dao = (GeneralDAO) SessionUtil.getServerBean("generalDAO");
        List listDao = dao.findBySql(sql.toString());
        // Any non-empty result counts as found; a null list is treated like an empty one.
        if (null != listDao && listDao.size() >= 1)
            return true;
        else
            return false;

    }

    /**
     * 根据模块编码获取模块ID
     * 
     * @param module_code
     * @return
     */
    public static String getModuleIDbyCode(String module_code) {
        StringBuffer strSql = new StringBuffer();
        strSql.append("select module_id from sys_module where module_code=?");

        // Expects at least one row for the code; only the first row's module_id is used.
        List listMde = generalDAO.findBySql(strSql.toString(), new String[] { module_code });

        XMLData mdeData = (XMLData) listMde.get(0);

        String moduleId = (String) mdeData.get("module_id");
        return moduleId;
    }

    /**
     * Desc: 加载报文类型
     * 
     * @return
     * @see gov.df.f_ebank.external.bean.InterfaceType
     */
    public static Map getInfTypes() {
        List xmlList = daoSupport
                .genericQuery(
                        "select data_type as dataType, data_name as dataName, sender as sender, receiver as receiver, num_mode as numMode, class_name as className,max_count as max_count from pay_agent_face_type_v2",
                        InterfaceType.class);
        // Returns null rather than an empty map when the table has no rows, so callers must check
        // for null.
        if (xmlList == null || xmlList.isEmpty())
            return null;
        Map typesMap = new HashMap();
        for (int i = 0; i < xmlList.size(); i++) {
            InterfaceType dataType = (InterfaceType) xmlList.get(i);
            // Keyed by data type; if two rows share a data type, the later row replaces the
            // earlier one.
            typesMap.put(dataType.getDataType(), dataType);
        }
        return typesMap;
    }

    public static String returnNormalDataType(String bach_detail_type) {
        // Keeps everything after the first character and puts "1" in front, so "2203" becomes
        // "1203".
        return "1" + (bach_detail_type).substring(1, bach_detail_type.length());
    }

    /**
     * 解析数据类型 返回列名作为key 显示的列名作为value
     * 
     * @param data_type
     *            数据类型
     * @return
     */

    public static List getExportColumnByDataType(String data_type) {
        // A cached entry is returned without querying the table again.
        if (exportColumnMap.containsKey(data_type))
            return (List) exportColumnMap.get(data_type);
        else {
            String query_sql = "select a.* from  pay_agent_face_config_v2  a where data_type = ? order by order_num";
            List result = generalDAO.findBySql(query_sql, new Object[] { data_type });
            // An empty result is not cached, so the table is queried again on the next call for
            // that type.
            if (null == result || result.size() == 0) {
                return new ArrayList();
            } else {
                XMLData data;
                // LinkedHashMap keeps the order_num order from the query, which sets the column
                // order of the export.
                Map billMap = new LinkedHashMap();
                Map detailMap = new LinkedHashMap();
                List list = new LinkedList();
                int n = result.size();
                for (int i = 0; i < n; i++) {
                    data = (XMLData) result.get(i);
                    String flag = (String) data.get("flag");
                    String column_name = (String) data.get("column_name");
                    String disp_column_name = (String) data.get("disp_column_name");
                    // Flag "0" marks a detail column; any other flag value goes to the bill-level
                    // map.
                    if (flag.equals("0")) {
                        detailMap.put(column_name, disp_column_name);
                    } else {
                        billMap.put(column_name, disp_column_name);
                    }
                }
                // The list always holds two maps: index 0 for bill columns and index 1 for detail
                // columns, each mapping column name to display name.
                list.add(billMap);
                list.add(detailMap);
                exportColumnMap.put(data_type, list);
                return list;
            }
        }
    }

    /**
     * 
     * @param user_code
     * @param rg_code
     * @param menu_id
     * @return
     * @throws Exception
     *             描述:取当前操作员
     */
    public static CurrentUser getCurrentUserByParam(String user_code, String rg_code, String menu_id,
            String action_type, String busBillType, String billtype_code, String operationName, String set_year)
            throws Exception {
        CurrentUser user = new CurrentUser();
        // A blank year falls back to the current year, which is then parsed as an integer for
        // setSetYear.
        if (StringUtils.isEmpty(set_year)) {
            set_year = "" + DateHandler.getCurrentYear();
        }
        String user_id = "";
        // A blank region is replaced by the first App_Curr_Region value from sys_userpara.
        if (rg_code == null || "".equals(rg_code.trim())) {
            List listRg = generalDAO.findBySql("select chr_value from sys_userpara where chr_code='App_Curr_Region'");

            XMLData rgData = (XMLData) listRg.get(0);
            rg_code = rgData.get("chr_value") + "";
        }
        String query_sql = "SELECT SU.USER_ID FROM SYS_USERMANAGE SU WHERE SU.USER_CODE=? AND SU.RG_CODE=? AND su.set_year=?";
        // The user must exist for this code, region and year; otherwise an exception is thrown.
        List listUser = generalDAO.findBySql(query_sql, new Object[] { user_code, rg_code, set_year });
        XMLData userData;
        if (null == listUser || listUser.size() == 0) {
            throw new Exception("");
        } else {
            userData = (XMLData) listUser.get(0);
            user_id = (String) userData.get("user_id");
        }
        String role_id = "";

        // Only the first role row of the user is used; a user with no role causes an exception.
        List roleList = generalDAO.findBySql(
                "select a.role_id from  sys_user_role_rule a where a.user_id = ? ",
                new Object[] { user_id });
        XMLData roleData;
        if (null == roleList || roleList.size() == 0) {
            throw new Exception("");
        } else {
            roleData = (XMLData) roleList.get(0);
            role_id = roleData.get("role_id") + "";

            user.setMenuId(menu_id);
            user.setUserId(user_id);
            user.setSetYear(Integer.parseInt(set_year));
            user.setRoleId(role_id);
            user.setRg_code(rg_code);
            // Null optional values are stored as empty strings so later reads of the user need no
            // null checks.
            user.setActionType(action_type == null ? "" : action_type);
            user.setBusbilltype_code(busBillType == null ? "" : busBillType);
            user.setBilltype_code(billtype_code == null ? "" : billtype_code);
            user.setOperationName(operationName == null ? "" : operationName);

            return user;
        }
    }

    /**
     * 
     * @param user
     *            CurrentUser描述:根据传入CURRENTUSER的用戶ID，将用户的ID,年度，區劃，部門類型，部門編碼等信息放入上下文
     */
    public static void initUserInfoContext(CurrentUser user) {
        String user_id = user.getUserId();
        String query_org_sql = "select b.orgtype_code,b.ele_code from sys_user a,sys_orgtype b where a.org_type = b.orgtype_code and a.user_id =?";
        // Expects the user to have a sys_user row whose org_type joins to sys_orgtype; only the
        // first row is read.
        List result = generalDAO.findBySql(query_org_sql, new Object[] { user_id });
        XMLData userData = (XMLData) result.get(0);
        String orgType = (String) userData.get("orgtype_code");
        String orgCode = (String) userData.get("ele_code");
        String rgCode = user.getRg_code();
        // Every value is stored as a string, so the integer year is converted with string
        // concatenation.
        SessionUtil.getUserInfoContext().setAttribute("set_year", user.getSetYear() + "");

        SessionUtil.getUserInfoContext().setAttribute("user_id", user_id);

        SessionUtil.getUserInfoContext().setAttribute("org_type", orgType);

        SessionUtil.getUserInfoContext().setAttribute("org_code", orgCode);

        SessionUtil.getUserInfoContext().setAttribute("rg_code", rgCode);
    }

    /**
     * 
     * @param table_name
     * @param object
     *            描述:判断数据是否满足条件和是否属于自己
     */
    public static boolean isOrOwnerBankData(String table_name, WhereObject object, String dataRightSql) {

        StringBuffer buffer = new StringBuffer("");
        // The 1=1 lets the WhereObject's extra SQL begin with " and ..." without further checks;
        // the data right SQL is appended after it in the same way.
        buffer.append("select " + object.getAlias() + ".* from " + table_name + " " + object.getAlias())
                .append(" where 1=1 ").append(object.getSpecialSql()).append(" " + dataRightSql);
        List result = generalDAO.findBySql(buffer.toString());
        if (null == result || result.size() == 0) {
            // The query that found no row is printed to standard error before false is returned.
            System.err.println(buffer.toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * 
     * @param begin_month
     * @param end_month
     * @return 描述:判断月份是否正确
     */
    public static boolean isOrCorrectMonth(String begin_month, String end_month) {
        if (null == begin_month || "".equals(begin_month) || null == end_month || "".equals(begin_month)) {
            return false;
        }
        // Both months must be two digits from 01 to 12, so "3" or "13" fail.
        if (!begin_month.matches("0[1-9]|1[012]") || !end_month.matches("0[1-9]|1[012]")) {
            return false;
        }
        // The begin month may equal but not exceed the end month: "03" to "05" passes, "11" to
        // "02" fails.
        if (Integer.parseInt(begin_month) - Integer.parseInt(end_month) > 0) {
            return false;
        }
        return true;

    }

    /**
     * 
     * @param start_date
     * @param end_date
     * @return 描述:判断起始日期是否合理
     */
    public static boolean isOrCorrectDate(String start_date, String end_date) {
        if (null == start_date || "".equals(start_date) || null == end_date || "".equals(end_date)) {
            return false;
        }
        if (!isValidCheckDate(start_date) || !isValidCheckDate(end_date)) {
            return false;
        }
        // Plain string comparison gives date order here because both values already passed
        // isValidCheckDate, which fixes the year-month-day layout with zero-padded fields.
        if (start_date.compareTo(end_date) > 0) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @param rg_code
     * @return 1.如果区划号可用，返回该区划号 2.如果有多个可用，且与请求的区划号不相符，则返回null 3.其他情况，返回唯一可用的区划
     * 描述:验证区划，用户在界面操作时填写的，有规则如下
     */
    public static String checkRgCode(String rg_code) {
        StringBuffer buffer = new StringBuffer("");
        buffer.append("select chr_code from ele_region where is_valid = 1 ");
        List result = generalDAO.findBySql(buffer.toString());
        if (null == result || result.size() == 0) {
            return null;
        } else {
            // With exactly one valid region it is returned whatever rg_code was passed.
            if (result.size() == 1) {
                return (String) ((Map) result.get(0)).get("chr_code");
            }
            for (int i = 0; i < result.size(); i++) {
                // With several valid regions the request is accepted only when it matches one of
                // them exactly.
                if ((((Map) result.get(i)).get("chr_code")).equals(rg_code))
                    return rg_code;
            }
            return null;
        }
    }

    /**
     * 
     * @param strDate
     * @return 描述:判断日期是否合法
     */
    public static boolean isValidCheckDate(String strDate) {
        boolean b_result = false;
        // Accepts lengths from 10 ("yyyy-MM-dd") to 19 ("yyyy-MM-dd HH:mm:ss"), with dashes at
        // index 4 and 7.
        if (null == strDate || (strDate.length() < 10) || (strDate.length() > 19)) {
            return b_result;
        }
        if (strDate.charAt(4) != '-' || strDate.charAt(7) != '-') {
            return b_result;
        }
        // After the dashes are removed, time separators are stripped too, so "2024-01-05 10:20:30"
        // becomes "20240105102030".
        String temp = strDate.replaceAll("-", "");
        if (temp.length() > 8) { // 日期时间字符串（yyyyMMdd HH:mm:ss）
            temp = temp.replaceAll(" ", "");
            temp = temp.replaceAll(":", "");
        }
        for (int i = 0; i < temp.length(); i++) {
            char c = temp.charAt(i);
            if (c < '0' || c > '9') {
                return b_result;
            }
        }
        int year = Integer.parseInt(temp.substring(0, 4));
        int month = Integer.parseInt(temp.substring(4, 6));
        int day = Integer.parseInt(temp.substring(6, 8));
        // The time fields are checked only when 14 digits remain, that is, a full date and time.
        if (temp.length() == 14) { // 日期时间字符串（yyyyMMddHHmmss）
            int hour = Integer.parseInt(temp.substring(8, 10));
            int minute = Integer.parseInt(temp.substring(10, 12));
            int second = Integer.parseInt(temp.substring(12, 14));
            if (hour > 23 || minute > 59 || second > 59) {
                return b_result;
            }
        }
        if (month > 12 || month < 1) {
            return b_result;
        }
        if (day > 31 || day < 1) {
            return b_result;
        }
        if (month == 2) {
            // Leap year rule: divisible by 4 but not by 100, or divisible by 400, so 2000 and 2024
            // allow February 29 but 1900 does not.
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                if (day > 29) {
                    return b_result;
                }
            } else {
                if (day > 28) {
                    return b_result;
                }
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            // April, June, September and November have 30 days, so only day 31 is refused for
            // them; "2024-04-31" fails.
            if (day == 31) {
                return b_result;
            }
        }
        return true;

    }

    /**
     * 
     * @param month
     * @return 描述:判断月份是否合法
     */
    public static boolean isCorrectMonth(String month) {
        if (null == month || "".equals(month)) {
            return false;
        }
        // Needs exactly two digits from 01 to 12.
        if (!month.matches("0[1-9]|1[012]")) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @param sql
     * @param maxSize
     * @param childPackNo
     * @return 描述:将查询语句变成分页语句
     */
    public static String getBatchQuerySql(String sql, String maxSize, String childPackNo) {
        StringBuffer res = new StringBuffer();

        int max_size = Integer.parseInt(maxSize);
        // A missing or blank page number means the first page.
        int child_pack_no = 1;
        if (childPackNo != null && !childPackNo.trim().equals("")) {
            child_pack_no = Integer.parseInt(childPackNo);
        }
        // Rows are numbered from 1, so a page size of 100 with page 3 selects rows 201 to 300.
        int beginIndex = max_size * (child_pack_no - 1) + 1;
        int endIndex = max_size * child_pack_no;
        // Wraps the query in Oracle rownum paging; the inner query's order decides which rows fall
        // on each page.
        res.append("select * from (select a.*,rownum row_num from (").append(sql).append(" )a ) where row_num between ")
                .append(beginIndex).append(" and ").append(endIndex);
        return res.toString();
    }

    /**
     * 校验日期格式
     * 
     * @return 格式是否正确
     */
    public static boolean checkDateFormat(String pattern, String date) {
        if (pattern == null || pattern.equals("")) {
            throw new IllegalArgumentException("日期校验过程中缺少参数!");
        }
        try {
            // Only the parse result matters; a ParseException means the text does not fit the
            // pattern.
            getPatternDate(pattern, date);
        } catch (ParseException pex) {
            return false;
        }
        return true;
    }

    /**
     * 比较日期
     * 
     * @return 开始日期是否早于结束日期
     */
    public static boolean checkDateIsValid(String pattern, String startDate, String endDate) {
        if (pattern == null || pattern.equals("")) {
            throw new IllegalArgumentException("日期校验过程中缺少参数!");
        }
        try {
            // Uses before, so equal start and end dates give false, as does a start or end date
            // that cannot be parsed.
            if (getPatternDate(pattern, startDate).before(getPatternDate(pattern, endDate))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException pex) {
            return false;
        }
    }

    /**
     * 获取Date类型的日期
     * 
     * @param pattern
     *            日期格式
     * @param date
     *            日期
     * @return Date类型的日期
     */
    public static Date getPatternDate(String pattern, String date) throws ParseException {
        if (pattern == null || pattern.equals("")) {
            throw new IllegalArgumentException("日期校验过程中缺少参数!");
        }
        // A new formatter is made on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe, so a shared instance would need locking.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects impossible values such as month 13 instead of rolling them
        // into the next year.
        dateFormat.setLenient(false);
        return dateFormat.parse(date);
    }

    /**
     * 描述：生成批次号
     * 
     * @return
     */
    public static String generatePackageNo() {
        // The batch number comes from the sequence server under the sequence name
        // PAY_BANK_PACKAGE_NO_SEQ.
        return UUIDRandom.generateNumberBySeqServer("PAY_BANK_PACKAGE_NO_SEQ");
    }

    /**
     * 描述：补齐前导0
     * 
     * @param content
     * @param length
     * @return
     */
    public static String prefixZero(String content, int length) {
        StringBuffer returnStr = new StringBuffer();
        if (content == null) {
            content = "";
        }
        // Length is counted in bytes of the platform default charset, so a multi-byte character
        // uses up more than one place; "123" with length 6 gives "000123".
        for (int contentLen = content.getBytes().length; contentLen < length; contentLen++) {
            returnStr.append("0");
        }
        // Content already at or over the length is returned unchanged, not cut.
        returnStr.append(content);
        return returnStr.toString();
    }

    public static String prefixSpace(String content, int length) {
        StringBuffer returnStr = new StringBuffer();
        if (content == null) {
            content = "";
        }
        // Same byte-length rule as prefixZero, padding with spaces on the left: "ab" with length 4
        // gives "  ab".
        for (int contentLen = content.getBytes().length; contentLen < length; contentLen++) {
            returnStr.append(" ");
        }
        returnStr.append(content);
        return returnStr.toString();
    }

    /**
     * 描述：去掉日期格式中的"-"和":"
     * 
     * @param date
     * @param time
     * @return
     */
    public static String disFormatDate(String date, String time) {
        StringBuffer res = new StringBuffer();
        String[] dateStr = new String[0];
        String[] timeStr = new String[0];
        if (date != null) {
            // A null date or time adds nothing to the result.
            dateStr = date.split("-");
        }
        if (time != null) {
            timeStr = time.split(":");
        }

        // Joins the split parts, so "2024-01-05" and "10:20:30" give "20240105102030".
        for (int i = 0; i < dateStr.length; i++) {
            res.append(dateStr[i]);
        }
        for (int j = 0; j < timeStr.length; j++) {
            res.append(timeStr[j]);
        }
        return res.toString();
    }

    public static boolean isOrCorrectMoneyThanZero(String money) {
        // The pattern already refuses a minus sign, so negative amounts fail here; "0" and "0.00"
        // pass.
        if (StringUtils.isEmpty(money) || !money.matches(THAN_ZERO_MONEY_PATTERN)) {
            return false;
        }
        BigDecimal a = new BigDecimal(money);
        if (a.signum() < 0) {
            return false;
        }
        return true;
    }

    public static boolean isOrCorrectMoney(String money) {
        try {
            // Anything BigDecimal can parse is accepted, including exponent forms such as "1E3"
            // and any number of decimals; a null or unparsable value ends in the catch and gives
            // false.
            new BigDecimal(money);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 解析模块配置的界面参数（格式：key1@value1|key2@value2）
     * 
     * @param module_id
     * @return
     */
    public static Map initUserUIParma(String module_id) {
        Map argMap = new HashMap();
        String sql = "select param from sys_module where module_id = ?";
        List list = generalDAO.findBySql(sql, new Object[] { module_id });
        if (null == list || list.size() == 0) {
            return new HashMap();
        } else {
            XMLData data = (XMLData) list.get(0);
            String param = (String) data.get("param");
            if (StringUtils.isEmpty(param)) {
                return new HashMap();
            }
            // Drops everything up to the first "=", so "PayArg=a@1|b@2" gives {a=1, b=2}; with no
            // "=" the whole string is kept.
            param = param.substring(param.indexOf("=") + 1, param.length());
            StringTokenizer st;
            String sTemp;
            StringTokenizer stz;
            try {
                st = new StringTokenizer(param, "|");
                while (st.hasMoreTokens()) {
                    sTemp = st.nextToken();
                    stz = new StringTokenizer(sTemp, "@");
                    // Only the first two parts of each "@" pair are used; a pair without "@" makes
                    // nextToken throw, which is turned into a BaseException with the expected
                    // layout.
                    argMap.put(stz.nextToken(), stz.nextToken());
                }
                return argMap;
            } catch (Exception e) {
                Log.error(e.getMessage());
                throw new BaseException("界面参数配置错误，请参考以下配置PayArg=key1@value1|key2@value2|key3@value3", e);
            }
        }

    }

    /**
     * 
     * <code>addDownLoadStateForWhere</code>根据下载状态追加查询条件
     * 
     * @param where
     * @param data_type
     * @param download_state
     * @return
     */
    public static WhereObject addDownLoadStateForWhere(WhereObject where, String data_type, String download_state) {

        StringBuffer sql = new StringBuffer();
        String alias = where.getAlias();
        // Any state ending in "0" (for example "0" or "10") adds a not-downloaded condition,
        // exactly "1" adds a downloaded condition, and any other value returns the where
        // unchanged.
        if (download_state.endsWith("0")) {
            sql.append(" and not exists(");
        } else if (download_state.equals("1")) {
            sql.append(" and exists(");
        } else {
            return where;
        }
        // The subquery links to the outer row through the where alias, so the alias must name the
        // table whose id is the bill id.
        sql.append("select 1 from pay_agent_face_downloads pds where pds.data_type='" + data_type + "' and pds.bill_id = ")
                .append(alias + ".id").append(" )");
        where.setSpecialSql(where.getSpecialSql() + " " + sql.toString());
        // The given WhereObject is changed in place and returned.
        return where;
    }
}
