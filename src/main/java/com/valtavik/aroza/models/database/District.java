/*
 * Room row that maps a district id to its display name, read through getDistrictName.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class District {
    @PrimaryKey
    public int id;
    public String name;

    public String getDistrictName() { return name; }
}
