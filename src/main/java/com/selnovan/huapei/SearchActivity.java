/*
 * Lets the user type a school name, runs a search when the keyboard's search action fires, and
 * lists the results; tapping a row opens that school's details screen. The framework inflates the
 * layout in setRootView and then calls initWidget, which wires the title bar, the list click and
 * the editor listener. schoolSearch sends the query through AppActionImpl, and CallbackListener
 * swaps in a new adapter on success. SchoolDetailsImpl reads items back from that same adapter
 * field, so a click always maps to the most recently shown result set.
 */
package com.selnovan.huapei;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovan.adapter.SchoolAdapter;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.SchoolModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 搜索学校Activity子类
 */
public class SearchActivity extends KJActivity {
    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;

    @BindView(id = R.id.school_name_edit)
    private EditText schoolNameEdit = null;
    /**
     * click = true routes taps on this button to widgetClick, where it closes the screen.
     */
    @BindView(id = R.id.cancel_btn, click = true)
    private Button cancelBtn = null;

    @BindView(id = R.id.listView)
    private ListView listView = null;

    /**
     * Holds the adapter from the last successful search. It is replaced on every success and read
     * by SchoolDetailsImpl to turn a row position back into its SchoolModel.
     */
    private BaseAdapter adapter = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search);
    }
    
    @Override
    public void initWidget() {
        super.initWidget();
        controller();
        //为EditText添加监听器
        schoolNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; any other action returns
                // false, so the EditText's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 收起键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    schoolSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
        }
    }


    private void controller() {
        topBar.getTitleView().setText(R.string.school_search_string);
        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

        listView.setOnItemClickListener(new SchoolDetailsImpl());
    }

    private void schoolSearch() {
        // Always asks for the first page of at most 10 schools; there is no paging, so each search
        // replaces the list rather than adding to it.
        int offset = 0;
        int limit = 10;
        //回调监听，取决于后台返回的结果的回调
        ActionCallbackListener callbackListener = new CallbackListener();

        // A new AppActionImpl is built for every search and given this activity and the shared
        // progress bar.
        AppAction appAction = new AppActionImpl(this, progressBar);
        appAction.searchSchool(schoolNameEdit.getText().toString(), offset, limit, callbackListener);
    }

    private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {
        @Override
        public void leftOnClick() {
            finish();
        }

        @Override
        public void rightOnClick() {

        }
    }

    /**
     * 实现查看学校详情的接口
     */
    private class SchoolDetailsImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter built from the last result list. The model travels
            // under the key "activity_school", which the receiving screen has to read with the
            // same key.
            SchoolModel schoolModel = (SchoolModel) adapter.getItem(position);
            Intent intent = new Intent(SearchActivity.this, SchoolDetailsActivity.class);
            intent.putExtra("activity_school", schoolModel);
            startActivity(intent);
        }
    }
    
    /**
     * 搜索学校后的回调监听，data参数为返回的结果
     */
    private class CallbackListener implements ActionCallbackListener<List<SchoolModel>> {

        @Override
        public void onSuccess(ApiResponse<List<SchoolModel>>  data) {
            //对返回的不同结果做出不同的处理
            if (data.getEvent() == 0) {
                // Event 0 is the success case: the returned list backs a fresh SchoolAdapter, and
                // setting it on the ListView redraws all rows.
                List<SchoolModel> listData = data.getDataList();
                adapter = new SchoolAdapter(SearchActivity.this, listData);
                listView.setAdapter(adapter);

            } else {//返回各种错误提示信息
                // Any nonzero event shows the server's own message text in a long toast, and the
                // list is left as it was.
                Toast.makeText(SearchActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
