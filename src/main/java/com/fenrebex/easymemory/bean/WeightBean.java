/*
 * Lombok data holder built via its builder outside this package; doubles not set on the builder
 * become 0.0.
 */
package com.fenrebex.easymemory.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class WeightBean {
    private double height;
    private double initialWeight;
    private double currentWeight;
    private double targetWeight;
}
