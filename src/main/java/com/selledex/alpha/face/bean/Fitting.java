package com.selledex.alpha.face.bean;

import java.io.Serializable;

/**
 * A face scan session: its id (also the scan's session id) and the page that shows how to scan.
 */
public class Fitting implements Serializable {
    /**
     * The same value serves as the scan's session id. DealPicService gets it as its fitting extra.
     */
    public String id;
    public String tutorial_url;
}
