/*
 * Spring lifecycle bean that starts the socket server when the context initializes it and closes
 * the server socket when the context destroys it.
 */
package gov.df.f_ebank.external.bs;

import gov.df.f_ebank.external.socket.EBankSocketServer;
import gov.df.f_ebank.util.common.PropertiesServerUtil;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class ExternalInitBean implements InitializingBean, DisposableBean{
	private EBankSocketServer ebankSocketServer;
     
	public void afterPropertiesSet() throws Exception {
		String port = PropertiesServerUtil.getProperty("eBankSocketPort");
		// Integer.parseInt below throws on a non-numeric value, which fails afterPropertiesSet and
		// with it bean creation.
		if (port==null) port = "9997";
		// Keeps a repeated afterPropertiesSet call from starting a second server.
		if (ebankSocketServer==null) {
			ebankSocketServer = new EBankSocketServer(Integer.parseInt(port));
			ebankSocketServer.start();			
		}
	}

	public void destroy() throws Exception {
		if (ebankSocketServer != null) {
			ebankSocketServer.closeServerSocket();
		}
	}

}
