package com.learn.adapter;

import android.content.Context;

import com.learn.bean.ScreeningTeacherConditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ScreeningTeacherSelectDialog: one label each, with a check mark on the row at index
 * (-1 = none), drawn as the filter drawer's rows.
 */
public class ScreeningTeacherTimeAdapter extends ScreeningConditionsAdapter {

	public ScreeningTeacherTimeAdapter(Context context, String[] labels) {
		super(context, toConditions(labels));
	}

	private static List<ScreeningTeacherConditions> toConditions(String[] labels) {
		List<ScreeningTeacherConditions> conditions = new ArrayList<ScreeningTeacherConditions>();
		for (int i = 0; i < labels.length; i++) {
			conditions.add(new ScreeningTeacherConditions(String.valueOf(i), labels[i]));
		}
		return conditions;
	}
}
