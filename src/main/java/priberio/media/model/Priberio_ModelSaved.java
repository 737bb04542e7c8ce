package priberio.media.model;

import java.io.Serializable;

/**
 * One image or video file. It travels as an intent extra and a fragment argument, so it is
 * Serializable.
 */
public class Priberio_ModelSaved implements Serializable {
    public int fileType;
    public String filePath;
    public String fileName;
    public boolean isDownloaded;

    public Priberio_ModelSaved(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
