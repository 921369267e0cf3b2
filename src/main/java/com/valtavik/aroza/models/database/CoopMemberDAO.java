/*
 * Reads one member by id, giving null when no row matches, and writes an edited member back,
 * matched by primary key.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface CoopMemberDAO {
    @Query("SELECT * FROM CoopMember WHERE id = :id")
    CoopMember getCoopMemberById(int id);

    @Update
    void update(CoopMember coopMember);
}
