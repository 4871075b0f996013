/*
 * Wraps the pictorial list that CollectTopicVm receives; a null list is reported as a null
 * loadSuccess.
 */
package com.selledex.alpha.topic.bean;

import java.util.List;

public class UserPictorial {

    public List<Pictorial> pictorials;
}
