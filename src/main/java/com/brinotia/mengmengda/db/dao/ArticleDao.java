/*
 * Reads and writes rows of the "article" table through ArticleSQLHelper. Each method opens a
 * writable database, runs one query or statement, and closes the cursor and database before
 * returning, so no connection is held between calls. getArticle and getArticles map the same eight
 * columns into Article. update deletes then inserts, and saveOrUpdate picks insert or update by
 * first looking up the id.
 */
package com.brinotia.mengmengda.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.mengmengda.db.helper.ArticleSQLHelper;
import com.brinotia.mengmengda.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {

	private ArticleSQLHelper articleHelper;
	
	public ArticleDao(Context c) {
		super();
		this.articleHelper = new ArticleSQLHelper(c);
	}

	/**
	 * 根据ID查询文章
	 * 
	 * @param cid
	 * @return
	 */
	public Article getArticle(long cid) {
		Article article = null;

		SQLiteDatabase db = articleHelper.getWritableDatabase();

		// The id is passed as a bound string parameter. Only the first matching row is read, and
		// null is returned when none match.
		Cursor c = db.query("article", null, "id=?", new String[] { "" + cid },
				null, null, null);
		if (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			int type = c.getInt(c.getColumnIndex("article_type"));
			int state = c.getInt(c.getColumnIndex("state"));
			int age = c.getInt(c.getColumnIndex("age"));
			String description = c.getString(c.getColumnIndex("description"));
			String link = c.getString(c.getColumnIndex("link"));
			String create_time = c.getString(c.getColumnIndex("create_time"));

			article = new Article();
			article.setAge(age);
			article.setCreateTime(create_time);
			article.setDescription(description);
			article.setId(id);
			article.setLink(link);
			article.setName(name);
			article.setState(state);
			article.setType(type);
		}
		c.close();
		db.close();
		return article;
	}
	
	/**
	 * Counts rows by fetching the whole table and reading the cursor's count, which gives 0 for an
	 * empty table.
	 */
	public int getArticleAmount() {
		SQLiteDatabase db = articleHelper.getWritableDatabase();

		Cursor c = db.query("article", null, null,
				null, null, null, null);
		int amount = c.getCount(); 
		
		c.close();
		db.close();
		return amount;
	}
	
	public List<Article> getArticles() {

		SQLiteDatabase db = articleHelper.getWritableDatabase();

		List<Article> articles = new ArrayList<Article>();

		// Ordered by the create_time text, descending. An empty table gives an empty list, never
		// null.
		Cursor c = db.query("article", null, null,
				null, null, null, "create_time desc");

		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			int type = c.getInt(c.getColumnIndex("article_type"));
			int state = c.getInt(c.getColumnIndex("state"));
			int age = c.getInt(c.getColumnIndex("age"));
			String description = c.getString(c.getColumnIndex("description"));
			String link = c.getString(c.getColumnIndex("link"));
			String create_time = c.getString(c.getColumnIndex("create_time"));

			Article article = new Article();
			article.setAge(age);
			article.setCreateTime(create_time);
			article.setDescription(description);
			article.setId(id);
			article.setLink(link);
			article.setName(name);
			article.setState(state);
			article.setType(type);

			articles.add(article);
		}
		c.close();
		db.close();
		return articles;
	}

	/**
	 * 插入文章
	 * 
	 * @param article
	 */
	public void insert(Article article) {
		// create_time is not written, so it holds whatever the table gives a new row. minAge,
		// maxAge and comment are written but are not read back by this class's queries.
		SQLiteDatabase db = articleHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", article.getId());
		values.put("name", article.getName());
		values.put("article_type", article.getType());
		values.put("description", article.getDescription());
		values.put("link", article.getLink());
		values.put("age", article.getAge());
		values.put("state", article.getState());
		values.put("minAge", article.getMinAge());
		values.put("maxAge", article.getMaxAge());
		values.put("comment", article.getComment());
		db.insert("article", null, values);
		db.close();
	}

	/**
	 * 删除文章
	 * 
	 * @param cid
	 */
	public void delete(long cid) {
		SQLiteDatabase db = articleHelper.getWritableDatabase();
		// cid is a long, so the concatenated text is only digits and an optional minus sign.
		db.execSQL("delete from article where id=" + cid);
		db.close();
	}

	/**
	 * 更新文章 就是先把原来的删了，再插入新的
	 * 
	 * @param s
	 */
	public void update(Article s) {
		// Delete and insert open the database separately and are not one transaction. Because
		// insert skips create_time, the stored value is replaced by the table's value for a new
		// row.
		delete(s.getId());

		insert(s);
	}

	/**
	 * The lookup by id decides the path: null inserts, and anything else deletes and reinserts.
	 */
	public void saveOrUpdate(Article s) {
		Article ss = getArticle(s.getId());

		if (ss == null) {
			insert(s);
		} else {
			update(s);
		}
	}
}
