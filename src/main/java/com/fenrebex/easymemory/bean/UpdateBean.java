/*
 * Mutable Lombok data holder; the boxed versionNum stays null until set.
 */
package com.fenrebex.easymemory.bean;

import lombok.Data;

@Data
public class UpdateBean {
    private String updateTime;
    private String id;
    private Integer versionNum;
    private String version;
    private String updateContent;

}
