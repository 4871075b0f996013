// Stand-in for AndPermission 2.0's com.yanzhenjie.permission.Action.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
