/*
 * Constant web service addresses, SOAP namespaces, help page addresses and remote method names.
 * Callers pair a method name with a namespace and a service address, as UserScore does with
 * SERVICE_NS and USER_LOG when it calls WEBUtil.getService. The endpoint constants are built by
 * joining HOST and a service path, so changing HOST moves every endpoint built from it.
 */
package com.jalvovo.eshieke.util;

public class URLs {

	public static final String HOST = "http://www.appserver.example/EshiEkeWebService_Android_V1.0";
	/**
	 * Each service address is HOST followed by its own path segment.
	 */
	public static final String USER_SERVICE = HOST + "/orderService";
	public static final String USER_OPERATE = HOST + "/userInfoService";
	public static final String USER_EVALUATE = HOST + "/evaluateInfo";
	public static final String USER_LOG = HOST + "/usersLogService";

	/**
	 * Not final, unlike HOST, so code can reassign it at run time.
	 */
	public static String HOSTLL = "http://192.168.1.3:8080/IFindYouWebService_Android_V1.0";
	/**
	 * Not final, so code can reassign it at run time.
	 */
	public static String HOST_FILE = "http://image.mediahost.example/PinHabitWebServiceImg/";
	// 图片的路径
	public static final String FILE_ROOT = "http://image.mediahost.example/";
	/**
	 * Namespaces passed as the nameSpace argument of the WEBUtil calls.
	 */
	public static final String SERVICE_NS = "http://webService.appns.example/";
	public static final String SERVICE_FILE_NS = "http://services.mediahost.example/";
	public static final String HELP_EXPLAIN = "http://www.appserver.example/IFindYouManager/eshieke/help_personal.html";
	public static final String INTEGRAL_EXPLAIN = "http://www.appserver.example/IFindYouManager/eshieke/score_personal.html";
	public static final String GRADE_RULE = "http://www.appserver.example/IFindYouManager/eshieke/android_evaluate_personal.html";
	public static final String SERVICE_CLAUSE = "http://www.appserver.example/IFindYouManager/eshieke/provision.html";
	public static final String ABOUT_US = "http://www.appserver.example/IFindYouManager/eshieke/android_about.html";

	// 注册或更改
	public static final String REGSYSUSER = "regSysUser";
	/**
	 * GETSYSUSER and GET_USERINFO hold the same method name, so either constant invokes the same
	 * remote call.
	 */
	public static final String GETSYSUSER = "getSysUser";
	public static final String GET_USERINFO = "getSysUser";
	public static final String GETRESPONDMYORDER = "getRespondMyOrder";
	// 更新用户
	public static final String UPDATE_USERINFO = "updateSysUser";
	// 更新手机号
	public static final String UPDATE_NUMBER = "updateMobile";
	public static final String LOGIN = "loginSysUser";
	//提交发布用户信息
	public static final String INSERTORDER = "insertOrder";
	public static final String TOINSERTORDER="toinsertOrder";
	//用户要取消服务预完成后更新距离信息接口
	public static final String UPDATESERVUCEDISTANCE="insertRecommend";
	//返回距离内服务者信息接口
	public static final String GETSCOPESYSUSER="getScopeSysUser";
	//服务者是指个人已完成  订单记录 接口
	public static final String GETPROCEEDORDER="getProceedOrder";
	//服务者反向选择用户表
	public static final String CONFIRMYORDER="confirmMyOrder";
	
	// 忘记密码
	public static final String FORGET_PWD = "forgetPassword";
	// 修改密码
	public static final String UPDATE_PASSWORD = "updatePassword";
	public static final String GETMSGCODE = "getMsgCode";
	public static final String CHEACKMSGCODE = "checkMsgCode";
	// 第三方登录
	public static final String FASTLOGIN = "fastLogin";
	//添加用户日志服务
	public static final String ADDLOG="addLog";
	/**
	 * queryEvaluateList holds its own name as its value, while QUERYEVALUATELIST holds
	 * "getEvaluateInfo"; these are different method names despite the similar constants.
	 */
	public final static String queryEvaluateList = "queryEvaluateList";
	public final static String SAVEEVALUATEINFO = "saveEvaluateInfo";// 提交频次增加的记录
	public final static String QUERYEVALUATELIST= "getEvaluateInfo";// 获得用户评价列表
}
