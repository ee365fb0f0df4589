/*
 * Mutable Lombok data holder whose leftDays defaults to zero when unset.
 */
package com.fenrebex.easymemory.bean;

import lombok.Data;

@Data
public class SpecialDayListBean {
    private Long id;
    private String name;
    private int leftDays;
}
