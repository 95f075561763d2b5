/*
 * Stand-in for KJFrame's KJFragment, written for this project.
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Support-library fragment whose view comes from inflaterView.
 */
public abstract class KJFragment extends Fragment {

    /**
     * 创建并返回本Fragment的视图
     */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike KJFragment, @BindView fields are not bound here.
        return inflaterView(inflater, container, savedInstanceState);
    }
}
