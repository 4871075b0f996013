/*
 * Builds a GmFaceData for a scan type: type 0 passes the folder and base name straight to
 * GmFaceData, type 1 uses three files named fileName.obj, .mtl and .png in the folder, and any
 * other type gives null.
 */
package com.selledex.alpha.face.controller;

import com.selledex.alpha.face.bean.GmFaceData;

import java.io.File;

public class GmFaceDataFactory {

    public static GmFaceData create(File folder, String fileName, int scanType) {
        switch (scanType) {
            case 0:
                return new GmFaceData(folder, fileName);
            case 1:
                File objFile = new File(folder, fileName + ".obj");
                File mtlFile = new File(folder, fileName + ".mtl");
                File uvFile = new File(folder, fileName + ".png");
                return new GmFaceData(objFile, uvFile, mtlFile);
            default:
                return null;
        }
    }
}
