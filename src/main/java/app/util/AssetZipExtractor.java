package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 assets 中的 zip 文件（只解压一次）
 */
public class AssetZipExtractor {

    /**
     * 把 assetPath 解压到 destDir（为 null 时是 files 目录下与 zip 同名的文件夹），
     * 已解压过则直接返回。返回的目录路径以 "/" 结尾。
     */
    public static String unzipAssetIfNeeded(Context context, String assetPath, String destDir) {
        if (destDir == null) {
            String name = new File(assetPath).getName();
            int dot = name.lastIndexOf('.');
            destDir = new File(context.getFilesDir(), dot > 0 ? name.substring(0, dot) : name).getAbsolutePath();
        }
        File folder = new File(destDir);
        File done = new File(folder.getParentFile(), folder.getName() + ".unzipped");
        if (!done.exists()) {
            CommonUtils.deleteRecursive(folder);
            try (InputStream in = context.getAssets().open(assetPath);
                 ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        CommonUtils.copyStream(zip, file);
                    }
                }
                done.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return folder.getAbsolutePath() + File.separator;
    }
}
