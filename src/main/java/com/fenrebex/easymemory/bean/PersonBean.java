/*
 * Mutable Lombok data holder with a no-argument constructor, getters, setters, equals, hashCode
 * and toString.
 */
package com.fenrebex.easymemory.bean;

import lombok.Data;

@Data
public class PersonBean {
    private Long id;
    private String phone;
    private String name;
    private int isVip;
    private String headPortraitPath;
    private int isInitWeight;
    private String vipExpirationTime;
}
