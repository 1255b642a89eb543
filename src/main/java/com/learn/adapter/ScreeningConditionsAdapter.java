package com.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.bean.ScreeningTeacherConditions;

import java.util.List;

/**
 * Rows of the filter drawer's choice list: the condition name, and a check mark on the row at
 * index (-1 = none). Uses the same row layout as GradeSubjectAdapter.
 */
public class ScreeningConditionsAdapter extends BaseAdapter {
	private Context context;
	private List<ScreeningTeacherConditions> conditions;
	private int index = -1;

	public ScreeningConditionsAdapter(Context context, List<ScreeningTeacherConditions> conditions) {
		this.context = context;
		this.conditions = conditions;
	}

	@Override
	public int getCount() {
		return conditions.size();
	}

	@Override
	public Object getItem(int position) {
		return conditions.get(position);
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
		name.setText(conditions.get(position).getName());
		select.setImageResource(index == position ? R.drawable.select_check : 0);
		return convertView;
	}

	/**
	 * Redraws at once: GradeTeacherListInfo calls this after a pick without notifying itself.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
}
