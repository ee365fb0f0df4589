/*
 * Builder-constructed record holding an id, a user id and an isCustome int.
 */
package com.fenrebex.easymemory.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DrinkBean {
    private Long id;
    private Long userId;
    private int isCustome;
}
