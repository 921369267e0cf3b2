/*
 * Room row for one cooperative member: an int primary key and string columns. district, county and
 * sub_county hold ids as text, such as "7", which the detail screen looks up in the place tables.
 */
package com.valtavik.aroza.models.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CoopMember {
    @PrimaryKey
    public int id;
    /**
     * Public because the editor writes these fields directly before calling update. Every column,
     * dates and acreage included, is free text with no format check.
     */
    public String member_id, first_name, surname, gender, coop_role, date_of_birth, phone_number, nin, village,
            land_acreage, products, district, county, sub_county, sync_fail_remark, create_date, update_date;

    public String getMember_id() { return member_id; }
    public String getFirst_name() { return first_name; }
    public String getSurname() { return surname; }
    public String getGender() { return gender; }
    public String getCoop_role() { return coop_role; }
    public String getDate_of_birth() { return date_of_birth; }
    public String getPhone_number() { return phone_number; }
    public String getNin() { return nin; }
    public String getVillage() { return village; }
    public String getLand_acreage() { return land_acreage; }
    public String getProducts() { return products; }
    public String getDistrict() { return district; }
    public String getCounty() { return county; }
    public String getSub_county() { return sub_county; }
    public String getSync_fail_remark() { return sync_fail_remark; }
    public String getCreate_date() { return create_date; }
    public String getUpdate_date() { return update_date; }
}
