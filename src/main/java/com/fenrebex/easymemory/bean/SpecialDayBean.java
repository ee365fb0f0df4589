/*
 * Mutable Lombok data holder; specifyDate and notificationList are object types, so either may be
 * null.
 */
package com.fenrebex.easymemory.bean;

import java.util.List;

import lombok.Data;

@Data
public class SpecialDayBean {
    private Long id;
    private String name;
    private Integer specifyDate;
    private List<Integer> notificationList;
}
