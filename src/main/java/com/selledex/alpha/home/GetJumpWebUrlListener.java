/*
 * Empty interface with no methods; MsgHomeFragment lists it among the types it implements.
 */
package com.selledex.alpha.home;

public interface GetJumpWebUrlListener {
}
