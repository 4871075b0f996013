package com.selledex.alpha.face.bean;

/**
 * A zip job for the zip service: the source file, the target file and the operation (e.g.
 * "decompress_single").
 */
public class ZipTask {

    private final String sourceFilePath;
    private final String targetFilePath;
    private final String operation;

    /**
     * operation is passed on as given. FaceMixLiftVm sends "decompress" with the mix model folder
     * as the target.
     */
    public ZipTask(String sourceFilePath, String targetFilePath, String operation) {
        this.sourceFilePath = sourceFilePath;
        this.targetFilePath = targetFilePath;
        this.operation = operation;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public String getOperation() {
        return operation;
    }
}
