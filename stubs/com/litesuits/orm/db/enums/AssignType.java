// Stand-in for LiteOrm's AssignType: AUTO_INCREMENT lets the database pick the key on insert.
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT
}
