package com.selledex.alpha.group.bean;

/**
 * The adapters use the GroupBean from the creatgroup package, not this empty class.
 */
public class GroupBean {
}
