/*
 * Keeps a lazily created KJDB instance and copies a bundled raw district file into the app's
 * database directory. It also turns lists of district or study type ids into display names joined
 * by a vertical bar, looking each id up in KJDB.
 */
package com.selnovan.tool;

import android.content.Context;
import android.util.Log;

import com.selnovan.huapei.R;
import com.selnovan.model.DistrictModel;
import com.selnovan.model.StudyTypeModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.kymjs.kjframe.KJDB;

/**
 * 功能描述：数据库帮助类
 */
public class DBHelper {

    /**
     * Cached separately from the instance in ConfigInfo; both are obtained from KJDB.create.
     */
    private static KJDB kjdb = null;

    private static String dbName = "KJLibrary.db";
    
    /**
     * 创建数据库
     *
     * @return
     */
    public static KJDB createDB() {
        if (kjdb == null)
            kjdb = KJDB.create();
        return kjdb;
    }

    /**
     * 初始化数据库
     */
    public static void initDb(Context context) {
        // 创建区域表
        createDB();
        // The target is the file named dbName in the directory that getDatabasePath resolves to.
        // FileOutputStream truncates it, so each initDb call replaces its contents with the raw
        // resource.
        File dbFile = new File(
                context.getDatabasePath(dbName).getParent(),
                dbName);
        try (InputStream is = context.getResources().openRawResource(
                    R.raw.district);
             FileOutputStream fos = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1024-byte chunks and stops once read returns -1 at end of stream. Errors
            // are only printed.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回地址名称
     *
     * @param areaIndex
     * @return
     */
    public static String getArea(List<String> areaIndex) {
        try {
            StringBuffer buf = new StringBuffer();
            for (String index : areaIndex) {
                // Ids with no matching row are skipped, so the result can name fewer places than
                // the ids given.
                DistrictModel areaModel = createDB().findById(index, DistrictModel.class);
                if (areaModel != null) {
                    buf.append("|" + areaModel.getName());
                }
            }
            String str = buf.toString();
            if (!str.equals("")) {
                // Each name was added with a leading bar, so dropping the first character turns
                // |A|B into A|B. No match at all returns an empty string, as does any exception.
                return str.substring(1, str.length());
            }
        } catch (Exception e) {
            Log.e("tag", "数据查询出错");
        }
        return "";
    }

    /**
     * 返回学习类型
     *
     * @param typeIndex
     * @return
     */
    public static String getStudyType(List<String> typeIndex) {
        try {
            StringBuffer buf = new StringBuffer();
            // Uses the same lookup and join as getArea, taking each StudyTypeModel's title.
            for (String index : typeIndex) {
                StudyTypeModel studyTypeModel =
                        createDB().findById(index, StudyTypeModel.class);
                if (studyTypeModel != null) {
                    buf.append("|" + studyTypeModel.getTitle());
                }
            }
            String str = buf.toString();
            if (!str.equals("")) {
                return str.substring(1, str.length());
            }
        } catch (Exception e) {
            Log.e("tag", "数据查询出错");
        }
        return "";
    }
}
