/*
 * Room data access for content_table. It offers insert, update and delete by entity, plus queries
 * keyed on shortcode, contenttype, fullname, uri and id_shortcode. Single-value String queries
 * return null when no row matches and the first row when several do. Those queries and the write
 * methods run synchronously, so Room rejects them on the main thread unless the database allows
 * it.
 */
package com.norsabex.newdownloader.Room;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ContentDAO {


    @Insert
    void insert(Content content);

    @Update
    void update(Content content);

    @Delete
    void delete(Content content);


    /// Check if content exists in database and return it's URI
    @Query("SELECT uri FROM content_table WHERE shortcode = :shortcode")
    String hasInDatabase(String shortcode);


    /// Get all media content from database
    @Query("SELECT uri FROM content_table WHERE contenttype = :type")
    LiveData<List<Content>> getAllContents(String type);


    /**
     * Full rows as a paging source, loaded in pages keyed by integer position.
     */
    @Query("SELECT * FROM content_table")
    DataSource.Factory<Integer, Content> getall();


    /// Query just users url
    @Query("SELECT username FROM content_table WHERE fullname = :username")
    String userURL(String username);


    /**
     * DISTINCT makes each full name appear once. Rows with a null fullname collapse into a single
     * null entry.
     */
    @Query("SELECT DISTINCT fullname FROM content_table")
    DataSource.Factory<Integer, String> getUsers();


    /// Delete all data
    @Query("DELETE FROM content_table")
    void deleteAllContent();

    /// Delete selected item
    @Query("DELETE FROM content_table WHERE uri = :uri")
    void deleted(String uri);


    /// Query just texts
    @Query("SELECT textandhashtags FROM content_table WHERE id_shortcode = :idForQuery")
    String getText(String idForQuery);


    /**
     * Same query as getText. It returns a plain String and runs synchronously.
     */
    @Query("SELECT textandhashtags FROM content_table WHERE id_shortcode = :withRXJava")
    String getTextWithRXJava(String withRXJava);


    @Query("SELECT uri FROM content_table WHERE fullname = :fullname")
    List<Content> getContentsWithOneRequest(String fullname);

}
