/*
 * Binds one list row per Course, showing its name, face image, a state icon and a description
 * pane. Whether the pane shows depends on the course's state as stored in the database, not on the
 * passed object. The icon is the score image for types 1 and 2 and a read or unread star
 * otherwise. Rows are recycled through a ViewHolder kept in the row's tag. updateCourse swaps the
 * list and redraws.
 */
package com.brinotia.mengmengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.component.ImageWare;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.model.Course;

import java.util.List;

public class StudyListAdapter extends BaseAdapter {

	
	private class ViewHolder {
		TextView tvName;
		ImageView ivFace;
		ImageView ivState;
		LinearLayout llDesc;
	}

	private List<Course> courses;
	
	Context context = null;

	public StudyListAdapter(Context c, List<Course> courses) {
		context = c;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Course, so callers must index courses themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// No recycled row: inflate once, look up the views, and keep them in the tag for later
		// binds.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_list_item_layout, null);

			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.llDesc = (LinearLayout) convertView.findViewById(R.id.course_desc);
			holder.ivState = (ImageView) convertView.findViewById(R.id.course_state);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course item = courses.get(position);
		holder.tvName.setText(item.getName());
		

		// Builds a new CourseDao and runs a database lookup, lessons included, for every bound
		// row. This lets the pane follow the stored state even when the list's objects are stale.
		CourseDao cdao = new CourseDao(context);
		
		Course course = cdao.getCourse(item.getId());
		
		// A null result means the course has no stored row. INVISIBLE, unlike GONE, keeps the
		// pane's space, so rows keep the same layout.
		if(course != null && course.getState() > 0){
			holder.llDesc.setVisibility(LinearLayout.VISIBLE);
		}else{
			holder.llDesc.setVisibility(LinearLayout.INVISIBLE);
		}
		
		// Types 1 and 2 show the course's own score image. Other types show star_3 once lastRead
		// is set and star_bg before that.
		if(item.getType() == 1 || item.getType() == 2){
			holder.ivState.setImageResource(item.getScoreImage());
		}else{
			if(item.getLastRead() != null){
				holder.ivState.setImageResource(R.drawable.star_3);
			}else{
				holder.ivState.setImageResource(R.drawable.star_bg);
			}
		}
		
		
		// With a face object, ImageWare also gets its file URL, so a missing local file can be
		// downloaded. Otherwise only the local file named by the key is tried.
		if(item.getFace() != null){
			new ImageWare(holder.ivFace,
					item.getFaceKey(), item.getFace().getFileUrl(context));
		}else{
			new ImageWare(holder.ivFace,
					item.getFaceKey());
		}
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return convertView;
	}
	
	/**
	 * Replaces the list as a whole and asks the widget to rebind.
	 */
	public void updateCourse(List<Course> course) {
		courses = course;
		this.notifyDataSetChanged();
	}
}
