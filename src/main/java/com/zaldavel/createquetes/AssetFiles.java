/*
 * Lists the entries of an asset folder through the app context's AssetManager, and reads one
 * bundled JSON asset into a string. listAssets calls listAssetNames with path prefixing turned on.
 * readTemplateStatus picks a file by language code and returns the file's lines joined together,
 * or null on any failure.
 */
package com.zaldavel.createquetes;

import com.fenveto.textonphoto.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetFiles {
    public static List<String> listAssets(String assetsPath) throws IOException {
        return listAssetNames(assetsPath, true);
    }

    public static List<String> listAssetNames(String assetsPath, boolean addAssetPath) throws IOException {
        List<String> files = new ArrayList<>();
        // AssetManager.list returns the names directly under assetsPath without recursing. The
        // loop prefixes each name with the folder when asked, e.g. "fonts" and "a.ttf" give
        // "fonts/a.ttf".
        String[] entries = App.getAppContext().getAssets().list(assetsPath);
        for (String entry : entries) {
            StringBuffer path = new StringBuffer();
            if(addAssetPath) {
                path.append(assetsPath)
                        .append("/")
                        .append(entry);
            } else {
                path.append(entry);
            }
            files.add(path.toString());
        }
        return files;
    }

    public static String readTemplateStatus(String language) {

        try {
            String fileName = "data/templatestatus-en-de.json";
            // Only "vi", in any letter case, switches the file; every other code keeps the
            // default. A null language throws here, which the catch turns into a null result.
            if (language.equalsIgnoreCase("vi")) {
                fileName = "data/templatestatus-de.json";
            }

            StringBuilder buf = new StringBuilder();
            InputStream json = App.getAppContext().getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String line;

            // readLine drops line terminators, so the returned string holds the whole file with no
            // newlines.
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }

            in.close();
            return buf.toString();

        } catch (Exception e) {
            // Any failure, such as a missing asset, a read error or a null language, gives null,
            // so callers must check for it.
            return null;
        }

    }

}
