/*
 * Fetches one district by id, or null if that id is absent.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface DistrictDAO {
    @Query("SELECT * FROM District WHERE id = :id")
    District getDistrictById(int id);
}
