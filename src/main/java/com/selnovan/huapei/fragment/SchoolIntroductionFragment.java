/*
 * Shows a school introduction, passed in through newInstance, as HTML-formatted text in a single
 * TextView.
 */
package com.selnovan.huapei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovan.huapei.R;

/**
 * 学校介绍
 */
public class SchoolIntroductionFragment extends Fragment {

    /**
     * Key of the introduction string in the fragment's arguments bundle.
     */
    private static final String ARG_PARAM = "introduction";

    public static SchoolIntroductionFragment newInstance(String introduction) {
        SchoolIntroductionFragment fragment = new SchoolIntroductionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, introduction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty constructor lets the system recreate the fragment; the text survives because it
     * lives in the arguments bundle, not in a field.
     */
    public SchoolIntroductionFragment() {  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_introduction, container, false);
        TextView introductionText = (TextView) view.findViewById(R.id.introduction_text);
        // Expects creation through newInstance, which sets the arguments bundle; a missing string
        // is shown as empty text.
        String introduction = getArguments().getString(ARG_PARAM);
        // 介绍可能含有简单的HTML
        introductionText.setText(Html.fromHtml(introduction == null ? "" : introduction));
        return view;
    }
}
