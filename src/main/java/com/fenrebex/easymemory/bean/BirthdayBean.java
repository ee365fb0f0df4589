/*
 * Lombok data holder for one birthday record, with calendar flags, display strings, date and time
 * as integers, and a list of notification values.
 */
package com.fenrebex.easymemory.bean;

import java.util.List;

import lombok.Data;

@Data
public class BirthdayBean {
    private Long id;
    private String name;
    private boolean isSolar;
    private boolean isIgnoreYear;
    private String birthdayShow;
    private String birthdayShowFull;
    private String selectDate;
    private Integer dateByInt;
    private Integer timeByInt;
    private List<Integer> notificationList;
}
