/*
 * Builder-constructed home entry holding a title and an integer image id.
 */
package com.fenrebex.easymemory.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HomeBean {
    private String title;
    private int imgId;
}
