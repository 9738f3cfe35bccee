/*
 * Serializable settings for one data source: the root name, the base URI content files are fetched
 * from, and the URI of the JSON hash file used to detect changes. DataDownloader names its
 * preferences file after the root name and strips it from item ids.
 */
package ch.ellevio.gmdatamanager.dataloader;

import java.io.Serializable;

public class DataContext implements Serializable {
    protected static final long serialVersionUID = 7636943762754038295L;
    /**
     * Public flag that the constructor resets to false; nothing in this class reads it.
     */
    public boolean hasToLoadAll = false;
    protected String hashUri;
    protected String rootName;
    protected String sourceUri;

    public DataContext(String rootName, String sourceUri, String hashUri) {
        this.rootName = rootName;
        this.sourceUri = sourceUri;
        this.hashUri = hashUri;
        this.hasToLoadAll = false;
    }

    public String getRootName() {
        return this.rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getSourceUri() {
        return this.sourceUri;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public String getHashUri() {
        return this.hashUri;
    }

    public void setHashUri(String hashUri) {
        this.hashUri = hashUri;
    }
}
