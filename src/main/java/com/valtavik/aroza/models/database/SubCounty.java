/*
 * Room row that maps a sub-county id to the name shown for it.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SubCounty {
    @PrimaryKey
    public int id;
    public String name;

    public String getSubCountyName() { return name; }
}
