/*
 * Holds a domain string one level down, reached as data.domain.
 */
package com.selledex.alpha.common.bean;

public class DomainBean {

    public DBData data;


    public class DBData {

        public String domain;

    }
}
