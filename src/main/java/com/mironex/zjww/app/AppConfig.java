/*
 * Holds the app's shared settings: static switches any screen can read or change (edition, login
 * state, re-query after a region filter), the file names of four local databases and their table
 * names, per-object loading flags, and the namespace and operation names for calls to the remote
 * web service. Almost every operation name is paired with a second string equal to it plus the
 * suffix Result. Database and operation names are final instance fields, so reading them needs an
 * AppConfig object, while the table names and the top flags are static and read through the class.
 */
package com.mironex.zjww.app;

/**
 * 软件配置信息类
 */
public class AppConfig {
	/**
	 * 是否是精英版
	 */
	public static boolean isSkill = false;

	// 第一次进入页面
	public static boolean firstInter;
	/** 附近全职：地区筛选后返回时重新查询 */
	public static boolean isCounty = false;
	/** 是否登录 */
	public static boolean LOGIN = false;
	/**
	 * 数据库
	 */
	public final String DB_NAME = "olp_zjww.db"; // 职位
	/**
	 * Like DB_NAME, these are instance constants, so each file name is reached through an
	 * AppConfig object rather than the class.
	 */
	public final String DB_NAMES = "olp_zjww_find.db"; // 发现
	public final String DB_NAME2= "olp_zjww_comment.db"; // 发现评论
	public final String DB_NAME3= "olp_zjww_user.db"; // 用户名
	/**
	 * The table names are static and can be read without an instance.
	 */
	public static final String NEARBY_TABLE_NAME = "nearby"; // 职位表名
	public static final String FIND_TABLE_NAME = "finds"; // 发现表名
	public static final String COMMENT_TABLE_NAME = "comments"; // 发现评论表名
	public static final String USER_TABLE_LOGIN_NAME = "username"; // 用户登录表名
	public static final String USER_TABLE_NAME = "user"; // 用户表名
	
	/**
	 * The four LOAD flags start true and are instance fields, so a loading state set on one
	 * AppConfig object is not seen through another; screens that must share it need the same
	 * instance.
	 */
	public boolean LOAD1 = true;// 加载中 _搜索框
	public boolean LOAD2 = true;// 加载中 _职位列表
	public boolean LOAD3 = true;// 加载中_发现列表
	public boolean LOAD4 = true;// 加载中_名片列表
	/**
	 * Starts true while firstTime starts false, so a new instance treats the full-time list as not
	 * yet entered and the database cache as not yet read.
	 */
	public boolean isFullFirstInto = true;// 首次进入全职列表
	public boolean firstTime = false;// 已读取过数据库缓存

	/**
	 * 服务器
	 */
	public final String NAME_SPACE = "http://api.example/";

	// WebService 方法名
	public final String searchjob = "searchjob";
	/**
	 * Each operation constant from here on has a partner holding the same text plus Result;
	 * renaming an operation means changing both fields together or the pair stops matching.
	 */
	public final String searchjobResult = "searchjobResult";

	/**
	 * 注册
	 */
	public final String phone = "phone";
	public final String phoneResult = "phoneResult";

	public final String register = "register";
	public final String registerResult = "registerResult";

	/**
	 * uphone differs from phone by one letter, and subUphone holds subuphone; these are separate
	 * operations, so choose a field by its value.
	 */
	public final String uphone = "uphone";
	public final String uphoneResult = "uphoneResult";

	public final String subUphone = "subuphone";
	public final String subUphoneResult = "subuphoneResult";

	public final String userlogin = "userlogin";
	public final String userloginResult = "userloginResult";
	
	
	/** 保存用户基本信息 */
	public final String saveUserInfo = "saveuserinfo";
	public final String saveUserInfoResult = "saveuserinfoResult";
	
	/** 保存用户头像信息 */
	public final String userLogo = "userlogo";
	public final String userLogoResult = "userlogoResult";
	
	

	/**
	 * 简历首页
	 */
	public final String getResumeStatus = "get_resume_status";
	public final String getResumeStatusResult = "get_resume_statusResult";

	public final String getResumeUpdatetime = "get_resume_updatetime";
	/**
	 * Result suffixes are appended to the whole operation name, underscores included, giving
	 * get_resume_updatetimeResult.
	 */
	public final String getResumeUpdatetimeResult = "get_resume_updatetimeResult";

	/**
	 * 个人信息
	 */
	public final String getResumeGRXX = "getresume_grxx";
	public final String getResumeGRXXResult = "getresume_grxxResult";

	/**
	 * The value keeps the spelling editeresume_grxx; a string spelled edit would name another
	 * operation, unlike the edit_ form used by the other resume sections.
	 */
	public final String editeResumeGRXX = "editeresume_grxx";
	public final String editeResumeGRXXResult = "editeresume_grxxResult";

	/**
	 * 工作经验
	 */
	public final String GetResumeGZJYAll = "get_resume_gzjy_all";
	/**
	 * GetResumeGZJYAll and the lower-case getResumeGZJYAll below hold identical strings, so either
	 * field reaches the same operation; if the name changes, both pairs must change or they will
	 * point to different operations.
	 */
	public final String GetResumeGZJYAllResult = "get_resume_gzjy_allResult";

	/**
	 * Same values as the capitalised pair above.
	 */
	public final String getResumeGZJYAll = "get_resume_gzjy_all";
	public final String getResumeGZJYAllResult = "get_resume_gzjy_allResult";

	public final String getResumeGZJY = "get_resume_gzjy";
	public final String getResumeGZJYResult = "get_resume_gzjyResult";

	public final String deleteResumeGZJY = "delete_resume_gzjy";
	public final String deleteResumeGZJYResult = "delete_resume_gzjyResult";

	public final String createResumeGZJY = "create_resume_gzjy";
	public final String createResumeGZJYResult = "create_resume_gzjyResult";

	public final String editResumeGZJY = "edit_resume_gzjy";
	public final String editResumeGZJYResult = "edit_resume_gzjyResult";

	/**
	 * 教育经历
	 */
	public final String getResumeJYJLAll = "get_resume_jyjl_all";
	public final String getResumeJYJLAllResult = "get_resume_jyjl_allResult";

	public final String getResumeJYJL = "get_resume_jyjl";
	public final String getResumeJYJLResult = "get_resume_jyjlResult";

	public final String createResumeJYJL = "create_resume_jyjl";
	public final String createResumeJYJLResult = "create_resume_jyjlResult";

	public final String editResumeJYJL = "edit_resume_jyjl";
	public final String editResumeJYJLResult = "edit_resume_jyjlResult";

	public final String deleteResumeJYJL = "delete_resume_jyjl";
	public final String deleteResumeJYJLResult = "delete_resume_jyjlResult";

	/**
	 * 期望职位
	 */
	public final String getResumeQZYX = "get_resume_qzyx";
	public final String getResumeQZYXResult = "get_resume_qzyxResult";

	public final String editResumeQZYX = "edit_resume_qzyx";
	public final String editResumeQZYXResult = "edit_resume_qzyxResult";

	/**
	 * 培训经历
	 */
	public final String getResumePXJLAll = "get_resume_pxjlall";
	/**
	 * The training and language list operations end in pxjlall and yynlall with no underscore
	 * before all, unlike get_resume_gzjy_all and get_resume_jyjl_all, so list names cannot be
	 * built from one pattern.
	 */
	public final String getResumePXJLAllResult = "get_resume_pxjlallResult";

	public final String deleteResumePXJL = "delete_resume_pxjl";
	public final String deleteResumePXJLResult = "delete_resume_pxjlResult";

	/**
	 * Although placed among the training-record names, CreateFind holds create_share, the same
	 * value as createFind and createFindResult further down.
	 */
	public final String CreateFind = "create_share";
	public final String CreateFindResult = "create_shareResult";

	public final String createResumePXJL = "create_resume_pxjl";
	public final String createResumePXJLResult = "create_resume_pxjlResult";

	public final String getResumePXJL = "get_resume_pxjl";
	public final String getResumePXJLResult = "get_resume_pxjlResult";

	public final String editResumePXJL = "edit_resume_pxjl";
	public final String editResumePXJLResult = "edit_resume_pxjlResult";

	/**
	 * 语言能力
	 */

	public final String getResumeYYNLAll = "get_resume_yynlall";
	public final String getResumeYYNLAllResult = "get_resume_yynlallResult";

	public final String getResumeYYNL = "get_resume_yynl";
	public final String getResumeYYNLResult = "get_resume_yynlResult";

	public final String editResumeYYNL = "edit_resume_yynl";
	public final String editResumeYYNLResult = "edit_resume_yynlResult";

	public final String createResumeYYNL = "create_resume_yynl";
	public final String createResumeYYNLResult = "create_resume_yynlResult";

	public final String deleteResumeYYNL = "delete_resume_yynl";
	public final String deleteResumeYYNLResult = "delete_resume_yynlResult";

	
	/**
	 * 职位
	 */
	public final String getJob = "getjob";
	/**
	 * getjob fetches a single job, while searchjob near the top is a separate operation.
	 */
	public final String getJobResult = "getjobResult";
	
	/**
	 * 获取我收藏的职位
	 */
	public final String myCollectJob = "mycollectjob";
	public final String myCollectJobResult = "mycollectjobResult";


	
	/**
	 * 职位收藏
	 */
	public final String createCollectJob = "createcollectjob";
	public final String createCollectJobResult = "createcollectjobResult";
	/**
	 * 取消职位收藏
	 */
	public final String delCollectJob = "delcollectjob";
	public final String delCollectJobResult = "delcollectjobResult";
	/**
	 * 获取企业信息
	 */
	public final String getCompany = "getcompany";
	public final String getCompanyResult = "getcompanyResult";
	/**
	 * 添加用户关注
	 */
	public final String createCollectUser = "createcollectuser";
	public final String createCollectUserResult = "createcollectuserResult";
	/**
	 * 删除用户关注
	 */
	public final String delCareUser = "delcollectuser";
	/**
	 * delCareUser holds delcollectuser, the counterpart of createCollectUser, so user follows use
	 * collect names even where the field says care.
	 */
	public final String delCareUserResult = "delcollectuserResult";

	/**
	 * 获取我关注的用户
	 */
	public final String getMyCareUser = "mycollectuser";
	/**
	 * getMyCareUser likewise maps to mycollectuser.
	 */
	public final String getMyCareUserResult = "mycollectuserResult";

	/**
	 * Follow a company
	 */
	public final String createCareCompany = "createcarecompany";
	/**
	 * Company follows use care operation names, unlike user follows, which use collect names.
	 */
	public final String createCareCompanyResult = "createcarecompanyResult";

	/**
	 * Unfollow a company
	 */
	public final String delCareCompany = "delcarecompany";
	public final String delCareCompanyResult = "delcarecompanyResult";

	/**
	 * Create activity
	 */
	public final String createFind = "create_share";
	/**
	 * Same strings as CreateFind above; either field works.
	 */
	public final String createFindResult = "create_shareResult";

	/**
	 * Get activities
	 */
	public final String GetFind = "get_sharelist";
	/**
	 * GetFind maps to get_sharelist, so Find in these field names means share operations.
	 */
	public final String GetFindResult = "get_sharelistResult";

	/**
	 * Get a company's job list
	 */
	public final String GetCompanyJobList = "getcompanyjoblist";
	/**
	 * GetCompanyJobList and getCompanyJobList below hold the same strings.
	 */
	public final String GetCompanyJobListResult = "getcompanyjoblistResult";

	/**
	 * Get a company's job list
	 */
	public final String getCompanyJobList = "getcompanyjoblist";
	public final String getCompanyJobListResult = "getcompanyjoblistResult";
	
	/**
	 * Apply for recruitment
	 */
	public final String RegJob = "regjob";
	/**
	 * RegJob and the later regJob both hold regjob and regjobResult.
	 */
	public final String RegJobResult = "regjobResult";
	
	/**
	 * Comment
	 */
	public final String PublicCommentList = "create_comment";
	/**
	 * Despite List in the field name, this pair holds create_comment, the operation that posts a
	 * comment; getCommentList is the pair that reads them.
	 */
	public final String PublicCommentListResult = "create_commentResult";

	/**
	 * Get comments
	 */
	public final String getCommentList = "get_commentlist";
	public final String getCommentListResult = "get_commentlistResult";

	/**
	 * Delete comments
	 */
	public final String delete_comment = "delete_comment";
	/**
	 * These field names keep the underscore of the operation name itself.
	 */
	public final String delete_commentResult = "delete_commentResult";

	/**
	 * Get my activities
	 */
	public final String MyFindList = "get_myshare";
	/**
	 * MyFindList maps to get_myshare and DeleteFindList to delete_share, following the same
	 * Find-means-share naming.
	 */
	public final String MyFindListResult = "get_myshareResult";

	/**
	 * Delete activities
	 */
	public final String DeleteFindList = "delete_share";
	public final String DeleteFindListResult = "delete_shareResult";

	
	/**
	 * 获取我关注的分享
	 */
	public final String getcaresharelist = "getcaresharelist";
	/**
	 * getcaresharelist reads shares the user follows, added by createcareshare and removed by
	 * delcareshare below.
	 */
	public final String getcaresharelistResult = "getcaresharelistResult";
	
	/**
	 * Application position
	 */
	public final String regJob = "regjob";
	/**
	 * Same values as RegJob above.
	 */
	public final String regJobResult = "regjobResult";
	
	/**
	 * Follow a share
	 */
	public final String createcareshare = "createcareshare";
	public final String createcareshareResult = "createcareshareResult";

	/**
	 * Unfollow a share
	 */
	public final String delcareshare = "delcareshare";
	public final String delcareshareResult = "delcareshareResult";
	
	/**
	 * Get application information
	 */
	public final String getRegjobAll = "get_regjob_all";
	/**
	 * get_regjob_all carries the regjob stem of the apply operation with _all appended.
	 */
	public final String getRegjobAllResult = "get_regjob_allResult";

	
	
	/**
	 * Get records of resumes
	 */
	public final String getLookResume = "get_lookresume";
	public final String getLookResumeResult = "get_lookresumeResult";
	
	
	/**
	 *  企业查看简历,发送简历
	 */
	public final String getHrmsgList = "get_hrmsg_list";
	public final String getHrmsgListResult = "get_hrmsg_listResult";
	
	
	/**
	 * 我关注的公司列表
	 */
	public final String getCareCompany = "getcarecompany";
	public final String getCareCompanyResult = "getcarecompanyResult";
	
	/**
	 * 推荐招聘
	 */
	public final String tuiJianZhaoPin = "tuijianzhaopin";
	public final String tuiJianZhaoPinResult = "tuijianzhaopinResult";
	
	
	
	/**
	 * 编辑密码
	 */
	public final String editPassword = "password";
	/**
	 * The field is named editPassword but the operation string is simply password.
	 */
	public final String editPasswordResult = "passwordResult";
	
	
	/**
	 * 查询是否招聘会
	 */
	public final String queryZPHC = "queryzphc";
	/**
	 * queryzphc and get_zphc are distinct operations: the first checks whether a job fair exists,
	 * the second fetches the fair list.
	 */
	public final String queryZPHCResult = "queryzphcResult";
	

	/**
	 * 查询招聘会列表
	 */
	public final String getZPHC = "get_zphc";
	public final String getZPHCResult = "get_zphcResult";
	
	/**
	 * 人才栏目
	 */
	public final String getTalents = "get_talents";
	public final String getTalentsResult = "get_talentsResult";
	
	
	/**
	 * 获取用户信息
	 */
	public final String getUserInfo = "getuserinfo";
	public final String getUserInfoResult = "getuserinfoResult";
	
	/**
	 * 热门企业
	 */
	public final String hotCompany = "hotcompany";
	public final String hotCompanyResult = "hotcompanyResult";
	
	/**
	 * 发送密码验证码
	 */
	public final String passwordCode = "passwordcode";
	/**
	 * passwordcode sends the password verification code and msgpassword checks it, per their
	 * descriptions.
	 */
	public final String passwordCodeResult = "passwordcodeResult";
	
	/**
	 *  验证手机验证码
	 */
	public final String msgPassword = "msgpassword";
	public final String msgPasswordResult = "msgpasswordResult";
	
	/**
	 * 上传用户照片
	 */
	public final String createUserPhoto = "createuserphoto";
	public final String createUserPhotoResult = "createuserphotoResult";
	
	/**
	 * 获取用户照片
	 */
	public final String getUserPhoto = "getuserphoto";
	public final String getUserPhotoResult = "getuserphotoResult";
	
	/**
	 * 删除照片/视频
	 */
	public final String delUserPhoto = "deluserphoto";
	/**
	 * deluserphoto is the only delete operation here for both photos and videos.
	 */
	public final String delUserPhotoResult = "deluserphotoResult";
	
	
	/**
	 * 获取视频
	 */
	public final String getUserShare = "getusershare";
	/**
	 * getusershare is the video read operation, so share here refers to videos rather than find
	 * shares.
	 */
	public final String getUserShareResult = "getusershareResult";
	
	/**
	 * 添加视频
	 */
	public final String createVideo = "createvideo";
	public final String createVideoResult = "createvideoResult";
	
	
	/**
	 * 你的分享列表
	 */
	public final String youShareList = "yousharelist";
	/**
	 * yousharelist is a separate operation from get_myshare and getcaresharelist.
	 */
	public final String youShareListResult = "yousharelistResult";

	/**
	 * 求职进度（报名流程）
	 */
	public final String SOAPACTION_REGISTFLOW = "REGISTFLOW";
	/**
	 * Unlike the pairs above, these two are upper-case, both hold REGISTFLOW and have no Result
	 * partner; their names mark one as the SOAP action and the other as the method name.
	 */
	public final String METHODNAME_REGISTFLOW = "REGISTFLOW";
}
