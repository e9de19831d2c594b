/*
 * Handles one bank connection per thread. It reads a length-prefixed message, splits the
 * communication head from the XML body, and passes the data type, body, region code and year to
 * the eBankReceiveForCoreWebservice bean. It then prefixes the returned XML with a new head,
 * writes it back and closes the socket. Login helpers keep EBankSocketServer.loginUserCache keyed
 * by accredit code, holding at most one entry per user code, and get9910PackageXML builds a 9910
 * result message.
 */
package gov.df.f_ebank.external.socket;

import gov.df.f_ebank.external.util.EBankUtil;
import gov.df.f_ebank.external.util.XMLTools;
import gov.df.fap.service.util.log.Log;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * 功能描述：银企直连报文处理
 *  业务流程：接收银行核心系统过来的报文，解析报文后交与IEBankReceiveForCoreWebservice实现类处理，并对实现类处理返回报文合成报文全。
 */
public class EBankProcessDataThread extends Thread {
	private Logger logger = Log.getLogger(EBankProcessDataThread.class.getName());
	private Socket socket;
	/**
	 * Looked up from Spring on first use in run. Each connection gets a new thread object, so the
	 * lookup happens once per connection.
	 */
	private IEBankReceiveForCoreWebservice eBankReceiveForCoreWebservice;

	public EBankProcessDataThread(Socket socket) {
		this.socket = socket;
	}

	public void run() {
		String xml = null;
		try
		{
			// A null or empty message skips all processing but still reaches the finally block.
			xml = receiveMessage();
			if(xml!=null&&!"".equals(xml))
			{
				logger.debug("从银行核心系统接收到的报文XML："+xml);
				// 解析接收到的报文消息头
				Map headMap = EBankUtil.getCommunicationHead(xml);
				// 获取报文正文
				int licenceLen=Integer.parseInt((String)headMap.get("licenceLen"));
				// 截取报文正文部分
				String msg_body = xml.substring(77+licenceLen, xml.length());
				// 报文类型
				String dataType = ((String) headMap.get("transType")).trim();
				// 业务日期
				String workDate = ((String) headMap.get("workData")).trim();
				// 报文发起方
				String src = XMLTools.getXmlNodeValue(msg_body,"Root/Head/src");
				// 报文接收方
				String des =  XMLTools.getXmlNodeValue(msg_body,"Root/Head/des");
				// 获得返回报文的机构代码
				String rgCode = StringUtils.substring(des, des.length()-6,des.length());
				// 获得返回报文的年度
				int set_year = Integer.parseInt(StringUtils.substring(workDate, 0, 4));

				// 最终返回的XML报文
				String returnXml = null;

				// 生成一些参数传入上边的方法中
				Map map = new HashMap();
				// Offsets count from the start of the message, including the 8-character length
				// field that receiveMessage keeps, so with licenceLen 0 the body starts at
				// character 77. rgCode is the last six characters of des, and the year is the
				// first four characters of workDate parsed as an int.
				map.put("data_type", dataType);
				map.put("xml", msg_body);
				map.put("rg_code", rgCode);
				map.put("set_year", set_year);
				// 获取spring托管的Bean
				if(eBankReceiveForCoreWebservice==null)
				{
					// Once fetched, the bean stays on the field and is reused on later calls to
					// run.
					eBankReceiveForCoreWebservice = (IEBankReceiveForCoreWebservice) SessionUtil.getServerBean("eBankReceiveForCoreWebservice");
				}
				// 调用处理系统处理消息
				Map returnMap = eBankReceiveForCoreWebservice.invoke(map);
				// The handler's reply body is read from the "xml" key.
				String return_body = (String)returnMap.get("xml");

				// 拼装返回报文的消息头
				String return_head = EBankUtil.getCommunicationMessage(return_body, dataType, des, src, rgCode,
						set_year, "");
				// src and des are passed in swapped order, so the reply head names the original
				// receiver as sender and the original sender as receiver.
				returnXml = return_head + return_body;

				System.out.println(returnXml);

				// 发送返回报文
				sendXML(socket, returnXml);
			}
		}catch (IOException e) {// 网络发生异常关闭当前线程
			// A network error is logged and the thread ends without sending a reply.
			Log.error("接收报文出错：" + e.getMessage()+ExceptionUtils.getStackTrace(e));
			
		} catch (Exception e) {
			e.printStackTrace(); Log.error(e.getMessage()+ExceptionUtils.getStackTrace(e));
		} finally {// 关闭socket连接
			try {
				// Every outcome waits 10000 ms before closing the socket, including errors and
				// empty messages.
				sleep(10000);
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收消息 先截取前8位长度，根据长度再次读取一次body
	 */
	public String receiveMessage() throws Exception {
		// The socket must be open. Otherwise the generic handler in run catches the exception
		// thrown here.
		if (socket == null || socket.isClosed()) {
			throw new Exception("连接已关闭！");
		}
		DataInputStream sin = null;
		StringBuffer message = new StringBuffer();
		try {
			sin = new DataInputStream(socket.getInputStream());
			byte[] msgLength = new byte[8];
			sin.readFully(msgLength);
			String lengthStr = new String(msgLength, "UTF-8");
			message.append(lengthStr);
			System.out.println("接收报文总长度："+lengthStr);
			// The 8-byte prefix is the decimal total length including itself, so "00000120" leaves
			// 112 body bytes. A non-numeric prefix throws NumberFormatException, which is not an
			// IOException and so reaches the generic catch in run.
			int busiMsgLength=Integer.parseInt(lengthStr)-8;
			byte[] allByte = new byte[busiMsgLength];
			
			System.out.println("报文体长度"+busiMsgLength);
			
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			int length = 0;
			int readLength = 0;
			byte[] tmpBytes = new byte[busiMsgLength];
			// 如果index=-1的表示没有数据可读
			while ((length = dis.read(allByte)) > -1) {
				System.arraycopy(allByte, 0, tmpBytes, readLength, length);
				readLength += length;
				// 读取到一个完整的数据包才跳出
				if (readLength >= busiMsgLength) {
					break;
				}
			}
			// The body is decoded with the platform default charset, while the prefix is decoded
			// as UTF-8. The trim on return removes the zero and whitespace characters at both
			// ends.
			String str = new String(tmpBytes);
			message.append(str);

		} catch (IOException e) {
			Log.error("接收报文出错："+e.getMessage()+ExceptionUtils.getStackTrace(e));
			throw new Exception("接收报文出错：" + e.getMessage());
		}
		System.out.println("柜面接收报文如下：");
		System.out.println(message.toString());
		return message.toString().trim();
	}

	/**
	 * 发送报文
	 */
	private void sendXML(Socket socket, String packgeXML) throws Exception {
		try {
			//下面不能关闭流
			PrintWriter sout = new PrintWriter(socket.getOutputStream());
			sout.write(packgeXML);

			sout.flush();

		} catch (IOException e) {
			Log.error("发送报文出错："+e.getMessage()+ExceptionUtils.getStackTrace(e));
			throw new Exception("发送报文出错：" + e.getMessage());
		}

	}

	/*
	 * 网点登录成功，生成授权码,记录缓存用户
	 */
	@SuppressWarnings("unused")
	private String getAccreditCode(String xml, String rg_code) throws Exception {
		// The user code and password come from the first Record of the login XML body.
		String usercode = XMLTools.getXmlNodeValue(xml,"Root/Body/Object/Record/user_code");
		String password = XMLTools.getXmlNodeValue(xml,"Root/Body/Object/Record/password");
		logger.info("usercode："+ usercode);

		String accreditCode = EBankUtil.getAccreditCode(usercode, rg_code);
		LoginUser loginUser = new LoginUser();
		loginUser.setUsercode(usercode);
		loginUser.setPassword(password);
		loginUser.setAccreditCode(accreditCode);
		// The user's earlier entry is removed before the new code is stored, so a user code keeps
		// one cached accredit code.
		this.clearUserCache(loginUser);
		EBankSocketServer.loginUserCache.put(accreditCode, loginUser);// 缓存用户
		return accreditCode;
	}

	/**
	 * A map-backed bean that stores its three properties under the fixed keys usercode, password
	 * and accreditCode.
	 */
	class LoginUser extends HashMap {

		private static final long serialVersionUID = -6872078070562193386L;

		public String getUsercode() {
			return (String) this.get("usercode");
		}

		public void setUsercode(String usercode) {
			this.put("usercode", usercode);
		}

		public String getPassword() {
			return (String) this.get("password");
		}

		public void setPassword(String password) {
			this.put("password", password);
		}

		public String getAccreditCode() {
			return (String) this.get("accreditCode");
		}

		public void setAccreditCode(String accreditCode) {
			this.put("accreditCode", accreditCode);
		}

	}

	/**
	 * 同一用户只能有保存一次数据
	 * 
	 * @param loginUser
	 */
	private void clearUserCache(LoginUser loginUser) {
		String user_code = loginUser.getUsercode();
		// Any entry under a null key is dropped first.
		EBankSocketServer.loginUserCache.remove(null);
		// The keys are copied so that entries can be removed from the cache while iterating over
		// them.
		Set set = new HashSet(EBankSocketServer.loginUserCache.keySet());
		String accreditCode = null;
		LoginUser user = null;
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			accreditCode = (String) iter.next();
			user = (LoginUser) EBankSocketServer.loginUserCache.get(accreditCode);
			if (user != null && user.getUsercode() != null && user.getUsercode().equals(user_code)) {
				EBankSocketServer.loginUserCache.remove(accreditCode);
				break;
			}
		}
	}

	/**
	 * @param src
	 * @param des
	 * @param ori_datatype
	 * @param result
	 *            处理结果
	 * @param add_word
	 *            备注
	 * @return
	 */
	public String get9910PackageXML(String src, String des, String ori_datatype, String result, String add_word,String msgRef) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		xml.append("<Root>");
		xml.append("<Head>");
		xml.append("<src>").append(src).append("</src>");
		xml.append("<des>").append(des).append("</des>");
		xml.append("<dataType>").append("9910").append("</dataType>");
		// A null msgRef produces an empty msgRef element rather than the text "null".
		if(msgRef==null){
			msgRef="";
		}
		
		xml.append("<msgRef>").append(msgRef).append("</msgRef>");
		xml.append("<workDate>").append(Tools.getCurrDate()).append("</workDate>");
		xml.append("</Head>");
		xml.append("<Body><Object><Record>");
		xml.append("<ori_datatype>").append(ori_datatype).append("</ori_datatype>");
		xml.append("<result>").append(result).append("</result>");
		xml.append("<add_word>").append(add_word).append("</add_word>");
		xml.append("</Record></Object></Body>");
		xml.append("</Root>");

		return xml.toString();
	}

}
