package com.learn.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * TalkActivity's message rows: the rows of MessageDataListAdapter, over MessageList items (a copy
 * made when the adapter is built, as TalkActivity builds one per reply).
 */
public class MessageListAdapter extends MessageDataListAdapter {

	public MessageListAdapter(Context context, ArrayList<MessageList> messages) {
		super(context, toMessageData(messages));
	}

	private static ArrayList<MessageData> toMessageData(ArrayList<MessageList> messages) {
		ArrayList<MessageData> data = new ArrayList<MessageData>();
		for (MessageList message : messages) {
			MessageData item = new MessageData();
			item.type = message.type;
			item.time = message.time;
			item.content = message.content;
			data.add(item);
		}
		return data;
	}
}
