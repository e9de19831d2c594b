/*
 * Reads and builds the fixed-width head that precedes each socket message, and makes a login
 * licence string. Parsing cuts the head at fixed character offsets; building pads each field to
 * its width and prefixes the total byte length.
 */
package gov.df.f_ebank.external.util;

import gov.df.fap.service.util.UUIDRandom;
import gov.df.fap.util.date.DateHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 功能描述：银企直连报文通讯头
 *  通讯头格式（ASCII，定长）：总长度(8) 数据类型(4) 工作日期(10) src(20) des(20) 区划(6) 年度(4) 授权码长度(5) 授权码
 *  之后为报文正文XML。
 */
public class EBankUtil {

	/**
	 * 解析通讯头
	 * @param xml 完整报文（含通讯头）
	 * @return map-length,transType,workData,src,des,rgCode,setYear,licenceLen,licence
	 */
	public static Map getCommunicationHead(String xml) {
		Map headMap = new HashMap();
		headMap.put("length", xml.substring(0, 8));
		headMap.put("transType", xml.substring(8, 12));
		headMap.put("workData", xml.substring(12, 22));
		headMap.put("src", xml.substring(22, 42).trim());
		headMap.put("des", xml.substring(42, 62).trim());
		headMap.put("rgCode", xml.substring(62, 68));
		headMap.put("setYear", xml.substring(68, 72));
		String licenceLen = xml.substring(72, 77);
		headMap.put("licenceLen", licenceLen);
		// The five digits before the licence give its length, e.g. 00003 takes characters 77 to 79
		// and 00000 gives an empty licence; input shorter than these offsets throws.
		headMap.put("licence", xml.substring(77, 77 + Integer.parseInt(licenceLen)));
		return headMap;
	}

	/**
	 * 拼装通讯头，总长度按发送时的默认字符集计算字节数（含通讯头本身）
	 */
	public static String getCommunicationMessage(String body, String dataType, String src, String des, String rgCode,
			int setYear, String licence) {
		String head = fixLength(dataType, 4) + DateHandler.getToday() + fixLength(src, 20) + fixLength(des, 20)
				+ fixLength(rgCode, 6) + fixLength(String.valueOf(setYear), 4)
				+ AgentServiceTools.prefixZero(String.valueOf(licence.getBytes().length), 5) + licence;
		// The length counts its own 8 digits, the head and the body, in bytes of the default
		// charset, yet only length and head are returned, so the caller appends the body.
		int length = 8 + head.getBytes().length + body.getBytes().length;
		return AgentServiceTools.prefixZero(String.valueOf(length), 8) + head;
	}

	/**
	 * 生成网点登录授权码
	 */
	public static String getAccreditCode(String usercode, String rg_code) {
		return rg_code + usercode + UUIDRandom.generate();
	}

	private static String fixLength(String value, int length) {
		// Null becomes empty, then the value is cut or right-padded with spaces to exactly the
		// width, e.g. ab at width 4 gives ab followed by two spaces.
		return StringUtils.rightPad(StringUtils.left(StringUtils.defaultString(value), length), length);
	}
}
