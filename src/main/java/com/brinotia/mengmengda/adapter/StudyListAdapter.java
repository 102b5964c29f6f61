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

/**
 * Lists courses. The name and images come from the list item, while the description's visibility
 * comes from the stored course row.
 */
public class StudyListAdapter extends BaseAdapter {

	
	private class ViewHolder {
		TextView tvName;
		ImageView ivFace;
		ImageView tvState;
		LinearLayout llDesc;
	}

	private List<Course> courses;
	
	Context context = null;

	public StudyListAdapter(Context c, List<Course> categories) {
		context = c;
		courses = categories;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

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

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_list_item_layout, null);

			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.llDesc = (LinearLayout) convertView.findViewById(R.id.course_desc);
			holder.tvState = (ImageView) convertView.findViewById(R.id.course_state);

			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course category = courses.get(position);
		holder.tvName.setText(category.getName());
		

		// A new DAO and query run on every bind. The description shows only when the stored row
		// exists and its state is above 0. INVISIBLE keeps its space, so row heights stay equal.
		CourseDao cdao = new CourseDao(context);
		
		Course course = cdao.getCourse(category.getId());
		
		if(course != null && course.getState() > 0){
			holder.llDesc.setVisibility(LinearLayout.VISIBLE);
		}else{
			holder.llDesc.setVisibility(LinearLayout.INVISIBLE);
		}
		
		// Types 1 and 2 show their score image. Other types show star_3 once read and star_bg
		// until then.
		if(category.getType() == 1 || category.getType() == 2){
			holder.tvState.setImageResource(category.getScoreImage());
		}else{
			if(category.getLastRead() != null){
				holder.tvState.setImageResource(R.drawable.star_3);
			}else{
				holder.tvState.setImageResource(R.drawable.star_bg);
			}
		}
		
		
		// A course with a face passes its URL so ImageWare can fetch the file when it is not
		// stored yet. Without one, only the local file is tried.
		if(category.getFace() != null){
			ImageWare iw = new ImageWare(holder.ivFace,
					category.getFaceKey(), category.getFace().getFileUrl(context));
		}else{
			ImageWare iw = new ImageWare(holder.ivFace,
					category.getFaceKey());
		}
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return convertView;
	}
	
	public void updateCourse(List<Course> course) {
		courses = course;
		this.notifyDataSetChanged();
	}
}
