package com.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.xuema.R;

import java.util.ArrayList;

/**
 * TalkActivity's message rows: the same rows as MessageDataListAdapter (icon and title by type
 * 1-5, then content and time), over MessageList items.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageList> messages;

	public MessageListAdapter(Context context, ArrayList<MessageList> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int i) {
		return messages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		MessageList message = messages.get(i);
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.message_list_img);
			holder.title = (TextView) convertView.findViewById(R.id.message_list_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_list_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_list_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		switch (message.type) {
		case 1:
			holder.image.setImageResource(R.drawable.message_list_payment);
			holder.title.setText("账单");
			break;
		case 2:
			holder.image.setImageResource(R.drawable.message_list_order);
			holder.title.setText("订单");
			break;
		case 3:
			holder.image.setImageResource(R.drawable.message_list_class);
			holder.title.setText("课程");
			break;
		case 4:
			holder.image.setImageResource(R.drawable.message_list_evaluation);
			holder.title.setText("评价");
			break;
		case 5:
			holder.image.setImageResource(R.drawable.message_list_system);
			holder.title.setText("系统");
			break;
		default:
			break;
		}
		holder.content.setText(message.content);
		holder.time.setText(message.time);
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
	}
}
