/*
 * Builder-constructed memo row that carries an id, a title, content and a time string.
 */
package com.fenrebex.easymemory.bean;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class MemoListBean {
    private Long id;
    private String title;
    private String content;
    private String time;
}
