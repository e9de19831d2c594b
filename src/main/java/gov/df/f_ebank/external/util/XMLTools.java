/*
 * Parses XML strings into JDOM documents with external entity and external DTD loading turned off,
 * then reads element text or attribute values through XPath. getXmlNodeValue and
 * getNodeAttributeValues parse first and then query, while parseValue only scans the raw string
 * for the first opening and closing tag pair. The static logger records parse and XPath errors.
 */
package gov.df.f_ebank.external.util;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.InputSource;

public class XMLTools {
	
	private static Logger logger = Logger.getLogger(XMLTools.class.getName());
	
	public static String getXmlNodeValue(String xml, String node) throws Exception { 
		Document doc = null;
        try {
            doc = initDoc(xml);
        } catch (Exception e) {
            // A document that fails to parse gives null here, but a node that is not found still
            // throws from getSingleElementText.
            logger.error("报文解析错误" + e.getMessage() + ExceptionUtils.getStackTrace(e));
            return null;
        }
        return getSingleElementText(doc, node);
    }
	
	public static Document initDoc(String xmlContent) throws Exception {
		Document doc = null;
        Reader reader = new StringReader(xmlContent);
        InputSource inputSource = new InputSource(reader);
        SAXBuilder builder = new SAXBuilder();
        // keep external entities and DTDs from being resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            doc = builder.build(inputSource);
        } catch (JDOMException e) {
            // The JDOMException is kept as the cause.
            throw new Exception(e.getMessage(), e);
        } 
        return doc;
	}
	
	public static String getSingleElementText(Document doc, String xpath) throws Exception {
        Element element = null;
        try {
            // Only the first match is used, and a match that is not an Element fails the cast.
            element = (Element)XPath.selectSingleNode(doc, xpath);
        } catch (JDOMException e) {
            throw new Exception(e.getMessage());
        } 
        if (element != null)
            return element.getText(); 
        // No match is an error, not null or an empty string.
        throw new Exception("标签错误");
    }

	public static List getElementText(Document doc, String xpath) {
       List nodes = null;
        try {
            nodes = XPath.selectNodes(doc, xpath);
        } catch (JDOMException e) {
            logger.error(e.getMessage() + ExceptionUtils.getStackTrace(e));
            throw new RuntimeException(e.getMessage(), e);
        }
        if (nodes != null)
	         return nodes;
	     return null;
	}

	public static String parseValue(String data, String key) {
		String key_s = '<' + key + '>';
        String key_e = "</" + key + '>';
        // For data "<a>1</a>" and key "a", the opening tag is at 0 and the closing tag at 4, so
        // substring(3, 4) gives "1". A tag carrying attributes is not matched.
        int index_s = data.indexOf(key_s);
        int index_e = data.indexOf(key_e);
        if (index_s == -1 || index_e == -1)
            return "";
        return data.substring(index_s + key_s.length(), index_e);
	}

	/**
	 * @param xml xml内容
	 * @param nodePath  xpath
	 */
	public static List getNodeAttributeValues(String xml, String nodePath,
			String attributeName) {
		List result=new ArrayList();
		try {
			Document dc=initDoc(xml);
			List nodes=getElementText(dc, nodePath);
			Iterator ite=nodes.iterator();
			while(ite.hasNext()){
				Element ele=(Element)ite.next();
				// An element without the attribute adds null to the list.
				result.add(ele.getAttributeValue(attributeName));
			}
		} catch (Exception e) {
			// Parse and XPath failures alike surface as an unchecked exception.
			throw new RuntimeException(e);
		}
		return result;
	}
}
