/*
 * Lists the study classes of one school and opens a class's details when a row is tapped.
 * newInstance stores the school as a serializable argument, and onCreate reads it back.
 * onCreateView wires the list and requests study types for the school's id through AppActionImpl.
 * The success callback builds the adapter that the click handler later reads items from. The host
 * must be SchoolDetailsActivity, whose progress bar the request uses.
 */
package com.selnovan.huapei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selnovan.adapter.StudyAdapter;
import com.selnovan.huapei.R;
import com.selnovan.huapei.SchoolDetailsActivity;
import com.selnovan.huapei.StudyDetailsActivity;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.SchoolModel;
import com.selnovan.model.StudyClassModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;

import java.util.List;

public class StudyListFragment extends Fragment {
    /**
     * Argument key that newInstance writes and onCreate reads; both must use the same key.
     */
    private static final String ARG_PARAM = "school_model";
    public static StudyListFragment newInstance(SchoolModel param) {
        StudyListFragment fragment = new StudyListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    private SchoolModel schoolModel;
    private SmoothProgressBar progressBar = null;
    private ListView studyList = null;
    /**
     * Stays null until the first successful response, so the list has no rows to click before
     * then.
     */
    private BaseAdapter adapter = null;

    public StudyListFragment() {  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            schoolModel = (SchoolModel) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_list, container, false);
        initView(view);
        controller();
        // schoolModel is set in onCreate from the arguments, which newInstance always supplies.
        studyType(schoolModel.getId());
        return view;
    }

    private void initView(View view) {
        studyList = (ListView)view.findViewById(R.id.study_list);
    }

    private void controller() {
        studyList.setOnItemClickListener(new ListOnItemClickImpl());
    }

    private void studyType(String schoolId) {
        // The progress bar is shared with the hosting activity
        SchoolDetailsActivity parentActivity = (SchoolDetailsActivity)getActivity();
        progressBar = parentActivity.getProgressBar();
        ActionCallbackListener callbackListener = new CallbackListener();
        AppAction appAction = new AppActionImpl(getActivity(), progressBar);
        appAction.studyType(schoolId, callbackListener);
    }

    private class CallbackListener implements ActionCallbackListener<List<StudyClassModel>> {
        @Override
        public void onSuccess(ApiResponse<List<StudyClassModel>> data) {
            if (data.getEvent() == 0) {
                List<StudyClassModel> listData = data.getDataList();
                // Each successful response replaces the adapter, so the click handler always reads
                // the latest list.
                adapter = new StudyAdapter(getActivity(), listData);
                studyList.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class ListOnItemClickImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StudyClassModel studyClassModel = (StudyClassModel)adapter.getItem(position);
            Intent intent = new Intent(getActivity(), StudyDetailsActivity.class);
            // The details screen gets both the school and the tapped class, so it needs no second
            // lookup.
            intent.putExtra("activity_school", schoolModel);
            intent.putExtra("study_class", studyClassModel);
            startActivity(intent);
        }
    }
}
