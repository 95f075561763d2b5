/*
 * Shows one study-abroad course that arrives in the "study_class" intent extra: its title goes in
 * the navigation bar, and its page loads in an in-app WebView whose client keeps links inside the
 * view and drives the progress bar. The bottom buttons start a phone call or open online
 * registration. The bar's right button opens a context menu whose items share the page, open
 * comments, or save the course through AppActionImpl, and a successful save writes a flag to
 * SharedPreferences. initWidget reads the course in controller before anything else needs it, and
 * builds the menu before the right button can show it.
 */
package com.selnovan.huapei;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selnovan.adapter.MenuFragment;
import com.selnovan.constants.Constants;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.library.contextmenu.ContextMenuDialogFragment;
import com.selnovan.library.contextmenu.MenuObject;
import com.selnovan.library.contextmenu.MenuParams;
import com.selnovan.library.contextmenu.interfaces.OnMenuItemClickListener;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.StudyClassModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 出国研修详情界面
 */
public class StudyDetailsActivity extends KJActivity implements OnMenuItemClickListener {
    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    
    @BindView(id = R.id.web_view)
    private WebView webView = null;

    /**
     * click = true routes taps on both bottom buttons to widgetClick.
     */
    @BindView(id = R.id.left_btn, click = true)
    private Button leftBtn = null;
    @BindView(id = R.id.right_btn, click = true)
    private Button rightBtn = null;

    /**
     * Filled from the intent in controller. Every later handler reads its id, title or share path
     * from it, so it has to be set before any of them run.
     */
    private StudyClassModel studyClassModel = null;

    // 菜单文字及图片
    private String[] menuTexts = {"分享", "评论", "收藏"};
    private Integer[] menuImages = {R.mipmap.share, R.mipmap.comment, R.mipmap.collection};

    /**
     * Built once in initMenuFragment and reused for every show. onBackPressed checks isAdded on it
     * to decide whether back closes the menu or the screen.
     */
    private DialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_study);
    }
    
    @Override
    public void initWidget() {
        super.initWidget();
        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

        // controller runs first so that studyClassModel is set before the menu handlers can use
        // it.
        controller();

        fragmentManager = getSupportFragmentManager();
        initMenuFragment();

        changeFragment(R.id.container, new MenuFragment());
    }

    private void controller() {
        studyClassModel = (StudyClassModel) getIntent().getSerializableExtra("study_class");
        //顶部导航栏
        topBar.getTitleView().setText(studyClassModel.getTitle());
        topBar.getRightButton().setBackgroundResource(R.drawable.study_menu);

        Log.e("tag", "http://study.example" +studyClassModel.getShare());

        // The page address is the fixed prefix joined to the course's share path. showShare
        // repeats the same join for every link it sends.
        webView.loadUrl("http://study.example" +studyClassModel.getShare());
        webView.setWebViewClient(new MyWebViewClient());
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn://咨询
                // 拨打电话的界面
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                // ACTION_CALL places the call directly instead of opening the dialer, and the
                // platform requires the CALL_PHONE permission for it.
                startActivity(intent);

                break;
            case R.id.right_btn://在线报名
                Intent it = new Intent(this, OnlineRegistrationActivity.class);
                // Registration receives only the course id under "study_id", the same key the
                // comment screen is given.
                it.putExtra("study_id", studyClassModel.getId());
                startActivity(it);

                break;
        }
    }

    //网页问题解决：不要调用系统浏览器，要使用本APP自带的webView。
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView that the load was handled here, after it was
            // started in this same view.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the bar and every finish hides it again, so redirects and
            // link clicks each run one cycle.
            progressBar.setVisibility(View.VISIBLE);// 设置可见性
            progressBar.progressiveStart(); // 显示动画
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.progressiveStop(); // 停止动画

            progressBar.setVisibility(View.GONE);
        }
    }


    //------------------------弹出菜单-------------------------
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // The menu is laid out to the toolbar height dimension; the cast to int drops any fraction
        // of a pixel.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        // With this set, tapping outside the menu closes it.
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
    }

    private List<MenuObject> getMenuObjects() {
        // 依次添加图片、图片描述
        List<MenuObject> menuObjects = new ArrayList<>();
        // The close entry has no text and sits at position 0, so share, comment and collect land
        // at positions 1 to 3, the cases onMenuItemClick expects. Adding or reordering entries
        // shifts those cases.
        MenuObject close = new MenuObject();
        close.setResource(R.mipmap.close);

        MenuObject share = new MenuObject("分享");
        share.setResource(R.mipmap.share);

        MenuObject comment = new MenuObject("评论");
        // The icons are supplied in three forms: a resource id, a decoded Bitmap, and a
        // BitmapDrawable wrapping a decoded Bitmap.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.comment);
        comment.setBitmap(b);

        MenuObject collection = new MenuObject("收藏");
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.collection));
        collection.setDrawable(bd);

        menuObjects.add(close);
        menuObjects.add(share);
        menuObjects.add(comment);
        menuObjects.add(collection);
        return menuObjects;
    }

    private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {
        @Override
        public void leftOnClick() {
            finish();
        }

        @Override
        public void rightOnClick() {
            // The dialog is shown only when no fragment with its tag is attached, so rapid taps
            // cannot add it twice.
            if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG); // 显示选单
            }
        }
    }

    @Override
    public void onBackPressed() {
        // isAdded is true while the menu is showing. In that case back dismisses it, and otherwise
        // back leaves the screen.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0, the close item, matches no case, so nothing extra is done for it here.
        switch (position) {
            case 1:// 分享
                showShare();

                break;
            case 2: // 评论
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("study_id", studyClassModel.getId());
                startActivity(intent);

                break;
            case 3: // 收藏
                studyCollection();

                break;
        }
    }

    // 第三方分享
    private void showShare() {
        ShareSDK.initSDK(this);
        // The title link, the url and the site url all use the same address as the WebView. The
        // share text is that address, then a newline, then the course description.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(studyClassModel.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://study.example" +studyClassModel.getShare());
        // text是分享文本
        oks.setText("http://study.example" +studyClassModel.getShare()+"\n"+studyClassModel.getDescription());
        // url是分享的链接
        oks.setUrl("http://study.example" +studyClassModel.getShare());

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://study.example"+studyClassModel.getShare());

        // 启动分享GUI
        oks.setSilent(true);
        oks.show(this);
    }

    // 收藏当前研修课程
    private void studyCollection() {
        //回调监听，取决于后台返回的结果的回调
        ActionCallbackListener callbackListener = new VerifyCallbackListener();

        AppAction appAction = new AppActionImpl(this, progressBar);
        // Sends the stored user's id and the course id, and the outcome is handled by
        // VerifyCallbackListener.
        appAction.studyCollection(ConfigInfo.getUserInfo(this).getId(), studyClassModel.getId(), callbackListener);

    }

    // 网页可以后退时，返回键先回退网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through web history while the WebView has any. Only after that does normal
        // back handling run, and it ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    

    private class VerifyCallbackListener implements ActionCallbackListener<Void> {
        @Override
        public void onSuccess(ApiResponse<Void>  data) {
            //对返回的不同结果做出不同的处理
            if (data.getEvent() == 0) {
                // On event 0, "isLoad" is set true in the private preferences file named by
                // Constants.SHARD_NAME. commit writes it synchronously, and this code only ever
                // sets the flag to true, never clears it.
                SharedPreferences mySharedPreferences= StudyDetailsActivity.this.getSharedPreferences(Constants.SHARD_NAME, MODE_PRIVATE);
                //实例化SharedPreferences.Editor对象
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                //用putBoolean的方法保存数据
                editor.putBoolean("isLoad", true);
                // 提交当前数据
                editor.commit();

                Toast.makeText(StudyDetailsActivity.this, R.string.collection_success_string, Toast.LENGTH_LONG).show();

            }
            else {

                // Any nonzero event shows the fixed failure string rather than the server's
                // message.
                Toast.makeText(StudyDetailsActivity.this, R.string.collection_fail_string, Toast.LENGTH_LONG).show();

            }
        }
    }
}
