/*
 * Lesson record stored through Bmob, with an id, a name, a description and three Bmob files for
 * voice, effort and image. The key methods build local file names from the id, so they only give
 * the right name once the id is set.
 */
package com.brinotia.mengmengda.model;

import cn.bmob.v3.datatype.BmobFile;

public class Lesson extends EntityBase {

    private static final long serialVersionUID = 5560062093668079450L;

    private int id;

    private String name;

    private String description;

    private BmobFile voice;

    private BmobFile effort;

    private BmobFile image;

    /**
     * Example: id 12 gives "LV12.sou"; the letter prefixes keep one lesson's three keys apart.
     */
    public String getVoiceKey(){
        return "LV"+id+".sou";
    }

    public String getEffortKey(){
        return "LE"+id+".sou";
    }

    /**
     * Same pattern with the .img suffix, for example "LI12.img".
     */
    public String getImageKey(){
        return "LI"+id+".img";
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BmobFile getVoice() {
        return voice;
    }

    public void setVoice(BmobFile voice) {
        this.voice = voice;
    }

    public BmobFile getEffort() {
        return effort;
    }

    public void setEffort(BmobFile effort) {
        this.effort = effort;
    }

    public BmobFile getImage() {
        return image;
    }

    public void setImage(BmobFile image) {
        this.image = image;
    }
}
