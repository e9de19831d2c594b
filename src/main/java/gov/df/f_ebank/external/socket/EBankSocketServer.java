/*
 * A thread that owns a ServerSocket on the given port and starts a new EBankProcessDataThread for
 * each accepted connection. It also holds the static loginUserCache that the worker threads read
 * and write.
 */
package gov.df.f_ebank.external.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

/**
 * 功能描述：银企直连报文系统接口
 */
public class EBankSocketServer extends Thread {
	private Logger logger = Logger.getLogger(EBankSocketServer.class.getName());
	private String socket_port;
	private ServerSocket serverSocket;
	
	public EBankSocketServer(int  port){
		socket_port = String.valueOf(port);
		
		// If the port is already in use, construction fails with a RuntimeException after logging.
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(port);
			}catch (NumberFormatException e) {
				logger.error("socket端口"+socket_port+"配置不正确，服务未启动"+e.getMessage()+ExceptionUtils.getStackTrace(e));
			} catch (IOException e) {
				logger.error("socket端口"+socket_port+"已经被占用，服务未启动"+e.getMessage()+ExceptionUtils.getStackTrace(e));
				throw new RuntimeException("socket端口"+socket_port+"已经被占用，服务未启动", e);
			}
		}
		
	}

	public void run() {
		logger.debug("代理财政socket服务端已经启动！ 监听端口：" + this.socket_port);
		try {
			Socket socket = null;
			// accept blocks, so the loop usually ends when closeServerSocket closes the socket:
			// accept then throws and control reaches the catch below.
			while (!this.isInterrupted()) {
				socket = serverSocket.accept();
				if(socket!=null){
					new EBankProcessDataThread(socket).start();
				}
			}
		} catch (Exception e) {

			logger.error("socket服务已经停止 端口："+this.socket_port+e.getMessage()+ExceptionUtils.getStackTrace(e));
		}

	}
	
	
	/**
	 * 关闭ServerSocket
	 */
	public void closeServerSocket(){
		try {
			// The socket is closed only if it exists and is still open, so repeated calls are
			// harmless.
			if (null != this.serverSocket && !this.serverSocket.isClosed()){
				this.serverSocket.close();
			}
		} catch (IOException e) {
			logger.error("socket服务关闭失败 端口："+this.socket_port+e.getMessage()+ExceptionUtils.getStackTrace(e));
		}
	}	

	
	/*
	 * 保存登录用户的用户名密码
	 */
	protected static Map loginUserCache = new HashMap();

}
