/*
 * Bean of an update check answer, filled through setters; needForce reads isForce and destory
 * drops the string fields.
 */
package cn.com.dk.sapp.update.bean;

/**
 * "info" of the version/check answer; apkFilePath is where the client saves the download.
 */
public class VersionInfo {
    private String url;
    /**
     * latest is an int read as sent; nothing here compares it with the installed version.
     */
    private int latest;
    private int isForce;
    private String version;
    private String prompt;
    private String apkFilePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public boolean needForce() {
        // Only exactly 1 forces the update; 0, 2 or any other value does not.
        return isForce == 1;
    }

    /**
     * Clears the four strings but leaves latest and isForce, so needForce still answers as before
     * afterwards.
     */
    public void destory() {
        url = null;
        version = null;
        prompt = null;
        apkFilePath = null;
    }
}
