/*
 * Holds one article as plain fields with getters and setters and no checks. Every field keeps
 * whatever was last set, starting from 0 for numbers and null for text.
 */
package com.brinotia.mengmengda.model;

public class Article {

    private int id;

    private String name;

    private int type;

    private String description;

    /**
     * Kept as given; nothing here checks that it holds a usable address.
     */
    private String link;

    private int age;

    private int state;

    /**
     * The class ties age, minAge and maxAge together in no way, so nothing here keeps minAge at or
     * below maxAge.
     */
    private int minAge;

    private int maxAge;

    private String comment;

    /**
     * Kept as text, unlike PlayList's Date times, so the caller chooses the format and parses it.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
