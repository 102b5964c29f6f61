/*
 * Course data with local file keys and a star rating. getFaceKey and getVoiceKey build file names
 * from the id. getScoreImage turns score into a star drawable. The other members are plain
 * accessors for the fields, the lesson list and the BmobFile face and voice.
 */
package com.brinotia.mengmengda.model;

import cn.bmob.v3.datatype.BmobFile;

import com.brinotia.mengmengda.R;

import java.util.List;

public class Course extends EntityBase {

    private static final long serialVersionUID = 3183429012376540171L;

    private int id;

    private String name;

    private int type;

    private int score;

    private String description;

    private int age;

    private int state;

    /**
     * Text as given, and null until set.
     */
    private String lastRead;

    private String updateTime;

    /**
     * Not created here, so getLessons returns null until setLessons runs.
     */
    private List<Lesson> lessons;

    private BmobFile face;

    private BmobFile voice;

    /**
     * Local file names come from the id with a prefix for each kind, as Lesson does. For example,
     * id 12 gives CI12.img and CV12.sou.
     */
    public String getFaceKey(){
        // Only the id decides the key, so two courses with the same id share one local picture and
        // one sound file.
        return "CI"+id+".img";
    }

    public String getVoiceKey(){
        return "CV"+id+".sou";
    }

    /**
     * Three stars from 90, two from 60, one for any other positive score, and the empty star
     * before any score.
     */
    public int getScoreImage(){
        // The thresholds are checked from the top down: 95 gives star_3, 75 gives star_2, 30 gives
        // star_1, and 0 or a negative score gives star_bg.
        if (score >= 90) {
            return R.drawable.star_3;
        } else if (score >= 60) {
            return R.drawable.star_2;
        } else if (score > 0) {
            return R.drawable.star_1;
        }
        return R.drawable.star_bg;
    }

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    public BmobFile getFace() {
        return face;
    }

    public void setFace(BmobFile face) {
        this.face = face;
    }

    public BmobFile getVoice() {
        return voice;
    }

    public void setVoice(BmobFile voice) {
        this.voice = voice;
    }
}
