package com.norsabex.newdownloader.Room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "content_table")
public class Content {
    /**
     * With autoGenerate set, an id of 0 on insert tells Room to assign the next key, so new rows
     * should leave it at 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Also the key that ContentDAO.deleted uses to remove a single row.
     */
    @ColumnInfo(name = "uri")
    private String uri;

    @ColumnInfo(name = "contenttype")
    private String contenttype;


    @ColumnInfo(name = "shortcode")
    private String shortcode;

    @ColumnInfo(name = "username")
    private String username;

    @ColumnInfo(name = "location")
    private String location;

    @ColumnInfo(name = "textandhashtags")
    private String textandhashtags;

    @ColumnInfo(name = "userpicurl")
    private String userpicurl;

    @ColumnInfo(name = "fullname")
    private String fullname;

    /**
     * Key for the DAO's caption lookups. It is a separate column from shortcode.
     */
    @ColumnInfo(name = "id_shortcode")
    private String id_shortcode;


    public String getContenttype() {
        return contenttype;
    }

    public String getFullname() {
        return fullname;
    }

    public int getId() {
        return id;
    }

    public String getId_shortcode() {
        return id_shortcode;
    }

    public String getLocation() {
        return location;
    }

    public String getShortcode() {
        return shortcode;
    }

    public String getTextandhashtags() {
        return textandhashtags;
    }

    public String getUri() {
        return uri;
    }


    public String getUsername() {
        return username;
    }

    public String getUserpicurl() {
        return userpicurl;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_shortcode(String id_shortcode) {
        this.id_shortcode = id_shortcode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setTextandhashtags(String textandhashtags) {
        this.textandhashtags = textandhashtags;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpicurl(String userpicurl) {
        this.userpicurl = userpicurl;
    }
}
