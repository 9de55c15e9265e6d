/*
 * Holds what is known about one storage volume: a label, a mount point path and whether it is
 * mounted. StorageUtils fills these, and the label is set only when the volume was read from
 * vold.fstab.
 */
package app.util;

public class SdCardInfo {
    private String label;

    private String mountPoint;

    private boolean mounted;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public boolean isMounted() {
        return mounted;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    @Override
    public String toString() {
        return "SDCardInfo [label=" + label + ", mountPoint=" + mountPoint
                + ", mounted=" + mounted + "]";
    }

}
