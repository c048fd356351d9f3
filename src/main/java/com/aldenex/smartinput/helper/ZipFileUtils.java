/*
 * Extracts a zip archive into a folder using Apache Ant's ZipFile, checking that every entry
 * resolves inside the folder before it is written. unzipFile walks the entries in order, creating
 * directories itself and using resolveFileInDir to build parent folders and the target path for
 * files; isInsideFolder performs the containment check with canonical paths.
 */
package com.aldenex.smartinput.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class ZipFileUtils {

    /**
     * Example: folder "/out", path "a/b/c.txt" creates /out/a/b if absent and returns
     * /out/a/b/c.txt; a path without "/" is returned as folder/path with no directories made.
     */
    public static File resolveFileInDir(String folder, String path) {
        String[] folders = path.split("/");
        File dest = new File(folder);
        if (folders.length > 1) {
            for (int k = 0; k < folders.length - 1; k++) {
                String f = folders[k];
                dest = new File(dest, f);
            }
            if (!dest.exists()) {
                dest.mkdirs();
            }
            String fileName = folders[folders.length - 1];
            dest = new File(dest, fileName);
        } else {
            dest = new File(dest, path);
        }
        return dest;
    }

    public static boolean unzipFile(File zipFileName, String outputFolder) {
        org.apache.tools.zip.ZipFile zip = null;
        try {
            zip = new org.apache.tools.zip.ZipFile(zipFileName, null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration<org.apache.tools.zip.ZipEntry> entries = zip.getEntries();
        String outputFileName = null;
        InputStream is = null;
        OutputStream os = null;
        byte[] b = new byte[1024];

        while (entries.hasMoreElements()) {
            org.apache.tools.zip.ZipEntry entry = entries.nextElement();
            try {
                // Checked before anything is created for the entry; any failure in this loop
                // returns false at once, and entries already written stay on disk.
                if (!isInsideFolder(outputFolder, entry.getName())) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (entry.isDirectory()) {
                outputFileName = outputFolder + File.separator + entry.getName();
                File dir = new File(outputFileName);
                // mkdir creates one level only, so the parent directory must already exist from an
                // earlier entry.
                dir.mkdir();
            } else {
                File dest = ZipFileUtils.resolveFileInDir(outputFolder, entry.getName());
                try {
                    os = new BufferedOutputStream(new FileOutputStream(dest));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    is = new BufferedInputStream(zip.getInputStream(entry));
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                int readByte = 0;
                try {
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    while ((readByte = is.read(b, 0, 1024)) != -1) {
                        os.write(b, 0, readByte);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    is.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        try {
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean isInsideFolder(String folder, String name) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(folder, name).getCanonicalPath();
        // The trailing separator stops a sibling such as /out2 from passing as inside /out; a name
        // like "../x" canonicalises outside the folder and fails.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }


}
