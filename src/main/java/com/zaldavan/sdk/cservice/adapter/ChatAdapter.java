/*
 * List adapter for the conversation of an OrderDetail. Each chat becomes an ask or answer bubble,
 * chosen by its send field. For waiting, appended-waiting, processing, closed and timed-out
 * orders, one extra hint row is appended that shows the status. A bubble shows up to three media
 * thumbnails, pictures first and then videos. Tapping a thumbnail opens the picture previewer with
 * the whole picture list, or the video player with that video's path. bindData swaps the detail
 * but does not refresh the list itself.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.activity.CssVideoPlayActivity;
import com.zaldavan.sdk.cservice.activity.PreviewActivity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.data.Chat;
import com.zaldavan.sdk.cservice.data.OrderDetail;
import com.zaldavan.sdk.cservice.imageloader.ImageLoader;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	/**
	 * These values are used as view types, so they must stay within 0 to getViewTypeCount() minus
	 * one.
	 */
	private final int ASK = 0;
	private final int ANSWER = 1;
	private final int HINT = 2;
	private Context mContext;
	private OrderDetail detail;
	private LayoutInflater inflater;

	public ChatAdapter(Context context, OrderDetail mDetail){
		mContext = context;
		detail = mDetail;
		inflater = LayoutInflater.from(mContext);
	}

	public void bindData(OrderDetail mDetail){
		this.detail = mDetail;
	}

	@Override
	public int getViewTypeCount() {
		// Three row types (ASK, ANSWER, HINT) let the ListView recycle each layout only into rows
		// of the same kind.
		return 3;
	}

	@Override
	public int getCount() {
		if (detail != null && detail.chats != null){
			// These five statuses add one hint row after the chats; e.g. four chats in a
			// processing order give a count of 5. Any other status shows only the chats.
			if (detail.status.equals(Constants.QA_STATUS_WAITING)
					|| detail.status.equals(Constants.QA_STATUS_WAITING_APPEND)
					|| detail.status.equals(Constants.QA_STATUS_CLOSED)
					|| detail.status.equals(Constants.QA_STATUS_CLOSED_TIMEOUT)
					|| detail.status.equals(Constants.QA_STATUS_PROCESSING))
				return detail.chats.size() + 1;
			else
				return detail.chats.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		if (detail != null && detail.chats != null) {
			// The hint row has no Chat behind it, so getItem returns null for that position.
			if (getCount() > detail.chats.size() && position == getCount() - 1) {
				return null;
			}
			return detail.chats.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// When the hint row exists, it is always the last position.
		if (getCount() > detail.chats.size() && position == getCount() - 1) {
			return HINT;
		}
		// Only the exact send value "ask" makes a question bubble; any other value renders as an
		// answer.
		if (detail.chats.get(position).send.equals("ask"))
			return ASK;
		else
			return ANSWER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (getItemViewType(position)) {
			case ASK:
				convertView = handleChat(position, convertView, true);
				break;
			case ANSWER:
				convertView = handleChat(position, convertView,false);
				break;
			case HINT:
				convertView = handleHint(convertView);
				break;
		}
		return convertView;
	}

	public class ChatViewHolder {
		TextView original,translation;
		ImageView pic1,pic2,pic3;
		/**
		 * The same three ImageViews indexed as slots, so pictures and videos can share one running
		 * index.
		 */
		ImageView[] mediaHolderImages = new ImageView[3];
		LinearLayout picsLl,translationLl;
		View line;

		public ChatViewHolder(View view) {
			original = view.findViewById(R.id.css_chat_original);
			translation = view.findViewById(R.id.css_chat_translation);
			translationLl = view.findViewById(R.id.css_chat_translation_layout);
			picsLl = view.findViewById(R.id.css_chat_pics);
			line = view.findViewById(R.id.css_chat_translation_line);
			pic1 = view.findViewById(R.id.css_chat_pic1);
			pic2 = view.findViewById(R.id.css_chat_pic2);
			pic3 = view.findViewById(R.id.css_chat_pic3);
			mediaHolderImages[0] = pic1;
			mediaHolderImages[1] = pic2;
			mediaHolderImages[2] = pic3;
		}
	}

	public class HintViewHolder {
		TextView hint;

		public HintViewHolder(View view) {
			hint = view.findViewById(R.id.css_chat_hint);
		}
	}

	private View handleChat(final int position, View convertView, boolean isAsk) {
		ChatViewHolder holder;
		// A recycled view already holds its ChatViewHolder in its tag. Typed recycling guarantees
		// it came from the same ask or answer layout.
		if (convertView == null) {
			if (isAsk)
				convertView = inflater.inflate(R.layout.css_item_chat_ask, null);
			else
				convertView = inflater.inflate(R.layout.css_item_chat_answer, null);
			holder = new ChatViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		final Chat chat = detail.chats.get(position);
		// The media row is shown when either pictures or videos exist, and dealMedias handles both
		// lists together.
		if (chat.pics != null && chat.pics.size()>0){
			holder.picsLl.setVisibility(View.VISIBLE);
			dealMedias(holder, chat);
		}else {
			if (chat.videos != null && chat.videos.size()>0){
				holder.picsLl.setVisibility(View.VISIBLE);
				dealMedias(holder, chat);
			}else {
				holder.picsLl.setVisibility(View.GONE);
			}
		}

		// Both bubble types currently use the same text color.
		if(getItemViewType(position)==ASK){
			holder.original.setTextColor(mContext.getResources().getColor(R.color.css_chat_text));
		}else if(getItemViewType(position) == ANSWER){
			holder.original.setTextColor(mContext.getResources().getColor(R.color.css_chat_text));
		}
		holder.original.setText(chat.original);
		if (TextUtils.isEmpty(chat.translation)) {
			holder.translationLl.setVisibility(View.GONE);
		} else {
			holder.translationLl.setVisibility(View.VISIBLE);
			holder.translation.setText(chat.translation);
			// The divider is stretched to the wider of the two texts; original 120 px and
			// translation 90 px gives a 120 px line.
			int originalWidth = (int) Layout.getDesiredWidth(holder.original.getText(), holder.original.getPaint());
			int translationWidth = (int) Layout.getDesiredWidth(holder.translation.getText(), holder.translation.getPaint());
			ViewGroup.LayoutParams lp = holder.line.getLayoutParams();
			lp.width = originalWidth > translationWidth ? originalWidth : translationWidth;
			holder.line.setLayoutParams(lp);
		}
		return convertView;
	}

	/**
	 * Visibility is set from the combined media count before the slots are filled.
	 */
	private void dealMedias(ChatViewHolder holder, final Chat chat) {
		int imagesCount = 0;
		if(chat.pics != null && chat.pics.size()>0){
			imagesCount = chat.pics.size();
		}
		int videosCount = 0;
		if (chat.videos != null && chat.videos.size()>0){
			videosCount = chat.videos.size();
		}
		setImageVisible(holder,imagesCount + videosCount);
		showMedia(holder,chat);
	}

	private void showMedia(ChatViewHolder holder, Chat chat) {
		int imagesCount = 0;
		int videosCount = 0;
		if(chat.pics != null && chat.pics.size()>0){
			imagesCount = chat.pics.size();
			// Pictures fill the first slots. finalI captures the index so each click opens the
			// previewer at that picture.
			for(int i=0;i<imagesCount;i++) {
				int finalI = i;
				ImageLoader.getInstance().load(chat.pics.get(i),holder.mediaHolderImages[i]);
				holder.mediaHolderImages[i].setTag(chat.pics.get(i));
				holder.mediaHolderImages[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toPreviewPicActivity(chat.pics, finalI);
					}
				});
			}
		}
		if(chat.videos != null && chat.videos.size()>0){
			videosCount = chat.videos.size();
			// Videos continue after the pictures; with two pictures and one video, slot 2 shows
			// video 0 as a placeholder icon. With no pictures, i and i minus imagesCount are
			// equal, so both branches pick the same video.
			for(int i=imagesCount;i<imagesCount+videosCount;i++) {
				holder.mediaHolderImages[i].setImageResource(R.drawable.css_ic_video_placeholder);
				holder.mediaHolderImages[i].setTag(chat.videos.get(imagesCount>0?i-imagesCount:i));
				String path = chat.videos.get(imagesCount>0?i-imagesCount:i);
				holder.mediaHolderImages[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toPreviewVideoActivity(path);
					}
				});
			}
		}
	}

	/**
	 * 跳转到图片预览界面
	 * @param position
	 */
	private void toPreviewPicActivity(ArrayList<String> data, int position){
		if (data!=null && data.size()>0){
			// The whole picture list goes to the previewer, along with the tapped index and
			// view-only mode.
			Intent intent = new Intent(mContext,PreviewActivity.class);
			Bundle bd = new Bundle();
			bd.putStringArrayList(Constants.KEY_ALL_PICS, data);
			bd.putInt(Constants.KEY_POSITION, position);
			bd.putInt(Constants.KEY_PREVIEW_TYPE, Constants.PREVIEW_TYPE_VIEW);
			intent.putExtras(bd);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转到视频播放界面
	 * @param data
	 */
	private void toPreviewVideoActivity(String data){
		if (TextUtils.isEmpty(data)){
			LogUtils.w("invalidated data of video", null);
			return;
		}
		Intent intent = new Intent(mContext, CssVideoPlayActivity.class);
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CssVideoPlayActivity.VIDEO_PATH, data);
		mContext.startActivity(intent);
	}


	/**
	 * The first slot is always visible, the second appears from two items and the third from
	 * three; e.g. a count of 2 shows pic1 and pic2.
	 */
	private void setImageVisible(ChatViewHolder holder,int count) {
		holder.pic1.setVisibility(View.VISIBLE);
		holder.pic2.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
		holder.pic3.setVisibility(count <= 2 ? View.GONE : View.VISIBLE);
	}

	private View handleHint(View convertView) {
		HintViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.css_item_chat_hint, null);
			holder = new HintViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HintViewHolder) convertView.getTag();
		}
		// Hint text follows the same statuses that getCount uses to add the row; the two waiting
		// statuses share one message.
		if (detail.status.equals(Constants.QA_STATUS_WAITING)
				|| detail.status.equals(Constants.QA_STATUS_WAITING_APPEND))
			holder.hint.setText(R.string.css_chat_status_waiting);
		else if (detail.status.equals(Constants.QA_STATUS_PROCESSING))
			holder.hint.setText(R.string.css_chat_status_processing);
		else if (detail.status.equals(Constants.QA_STATUS_CLOSED_TIMEOUT))
			holder.hint.setText(R.string.css_chat_status_timeout);
		else if (detail.status.equals(Constants.QA_STATUS_CLOSED))
			holder.hint.setText(R.string.css_chat_status_closed);
		return convertView;
	}
}
