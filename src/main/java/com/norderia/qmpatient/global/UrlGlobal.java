/*
 * Holds the server endpoints as string constants built from one root. API calls join SERVER_URL_,
 * then "/Api", then a controller and action path such as /User/login, while the web pages at the
 * end hang directly off SERVER_URL_. For a root R, LOGIN_URL is R/Api/User/login and ABOUT is
 * R/Home/Index/sysnot. APK_NAME and APK_ADDRESS describe where a downloaded update file is stored
 * rather than a server path.
 */
package com.norderia.qmpatient.global;

import android.os.Environment;

/**
 * These are endpoint constants. SERVER_URL_ is read from the setting "qmpatient.server" (a Java
 * system property) when the class first loads, so none of them is a compile-time constant.
 */
public class UrlGlobal {

    /**
     * 地址总目录
     */
    public static final String SERVER_URL_ = System.getProperty("qmpatient.server", "https://api.patient-service.example");
    /**
     * Static fields initialize top to bottom, so SERVER_URL_ is already set here and SERVER_URL is
     * set before each constant below reads it. The root should not end in "/", since every suffix
     * starts with one.
     */
    public static final String SERVER_URL = SERVER_URL_ + "/Api";
    /**
     * 注册界面注册填入信息
     */
    public static final String REGISTER_URL = SERVER_URL + "/User/register";
    /**
     * 登录界面
     */
    public static final String LOGIN_URL = SERVER_URL + "/User/login";
    /**
     * 登出界面
     */
    public static final String LOGOUT_URL = SERVER_URL + "/User/logout";
    /**
     * 给分类添加一个新的分享
     */
    public static final String CATEGORY_URL = SERVER_URL + "/Community/circleAdd";
    /**
     * 获取一个分类的所有分享信息
     */
    public static final String LIST_URL = SERVER_URL + "/Community/getCircleList";
    /**
     * 评论分享网页部分
     */
    public static final String COMMENT_RING_URL = SERVER_URL + "/Community/circleCommentAdd";
    /**
     * 获取圈子分享的评论
     */
    public static final String RING_COMMENT_URL = SERVER_URL + "/Community/getQuanziComment";
    /**
     * 评论资讯信息网页部分
     */
    public static final String COMMENT_URL = SERVER_URL + "/Community/informationCommentAdd";
    /**
     * 获取圈子信息分类
     */
    public static final String CLASSIFY_URL = SERVER_URL + "/Community/getCircleCate";

    /**
     * 上传头像照片接口
     */
    public static final String PHOTO_UP_URL = SERVER_URL + "/Community/uploadAvatar";
    /**
     * 资讯列表，所有资讯信息
     */
    public static final String INFORMATION_URL = SERVER_URL + "/Community/getInformationList";
    /**
     * 推荐资讯信息
     */
    public static final String RECOMEND_MESSAGE_URL = SERVER_URL + "/Community/getInformationOptionList";
    /**
     * 获取发送的验证码
     */
    public static final String SEND_CODE = SERVER_URL + "/User/sendCode";


    public static final String SAVE_USER = SERVER_URL+"/User/saveUserInfo";
    //认证注册
    public static final String AUTH_REGISTER = SERVER_URL+"/User/authRegister";
    //身份认证后获取用户真实信息
    public static final String USER_GET = SERVER_URL+"/User/getUserSelfInfo";
    //重设密码
    public static final String RESET_PASSWORD = SERVER_URL+"/User/renewPassword";


    //获取用药设置列表
    public static final String GET_MEDICINE_PLAN_LIST = SERVER_URL+"/User/getMedicinePlanList";
    //添加一个用药设置
    public static final String ADD_MEDICINE_PLAN = SERVER_URL+"/User/medicinePlanAdd";
    //修改一项用药设置
    public static final String EDIT_MEDICINE = SERVER_URL+"/User/medicinePlanEdit";
    //获取慢性病、特殊病列表
    public static final String GET_DISEASE = SERVER_URL+"/User/getDisease";
    //删除一条用药设置
    public static final String DELETE_MEDICINE = SERVER_URL+"/User/delMedicinePlan";

    public static final String ADD_COLLECTION = SERVER_URL+"/Community/collectionAdd";
    public static final String DEL_COLLECTION = SERVER_URL+"/Community/delCollection";
    public static final String GET_COLLECTION = SERVER_URL+"/Community/getCollection";
    public static final String GET_INFORMATION_COMMENT = SERVER_URL+"/Community/getInformationComment";
    public static final String IF_COLLECTION = SERVER_URL+"/Community/ifCollection";


    /**
     * These /Index paths use the Index controller under SERVER_URL, the same base as the /User and
     * /Community groups above.
     */
    public static final String ADD_CASE = SERVER_URL+"/Index/addUserSick";  //添加病例
    public static final String GET_DOCTOR_SICK_LIST = SERVER_URL+"/Index/getSickList";  //获取病例几乎所有
    public static final String GET_DOCTOR_CASE_LIST = SERVER_URL+"/Index/getUserSickList";  //获取我的病例列表
    public static final String GET_DOCTOR_CASE_DATA = SERVER_URL+"/Index/getUserSickCheckItemData";  //获取病例详情
    public static final String GET_DOCTOR_CHECK_LIST = SERVER_URL+"/Index/getSickCheckItem";  //获取该病例能添加的检查项目
    public static final String GET_DRUG_LIST = SERVER_URL+"/Index/getDrug";  //获取所有的药品名称
    public static final String GET_CHECK_ITEM_DATA = SERVER_URL+"/Index/getUserCheckItemData";  //获取用户医学检查结果单项


    //医生相关
    public static final String GET_ORGANIZE = SERVER_URL+"/Doctor/getOrganize";  //地区获取
    public static final String GET_HOS_INFO = SERVER_URL+"/Doctor/getHosInfo";  //搜索医院
    public static final String GET_DOCTOR_TEAM = SERVER_URL+"/Doctor/getDoctorTeam";  //获取组内医生
    public static final String GET_DOCTOR_RELATION_INFO = SERVER_URL+"/Doctor/getDoctorRelationInfo";  //获取医生是否已经关注
    /**
     * Doctor features are split between controllers: following, details, friend list and search go
     * through /User, the rest through /Doctor.
     */
    public static final String CONCERN_DOCTOR = SERVER_URL+"/User/concernDoctor";  //关注医生
    public static final String GET_DOCTOR_INFO = SERVER_URL+"/User/getDoctorInfomation";  //获取医生详情
    public static final String GET_DOCTOR_LIST = SERVER_URL+"/User/getDoctorList";  //获取我的好友
    public static final String GET_ONLINE_DOCTOR = SERVER_URL+"/Doctor/getOnlineDoctor";  //获取在线医生列表
    public static final String SEARCH_DOCTOR_LIST = SERVER_URL+"/User/getSearchDoctorList";  //获取查找的医生列表
    public static final String COMPLAIN_DOCTOR = SERVER_URL+"/Doctor/complainDoctor";  //投诉医生

    //建议添加
    public static final String SUGGESTION_ADD = SERVER_URL+"/Community/suggestionAdd";  //建议添加

    //APP更新
    public static final String GET_VERSION = SERVER_URL+"/Index/getVersion";  //获取版本
    /**
     * Only a file name, with no directory part.
     */
    public static final String APK_NAME = "sys_patient.apk";  //apk名称
    /**
     * Resolved from the shared Downloads directory once, when the class loads, and ends with "/"
     * so a file name such as APK_NAME can be appended directly.
     */
    public static final String APK_ADDRESS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/";  //apk的存储目录

    //修改医生-病例状态信息
    public static final String CHANGE_SICK_STATUS = SERVER_URL+"/Index/changeSickStatus"; //修改病例状态
    public static final String CHANGE_USER_SICK = SERVER_URL+"/Index/changeUserSick"; //修改病例


    //网页信息
    public static final String RULE = SERVER_URL_+"/index.php/Home/Index/rule"; //用户协议
    /**
     * These page URLs skip the "/Api" segment; RULE above also routes through /index.php, unlike
     * ABOUT and FUNC_INTRO.
     */
    public static final String ABOUT = SERVER_URL_+"/Home/Index/sysnot"; //关于
    public static final String FUNC_INTRO = SERVER_URL_+"/Home/Index/funcintro"; //功能介绍
    /**
     * Ends with "uid=", so a caller appends the user id: HTML_STATICS + 42 gives
     * R/html_statics/question.html?uid=42.
     */
    public static final String HTML_STATICS = SERVER_URL_+"/html_statics/question.html?uid="; //帮助界面



}
