/*
 * Lombok data holder built via its builder outside this package; an unset weight becomes 0.0 and
 * an unset date stays null.
 */
package com.fenrebex.easymemory.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class WeightDetailBean {
    private double weight;
    private String date;
}
