/*
 * Stores and reads app flags, the current city and the logged-in user's profile in one private
 * SharedPreferences file, and loads JSON asset files into model lists. It also seeds KJDB tables
 * from those assets once, while they are empty. Each write uses commit, which writes synchronously
 * before the method returns. The user's area list is saved through getDistrict and loaded through
 * setDistrict, so those two string formats must stay in step. Lazily created KJDB and ImageLoader
 * instances and dp/px conversions are kept here as well.
 */
package com.selnovan.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selnovan.constants.Constants;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.CourseGroupModel;
import com.selnovan.model.DistrictModel;
import com.selnovan.model.StudyTypeModel;
import com.selnovan.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;

/**
 * 功能描述：本地配置信息
 */
public class ConfigInfo {

    /**
     * Used only by the instance methods readFile, saveDistrict and saveStudyType; the static
     * methods take a Context argument instead.
     */
    private Context context = null;

    /**
     * Created on the first getKjdb call and reused afterwards; the null check takes no lock.
     */
    private static KJDB kjdb = null;

    /**
     * Initialised once by getImageLoader with a default configuration built from the first Context
     * passed in.
     */
    private static ImageLoader imageLoader = null;

    public ConfigInfo(Context context) {
        this.context = context;
    }

    /**
     * 是否第一次启动app
     */
    public static void firstStart(Context context) {
        // Always writes isFirst as true; nothing in this class reads it back.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isFirst", true);
        editor.commit();
    }

    /**
     * 保存用户登录状态
     */
    public static void saveLoginState(Context context) {
        // Sets isLogin to true; clearLoginInfo removes it along with every other key.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    /**
     * 保存用户信息到本地缓存
     */
    public static void saveUserInfo(Context context, UserModel user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each key here must match the one read in getUserInfo, including usr_qq as spelled.
        editor.putString("user_id", user.getId());
        editor.putString("user_name", user.getUserName());
        editor.putString("user_phone", user.getUserPhone());
        editor.putString("user_sex", user.getSex());
        editor.putString("user_age", user.getAge());
        editor.putString("user_email", user.getEmail());
        editor.putString("user_parent_id", user.getParentUserId());
        // The area list is stored as one string such as [12,34], since SharedPreferences has no
        // ordered list type.
        editor.putString("user_area", getDistrict(user.getArea()));
        editor.putString("user_address", user.getAddress());
        editor.putString("usr_qq", user.getQQ());
        editor.commit();
    }

    /**
     * 获取区域id
     *
     * @param area
     * @return
     */
    public static String getDistrict(List<String> area) {
        // Example: for 12 and 34 the loop builds 12,34, (length 6), the trailing comma is cut to
        // 12,34, and the result is [12,34]. An empty list gives [], because Math.max keeps the end
        // index at 0.
        String userArea = "";
        for (int i = 0; i < area.size(); i++) {
            userArea += area.get(i) + ",";
        }
        int len = userArea.length();
        userArea = userArea.substring(0, Math.max(len - 1, 0));
        return "[" + userArea + "]";
    }

    /**
     * 分解区域id
     *
     * @param area
     * @return
     */
    public static List<String> setDistrict(String area) {
        // Reverses getDistrict by dropping the first and last characters and splitting on commas:
        // [12,34] gives 12 and 34.
        List<String> areaList = new ArrayList<String>();
        try {
            int len = area.length();
            // An empty string makes this substring throw, which the empty catch turns into an
            // empty list. [] instead yields one empty-string element, because splitting an empty
            // string returns a single empty entry.
            area = area.substring(1, len);
            int len1 = area.length();
            area = area.substring(0, len1 - 1);
            String[] areas = area.split(",");
            for (String district : areas) {
                areaList.add(district);
            }
        } catch (Exception e) {

        }
        return areaList;
    }

    /**
     * 保存当前所在城市
     *
     * @param context
     */
    public static void saveCity(Context context, String city) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("city", city);
        // Saving a city also sets the same location-finished flag that isLocation writes.
        editor.putBoolean("isLocation", true);
        editor.commit();
    }

    /**
     * 获取当前所在城市
     *
     * @param context
     */
    public static String getCity(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        // Returns a fixed default city name when none has been saved.
        return sharedPreferences.getString("city", "武汉市");
    }

    /**
     * 是否定位结束
     */
    public static void isLocation(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isLocation", true);
        editor.commit();
    }

    /**
     * 获取本地缓存的用户信息
     *
     * @param context
     * @return
     */
    public static UserModel getUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        UserModel userModel = new UserModel();
        // Missing keys read as empty strings, so after clearLoginInfo this returns a UserModel
        // with blank fields rather than null.
        userModel.setId(sharedPreferences.getString("user_id", ""));
        userModel.setUserName(sharedPreferences.getString("user_name", ""));
        userModel.setUserPhone(sharedPreferences.getString("user_phone", ""));
        userModel.setSex(sharedPreferences.getString("user_sex", ""));
        userModel.setAge(sharedPreferences.getString("user_age", ""));
        userModel.setEmail(sharedPreferences.getString("user_email", ""));
        userModel.setParentUserId(sharedPreferences.getString("user_parent_id", ""));
        // A missing user_area reads as empty, which setDistrict turns into an empty list.
        userModel.setArea(setDistrict(sharedPreferences.getString("user_area", "")));
        userModel.setAddress(sharedPreferences.getString("user_address", ""));
        userModel.setQQ(sharedPreferences.getString("usr_qq", ""));
        return userModel;
    }

    /**
     * 本地读取assets中的课程组（json数据）
     *
     * @param context
     * @return
     */
    public static List<CourseGroupModel> courseGroup(Context context) {
        String text = null;
        try {
            // The buffer is sized from available() and filled in one read call. The bytes are then
            // decoded as UTF-8 and parsed as an ApiResponse wrapper.
            InputStream is = context.getAssets().open("course_group.txt");
            // 获取文件的字节数
            int size = is.available();
            // 创建byte数组
            byte[] buffer = new byte[size];
            // 将文件中的数据读取到byte数组中
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
            // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
            // CourseGroupModel items instead of generic maps.
            Type type = new TypeToken<ApiResponse<List<CourseGroupModel>>>() {
            }.getType();
            Gson gson = new Gson();
            ApiResponse<List<CourseGroupModel>> resultResponse = gson.fromJson(text, type);
            return resultResponse.getDataList();
        } catch (IOException e) {
            // IO failures are rethrown unchecked. Gson parse errors are already unchecked and also
            // reach the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * 清空用户信息
     *
     * @param context
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARD_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this preferences file, including city, isFirst and
        // isLocation, not only the user fields.
        editor.clear().commit();
    }

    /**
     * 打开数据库
     */
    public static KJDB getKjdb() {
        if (kjdb == null)
            kjdb = KJDB.create();
        return kjdb;
    }

    /**
     * 本地读取assets中文件
     *
     * @param fileName 文件名称
     * @return
     */
    public String readFile(String fileName) {
        // Loads the asset the same way as courseGroup but returns the raw UTF-8 text, which
        // saveDistrict and saveStudyType parse into their own types.
        String text = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // 获取文件的字节数
            int size = is.available();
            // 创建byte数组
            byte[] buffer = new byte[size];
            // 将文件中的数据读取到byte数组中
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    /**
     * 将地区数据存到数据库
     *
     * @param fileName
     */
    public void saveDistrict(String fileName) {
        Log.e("tag", "123");
        try {
            Type type = new TypeToken<ApiResponse<List<DistrictModel>>>() {
            }.getType();
            Gson gson = new Gson();
            ApiResponse<List<DistrictModel>> resultResponse = gson.fromJson(readFile(fileName), type);
            List<DistrictModel> list = resultResponse.getDataList();
            Log.e("tag", "456");
            // The table is seeded only while it is empty, so repeated calls insert the asset rows
            // once. Any failure, including a RuntimeException from readFile, is logged and
            // ignored.
            List<DistrictModel> existing = getKjdb().findAll(DistrictModel.class);
            if (existing.isEmpty()) {
                getKjdb().save(list);
            }
            Log.e("tag", "789");
        } catch (Exception e) {
            Log.e("tag", "数据存储出错");
        }
    }

    /**
     * 本地读取assets中的学习类型存到数据库
     *
     * @param fileName
     */
    public void saveStudyType(String fileName) {
        try {
            Type type = new TypeToken<ApiResponse<List<StudyTypeModel>>>() {
            }.getType();
            Gson gson = new Gson();
            ApiResponse<List<StudyTypeModel>> resultResponse = gson.fromJson(readFile(fileName), type);
            List<StudyTypeModel> list = resultResponse.getDataList();
            // Applies the same seed-once rule as saveDistrict to the study type table.
            List<StudyTypeModel> existing = getKjdb().findAll(StudyTypeModel.class);
            if (existing.isEmpty()) {
                getKjdb().save(list);
            }
        } catch (Exception e) {
            Log.e("tag", "数据存储出错");
        }
    }

    /**
     * 为view设置动画
     *
     * @param view
     * @param anim
     */
    public static void setShowAnim(Context context, View view, int anim) {
        // anim is an animation resource id that is loaded and started on the view at once.
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        view.startAnimation(animation);
    }

    /**
     * 获取ImageLoader单例对象
     *
     * @return
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return imageLoader;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, and 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way in reverse: 5px at density 1.5 is about 3.33, and adding 0.5 gives
        // 3.83, which truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }
}
