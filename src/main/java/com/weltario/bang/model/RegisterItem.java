/*
 * Serializable Result carrying a UserItem; fields inherited from Result, which is not
 * Serializable, are not serialized.
 */
package com.weltario.bang.model;

import java.io.Serializable;

public class RegisterItem extends Result implements Serializable {

    private static final long serialVersionUID = 4858703903967884664L;
    public UserItem res;
}
