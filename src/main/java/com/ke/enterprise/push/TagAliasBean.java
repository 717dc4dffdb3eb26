package com.ke.enterprise.push;

import java.util.Set;

/**
 * One alias or tags request to the push service.
 */
public class TagAliasBean {
    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;
}
