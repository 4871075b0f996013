/*
 * Serializable class holding only an empty static Builder and no fields.
 */
package com.selledex.album.core;

import java.io.Serializable;

public class Config implements Serializable{

    public static class Builder{

    }
}
