package com.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.xuema.R;

/**
 * Rows of ScreeningTeacherSelectDialog: one label each, with a check mark on the row at index
 * (-1 = none). The dialog calls notifyDataSetChanged after setIndex.
 */
public class ScreeningTeacherTimeAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	private int index = -1;

	public ScreeningTeacherTimeAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_grade_subject_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.dialog_grade_subject_name);
		ImageView select = (ImageView) convertView.findViewById(R.id.dialog_grade_subject_select);
		name.setText(labels[position]);
		select.setImageResource(index == position ? R.drawable.select_check : 0);
		return convertView;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
