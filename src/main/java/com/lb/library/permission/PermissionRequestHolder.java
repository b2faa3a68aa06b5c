/*
 * Holds the dialog configuration and request code of a permission request; the code getter is
 * visible only inside this package.
 */
package com.lb.library.permission;

import dialog.DialogBuilder;

/**
 * 保存权限请求的对话框配置与请求码。
 */
public class PermissionRequestHolder {
    private DialogBuilder.DialogConfig request;
    private int requestCode;

    public DialogBuilder.DialogConfig getRequest() {
        return request;
    }

    int getRequestCode() {
        return requestCode;
    }
}
