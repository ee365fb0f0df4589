/*
 * Lombok data holder for a birthday list row that pairs display text with a day count and a target
 * date.
 */
package com.fenrebex.easymemory.bean;

import lombok.Data;

@Data
public class BirthdayListBean {
    private Long id;
    private String name;
    private String birthday;
    private String birthdayShow;
    private int leftDays;
    private String targetDate;

}
