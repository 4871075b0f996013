/*
 * Holds a nested type that loads the system partition's build.prop into a Properties object when
 * it is built.
 */
package com.selledex.alpha.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class OSHelper {

    static final class BuildProperties {

        private final Properties properties;

        /**
         * Private, and any IOException from opening or reading the file propagates.
         */
        private BuildProperties() throws IOException {
            properties = new Properties();
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        }
    }

}
