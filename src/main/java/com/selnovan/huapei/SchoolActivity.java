/*
 * Lists schools of one type page by page, ten rows at a time, and opens a detail screen on a tap.
 * The type and title come from the launching intent. controller binds an adapter to a shared list,
 * and schoolType asks AppActionImpl for the page that starts at offset start. CallbackListener
 * appends each page to that list and records the server's total count. The scroll listener asks
 * for the next page when scrolling stops on the last row while fewer rows than that total are
 * held.
 */
package com.selnovan.huapei;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selnovan.adapter.SchoolAdapter;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.SchoolModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 学校类型界面
 */
public class SchoolActivity extends KJActivity implements
        AbsListView.OnScrollListener {

    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    @BindView(id = R.id.listView)
    private ListView listView = null;
    private BaseAdapter adapter = null;

    /**
     * Holds -1 when the extra is missing and is passed on in that form.
     */
    private int type = -1;

    private List<SchoolModel> list;

    private int visibleLastIndex = 0; // 最后的可视项索引

    private int visibleItemCount; // 当前窗口可见项总数

    private int start = 0;
    /**
     * The total row count reported by the server, updated on every reply whatever its event. It is
     * 0 until the first reply, so no extra page is asked for before then.
     */
    int maxCount;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_school);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        controller();
        schoolType();
    }

    private void controller() {

        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new SchoolDetailsImpl());

        String schoolName = getIntent().getStringExtra("school_name");
        type = getIntent().getIntExtra("school_type", -1);

        topBar.titleView.setText(schoolName);

        list = new ArrayList<SchoolModel>();
        adapter = new SchoolAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void schoolType() {

        ActionCallbackListener<List<SchoolModel>> callbackListener = new CallbackListener();
        AppAction action = new AppActionImpl(this, progressBar);
        // Asks for ten rows starting at offset start; the two -1 values are passed as they stand.
        action.schoolType(type, -1, -1, start, 10, callbackListener);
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

    private class CallbackListener implements ActionCallbackListener<List<SchoolModel>> {

        @Override
        public void onSuccess(ApiResponse<List<SchoolModel>> data) {

            // Read before the event check, so a failed reply also replaces the total.
            maxCount = data.getMaxCount();
            if (data.getEvent() == 0) {
                List<SchoolModel> listData = data.getDataList();
                for (SchoolModel model : listData) {
                    // Rows are appended rather than replaced, so the list grows as pages arrive.
                    // The adapter holds this same list object, so notifying it is enough to show
                    // the new rows.
                    list.add(model);
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(SchoolActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // An empty list gives -1 here.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
            // The next page starts after the rows held, so a page that failed is asked for again.
            start = adapter.getCount();

            // Example: with maxCount 25 and 20 rows held, 19 < 24, so the page from offset 20 is
            // requested. With all 25 rows held, 24 < 24 fails and loading stops.
            if (itemsLastIndex < (maxCount - 1)) {
                schoolType();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Example: first visible item 5 with 8 rows visible gives a last visible index of 12.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    private class SchoolDetailsImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SchoolModel schoolModel = (SchoolModel) adapter.getItem(position);
            Intent intent = new Intent(SchoolActivity.this, SchoolDetailsActivity.class);
            // The model is passed under the key that SchoolDetailsActivity reads with
            // getSerializableExtra.
            intent.putExtra("activity_school", schoolModel);
            startActivity(intent);
        }
    }
}
