/*
 * Binds one list row per PlayList entry. For each entry it looks up the matching Course through
 * CourseDao by the entry's id. If that course has a positive id, the row shows its name, face
 * image and a delete button; otherwise it shows a message pane with the course's name as the text.
 * Rows are recycled through a ViewHolder kept in the row's tag. updateCourse swaps in a new list
 * and redraws.
 */
package com.brinotia.mengmengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.component.ImageWare;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.PlayList;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	
	/**
	 * Holds the views found once per inflated row. llData and llMessage are alternative panes, and
	 * getView makes exactly one of them visible.
	 */
	private class ViewHolder {
		LinearLayout llData;
		ImageView ivFace;
		TextView tvName;
		TextView tvAge;
		TextView tvDesc;
		ImageButton ibDelete;
		
		LinearLayout llMessage;
		TextView tvMessage;
	}

	/**
	 * Backing list for getCount and getView; updateCourse replaces it as a whole rather than
	 * editing it.
	 */
	private List<PlayList> playList;
	
	private CourseDao courseDao;

	/**
	 * Caller-supplied handler shared by every row's delete button; it finds its row through the
	 * position stored in the button's tag.
	 */
	private View.OnClickListener onDelete;
	
	Context context = null;

	public PlayListAdapter(Context c, List<PlayList> playList, View.OnClickListener onDelete) {
		context = c;
		this.playList = playList;
		this.onDelete = onDelete;
		courseDao = new CourseDao(c);
	}

	@Override
	public int getCount() {
		return playList.size();
	}

	/**
	 * Returns the position itself rather than the PlayList entry, so callers holding the result
	 * must index the list themselves.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means the list has no row to recycle. The layout is inflated and its
		// views are looked up once, and the holder is saved in the tag so later binds skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.play_list_item_layout, null);

			holder.llData = (LinearLayout) convertView.findViewById(R.id.ll_data_item);
			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.tvAge = (TextView) convertView.findViewById(R.id.course_age);
			holder.ibDelete = (ImageButton) convertView.findViewById(R.id.btn_delete_course);
			
			holder.llMessage = (LinearLayout) convertView.findViewById(R.id.ll_message_item);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlayList playCourse = playList.get(position);
		
		// Uses the one-argument getCourse, which also loads the course's lessons, and it does so
		// on every bind.
		Course course = courseDao.getCourse(playCourse.getId());

		
		
		// A positive id selects the data pane. Any other id shows the message pane, so both panes'
		// visibility is set on each bind, which matters when a row is recycled.
		if(course.getId() > 0){
			holder.llData.setVisibility(LinearLayout.VISIBLE);
			holder.llMessage.setVisibility(LinearLayout.GONE);
			holder.tvName.setText(course.getName());
			// The age label is always blanked here and is never filled.
			holder.tvAge.setText("");

			// One onDelete listener serves every row, so the position is kept in the button's tag to
			// tell which row was tapped.
			holder.ibDelete.setTag(position);
			holder.ibDelete.setOnClickListener(onDelete);
			// ImageWare posts a load of the stored image named by the face key into ivFace.
			new ImageWare(holder.ivFace,
					course.getFaceKey());
		}else{
			holder.llData.setVisibility(LinearLayout.GONE);
			holder.llMessage.setVisibility(LinearLayout.VISIBLE);
			holder.tvMessage.setText(course.getName());
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list and runs the updateNextItem hook before notifyDataSetChanged, so the hook
	 * sees the new list before the widget calls getCount and getView again.
	 */
	public void updateCourse(List<PlayList> course, boolean hasCategory) {
		playList = course;
		updateNextItem(hasCategory);
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing in this class.
	 */
	public void updateNextItem(boolean hasCategory) {
	}

}
