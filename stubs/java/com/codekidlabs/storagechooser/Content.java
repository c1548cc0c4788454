// Stand-in for the storage chooser's labels: the texts the chooser dialog shows (see StorageChooser).
package com.codekidlabs.storagechooser;

public class Content {
    String createLabel = "Create";
    String internalStorageText = "Internal storage";
    String cancelLabel = "Cancel";
    String selectLabel = "Select";
    String newFolderLabel = "New folder";
    String folderErrorToastText = "Could not create the folder";
    String folderCreatedToastText = "Folder created";
    String overviewHeading;

    public void setCreateLabel(String s) { if (s != null) createLabel = s; }
    public void setInternalStorageText(String s) { if (s != null) internalStorageText = s; }
    public void setCancelLabel(String s) { if (s != null) cancelLabel = s; }
    public void setSelectLabel(String s) { if (s != null) selectLabel = s; }
    public void setNewFolderLabel(String s) { if (s != null) newFolderLabel = s; }
    public void setFolderErrorToastText(String s) { if (s != null) folderErrorToastText = s; }
    public void setFolderCreatedToastText(String s) { if (s != null) folderCreatedToastText = s; }
    public void setOverviewHeading(String s) { if (s != null) overviewHeading = s; }
}
