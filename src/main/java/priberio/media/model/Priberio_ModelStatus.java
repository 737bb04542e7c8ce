package priberio.media.model;

/**
 * A status file: the same fields as a saved one.
 */
public class Priberio_ModelStatus extends Priberio_ModelSaved {

    public Priberio_ModelStatus(int fileType, String filePath, String fileName) {
        super(fileType, filePath, fileName);
    }
}
