// Stand-in for the codekidlabs storage chooser library: a small folder/file chooser shown as a
// plain android.app.AlertDialog over the device's storage, calling back with the chosen path.
// Memory bar, custom path entry and the fragment manager are accepted but not used.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageChooser {

    public interface OnSelectListener {
        void onSelect(String path);
    }

    public static class Builder {
        private final StorageChooser chooser = new StorageChooser();

        public Builder withActivity(Activity activity) { chooser.activity = activity; return this; }
        /**
         * The real library shows its chooser as a dialog fragment through this manager; this stub
         * ignores the argument and builds an AlertDialog on the activity instead.
         */
        public Builder withFragmentManager(FragmentManager manager) { return this; }
        public Builder withMemoryBar(boolean show) { return this; }
        public Builder allowCustomPath(boolean allow) { return this; }
        public Builder allowAddFolder(boolean allow) { chooser.addFolder = allow; return this; }
        public Builder withPredefinedPath(String path) { chooser.predefinedPath = path; return this; }
        public Builder setDialogTitle(String title) { chooser.title = title; return this; }
        public Builder setType(String type) { chooser.type = type; return this; }
        public Builder withContent(Content content) { if (content != null) chooser.content = content; return this; }
        public StorageChooser build() { return chooser; }
    }

    private Activity activity;
    private boolean addFolder;
    private String predefinedPath;
    private String title;
    private String type = "dir";
    private Content content = new Content();
    private OnSelectListener listener;
    private File current;
    private File root;
    private AlertDialog dialog;

    private StorageChooser() {
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Opens the chooser at the predefined path (its folder, if it names a file) or at the storage root. */
    public void show() {
        root = Environment.getExternalStorageDirectory();
        File start = predefinedPath == null || predefinedPath.isEmpty() ? root : new File(predefinedPath);
        if (start.isFile()) {
            start = start.getParentFile();
        }
        showFolder(start != null && start.isDirectory() ? start : root);
    }

    private boolean isFilePicker() {
        return "file".equals(type);
    }

    private void showFolder(File folder) {
        current = folder;
        final List<File> entries = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // ".." only where the parent can be listed, so going up never ends in an empty list.
        if (folder.getParentFile() != null && folder.getParentFile().listFiles() != null) {
            entries.add(folder.getParentFile());
            labels.add("..");
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (!child.getName().startsWith(".") && (child.isDirectory() || isFilePicker())) {
                    entries.add(child);
                    labels.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
        String heading = title != null ? title : content.overviewHeading != null ? content.overviewHeading
                : isFilePicker() ? "Choose a file" : "Choose a folder";
        String where = folder.equals(root) ? content.internalStorageText : folder.getAbsolutePath();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(heading + "\n" + where)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    File picked = entries.get(which);
                    if (picked.isDirectory()) {
                        showFolder(picked);
                    } else if (listener != null) {
                        listener.onSelect(picked.getAbsolutePath());
                    }
                })
                .setNegativeButton(content.cancelLabel, null);
        if (!isFilePicker()) {
            builder.setPositiveButton(content.selectLabel, (d, which) -> {
                if (listener != null) {
                    listener.onSelect(current.getAbsolutePath());
                }
            });
        }
        if (addFolder) {
            builder.setNeutralButton(content.newFolderLabel, (d, which) -> askFolderName());
        }
        dialog = builder.create();
        dialog.show();
    }

    private void askFolderName() {
        final EditText name = new EditText(activity);
        name.setSingleLine(true);
        name.setHint(content.newFolderLabel);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(content.newFolderLabel)
                .setView(name)
                .setPositiveButton(content.createLabel, (d, which) -> {
                    String text = name.getText().toString().trim();
                    File folder = new File(current, text);
                    boolean made = !text.isEmpty() && !text.contains("/") && !folder.exists() && folder.mkdir();
                    Toast.makeText(activity, made ? content.folderCreatedToastText : content.folderErrorToastText,
                            Toast.LENGTH_SHORT).show();
                    showFolder(current);
                })
                .setNegativeButton(content.cancelLabel, (d, which) -> showFolder(current))
                .create();
        dialog.show();
    }
}
