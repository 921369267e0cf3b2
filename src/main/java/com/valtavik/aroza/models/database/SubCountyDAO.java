/*
 * Looks up one sub-county by id; Room gives null when no row matches.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface SubCountyDAO {
    @Query("SELECT * FROM SubCounty WHERE id = :id")
    SubCounty getSubCountyById(int id);
}
