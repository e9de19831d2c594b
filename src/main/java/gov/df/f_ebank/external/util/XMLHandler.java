/*
 * Turns bank message XML into nested maps, and builds reply XML strings from beans and maps.
 * Parsing runs as a SAX handler. listXmlToDto tries up to three encodings, the first on this
 * instance and each retry on a new handler, while startElement, characters and endElement fill
 * per-instance maps for the Head, BatchHead, Record and Signs sections and gather them into one
 * result map. Because those maps are never cleared, one instance serves a single parse. On the
 * output side, sucessBack, errorBack and xmlParseErrorBack build head/body/signs maps that
 * exchangeXml serializes, whereas sucessBackByConfigV2, batchSucessBack and batchErrorBack
 * concatenate strings directly, reading bean fields through export-column maps looked up per data
 * type.
 */
package gov.df.f_ebank.external.util;

import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.f_ebank.util.exception.BaseException;
import gov.df.fap.api.log.ILog;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml解析
 */
@SuppressWarnings("unchecked")
public class XMLHandler extends DefaultHandler {

	/** 上一次的节点名 */
	private String key = null;
	/** 报文头节点对应hashmap */
	private Map  headMap = new HashMap();
	
	/** 批量汇总头节点对应hashmap */
	private Map  batchHeadMap = new HashMap();
	/** 临时hashmap */
	private Map  tempMap = null;
	/** 节点内容对应hashmap */
	private Map  bodyMap = null;
	/** 签名节点下的内容map */
	private Map  signMap = new HashMap();
	/** 每个报文对应的内容 */
	private Map  map = new HashMap();
	/** 报文体下所有record */
	private List bodyList = new ArrayList();
	/** 节点值*/
	private StringBuffer buffer;
	
	/**
	 * Looked up from the server bean registry each time a handler is constructed, including the
	 * new handlers that the parse fallbacks create.
	 */
	private ILog log = (ILog) SessionUtil.getServerBean("df.fap.log");
	
	/**
	 * 创建关闭外部实体解析的解析器工厂
	 * @return SAXParserFactory
	 */
	private SAXParserFactory newSafeFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Turns off external general entities, external parameter entities and external DTD
			// loading. setFeature throws for a feature the parser does not know, and because the
			// three calls share one try, a rejected feature skips the ones after it; the factory
			// is then returned with whatever was already set.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch(Exception e) {
			// 解析器不支持这些特性时保持默认设置
		}
		return factory;
	}
	
	/**
	 * xml 字符串转换为 map
	 * @param xml
	 * @return map
	 */
	public Map listXmlToDto(String xml) {
		// First attempt: the string is encoded to GBK bytes and read back through a GBK reader, so
		// the parser receives characters and the encoding named in the XML declaration does not
		// drive decoding. Characters with no GBK form are replaced during getBytes.
		try {
			// 将字符串转为输入流
			InputStream stream = new ByteArrayInputStream(xml.getBytes("GBK"));
			//Charset代表字节向字符的一种转换方式
			Charset charset = Charset.forName("GBK");
			Reader read = new InputStreamReader(stream, charset);
			// 创建一个解析xml的输入源
			InputSource source = new InputSource(read);
			SAXParserFactory factory = newSafeFactory();
			SAXParser saxParser = factory.newSAXParser();
			// The handler itself receives the callbacks, so parsing fills this instance's fields
			// and the shared map field is the result.
			saxParser.parse(source, this);
			return map;
		} catch(Exception e) {
			// Any failure, including a NullPointerException thrown from endElement, retries on a
			// new handler so that half-filled maps from this attempt are not carried over; the
			// retry's result is returned instead of this instance's map.
			return new XMLHandler().listXmlToDto0(xml);
		}
	}

	/**
	 * xml 字符串转换为 map
	 * @param xml
	 * @return map
	 */
	public Map listXmlToDto0(String xml) {
		try {
			// Second attempt hands raw UTF-8 bytes to the parser, which then picks the decoding
			// itself from the XML declaration or byte order mark.
			ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// 创建一个解析xml的转换器对象
			SAXParserFactory factory = newSafeFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(stream, this);
			return map;
		} catch(Exception e) {
			// On failure, a third new handler tries a UTF-8 reader.
			return new XMLHandler().listXmlToDto1(xml);
		}
	}

	/**
	 * xml 字符串转换为 map
	 * @param xml
	 * @return map
	 */
	public Map listXmlToDto1(String xml) {
		try {
			// Last attempt: UTF-8 bytes read through a UTF-8 reader, so the parser gets characters
			// and the declared encoding is not used for decoding.
			InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			//Charset代表字节向字符的一种转换方式
			Charset charset = Charset.forName("UTF-8");
			Reader read = new InputStreamReader(stream, charset);
			// 创建一个解析xml的输入源
			InputSource source = new InputSource(read);
			SAXParserFactory factory = newSafeFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(source, this);
			return map;
		} catch(Exception e) {
			// Only this attempt logs its failure; the caller receives null rather than an
			// exception, so every caller of listXmlToDto must handle a null map.
			log.error(this.getClass().getName() ,e.getMessage() + ExceptionUtils.getStackTrace(e));
			return null;
		}
	}
	
	/**
	 * No setup is needed at document boundaries because all parse state lives in fields
	 * initialized with the instance.
	 */
	public void startDocument() {
	}
	
	public void endDocument() {
	}
	
	/**
	 * 节点开始事件
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// key always holds the most recently opened element, and endElement stores under key
		// rather than qName. For a leaf such as <src>abc</src> both are src. When a parent closes,
		// key is still its last child, which is already stored, so the parent's own text is
		// dropped.
		key = qName;
		// 如果是Head节点
		if(qName.equalsIgnoreCase("Head")) {
			// Section elements switch which map later leaf values go into; any other element,
			// including Root, Body and Object, leaves tempMap pointing at the current section.
			tempMap = headMap;// 如果是Head节点，那么就将headMap赋值给tempMap
		} else if(qName.equalsIgnoreCase("BatchHead")) {
			tempMap = batchHeadMap;// 如果是BatchHead节点，那么就将batchHeadMap赋值给tempMap
		} else if(qName.equalsIgnoreCase("Record")) {
			// Record Map存储创建和存储每个节点下的内容。
			bodyMap = new HashMap();
			// Every Record, including detail records nested inside another Record, gets its own
			// map appended to bodyList in document order, so details come out flattened beside
			// their parent. Fields that follow a nested Record inside its parent land in the
			// nested record's map.
			tempMap = bodyMap;
			bodyList.add(tempMap);
		}else if(qName.equalsIgnoreCase("Signs")) {
			tempMap = signMap;// 如果是Signs节点，那么就将signMap赋值给tempMap
		}
		// 起始就清空
		buffer = new StringBuffer();
	}
	
	/**
	 * 节点结束事件
	 */
	public void endElement(String uri, String localName, String qName) {
		// 结束时存入Map中
		if(null == tempMap.get(key)) {
			// Only the first value for a name is kept within a section map, and an empty element
			// stores the empty string. If an element closes before any section element has opened,
			// tempMap is still null and this throws, sending listXmlToDto to its next attempt.
			tempMap.put(key, buffer.toString().trim());
		}
		// On each closing Record, body is overwritten with that record's map, so after parsing it
		// holds the last Record to close, while bodylist holds every record.
		if(qName.equalsIgnoreCase("Head")) {
			// The result map references the live section maps, so head, batchhead and signs are
			// the same objects the handler keeps filling.
			map.put("head", tempMap);// 将tempMap赋值给最外层map的head
		} else if(qName.equalsIgnoreCase("BatchHead")) {
			map.put("batchhead", tempMap);
		} else if(qName.equalsIgnoreCase("Record")) {
			// 将record的节点内容对应的tempMap赋值给 最外层的体节点
			map.put("body", tempMap);
			// 记录体节点下的所有 record
			map.put("bodylist", bodyList);
		}else if(qName.equalsIgnoreCase("Signs")) {
			// 将Signs的节点内容对应的tempMap赋值给 最外层的signs节点
			map.put("signs", tempMap);
		}
	}
	
	/**
	 * 节点值事件
	 */
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node into several calls, so pieces are appended to the buffer
		// that startElement reset; text after a child closes is appended too but matters only if
		// that key is still unset.
		buffer.append(ch, start, length);
	}
	
	/**
	 * 导出Xml
	 * @param map
	 * @return
	 */
	public String exchangeXml(Map map) {
		// 处理头节点
		StringBuffer headXML = exchangeHeadXml((Map)map.get("head"));
		// 临时变量
		StringBuffer bodyXML = new StringBuffer();
		// Expects map keys head, body and signs. body needs a records list (a missing one throws)
		// and may hold a batchhead map; each record may hold a details list.
		StringBuffer batchHeadXML = new StringBuffer();
		// 处理体节点
		Map body = (Map)map.get("body");
		if(body != null) {
			bodyXML.append(" <Body>");
			// Batch head fields are written directly inside Body with no BatchHead wrapper, each
			// key used as an element name exactly as given.
			Map batchHead = (Map) body.get("batchhead");
			if(null != batchHead) {
				Map.Entry element = null;
				for(Iterator iter = batchHead.entrySet().iterator(); iter.hasNext();) {
					element = (Map.Entry) iter.next();
					// 将元素拼装成xml字符串
					batchHeadXML.append("<" + element.getKey() + ">" + escapeXml(element.getValue()) + "</"
							+ element.getKey() + ">");
				}
			}
			bodyXML.append(batchHeadXML);
			List records = (List) body.get("records");
			bodyXML.append(" <Object>");
			Map record;
			List details;
			// details is removed from each record map before its fields are written, so it is not
			// serialized as a field; the caller's record maps are changed by this call.
			for(int i = 0; i < records.size(); i++) {
				// 获取具体记录 
				record = (Map)records.get(i);
				// 获取明细记录
				details = (List)record.get("details");
				// 从list中移除明细信息
				record.remove("details");
				// 数组节点
				bodyXML.append("<Record>");
				Map.Entry element;
				// 拼装记录的各字段
				for(Iterator iter = record.entrySet().iterator(); iter.hasNext();) {
					element = (Map.Entry) iter.next();
					// 将元素拼装成xml字符串
					bodyXML.append("<" + element.getKey() + ">" + escapeXml(element.getValue()) + "</" + element.getKey()
							+ ">");
				}
				// 如果 明细不为空在拼装明细xml
				if(null != details && details.size() > 0) {
					// Details become a nested Object inside the same Record.
					bodyXML.append(exchangeDetailXml(details));
				}
				bodyXML.append("</Record>");
			}
			bodyXML.append("</Object></Body>");
		}
		// 处理签名节点
		StringBuffer signsXML = exchangeSignsXml((Map)map.get("signs"));
		StringBuffer returnXML = new StringBuffer();
		// Section order is fixed as head, body, signs, and an absent head, body or signs
		// contributes nothing. The declaration names GBK, but this method returns a String and
		// does no encoding itself.
		returnXML.append("<?xml version=\"1.0\" encoding=\"GBK\"?> <Root> ").append(headXML)
				.append(bodyXML).append(signsXML).append("  </Root>");
		return returnXML.toString();
	}
	
	/**
	 * 转换明细表xml
	 * @param details
	 * @return
	 */
	private StringBuffer exchangeDetailXml(List details) {
		// Each detail map becomes one Record of field elements, all wrapped in a single Object.
		StringBuffer lsbXML = new StringBuffer();
		lsbXML.append(" <Object>");
		Map record;
		for(int i = 0; i < details.size(); i++) {
			// 获取record
			record =(Map)details.get(i);
			lsbXML.append("<Record>");
			Map.Entry element;
			// 拼装明细记录的各字段
			for(Iterator iter = record.entrySet().iterator(); iter.hasNext();) {
				element = (Map.Entry) iter.next();
				lsbXML.append("<" + element.getKey() + ">" + escapeXml(element.getValue()) + "</" + element.getKey()
						+ ">");
			}
			lsbXML.append("</Record>");
		}
		lsbXML.append("</Object>");
		return lsbXML;
	}
	
	/**
	 * 转换报文头xml
	 * @param headMap 头节点map
	 * @return String
	 */
	private StringBuffer exchangeHeadXml(Map headMap) {
		// Field order follows the map's iteration order, so LinkedHashMap input keeps insertion
		// order and HashMap input does not.
		StringBuffer lsbXML = new StringBuffer();
		Map.Entry element;
		if(headMap != null) {
			lsbXML.append("<Head>");
			// 遍历 headMap中的内容
			for(Iterator iter = headMap.entrySet().iterator(); iter.hasNext();) {
				element = (Map.Entry) iter.next();
				lsbXML.append("<" + element.getKey() + ">" + escapeXml(element.getValue()) + "</" + element.getKey()
						+ ">");
			}
			lsbXML.append("</Head>");
		}
		return lsbXML;
	}
	
	/**
	 * 转换签名xml
	 * @param signsMap signs节点map
	 * @return String
	 */
	private StringBuffer exchangeSignsXml(Map signsMap) {
		StringBuffer lsbXML = new StringBuffer();
		Map.Entry element;
		if(signsMap != null) {
			lsbXML.append("<Signs>");
			for(Iterator iter = signsMap.entrySet().iterator(); iter.hasNext();) {
				element = (Map.Entry) iter.next();
				// Unlike the other sections, values are appended with no escaping, so a value
				// containing markup is inserted as markup.
				lsbXML.append("<" + element.getKey() + ">" + element.getValue() + "</" + element.getKey()
						+ ">");
			}
			lsbXML.append("</Signs>");
		}
		return lsbXML;
	}
	
	/**
	 * 成功返回
	 * @param head HeadBean
	 * @param object 业务数据对象
	 * @param signMap Map
	 * @param data_type 报文类型
	 * @return String
	 */
	public String sucessBack(HeadBean head, Object object, Map signMap, String data_type) {
		Map map = new HashMap();// 临时存放head、body、signs节点内容的map。
		// 设置头节点信息
		Map headMap = new LinkedHashMap();
		Map recordMap = new LinkedHashMap();
		headMap.put("src", head.getSrc());
		headMap.put("des", head.getDes());
		headMap.put("dataType", data_type);
		headMap.put("msgId", head.getMsgId());
		headMap.put("msgRef", head.getMsgRef());
		headMap.put("workDate", head.getWorkDate());
		// The configuration is read as a list whose first map maps bean property names to output
		// element names for the main record, and whose second map does the same for details, so a
		// non-empty list must hold at least two maps.
		List listVocherBill = AgentServiceTools.getExportColumnByDataType(data_type);
		// An XMLData object with no export configuration is used as the record map itself; once
		// configuration exists, even XMLData goes through the column mapping.
		if(object instanceof XMLData && listVocherBill.size() == 0) {
			recordMap = (Map) object;
		} else {
			if(listVocherBill.size() == 0) {
				throw new RuntimeException("根据报文类型" + data_type + " 无法获得对应导出字段信息!");
			}
			Map mainBill = (Map) listVocherBill.get(0);
			Map detailBill = (Map) listVocherBill.get(1);
			Map.Entry entry = null;
			// 获取表头列名对应脚本
			for(Iterator iter = mainBill.entrySet().iterator(); iter.hasNext();) {
				// 一条数据
				entry = (Map.Entry) iter.next();
				String column = (String) entry.getKey();
				String disp_column =  (String) entry.getValue();
				String value = null;
				// A property that cannot be read is logged and written as an empty string rather
				// than failing the reply.
				try {
					// 获取对应脚本的元素值
					value = BeanUtils.getProperty(object, column);
				} catch(IllegalAccessException e) {
					log.error(this.getClass().getName() ,e.getMessage() + ExceptionUtils.getStackTrace(e));
				} catch(InvocationTargetException e) {
					log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
				} catch(NoSuchMethodException e) {
					log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
				}
				if(null == value) {
					value = "";
				}
				// Output names ending in _money are reformatted to two decimals, e.g. 1234.5
				// becomes 1234.50 and an empty value 0.00.
				if(disp_column.endsWith("_money")) {
					value = formatMoneyShow(value);
				}
				recordMap.put(disp_column, value);
			}
			// 把对象细单转换
			List detailList = new ArrayList();
			// If reading details fails, detailList keeps the empty list created above. A null
			// property skips the detail block, as does an empty detail column map.
			try {
				detailList = (List) PropertyUtils.getProperty(object, "details");
			} catch(IllegalAccessException e) {
				log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
			} catch(InvocationTargetException e) {
				log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
			} catch(NoSuchMethodException e) {
				log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
			}
			if(detailList != null && detailBill.size() != 0) {
				List expDetailList = new ArrayList();
				Map detailMap = null;
				for(int i = 0; i < detailList.size(); i++) {
					// Each detail gets its own LinkedHashMap so its fields follow the detail
					// column order.
					detailMap = new LinkedHashMap();
					// 获取明细表列名对应脚本
					for(Iterator iter = detailBill.entrySet().iterator(); iter.hasNext();) {
						// 一条数据
						entry = (Map.Entry) iter.next();
						String column = (String) entry.getKey();
						String disp_column =  (String) entry.getValue();
						String value = null;
						try {
							// 获取对应脚本的元素值
							value = BeanUtils.getProperty(detailList.get(i), column);
						} catch(IllegalAccessException e) {
							log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
						} catch(InvocationTargetException e) {
							log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
						} catch(NoSuchMethodException e) {
							log.error(this.getClass().getName() , e.getMessage() + ExceptionUtils.getStackTrace(e));
						}
						if(null == value) {
							value = "";
						}
						if(disp_column.endsWith("_money")) {
							value = formatMoneyShow(value);
						}
						detailMap.put(disp_column, value);
					}
					expDetailList.add(detailMap);
				}
				recordMap.put("details", expDetailList);
			}
		}
		// 设置体节点数据(目前就一笔业务数据记录)
		Map body = new HashMap();
		List records = new ArrayList();
		records.add(recordMap);
		body.put("records", records);
		map.put("body", body);
		// 获取头节点,签名等内容。
		map.put("head", headMap);
		map.put("signs", signMap);
		return exchangeXml(map);
	}
	
	
	/**
	 * 成功返回：按报文类型配置的导出字段，
	 * 从对象bean中取对应字段值，
	 * 最后导出成指定报文。
	 * @param headBean HeadBean
	 * @param dataObj 业务数据对象
	 * @param signMap Map
	 * @param data_type 报文类型
	 * @return String
	 */
	public String sucessBackByConfigV2(HeadBean headBean,Object dataObj,Map signMap,String data_type){
		StringBuffer returnXmlBuf =new StringBuffer("");
		
		//拼装报文头部分------begin
		String headXml = getHeadXmlStr(headBean);
		
		//处理数据部分
		String objectXml ="";
		try {
			// The single object is wrapped in a list so it shares getObjectXmlStr with the batch
			// reply. Any failure there, including reflection errors or missing configuration, is
			// logged and rethrown as BaseException, so no partial XML is returned.
			List list = new ArrayList(4);
			list.add(dataObj);
			objectXml = getObjectXmlStr(list,data_type);
		} catch (Exception e) {
			log.error(this.getClass().getName() ,e.getMessage() + ExceptionUtils.getStackTrace(e));
			throw new BaseException(e);
		}
		
		//拼装签名字符串 -----begin
		String signXml = getSignXmlStr(signMap);
		//拼装签名字符串 -----end
		
		returnXmlBuf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>")
		      .append("<Root>")
		      .append(headXml) //xml头部
		      .append("<Body>")
		      .append(objectXml) //数据部分
		      .append("</Body>")
		      .append(signXml) //签名部分
		      .append("</Root>");
	       
		
		return returnXmlBuf.toString();
	}
	
	/**
	 * 批量成功返回
	 * @param headBean
	 * @param batchBean
	 * @param result
	 * @param signMap
	 * @param data_type
	 * @return
	 */
	public String batchSucessBack(HeadBean headBean, BatchHeadBean batchBean, 
			List result, Map signMap, String data_type) {
		// Same layout as sucessBackByConfigV2 plus a BatchHead block, which is omitted when
		// batchBean is null.
		StringBuffer returnXmlBuf =new StringBuffer("");
		//拼装报文头部分------begin
		String headXml = getHeadXmlStr(headBean);
		//拼装报文头部分------end
		
		//拼装报文汇总信息部分--------begin
		String batchHeadXml = getBatchHeadXmlStr(batchBean);
		//拼装报文汇总信息部分---------end
		
		//处理数据部分
		String objectXml ="";
		try {
			objectXml = getObjectXmlStr(result,data_type);
		} catch (Exception e) {
			log.error(this.getClass().getName() ,e.getMessage() + ExceptionUtils.getStackTrace(e));
			throw new BaseException(e);
		}
		
		//拼装签名字符串 -----begin
		String signXml = getSignXmlStr(signMap);
		//拼装签名字符串 -----end
		
		returnXmlBuf.append("<?xml version=\"1.0\" encoding=\"GBK\"?>")
		      .append("<Root>")
		      .append(headXml) //xml头部
		      .append("<Body>")
		      .append(batchHeadXml) //批量头
		      .append(objectXml) //数据部分
		      .append("</Body>")
		      .append(signXml) //签名部分
		      .append("</Root>");
	       
		return returnXmlBuf.toString();
	}
	
	/**
	 * 将HeadBean类对象转换为xml头字符串
	 * @param headBean
	 * @return
	 */
	private String getHeadXmlStr(HeadBean headBean) {
		StringBuffer buffer = new StringBuffer("");
		// Takes the data type from the bean itself, unlike sucessBack, which takes it from a
		// parameter. Each value goes through escapeXml, so a null getter result becomes an empty
		// element.
		buffer.append("<Head>")
		      .append("<src>"+escapeXml(headBean.getSrc())+"</src>")
		      .append("<des>"+escapeXml(headBean.getDes())+"</des>")
		      .append("<dataType>"+escapeXml(headBean.getData_type())+"</dataType>")
		      .append("<msgId>"+escapeXml(headBean.getMsgId())+"</msgId>")
		      .append("<msgRef>"+escapeXml(headBean.getMsgRef())+"</msgRef>")
		      .append("<workDate>"+escapeXml(headBean.getWorkDate())+"</workDate>")
		      .append("</Head>");
		return buffer.toString();
	}
	
	/**
	 * 将BatchHeadBean 对象转成 BatchHead字符串
	 * @param batchBean
	 * @return
	 */
	private String getBatchHeadXmlStr(BatchHeadBean batchBean) {
		if(null == batchBean) {
			return "";
		}
		StringBuffer buffer = new StringBuffer("");
		// Both amounts pass through formatMoneyShow before escaping, so a null or empty amount
		// prints as 0.00 and a non-numeric one throws BaseException.
		buffer.append("<BatchHead>")
		      .append("<pack_no>"+escapeXml(batchBean.getPack_no())+"</pack_no>")//批量编号
		      .append("<all_num>"+escapeXml(batchBean.getAll_num())+"</all_num>")//总笔数
		      .append("<all_amt>"+escapeXml(formatMoneyShow(batchBean.getAll_amt()))+"</all_amt>")//总金额
		      .append("<child_pack_count>"+escapeXml(batchBean.getChild_pack_count())+"</child_pack_count>")//子批量总笔数
		      .append("<child_pack_no>"+escapeXml(batchBean.getChild_pack_no())+"</child_pack_no>")//子批量号
		      .append("<child_pack_num>"+escapeXml(batchBean.getChild_pack_num())+"</child_pack_num>")//子批量包中业务数量
		      .append("<child_pack_amt>"+escapeXml(formatMoneyShow(batchBean.getChild_pack_amt()))+"</child_pack_amt>")//子批量包总金额
		      .append("</BatchHead>");
		return buffer.toString();
	}

	/**
	 * 根据bill对象导出到Object字符串
	 * @param result
	 * @param data_type
	 * @return
	 */
	public String getObjectXmlStr(List result,String data_type)throws Exception  {
		StringBuffer buffer = new StringBuffer("");
		/*表体节点组合*/
		//先处理表头再处理表体
		StringBuffer oneMsg = null; //每个Record处理	
		//获取导出字段
		List exportColumnList = AgentServiceTools.getExportColumnByDataType(data_type);
		// Unlike sucessBack, reflection exceptions here propagate to the caller instead of
		// yielding empty values.
		if(exportColumnList.size() ==0)
		  throw new RuntimeException("根据报文"+data_type+" 无法导出对应文件");
		Map billColumn =(Map)exportColumnList.get(0);//获得主信息导出字段配置
		Iterator billIterator = null;//实现对主信息导出字段的遍历
		// get(1) requires the configuration list to hold a second map even when the data has no
		// details.
		Map detailColumn =(Map)exportColumnList.get(1);//获得明细导出字段配置
		buffer.append("<Object>");
		int n = result.size();
		for(int i= 0; i < n ; i++ ){//每个循环处理每条Record
			oneMsg = new StringBuffer("");
			oneMsg.append("<Record>");
			Object billObj = result.get(i);
			billIterator = billColumn.entrySet().iterator();
			while(billIterator.hasNext()){//每个循环处理主信息每个field
				//遍历获得导出字段公共报文字段和内码
				Map.Entry entry = (Map.Entry) billIterator.next();
				String inner_code =(String) entry.getKey();//获取主信息来自服务器端字段
				String outter_code =(String) entry.getValue();//获取主信息导出到报文字段
				String value = BeanUtils.getProperty(billObj, inner_code);//获取主信息字段值
				if(value == null)  value ="";
				//pk_code导出为pay_type时：以12开头记为2，否则记为1
				if("pk_code".equalsIgnoreCase(inner_code)&&"pay_type".equalsIgnoreCase(outter_code)){
				  // Example: pk_code 1201 exported as pay_type becomes 2, while 1101 or an empty
				  // value becomes 1; the rule applies only to this exact column pair.
				  if(value.startsWith("12")){
					  value ="2";
				  }else{
					  value ="1";
				  }
				}
				
				if(outter_code.endsWith("_money")){
					value = formatMoneyShow(value);
				}
				oneMsg.append("<"+outter_code+">"+escapeXml(value)+"</"+outter_code+">");			
			}
			//获取每张单据的Record成员--明细
			List detailList =(List)PropertyUtils.getProperty(billObj, "details");//获取明细信息
			oneMsg.append(generateDetailXml(detailColumn,detailList));
			oneMsg.append("</Record>");
			buffer.append(oneMsg);
		}
		buffer.append("</Object>");
		return buffer.toString();
	}
	
	/**
	 * 生成明细xml串
	 * @param detailColumn
	 * @param detailList
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	private String generateDetailXml(Map detailColumn , List detailList) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		StringBuffer oneMsg = new StringBuffer();
		// A null or empty list produces an empty string, so the Record carries no nested Object.
		if(null !=detailList && detailList.size() != 0){
			oneMsg.append("<Object>");
			int m = detailList.size();
			for(int j = 0 ; j < m ;j++ ){//每次循环处理明细中每条Record
				Object detailObj = detailList.get(j);
				oneMsg.append("<Record>");
				Iterator detailIterator = detailColumn.entrySet().iterator();
				while(detailIterator.hasNext()){//每条循环处理明细每个field
					//遍历获得导出字段公共报文字段和内码
					Map.Entry entry = (Map.Entry) detailIterator.next();
					String inner_code = (String) entry.getKey();//获取明细信息来自服务器端字段
					String outter_code =(String) entry.getValue();//获取明细信息下到报文字段
					String value =BeanUtils.getProperty(detailObj, inner_code);//获取明细字段信息
					if(value == null)  value ="";
					if(outter_code.endsWith("_money")){
						value = formatMoneyShow(value);
					}
					oneMsg.append("<"+outter_code+">"+escapeXml(value)+"</"+outter_code+">");				
				}
				oneMsg.append("</Record>");
			
			}
			oneMsg.append("</Object>");
		}
		return oneMsg.toString();
	}
	
	
	/**
	 * 生成签名xml串
	 * @return
	 */
	private String getSignXmlStr( Map signMap ){
		StringBuffer buffer = new StringBuffer("");
		// The sign entry is appended verbatim, so it must already contain the Sign element's
		// markup. A non-empty map without that key writes the text null, since StringBuffer
		// appends null as that word. An empty or null map yields empty Sign and Stamp elements.
		if(signMap!=null&&!signMap.isEmpty()){
			buffer.append("<Signs>");
			buffer.append(signMap.get("sign"));
			buffer.append("<Stamp></Stamp>")
				  .append("</Signs>");
		}else{
			buffer.append("<Signs>")
			      .append("<Sign></Sign>")
			      .append("<Stamp></Stamp>")
			      .append("</Signs>");
		}
		return buffer.toString();
	}
	/**
	 * 拼装差错xml 字符串
	 * @param errorBean
	 * @return
	 */
	private String getErrorBackXmlStr(ErrorBackBean errorBean) {
		StringBuffer buf = new StringBuffer("");
		// Builds one error Record with the five error fields in fixed order, each escaped.
		buf.append("<Object>")
		   .append("<Record>")
		   .append("<ori_datatype_code>"+escapeXml(errorBean.getOri_datatype_code())+"</ori_datatype_code>")//'对差错的原报文类型代码'
		   .append("<ori_send_orgcode>"+escapeXml(errorBean.getOri_send_orgcode())+"</ori_send_orgcode>")//'原发起方机构代码'
		   .append("<ori_entrust_date>"+escapeXml(errorBean.getOri_entrust_date())+"</ori_entrust_date>")//'原委托日期（支付交易日期）'
		   .append("<result>"+escapeXml(errorBean.getResult())+"</result>")//处理结果
		   .append("<add_word>"+escapeXml(errorBean.getAdd_word())+"</add_word>")//补充说明 
		   .append("</Record>")
		   .append("</Object>");
		   return buf.toString();		   
	}
	
	/**
	 * 批量差错返回
	 * @param headBean
	 * @param batchBean
	 * @param errorBean
	 * @param signMap
	 * @return
	 */
	public String batchErrorBack(HeadBean headBean, BatchHeadBean batchBean, 
			ErrorBackBean errorBean, Map signMap ){
		StringBuffer returnXmlBuffer =new StringBuffer("");
		//拼装报文头部分------begin
		String headXml = getHeadXmlStr(headBean);
		//拼装报文头部分------end
		
		//拼装报文汇总信息部分--------begin
		String batchHeadXml = getBatchHeadXmlStr(batchBean);
		//拼装报文汇总信息部分---------end
		
		//拼装差错信息部分---------begin
		String errorBackXml = getErrorBackXmlStr(errorBean);
		//拼装差错信息---------end
		
		// 签名部分为空
		String signXml ="";
		// signXml is empty, so this reply has no Signs element at all and signMap is not used.
		returnXmlBuffer.append("<?xml version=\"1.0\" encoding=\"GBK\"?>")
		      .append("<Root>")
		      .append(headXml) //xml头部
		      .append("<Body>")
		      .append(batchHeadXml) //批量头
		      .append(errorBackXml) //数据部分
		      .append("</Body>")
		      .append(signXml) //签名部分
		      .append("</Root>");
	       
		
		return returnXmlBuffer.toString();
	}
	
	/**
	 * 差错返回
	 * @param head
	 * @param error
	 * @param signMap
	 * @return
	 */
	public String errorBack(HeadBean head, ErrorBackBean error,Map signMap) {
		Map map = new HashMap();
		// 设置头节点信息
		Map headMap = new HashMap();
		// dataType is forced to 9000 regardless of the incoming head. HashMap is used for head and
		// record, so their element order in the output is not fixed.
		headMap.put("src", head.getSrc());
		headMap.put("des", head.getDes());
		headMap.put("dataType", "9000");
		headMap.put("msgId", head.getMsgId());
		headMap.put("msgRef", head.getMsgRef());
		headMap.put("workDate", head.getWorkDate());
		
		Map record = new HashMap();
		record.put("ori_datatype_code", error.getOri_datatype_code());//'对差错的原报文类型代码'
		record.put("ori_send_orgcode", error.getOri_send_orgcode());//'原发起方机构代码'
		record.put("ori_entrust_date", error.getOri_entrust_date());//'原委托日期（支付交易日期）'
		record.put("result", error.getResult());//处理结果
		record.put("add_word", error.getAdd_word());//补充说明
		
		// 设置体节点数据(一笔记录)
		Map body = new HashMap();
		List records = new ArrayList();
		records.add(record);
		body.put("records", records);
		map.put("body", body);
		
		// 获取头节点,签名等内容。
		map.put("head", headMap);
		map.put("signs", signMap);
		return exchangeXml(map);
	}

	/**
	 * Builds an error reply without any parsed head. src, des and msgRef are fixed literals, msgId
	 * is the normalized form of data_type followed by a fixed literal, and both workDate and the
	 * original entrust date are today's date. The record reports data_type as the original type,
	 * an empty sending organization, result code E307 and a note that the response could not be
	 * recognized, including XML parse errors.
	 */
	public String xmlParseErrorBack(Map signMap, String data_type) {
		Map map = new HashMap();
		// 设置头节点信息
		Map headMap = new HashMap();
		headMap.put("src", "XXXXXXXXX");
		headMap.put("des", "XXXXXXXXXXXXXXX");
		headMap.put("dataType", "9000");
		headMap.put("msgId", AgentServiceTools.returnNormalDataType(data_type) + "XXXXXXXXXXXXXXXX");
		headMap.put("msgRef", "XXXXXXXXXXXXXXXXXXXX");
		headMap.put("workDate", DateHandler.getToday());
		Map record = new HashMap();
		record.put("ori_datatype_code", data_type);//'对差错的原报文类型'
		record.put("ori_send_orgcode", "");//'原发起方机构号'
		record.put("ori_entrust_date", DateHandler.getToday());//'原委托日期（支付交易日期）'
		record.put("result", "E307");//处理结果
		record.put("add_word", "应答不可识别（包括XML解析错误）");//补充说明
		
		// 设置体节点数据(一笔记录)
		Map body = new HashMap();
		List records = new ArrayList();
		records.add(record);
		body.put("records", records);
		map.put("body", body);
		
		// 获取头节点,签名等内容。
		map.put("head", headMap);
		map.put("signs", signMap);
		return exchangeXml(map);
	}
	
	/**
	 * 转义节点文本中的xml特殊字符
	 * @param value 节点值
	 * @return String
	 */
	private String escapeXml(Object value) {
		// Null becomes empty text; for example a<b&c becomes a&lt;b&amp;c. Quotes and apostrophes
		// are escaped as well.
		String s = value == null ? "" : String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Values are parsed as double and printed with pattern 0.00, e.g. 1234.5 becomes 1234.50 and 3
	 * becomes 3.00. The decimal separator comes from the JVM default locale because the
	 * DecimalFormat is built without explicit symbols. Null or empty input returns 0.00.
	 * Non-numeric text raises NumberFormatException, an IllegalArgumentException, which is
	 * rethrown as BaseException.
	 */
	private String formatMoneyShow(String s) {
		if(s != null && !"".equals(s)) {
	       String pattern = "0.00";
	        try {
	        	DecimalFormat nf = new DecimalFormat();
	            nf.applyPattern(pattern);
	            s = nf.format(Double.parseDouble(s));
	            return s;
	        } catch (IllegalArgumentException e) {
	            throw new BaseException(e);
	        } 
		}
		// 空值按0.00显示
		return "0.00";
    }
	
	
}
