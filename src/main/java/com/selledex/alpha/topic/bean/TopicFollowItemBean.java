/*
 * Declares the TopicFollowItemBean type, which adds no fields or methods of its own.
 */
package com.selledex.alpha.topic.bean;

public class TopicFollowItemBean {
}
