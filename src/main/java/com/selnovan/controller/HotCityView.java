/*
 * Custom LinearLayout for choosing a city from a list of strings. It can build a title TextView
 * from its title fields and a GridView whose item clicks are passed on, by position, to an
 * OnHotCityOnClickListener. The inner adapter turns each string in cities into a RippleButton.
 */
package com.selnovan.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovan.library.RippleButton;

import java.util.List;

public class HotCityView extends LinearLayout {

    private OnHotCityOnClickListener listener;

    private String titleText = "";
    private float titleSize = 14;
    private int titleColor = 0;

    /**
     * CityAdapter reads this on every call, and it starts null, so it must be assigned before the
     * adapter is asked for a count or an item.
     */
    private List<String> cities = null;

    private class CityAdapter extends BaseAdapter {
        public CityAdapter() {
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RippleButton rippleButton = new RippleButton(getContext());
            rippleButton.setTitleText(cities.get(i));
            return rippleButton;
        }
    }

    public HotCityView(Context context) {
        super(context);
    }

    private TextView title() {
        TextView textView = new TextView(getContext());
        textView.setText(titleText);
        textView.setTextSize(titleSize);
        textView.setTextColor(titleColor);

        return textView;
    }

    private GridView cityView() {
        GridView gridView = new GridView(getContext());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is called without a null check, so setOnHotCityOnClickListener must
                // run before the first click; only the position i is passed on.
                listener.onItemClick(i);
            }
        });

        return gridView;
    }

    public void setOnHotCityOnClickListener(OnHotCityOnClickListener listener) {
        this.listener = listener;
    }

    public interface OnHotCityOnClickListener {
        public void onItemClick(int position);
    }
}
