/*
 * Template for handling one request message and building its XML reply. invoke looks up any
 * collaborators that are null by bean name, then runs the common step (parse, header and error
 * beans, year check, user set-up) followed by two subclass hooks: special checks, then business
 * logic that fills the return list. Each step runs only if the one before it returned true.
 * Success builds a reply from the return list; any failure builds an error reply from whatever the
 * failing step left in the error bean. A CommonBean carries state between the steps, and invoke
 * also stores data_type and max_count in instance fields that subclasses can read.
 */
package gov.df.f_ebank.external.service.ecounter.handler;

import gov.df.f_ebank.api.assp.IAsspNormalBO;
import gov.df.f_ebank.api.paramconf.IParamConf;
import gov.df.f_ebank.bankcore.api.ibs.IEBankCoreBusiness;
import gov.df.f_ebank.external.bean.BatchHeadBean;
import gov.df.f_ebank.external.bean.CommonBean;
import gov.df.f_ebank.external.bean.ErrorBackBean;
import gov.df.f_ebank.external.bean.HeadBean;
import gov.df.f_ebank.external.bean.InterfaceType;
import gov.df.f_ebank.external.ibs.IAgentInvoke;
import gov.df.f_ebank.external.trans.SmallTransService;
import gov.df.f_ebank.external.util.AgentServiceTools;
import gov.df.f_ebank.external.util.BankReflectionUtil;
import gov.df.f_ebank.external.util.XMLHandler;
import gov.df.f_ebank.external.util.XMLTools;
import gov.df.f_ebank.service.common.balance.EBankBalanceBO;
import gov.df.f_ebank.service.util.EBankAsspServiceUtil;
import gov.df.f_ebank.service.util.EBankServerBeanUtil;
import gov.df.f_ebank.service.util.dao.EBankBaseDAO;
import gov.df.f_ebank.service.workflow.EBankWorkflowBO;
import gov.df.fap.api.log.ILog;
import gov.df.fap.api.workflow.IBillTypeServices;
import gov.df.fap.service.util.dao.GeneralDAO;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.date.DateHandler;
import gov.df.fap.util.web.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public abstract class AbstractAgentInvokeForEcounter implements IAgentInvoke{
    /**
     * ebank底层业务
     */
    @Autowired
    protected IEBankCoreBusiness ebankCoreBusiness;
    
    /**
     * assp底层业务处理
     */
    @Autowired
    protected IAsspNormalBO assp;
    
    /**
     * 功能树组装服务
     */
    @Autowired
    protected IBillTypeServices billTypeService;
    
    /**
     * log类
     */
    @Autowired
    protected ILog log;
    
    @Autowired
    @Qualifier("generalDAO")
    protected GeneralDAO generalDAO;
    
    /**
     * Looked up by name in invoke when null, as are transExe, workflow, paramConfBO and
     * eBankBalanceBO.
     */
    protected EBankBaseDAO eBankBaseDAO;
    
    /**
     * 小额支付交易业务
     */
    protected SmallTransService transExe;
    
    /**
     * 工作流BO
     */
    protected EBankWorkflowBO workflow;
    
    /**
     * 参数配置BO
     */
    protected IParamConf paramConfBO;
    
    /**
     * 余额管理BO
     */
    protected EBankBalanceBO eBankBalanceBO;
    
    @Autowired
    protected EBankAsspServiceUtil eBankAsspServiceUtil;
    
    /**
     * The setter turns an empty string into null, so readers only need a null check.
     */
    private String download_state = null;
    
    private String data_type = null;
    
    // 最大条数
    protected int max_count;

    /**
     * 共同调用方法，有一些是业务类内部的方法，有一些是基础类中带有的
     */
    public Map invoke(String user_code, String pwd, String xml, String data_type) {
      // Stored first so getData_type reflects the request currently being handled.
      this.data_type = data_type;
      CommonBean bean = new CommonBean();
      XMLHandler xmlDeal = new XMLHandler();
      List returnList = new ArrayList();
      // 获取各种类实例对象
      if (eBankBaseDAO == null)
          eBankBaseDAO = (EBankBaseDAO)SessionUtil.getServerBean("eBankBaseDAO");
      if (workflow == null){
          workflow = (EBankWorkflowBO)SessionUtil.getServerBean("eBankWorkflowBO");
      }
      if (transExe == null){
          transExe = (SmallTransService)SessionUtil.getServerBean("ebankSmallTransService");
      }
      if (paramConfBO == null){
          paramConfBO = (IParamConf)SessionUtil.getServerBean("paramConfBO");
      }
      if (eBankBalanceBO == null){
    	  eBankBalanceBO = (EBankBalanceBO)SessionUtil.getServerBean("eBankBalanceBO");
      }
      if (log == null){
          log = (ILog)SessionUtil.getServerBean("df.fap.log");
      }
      if (billTypeService == null){
          billTypeService = (IBillTypeServices)EBankServerBeanUtil.getBeanByType(IBillTypeServices.class).get("billTypeService");
      }
      
      // The common step sets the head, batch, error, xml and return map entries on bean before any
      // check, so the reads below are non-null except the parsed map (null on parse failure) and
      // the user (null if initialization failed before it was set).
      boolean isOrCommonJudge = doCommonInitlizeAndJudgeLogic(user_code, pwd, xml, data_type, xmlDeal, bean);
      
      // 先初始化各公共变量
      HeadBean headBean = bean.getHeadBean();
      BatchHeadBean batchHeadBean = bean.getBatchBean();
      ErrorBackBean errorBackBean = bean.getErrorBean();
      Map parseMap = bean.getXmlMap();
      Map returnMap = bean.getReturnMap();
      CurrentUser user = bean.getUser();
      String normalReturnType = bean.getReturn_type();
      
      // 获取期望的条数(获取不到的情况默认给定100)
      Map typesMap = AgentServiceTools.getInfTypes();
      // Defaults to 100; replaced by the max_count of the interface type registered for the normal
      // return type, if any, and left in the protected field for the hooks.
      max_count = 100;
      if(typesMap != null && typesMap.get(normalReturnType) != null){
    	  max_count = ((InterfaceType)typesMap.get(normalReturnType)).getMax_count();
      }

      // 依次进行基础信息校验、特殊信息校验、业务信息校验，任一步失败即返回错误信息，全部通过则返回成功的信息
      if (isOrCommonJudge == true){
          boolean isOrExceptBusinessJudge = doSpecialInitlizeAndJudgeLogicExceptBusiness(parseMap, headBean, batchHeadBean, errorBackBean, user, normalReturnType);
          if (isOrExceptBusinessJudge == true){
              boolean isOrBusinessJudge = doJudgeBusinessLogicAndReturnResult(parseMap, returnList, headBean, batchHeadBean, errorBackBean, user, normalReturnType);
              if (isOrBusinessJudge == true){
                  return returnSucessMsg(headBean, batchHeadBean, returnList, normalReturnType, data_type, xmlDeal);
              }
          }
      }      
      return returnErrorMsg(headBean, batchHeadBean, errorBackBean, returnMap, data_type, xmlDeal);
    }
    
    /**
     * 返回错误信息
     * @param headBean HeadBean
     * @param batchHeadBean BatchHeadBean
     * @param errorBackBean ErrorBackBean
     * @param returnMap Map
     * @param data_type String
     * @param xmlDeal XMLHandler
     * @return Map
     */
    @SuppressWarnings("unchecked")
    private Map returnErrorMsg(
            HeadBean headBean,
            BatchHeadBean batchHeadBean,
            ErrorBackBean errorBackBean,
            Map returnMap,
            String data_type,
            XMLHandler xmlDeal){
        // "9000" is the data type of every error reply and is written both to the result map and
        // to the header.
        returnMap.put("data_type","9000");
        headBean.setData_type("9000");
        String xml = "";
        //出现在xml解析异常时，已有错误信息，故直接使用
        if(!returnMap.containsKey("xml")){
            // Batch request types get the batch error format, which also carries the batch header.
            boolean isOrBatch = BankReflectionUtil.isOrBatchMsg(data_type);
            if(isOrBatch){
                xml = xmlDeal.batchErrorBack(headBean, batchHeadBean, errorBackBean, new HashMap());
            }else{
                xml = xmlDeal.errorBack(headBean, errorBackBean, new HashMap());
            }
            returnMap.put("xml", xml);
        }
        return returnMap;
    }
    
    /**
     * 返回正确的值
     * @param headBean HeadBean
     * @param batchHeadBean BatchHeadBean
     * @param returnList List
     * @param normalReturnType String
     * @param data_type String
     * @param xmlDeal XMLHandler
     * @return Map
     */
    private Map returnSucessMsg(
            HeadBean headBean,
            BatchHeadBean batchHeadBean,
            List returnList,
            String normalReturnType,
            String data_type,
            XMLHandler xmlDeal){
        // A new map is built here; the common step's return map is used only on the error path.
        Map returnMap = new HashMap();
        returnMap.put("data_type", normalReturnType);
        String xml = "";
        headBean.setData_type(normalReturnType);
        // Stays null and is passed as null to both success builders.
        Map signMap = null;
        
        //有可能是个List的返回实体值
        if(BankReflectionUtil.isOrBatchMsg(data_type)){
            // Batch success replies get a newly generated package number, replacing the one set
            // from the request or generated by initlizeErrorBatchHeadBean.
            batchHeadBean.setPack_no(AgentServiceTools.generatePackageNo());
            xml = xmlDeal.batchSucessBack(headBean, batchHeadBean, returnList, signMap,normalReturnType);
        }else{
            // For a single message only the first element of returnList is used, so the business
            // hook must add at least one element or get(0) throws.
            xml = xmlDeal.sucessBack(headBean,returnList.get(0), signMap,normalReturnType);
        }
        returnMap.put("xml", xml);
        return returnMap;
    }
    
    /**
     * 所有请求该类都需要做的基础操作，主要包含xml的解析和基础的报文头信息，以及用户初始化，这部分包含在两个方法中的其中一个内容（每一个子业务类都有可能需要导入的方法）
     * @param user_code
     * @param pwd
     * @param xml
     * @param data_type
     * @param dealXml
     * @param bean
     * @return boolean
     */
    protected boolean doCommonInitlizeAndJudgeLogic(String user_code, String pwd, String xml, String data_type,
            XMLHandler dealXml, CommonBean bean){
        // 先初始化各公共变量
        HeadBean headBean = new HeadBean();
        BatchHeadBean batchHeadBean = new BatchHeadBean();
        ErrorBackBean errorBackBean = new ErrorBackBean();
        // Reply data type derived from the request's data type; it also becomes the msgId prefix
        // and the success data type.
        String normalReturnType = AgentServiceTools.returnNormalDataType(data_type);
        // Null when the XML cannot be parsed, which is handled just below.
        Map parseMap = dealXml.listXmlToDto(xml);
        Map returnMap = new HashMap();
        CurrentUser user = new CurrentUser();
        CurrentUser newuser = null;
        String des = "";
		// The region code comes from the session and is placed on the placeholder user.
		String rgCode = SessionUtil.getRgCode();
        
        bean.setHeadBean(headBean);
        bean.setBatchBean(batchHeadBean);
        bean.setErrorBean(errorBackBean);
        bean.setReturn_type(normalReturnType);
        bean.setXmlMap(parseMap);
        bean.setReturnMap(returnMap);
        user.setRg_code(rgCode);
        
        // Parse failure: an "xml" error reply is stored and false is returned, so the header and
        // error beans keep their default empty fields.
        if(null == parseMap){
            returnMap.put("xml", dealXml.xmlParseErrorBack(new HashMap(),data_type));
            return false;
        }else{
            // 初始化headBean
            initlizeHeadBean(headBean,parseMap,normalReturnType);
            // 初始化errorBackBean
            initlizeErrorBackBean(errorBackBean, parseMap);
            InterfaceType type = BankReflectionUtil.getType(data_type);
            // A numMode of 1 marks batch messages, and for these batch header defaults are taken
            // from the body.
            if ( type.getNumMode() == 1){
                // 初始化批量报文头信息
                initlizeErrorBatchHeadBean(batchHeadBean, (Map)parseMap.get("body"));
            }
            //初始化CurrentUser
            initCurrentUser(user);
            // 进行用户的信息初始化，所有接口调用都要进行的操作
            String currentYear = (String)((Map)parseMap.get("body")).get("set_year");
            // A body entry is expected in the parsed map; a missing or empty set_year fails with
            // result "E903".
            if(StringUtils.isEmpty(currentYear)){
                errorBackBean.setAdd_word("\u8bf7\u6c42\u62a5\u6587\u4e1a\u52a1\u5e74\u5ea6\u4e0d\u80fd\u4e3a\u7a7a");
                errorBackBean.setResult("E903");
                return false;
            }
            // Any exception while reading des, looking up the account or building the user fails
            // with result "E900".
            try{
            	des = XMLTools.getXmlNodeValue(xml, "Root/Head/des");
            	// 目的标识的后6位为财政机构编码
            	String financeCode = StringUtils.substring(des, des.length()-6,des.length());
            	
            	//默认工作流帐号
	            user_code = paramConfBO.getEBankConfParam("epay.job.user","119002",financeCode);
	            
                // user_code has just been replaced by the configured account for this finance code
                // (default "119002"), so the caller's user_code and pwd are not used to build this
                // user.
                newuser = AgentServiceTools.getCurrentUserByParam(user_code,user.getRg_code(),
                        user.getMenuId(),user.getActionType(),user.getBusbilltype_code(),
                        user.getBilltype_code(),user.getOperationName(),currentYear);
                bean.setUser(newuser);
            }catch(Exception e){
                log.error(this.getClass().getName(), e.getMessage()+ExceptionUtils.getStackTrace(e));
                errorBackBean.setAdd_word("\u53d6\u5f97\u6570\u636e\u4fe1\u606f\u65f6\u7528\u6237\u521d\u59cb\u5316\uff08\u7528\u6237\u6216\u8005\u5bc6\u7801\uff09\u9519\u8bef");
                errorBackBean.setResult("E900");
                return false;
            }
            // Reached only when the user was built; it is installed in the context before the
            // subclass hooks run.
            AgentServiceTools.initUserInfoContext(newuser);
            return true;
        }
    }
    
    /**
     * 除业务逻辑校验外其他特殊的情况校验，如：账号信息校验等
     * @param parseMap 解析XML后的XML文档节点
     * @param headBean 头信息节点
     * @param batchHeadBean 批量报文信息节点
     * @param errorBackBean 异常回传节点
     * @param user 当前操作者
     * @param normalReturnType 回传报文类型
     * @return 是否正确
     */
    protected abstract boolean doSpecialInitlizeAndJudgeLogicExceptBusiness(Map parseMap,
            HeadBean headBean, BatchHeadBean batchHeadBean,
            ErrorBackBean errorBackBean, CurrentUser user,String normalReturnType);
    
    /**
     * 各业务类需要各自完成各自的基础逻辑，也就是公共逻辑。即验证，执行逻辑，准备回传参数等都应该在这个里面实现。
     * @param parseMap 解析XML后的XML文档节点
     * @param returnList 回传Bean的列表
     * @param headBean 头信息节点
     * @param batchHeadBean 批量报文信息节点
     * @param errorBackBean 异常回传节点
     * @param user 当前操作者
     * @param normalReturnType 回传报文类型
     * @return 是否正确
     */
    protected abstract boolean doJudgeBusinessLogicAndReturnResult(Map parseMap,
            List returnList, HeadBean headBean, BatchHeadBean batchHeadBean,
            ErrorBackBean errorBackBean, CurrentUser user,String normalReturnType);
    
    /**
     * 初始化curentUser需要取得的值,在各个子类进行具体的初始化操作
     * @param user
     * @return 传入的user
     */
    protected CurrentUser initCurrentUser(CurrentUser user){
        // Default hook that does nothing; the common step ignores the return value, so overrides
        // must change the object passed in.
        return user;
    }
    
    /**
     * 初始化headBean
     * @param head
     * @param parseMap
     * @param normalReturnDataType
     */
    @SuppressWarnings("unchecked")
    private void initlizeHeadBean(HeadBean head,Map parseMap,String normalReturnDataType){
        // 源节点转换的map
        Map originHeadMap = (Map)parseMap.get("head");
        // Source and destination are swapped so the reply goes back to the sender.
        head.setSrc((String)originHeadMap.get("des"));//源节点标识，res
        head.setDes((String)originHeadMap.get("src"));//目的节点标识，des
        // 回传的工作日期
        head.setWorkDate(DateHandler.getToday());
        // The reply's msgId replaces the first part of the original id with the return type, so
        // "R01000123" with type "Q02" becomes "Q02000123"; a null id, or one shorter than the
        // type, makes this throw.
        String originMsgId = (String)originHeadMap.get("msgId");
        // 消息标识：以回传报文类型替换原消息标识的前缀
        head.setMsgId(normalReturnDataType+originMsgId.substring(normalReturnDataType.length(), originMsgId.length()));
        //原消息标识
        head.setMsgRef((String)originHeadMap.get("msgRef"));
        // 数据类型待定
        head.setData_type("");
    }
    
    /**
     * 初始化errorBackBean
     * @param errorBean
     * @param parseMap
     */
    @SuppressWarnings("unchecked")
    private void initlizeErrorBackBean(ErrorBackBean errorBean,Map parseMap){
        // 源节点转换的map
        Map originHeadMap = (Map)parseMap.get("head");
        // 原始的数据类型
        errorBean.setOri_datatype_code((String)originHeadMap.get("dataType"));
        // 原始的报文日期
        errorBean.setOri_entrust_date((String)originHeadMap.get("workDate"));
        // 原始控制文件中的发送方编码
        errorBean.setOri_send_orgcode((String)originHeadMap.get("src"));
        // 成功，初始化为空
        errorBean.setResult("");
        // 错误内容，初始化为空
        errorBean.setAdd_word("");
    }
    
    /**
     * Batch header defaults for a request: one package and one sub-package with zero amounts; the
     * package number is taken from the request body or generated when it is missing.
     */
    @SuppressWarnings("unchecked")
    private void initlizeErrorBatchHeadBean(
        BatchHeadBean head, Map recordMap){
        // 总包数量
        head.setAll_num("1");
        // 总包合计金额
        head.setAll_amt("0");
        // 某一包子包数量
        head.setChild_pack_num("1");
        head.setChild_pack_no("1");
        head.setChild_pack_count("1");
        // 当前子包的合计金额
        head.setChild_pack_amt("0");
        // 包编号，请求报文未提供时生成
        String pack_no = (String)recordMap.get("pack_no");
        // Also true for null, so a missing pack_no gets a generated number as well.
        if(StringUtils.isEmpty(pack_no)){
        	pack_no = AgentServiceTools.generatePackageNo();
        }
        head.setPack_no(pack_no);
    }

    public String getDownload_state() {
        return download_state;
    }

    public void setDownload_state(String download_state) {
        // An empty string is stored as null.
        if(download_state != null && download_state.equals("")){
            download_state = null;
        }
        this.download_state = download_state;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
    
    /**
     * Default implementation returns null.
     */
    public String doBusiness(){
        return null;
    }

    /**
     * Default implementation returns null.
     */
    public String doCheck() {
        return null;
    }
}
