/*
 * Holds app-wide constants (a base host with an "/api" prefix, a set of endpoint paths, a name
 * constant and a developer-mode flag) and a static helper that checks whether a string looks like
 * a mobile number by its length and first three characters.
 */
package com.selnovan.constants;

public class Constants {
    /* URL */
    public static final String URL = "http://api-host.example";
    /* URL_API */
    public static final String URL_API = URL + "/api";

    public static final String SHARD_NAME = "ihuapei_user_edu50";

    /***** URL地址 *****/
    /* 验证手机号 */
    public static final String VERIFY_PHONE = "/member/verifyPhone";
    /* 手机短信验证 */
    public static final String VERIFY_PHONE_MESSAGE = "/member/verifyPhoneMessage";
    /* 注册 */
    public static final String REGISTERED = "/member/registered";
    /* 登录 */
    public static final String LOGIN = "/member/login";
    /* 找回密码 */
    public static final String FIND_PASSWORD = "/member/findPassword";
    /* 推荐代理人 */
    public static final String RELATION_AGENT = "/member/relationAgent";
    /* 编辑个人信息 */
    public static final String EDIT_INFORMATION = "/member/editInformation";
    /* 学习类型 */
    public static final String STUDY_TYPE = "/course/studyType";
    /* 学校类型 */
    public static final String SCHOOL_TYPE = "/school/schoolType";
    /* 推荐学校列表 */
    public static final String RECOMMEND_SCHOOL = "/school/recommendSchool";
    /* 报名咨询 */
    public static final String ONLINE_REGISTRATION = "/apply/onlineRegistration";
    /* 评论 */
    public static final String COMMENT = "/apply/comment";
    /* 搜索学校 */
    public static final String SEARCH_SCHOOL = "/school/searchSchool";
    /* 广告展示 */
    public static final String ADVERTISEMENT = "/other/advertisement";
    /* 短信验证码 */
    public static final String MESSAGE_VERIFY_CODE = "/other/messageVerifyCode";
    /* app版本更新 */
    public static final String UPDATE_APP = "/other/updateAPP";
    /* 学习收藏 */
    public static final String STUDY_COLLECTION = "/other/studyCollection";
    /* 收藏列表 */
    public static final String STUDY_COLLECTION_LIST = "/other/studyCollectionList";
    /* 删除收藏 */
    public static final String DELETE_COLLECTION = "/other/deleteCollection";
    /* 下载统计 */
    public static final String DOWNLOAD_COUNT = "/other/downcount";

    /**
     * Returns true only when the string has exactly 11 characters and its first three match a
     * listed prefix; the other eight characters are not checked, so "139abcdefgh" also passes. A
     * null argument throws NullPointerException at the length call.
     */
    public static boolean isPhoneNum(String phoneNum) {
        boolean flag = false;
        if (phoneNum.length() == 11) {
            String header = phoneNum.substring(0, 3);
            // Example: "13800000000" has length 11 and prefix "138", which is in this list, so the
            // result is true; "14900000000" has prefix "149", which is not listed, so the result
            // is false.
            String[] headers = {"130", "131", "132", "133", "134", "135", "136",
                    "137", "138", "139", "147", "150", "151", "152", "153",
                    "154", "155", "156", "157", "158", "159", "177", "180",
                    "181", "182", "183", "184", "185", "186", "187", "188",
                    "189"};
            // Linear scan that stops at the first match, since one hit settles the result.
            for (String s : headers) {
                if (s.equals(header)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Fixed at false, so every reader sees the same value for the whole run.
     */
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
}
