/*
 * Robolectric tests that run the DAOs directly against SQLite. They cover the play list, courses
 * with their lessons, articles and the upgrade of their schema, and settings. Each test relies on
 * empty tables at its start, as its exact counts and lookups show. Small builders make records
 * with chosen ids, types and creation times, so that orderings and walks can be checked against
 * known values.
 */
package com.brinotia.mengmengda.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.mengmengda.db.dao.ArticleDao;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.Article;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.Lesson;
import com.brinotia.mengmengda.model.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The creation time is minutesAgo minutes before now, and the update time equals it. For
	 * example, 30 minutes gives 1,800,000 ms earlier, so entry 7 (10 minutes ago) is the newest of
	 * the three below.
	 */
	private static PlayList entry(int id, int type, long minutesAgo) {
		PlayList p = new PlayList();
		p.setId(id);
		p.setType(type);
		p.setCreateTime(new Date(System.currentTimeMillis() - minutesAgo * 60000));
		p.setUpdateTime(p.getCreateTime());
		return p;
	}

	private static List<Integer> ids(List<PlayList> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (PlayList p : list) {
			ids.add(p.getId());
		}
		return ids;
	}

	@Test
	public void playListWalksNewestFirst() {
		PlayListDao dao = new PlayListDao(context);
		dao.insert(entry(3, 3, 30));
		dao.insert(entry(7, 4, 10));
		dao.insert(entry(5, 3, 20));

		assertEquals(Arrays.asList(7, 5, 3), ids(dao.queryAll(0)));
		// queryNext steps from an entry to the next older one. It gives null after the oldest
		// entry and for an id that is not stored.
		assertEquals(5, dao.queryNext(7).getId());
		assertEquals(3, dao.queryNext(5).getId());
		assertNull(dao.queryNext(3));
		assertNull(dao.queryNext(42));
		// The typed walk skips the other types.
		assertEquals(3, dao.queryNext(5, 3).getId());
		// Entry 7 is of type 4, so a walk from it restricted to type 3 gives null.
		assertNull(dao.queryNext(7, 3));
		assertEquals(Arrays.asList(5, 3), ids(dao.queryByType(3)));
		assertNull(dao.query(42));
	}

	@Test
	public void playListSaveKeepsAndSaveOrUpdateRewrites() {
		PlayListDao dao = new PlayListDao(context);
		PlayList first = entry(9, 3, 60);
		dao.save(first);
		PlayList again = entry(9, 3, 0);
		again.setStatus(1);
		// save does not overwrite a stored entry with the same id and type, so the status stays 0.
		dao.save(again);
		assertEquals(1, dao.queryAll(0).size());
		assertEquals(0, dao.query(9).getStatus());

		dao.saveOrUpdate(again);
		PlayList stored = dao.query(9);
		assertEquals(1, stored.getStatus());
		// update keeps create_time and writes update_time.
		assertEquals(first.getCreateTime().getTime() / 1000, stored.getCreateTime().getTime() / 1000);
		assertEquals(again.getUpdateTime().getTime() / 1000, stored.getUpdateTime().getTime() / 1000);

		// Another type is another entry.
		dao.saveOrUpdate(entry(9, 4, 0));
		assertEquals(2, dao.queryAll(0).size());
		// Saving the same id and type again adds no entry, and the type 3 entry is left alone.
		dao.saveOrUpdate(entry(9, 4, 0));
		assertEquals(1, dao.queryByType(3).size());
	}

	private static Course course(int id, int type, String name) {
		Course c = new Course();
		c.setId(id);
		c.setType(type);
		c.setName(name);
		Lesson lesson = new Lesson();
		// Each built course has one lesson whose id is ten times the course id and whose name is
		// the course name followed by " 1".
		lesson.setId(id * 10);
		lesson.setName(name + " 1");
		c.setLessons(new ArrayList<Lesson>(Arrays.asList(lesson)));
		return c;
	}

	private static List<Integer> courseIds(List<Course> courses) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Course c : courses) {
			ids.add(c.getId());
		}
		return ids;
	}

	@Test
	public void courseQueriesAndLessons() {
		CourseDao dao = new CourseDao(context);
		dao.saveOnly(course(1, 1, "word"));
		dao.saveOnly(course(2, 2, "english"));
		dao.saveOnly(course(3, 3, "poem"));
		// Marks course 2 as read, which moves it to the front of read-ordered queries.
		dao.studyCourse(2);

		assertEquals("word 1", dao.getCourse(1).getLessons().get(0).getName());
		// When lessons are not asked for, the lesson list stays null rather than empty.
		assertNull(dao.getCourse(1, false).getLessons());
		assertNull(dao.getCourse(42));
		assertEquals(3, dao.getCourseAmount());
		assertEquals(Arrays.asList(3), courseIds(dao.getCourseByType(3, false)));
		assertEquals(Arrays.asList(2, 1), courseIds(dao.getGameCourse(true, false)));
		// Read last first, never read last.
		assertEquals(2, (int) dao.getCourseIds().get(0));
		assertEquals(2, dao.getCourse(false).get(0).getId());
		// A null list means no filter. The first list is ages and the second is types: types 3 and
		// 4 find only course 3.
		assertEquals(3, dao.queryCourse(null, null).size());
		assertEquals(Arrays.asList(3), courseIds(dao.queryCourse(null, Arrays.asList(3, 4))));
		assertEquals(2, dao.queryCourse(null, Arrays.asList(1, 2)).size());
		Course older = course(4, 1, "older");
		older.setAge(5);
		dao.saveOnly(older);
		// Only course 4 has age 5. Course 1 is also of type 1 but has the default age, so it is
		// left out.
		assertEquals(Arrays.asList(4), courseIds(dao.queryCourse(Arrays.asList(5, 6), Arrays.asList(1))));
	}

	@Test
	public void courseSaveRulesAndDeletes() {
		CourseDao dao = new CourseDao(context);
		dao.saveOnly(course(1, 1, "word"));
		Course downloaded = course(1, 1, "renamed");
		downloaded.setState(1);
		// saveOnly keeps the stored course, so the name stays "word". saveOrUpdate then replaces
		// both the name and the state.
		dao.saveOnly(downloaded);
		assertEquals("word", dao.getCourse(1).getName());
		dao.saveOrUpdate(downloaded);
		assertEquals("renamed", dao.getCourse(1).getName());
		assertEquals(1, dao.getCourse(1).getState());
		// A course from the data service carries no state and keeps the stored one.
		dao.saveOrUpdate(course(1, 1, "refreshed"));
		assertEquals(1, dao.getCourse(1).getState());

		Lesson a = new Lesson();
		a.setId(11);
		Lesson b = new Lesson();
		b.setId(12);
		// Course 1 had one lesson (id 10). Two lessons afterwards means the list was replaced, not
		// added to, which would have given three.
		dao.updateLesson(1, Arrays.asList(a, b));
		assertEquals(2, dao.getLesson(1).size());

		// Deleting a course removes its lessons too.
		dao.deleteCourse(1);
		assertNull(dao.getCourse(1));
		assertEquals(0, dao.getLesson(1).size());
	}

	private static Article article(int id, String name) {
		Article a = new Article();
		a.setId(id);
		a.setName(name);
		a.setType(2);
		a.setLink("http://localhost/" + id);
		return a;
	}

	@Test
	public void articleStore() throws Exception {
		ArticleDao dao = new ArticleDao(context);
		dao.insert(article(1, "first"));
		// Sleeping just over a second makes the two rows' creation times differ even at one-second
		// precision, so article 2 sorts first.
		Thread.sleep(1100);
		dao.insert(article(2, "second"));
		assertNull(dao.getArticle(42));
		assertEquals("http://localhost/1", dao.getArticle(1).getLink());
		assertEquals(2, dao.getArticles().get(0).getId());
		assertEquals(2, dao.getArticleAmount());

		dao.update(article(1, "updated"));
		assertEquals("updated", dao.getArticle(1).getName());
		dao.saveOrUpdate(article(1, "again"));
		dao.saveOrUpdate(article(3, "third"));
		assertEquals("again", dao.getArticle(1).getName());
		assertEquals(3, dao.getArticleAmount());
		dao.delete(3);
		assertNull(dao.getArticle(3));
	}

	@Test
	public void articleVersionOneUpgradeKeepsRows() {
		// Builds article.db by hand as version 1, without the newer age columns. Opening it
		// through ArticleDao upgrades it while keeping row 5, and afterwards a row with a minimum
		// age can be inserted.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("article.db"), null);
		old.execSQL("create table article(id integer primary key, name varchar(255), description varchar(255), age integer, state integer, article_type integer, link varchar(255), create_time DATETIME)");
		old.execSQL("insert into article(id, name) values (5, 'kept')");
		old.setVersion(1);
		old.close();

		ArticleDao dao = new ArticleDao(context);
		assertEquals("kept", dao.getArticle(5).getName());
		Article withAges = article(6, "new");
		withAges.setMinAge(2);
		dao.insert(withAges);
		assertNotNull(dao.getArticle(6));
	}

	@Test
	public void settingsReadBackDefaultAndReplace() {
		SettingDao dao = new SettingDao(context);
		assertEquals("none", dao.getValue("baby_name", "none"));
		dao.saveSetting("baby_name", "Mei");
		assertEquals("Mei", dao.getValue("baby_name", "none"));
		dao.saveSetting("baby_name", "Lan");
		// The default is returned while the key is missing. A second save replaces the first
		// value, and a new SettingDao reads the stored value.
		assertEquals("Lan", new SettingDao(context).getValue("baby_name", "none"));
	}
}
