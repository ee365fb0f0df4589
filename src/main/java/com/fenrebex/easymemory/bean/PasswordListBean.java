/*
 * Lombok data holder whose constructor is package-private, so other packages create instances
 * through the generated builder.
 */
package com.fenrebex.easymemory.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class PasswordListBean {
    private Long id;
    private String name;
    private String account;
    private String password;
}
