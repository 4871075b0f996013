/*
 * Fills the chat list of a live room, turning each DanmuMessage into a row whose layout follows
 * its numeric type: 0 plain message, 1 room entry, 2 danmu, 3 praise. getItemViewType maps the
 * message type to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder picks the branch by holder class to set text, padding and a tap handler. The
 * list is kept as passed in, not copied, and the adapter has no method to change it, so whoever
 * owns the list edits it and refreshes the adapter.
 */
package com.selledex.live.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.live.R;
import com.selledex.live.bean.DanmuMessage;
import com.selledex.utils.ScreenUtils;

import java.util.List;

public class RoomMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Read on every tap, and a tap does nothing while it is null.
	 */
	private OnItemClickListener listener;
	private Context context;
	private List<DanmuMessage> messages;

	public RoomMessageAdapter(Context context, List<DanmuMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	@Override
	public int getItemViewType(int position) {
		// Types outside 0 to 3 leave -1 here, which onCreateViewHolder sends to its default
		// branch. For example type 2 gives view type 2 and type 7 gives -1.
		int itemViewType = -1;
		switch (Integer.valueOf(messages.get(position).type)) {
			case 0:
				itemViewType = 0;
				break;
			case 1:
				itemViewType = 1;
				break;
			case 2:
				itemViewType = 2;
				break;
			case 3:
				itemViewType = 3;
				break;
		}
		return itemViewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A view type not handled below gets an empty placeholder row.
		RecyclerView.ViewHolder itemViewHolder = null;
		switch (viewType) {
			case 0:// 普通消息
				// Inflating with a null parent means the parent does not apply the layout_
				// attributes on the row's root view.
				itemViewHolder = new CommonHolder(View.inflate(context, R.layout.live_listitem_common_msg, null));
				break;
			case 1:// 进入房间
				itemViewHolder = new EnterRoomHolder(View.inflate(context, R.layout.live_listitem_enter_room_msg, null));
				break;
			case 2:// 弹幕
				itemViewHolder = new DanmuHolder(View.inflate(context, R.layout.live_listitem_danmu_msg, null));
				break;
			case 3:
				// 点赞消息暂时用进入房间的布局
				itemViewHolder = new PraiseHolder(View.inflate(context, R.layout.live_listitem_enter_room_msg, null));
				break;
			default:
				// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass, and
				// none of the instanceof checks in onBindViewHolder match it, so the row stays
				// blank.
				itemViewHolder = new RecyclerView.ViewHolder(new View(context)) {};
				break;
		}
		return itemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Each holder class is distinct, so for a given row exactly one of the four blocks below
		// runs, or none for the placeholder.
		if (holder instanceof CommonHolder) {
			((CommonHolder) holder).messageView.setText(messages.get(position).text);
			// Lollipop and later get 3dp bottom padding and older releases get none. Left is 10dp,
			// top 3dp and right 13dp in both cases, each run through ScreenUtils.dipToPixels and
			// truncated to int.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // Lollipop
				((CommonHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), (int) ScreenUtils.dipToPixels(3));
			} else {
				((CommonHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), 0);
			}
			((CommonHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(position);
				}
			});
		}

		if (holder instanceof EnterRoomHolder) {
			// A null or empty name gives no prefix. Otherwise the name gets one trailing space, so
			// name "Amy" with text "joined" shows "Amy joined".
			String name = TextUtils.isEmpty(messages.get(position).name) ? "" : messages.get(position).name + " ";
			((EnterRoomHolder) holder).messageView.setText(name + messages.get(position).text);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // Lollipop
				((EnterRoomHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), (int) ScreenUtils.dipToPixels(3));
			} else {
				((EnterRoomHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), 0);
			}
			((EnterRoomHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(position);
				}
			});
		}

		if (holder instanceof DanmuHolder) {
			String name = TextUtils.isEmpty(messages.get(position).name) ? "" : messages.get(position).name + " ";
			SpannableStringBuilder builder = new SpannableStringBuilder(name + messages.get(position).text);
			// The span runs from 0 to name.length(), so it colors the name and its trailing space.
			// For "Amy hi" that is indices 0 to 4, and with no name the span is empty and nothing
			// is colored.
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main));
			// 昵称部分着色
			builder.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			((DanmuHolder) holder).messageView.setText(builder);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // Lollipop
				((DanmuHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), (int) ScreenUtils.dipToPixels(3));
			} else {
				((DanmuHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), 0);
			}
			((DanmuHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(position);
				}
			});
		}

		// Unlike the enter-room and danmu rows, name and text are joined directly, with no empty
		// check and no space between them.
		if (holder instanceof PraiseHolder) {
			// TODO 暂时用 EnterRoomHolder 布局显示点赞
			((PraiseHolder) holder).messageView.setText(messages.get(position).name + messages.get(position).text);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // Lollipop
				((PraiseHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), (int) ScreenUtils.dipToPixels(3));
			} else {
				((PraiseHolder) holder).layout.setPadding((int) ScreenUtils.dipToPixels(10), (int) ScreenUtils.dipToPixels(3), (int) ScreenUtils.dipToPixels(13), 0);
			}
			((PraiseHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(position);
				}
			});
		}

	}

	static class Types {
		private Types() {}
	}


	/** 普通消息 **/
	public class CommonHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private TextView messageView;

		public CommonHolder(View itemView) {
			super(itemView);
			// All four holders look up the same two ids, so every layout used above must contain
			// ll_item_view as a LinearLayout and tv_message as a TextView, or the casts or the
			// later calls fail.
			layout = (LinearLayout) itemView.findViewById(R.id.ll_item_view);
			messageView = (TextView) itemView.findViewById(R.id.tv_message);
		}
	}

	/** 弹幕 **/
	public class DanmuHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private TextView messageView;

		public DanmuHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout) itemView.findViewById(R.id.ll_item_view);
			messageView = (TextView) itemView.findViewById(R.id.tv_message);
		}
	}

	/** 进入房间时的通知消息 **/
	public class EnterRoomHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private TextView messageView;

		public EnterRoomHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout) itemView.findViewById(R.id.ll_item_view);
			messageView = (TextView) itemView.findViewById(R.id.tv_message);
		}
	}

	/** 点赞消息 **/
	public class PraiseHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private TextView messageView;

		public PraiseHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout) itemView.findViewById(R.id.ll_item_view);
			messageView = (TextView) itemView.findViewById(R.id.tv_message);
		}
	}

	@Override
	public int getItemCount() {
		// With a null list the adapter shows no rows instead of failing.
		if (messages == null) return 0;
		return messages.size();
	}
}
