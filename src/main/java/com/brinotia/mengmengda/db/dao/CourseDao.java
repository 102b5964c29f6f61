/*
 * Keeps courses in the "course" table and their lessons in the "lesson" table, each reached
 * through its own helper and linked by lesson.course_id. Every method opens a writable database,
 * does its work, and closes the cursor and database before returning. fetchCourse maps one course
 * row and is shared by all course reads. List reads sort by last_read_time descending, which
 * studyCourse sets to now. Most methods are synchronized on the instance, so calls through one
 * CourseDao do not interleave, and nested calls such as getCourse into getLesson re-enter the same
 * lock.
 */
package com.brinotia.mengmengda.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinotia.mengmengda.db.helper.CourseSQLHelper;
import com.brinotia.mengmengda.db.helper.LessonSQLHelper;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.Lesson;
import com.brinotia.mengmengda.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CourseDao {

	private CourseSQLHelper courseHelper;
	private LessonSQLHelper lessonHelper;

	public CourseDao(Context c) {
		super();
		this.courseHelper = new CourseSQLHelper(c);
		this.lessonHelper = new LessonSQLHelper(c);
	}

	/**
	 * 根据ID查询课程
	 * 
	 * @param cid
	 * @return
	 */
	public synchronized Course getCourse(long cid) {
		// Loads the lessons as well, by passing true.
		return getCourse(cid, true);
	}

	/**
	 * 根据ID查询课程
	 * 
	 * @param cid
	 * @return
	 */
	public synchronized Course getCourse(long cid, boolean withLesson) {
		Course course = null;

		SQLiteDatabase db = courseHelper.getWritableDatabase();

		// The id is a bound string parameter. Only the first row is used, and null is returned
		// when none match.
		Cursor c = db.query("course", null, "id=?", new String[] { "" + cid },
				null, null, null);
		if (c.moveToNext()) {
			course = fetchCourse(c);

			if (withLesson) {
				// Lessons come from the lesson helper's own database while the course cursor is
				// still open.
				course.setLessons(getLesson(cid));
			}
		}
		c.close();
		db.close();
		return course;
	}

	public synchronized int getCourseAmount() {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		Cursor c = db.query("course", null, null,
				null, null, null, null);
		// Counts by fetching every row. An empty table gives 0.
		int amount = c.getCount(); 
		
		c.close();
		db.close();
		return amount;
	}
	
	
	public synchronized List<Integer> getCourseIds() {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		List<Integer> courseIds = new ArrayList<Integer>();

		// Ids come in the same most-recently-studied-first order as the list reads.
		Cursor c = db.query("course", null, null,
				null, null, null, "last_read_time desc");

		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			
			courseIds.add(id);
		}
		c.close();
		db.close();
		return courseIds;
	}
	
	/**
	 * Returns every course in last_read_time order, with lessons only when withLesson is true.
	 */
	public synchronized List<Course> getCourse(boolean withLesson, boolean withPerform) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		List<Course> courses = new ArrayList<Course>();

		Cursor c = db.query("course", null, null,
				null, null, null, "last_read_time desc");

		while (c.moveToNext()) {
			Course course = fetchCourse(c);

			if (withLesson) {
				course.setLessons(getLesson(course.getId()));
			}
			
			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}
	
	public synchronized List<Course> getGameCourse(boolean withLesson, boolean withPerform) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		List<Course> courses = new ArrayList<Course>();

		Cursor c = db.query("course", null, null,
				null, null, null, "last_read_time desc");

		while (c.moveToNext()) {
			
			int course_type = c.getInt(c.getColumnIndex("course_type"));
			
			// Types are filtered in Java after reading every row, so only types 1 and 2 are
			// returned, still in last_read_time order.
			if(course_type == 1 || course_type == 2){
				Course course = fetchCourse(c);

				if (withLesson) {
					course.setLessons(getLesson(course.getId()));
				}
				
				
				courses.add(course);
			}
			
		}
		c.close();
		db.close();
		return courses;
	}
	public synchronized List<Course> getCourse(boolean withLesson) {
		return getCourse(withLesson, false);
	}

	public synchronized List<Course> getCourseByType(int type, boolean withLesson) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		List<Course> courses = new ArrayList<Course>();

		// The type is bound as a string parameter. No rows gives an empty list.
		Cursor c = db.query("course", null, "course_type=?", new String[] { "" + type },
				null, null, "last_read_time desc");

		while (c.moveToNext()) {
			Course course = fetchCourse(c);
			
			if (withLesson) {
				course.setLessons(getLesson(course.getId()));
			}

			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}
	
	public synchronized List<Lesson> getLesson(long cid) {
		SQLiteDatabase db = lessonHelper.getWritableDatabase();

		List<Lesson> lessons = new ArrayList<Lesson>();

		// There is no ORDER BY, so lessons come in whatever order the database returns. A course
		// without lessons gives an empty list.
		Cursor c = db
				.query("lesson", null, "course_id=?", new String[] { "" + cid },
						null, null, null);

		while (c.moveToNext()) {

			lessons.add(fetchLesson(c));
			
		}
		c.close();
		db.close();
		return lessons;
	}

	/**
	 * 插入课程
	 * 
	 * @param course
	 */
	public synchronized void insertCourse(Course course) {
		// The course's update time goes into create_time, which fetchCourse reads back as the
		// update time. last_read_time is not set, so a new course holds the table's value for it.
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", course.getId());
		values.put("name", course.getName());
		values.put("course_type", course.getType());
		values.put("score", course.getScore());
		values.put("description", course.getDescription());
		values.put("age", course.getAge());
		values.put("state", course.getState());
		values.put("create_time", course.getUpdateTime());// 更新时间

		db.insert("course", null, values);
		db.close();
		// The course database is closed before the lessons are written. Each lesson opens and
		// closes the lesson database on its own. A null or empty lesson list writes none.
		if (course.getLessons() != null && course.getLessons().size() > 0) {
			for (Lesson lesson : course.getLessons()) {
				insertLesson(lesson, course.getId());
			}
		}
	}

	/**
	 * 插入示例 和 插入课程是同级关系 只是一颗子节点而已
	 * 
	 * @param lesson
	 * @param courseId
	 */
	public synchronized void insertLesson(Lesson lesson, int courseId) {
		// The link to the course is the courseId argument, not anything read from the lesson.
		SQLiteDatabase db = lessonHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", lesson.getId());
		values.put("name", lesson.getName());
		values.put("description", lesson.getDescription());

		values.put("course_id", courseId);
		db.insert("lesson", null, values);
		db.close();
	}

	public void studyCourse(long cid) {
		ContentValues values = new ContentValues();
		// Stamps the current time, formatted by Constant.DB_FORMAT, into the column that every
		// list read sorts on.
		values.put("last_read_time", Constant.DB_FORMAT.format(new Date()));

		// 修改条件
		String where = "id=" + cid;

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * 删除课程
	 * 
	 * @param cid
	 */
	public synchronized void deleteCourse(long cid) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();
		// The course row goes first, then deleteLesson removes all lessons with that course_id.
		db.execSQL("delete from course where id=" + cid);
		db.close();

		deleteLesson(cid);
	}

	public synchronized void deleteLesson(long cid) {
		SQLiteDatabase db = lessonHelper.getWritableDatabase();
		db.execSQL("delete from lesson where course_id=" + cid);
		db.close();
	}

	/**
	 * 更新课程
	 * 
	 * @param course
	 */
	public synchronized void updateCourse(Course course) {
		// create_time is not written, and state only when the course carries one (above 0), so a
		// refresh from the data service keeps the stored state. last_read_time is overwritten
		// with the object's value.
		ContentValues values = new ContentValues();
		values.put("id", course.getId());
		values.put("name", course.getName());
		values.put("course_type", course.getType());
		values.put("score", course.getScore());
		values.put("description", course.getDescription());
		values.put("age", course.getAge());
		if (course.getState() > 0) {
			values.put("state", course.getState());
		}
		values.put("last_read_time", course.getLastRead());

		// 修改条件
		String where = "id=" + course.getId();

		SQLiteDatabase db = courseHelper.getWritableDatabase();
		db.update("course", values, where, null);
		db.close();
	}

	/**
	 * Checks existence without loading lessons. The insert path writes the course's lessons, but
	 * updateCourse leaves the stored lessons as they were.
	 */
	public synchronized void saveOrUpdate(Course s) {
		Course ss = getCourse(s.getId(), false);

		if (ss == null) {
			insertCourse(s);
		} else {
			updateCourse(s);
		}
	}

	/**
	 * Inserts only when the id is absent, so an existing row and its lessons stay untouched.
	 */
	public synchronized void saveOnly(Course s) {
		Course ss = getCourse(s.getId(), false);

		if (ss == null) {
			insertCourse(s);
		}
	}

	/**
	 * 更新示例 就是先把原来的删了，再插入新的
	 * 
	 * @param cid
	 * @param lessons
	 */
	public synchronized void updateLesson(int cid, List<Lesson> lessons) {
		// Clears every lesson of the course before inserting the new ones, so an empty list leaves
		// the course with none.
		deleteLesson(cid);

		for (Lesson lesson : lessons) {
			insertLesson(lesson, cid);
		}
	}

	public synchronized List<Course> queryCourse(List<Integer> ages, List<Integer> types) {
		SQLiteDatabase db = courseHelper.getWritableDatabase();

		List<Course> courses = new ArrayList<Course>();

		// "id>0" is always present, so the appended clause can start with AND. For example, types
		// [1, 2] give "id>0 AND course_type in (1,2) ", where substring drops the trailing comma.
		// Null or empty types match every course with a positive id. Ages work the same way, as
		// parameters.
		String sql = "id>0";
		List<String> args = new ArrayList<String>();
		if(ages != null && ages.size() > 0){
			// For example, ages [3, 4] add " AND age in (?,?) " and the arguments "3" and "4".
			sql += " AND age in (" + TextUtils.join(",", Collections.nCopies(ages.size(), "?")) + ") ";
			for(int age : ages){
				args.add("" + age);
			}
		}
		if(types != null && types.size() > 0){
			sql += " AND course_type in (";
			for(int type : types){
				sql +=type + ",";
			}
			
			sql = sql.substring(0, sql.length()-1);
			sql += ") ";
		}
		// When ages are null or empty, args is an empty array. Lessons are not loaded for these
		// results.
		Cursor c = db.query("course", null, sql,
				args.toArray(new String[0]), null, null, "last_read_time desc");

		while (c.moveToNext()) {
			Course course = fetchCourse(c);
			
			courses.add(course);
		}
		c.close();
		db.close();
		return courses;
	}

	/**
	 * 组成lesson对象
	 * 
	 * @param c
	 * @return
	 */
	private Lesson fetchLesson(Cursor c) {
		int id = c.getInt(c.getColumnIndex("id"));
		String name = c.getString(c.getColumnIndex("name"));
		String description = c.getString(c.getColumnIndex("description"));

		Lesson lesson = new Lesson();
		lesson.setId(id);
		lesson.setName(name);
		lesson.setDescription(description);
		return lesson;
	}

	/**
	 * 组成course 对象
	 * 
	 * @param c
	 * @return
	 */
	private Course fetchCourse(Cursor c) {
		// Columns are looked up by name, so column order does not matter. create_time is read into
		// the update time, matching what insertCourse writes there.
		int id = c.getInt(c.getColumnIndex("id"));
		String name = c.getString(c.getColumnIndex("name"));
		int score = c.getInt(c.getColumnIndex("score"));
		int courseType = c.getInt(c.getColumnIndex("course_type"));
		int age = c.getInt(c.getColumnIndex("age"));
		int state = c.getInt(c.getColumnIndex("state"));
		String description = c.getString(c.getColumnIndex("description"));
		String last_read_time = c.getString(c.getColumnIndex("last_read_time"));
		String update_time = c.getString(c.getColumnIndex("create_time"));

		Course course = new Course();
		course.setId(id);
		course.setName(name);
		course.setScore(score);
		course.setType(courseType);
		course.setDescription(description);
		course.setAge(age);
		course.setState(state);
		course.setLastRead(last_read_time);
		course.setUpdateTime(update_time);
		return course;
	}
}
