/*
 * Builder-constructed record that pairs an id with a time string.
 */
package com.fenrebex.easymemory.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DrinkTimeBean {
    private Long id;
    private String time;
}
