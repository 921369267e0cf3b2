/*
 * Room row that maps a county id to the name shown for it.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class County {
    @PrimaryKey
    public int id;
    public String name;

    public String getCountyName() { return name; }
}
