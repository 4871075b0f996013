/*
 * Names cached image files as a dot followed by the URI's hashCode, so the files are hidden on
 * Unix-like storage.
 */
package com.selledex.networking.core;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class MyHashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return "." + String.valueOf(imageUri.hashCode());
    }
}
