/*
 * Holds the course data URL, the article list URL and a list of data update strings; the two URLs
 * have defaults that the setters can replace.
 */
package com.brinotia.mengmengda.model;

import java.util.List;

public class Configuration {

	private String dataUrl = "http://www.content-host.example/course/";

	private List<String> dataUpdates;

	private String articleUrl = "http://www.content-host.example/api/articlelist";

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String path) {
		this.dataUrl = path;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public List<String> getDataUpdates() {
		return dataUpdates;
	}

	public void setDataUpdates(List<String> dataUpdates) {
		this.dataUpdates = dataUpdates;
	}

}
