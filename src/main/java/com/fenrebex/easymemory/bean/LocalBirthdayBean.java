/*
 * Lombok data holder with a name, birthday display text and a left-days count.
 */
package com.fenrebex.easymemory.bean;

import lombok.Data;

@Data
public class LocalBirthdayBean {
    private String name;
    private String birthdayShow;
    private int leftDays;
}
