// Stand-in for AndPermission 2.0's com.yanzhenjie.permission.option.Option: what AndPermission.with(..) offers.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {
    /** Runtime (dangerous) permissions. */
    RuntimeOption runtime();
}
