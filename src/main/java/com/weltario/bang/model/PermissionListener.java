/*
 * Three no-argument callbacks, one per list editing action: delete, digest and top.
 */
package com.weltario.bang.model;

/**
 * 用户列表编辑权限使用接口
 */
public interface PermissionListener {
    void delete();

    void digest();

    void top();
}
