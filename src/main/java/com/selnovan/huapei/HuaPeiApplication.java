/*
 * Creates one location client for the whole process and sets up the shared image loader with its
 * default configuration when the application starts; also builds the display options used with
 * that loader.
 */
package com.selnovan.huapei;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：全局定位客户端与图片加载器
 */
public class HuaPeiApplication extends Application {

    // 全局定位客户端
    public LocationClient mLocationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is public, so other code reaches the client through the Application instance;
        // it is null until onCreate runs.
        mLocationClient = new LocationClient(getApplicationContext());
        // 初始化图片加载器，列表与详情页直接使用
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 图片显示参数：加载中与加载失败的占位图，缓存到内存和磁盘
     */
    public static DisplayImageOptions getOptions() {
        // Each call builds a new options object, with the loading and failure placeholders taken
        // from drawable resources.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageOnFail(R.drawable.image_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
