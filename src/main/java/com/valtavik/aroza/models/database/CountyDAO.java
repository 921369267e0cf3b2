/*
 * Looks up one county by id; Room gives null when no row matches.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface CountyDAO {
    @Query("SELECT * FROM County WHERE id = :id")
    County getCountyById(int id);
}
