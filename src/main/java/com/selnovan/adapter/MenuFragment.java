/*
 * Fragment whose view is only the fragment_menu layout, inflated against the container but not
 * attached, since the fragment host adds it itself.
 */
package com.selnovan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovan.huapei.R;

import org.kymjs.kjframe.ui.KJFragment;

public class MenuFragment extends KJFragment {

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	

}
