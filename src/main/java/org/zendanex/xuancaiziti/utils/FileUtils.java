/*
 * File helpers that make folders, swap a file's suffix, unpack a zip into a folder and copy a
 * file. Stream copying goes through one 8 KB loop that closes its output stream.
 */
package org.zendanex.xuancaiziti.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @desc 文件工具类
 */
public class FileUtils {

    /**
     * 创建文件夹（含上级目录）
     */
    public static void creatFilefolder(String path){
        File folder = new File(path);
        if(!folder.exists()){
            folder.mkdirs();
        }
    }

    /**
     * 换后缀：a/b.ttf -> a/b.zip
     */
    public static File replaceFileSuffix(File file, String suffix){
        String name = file.getName();
        // Only the last dot counts: x.tar.gz becomes x.tar.zip, and a name with no dot keeps all
        // of it, so README becomes README.zip.
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        // A file with no parent yields a bare relative name.
        return new File(file.getParentFile(), base + "." + suffix);
    }

    /**
     * 解压zip中的每一项到folderPath
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException{
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try{
            ZipEntry entry;
            while((entry = zis.getNextEntry()) != null){
                // Entry names are resolved under folderPath, subfolders included.
                File out = new File(folderPath, entry.getName());
                if(entry.isDirectory()){
                    out.mkdirs();
                    continue;
                }
                // Parents are made for entries whose folder has no entry of its own in the zip.
                out.getParentFile().mkdirs();
                // Written beside the target and renamed over it: a typeface made from the old
                // file maps it, and cutting that file short under it crashes the drawing.
                File part = new File(out.getPath() + ".part");
                write(zis, new FileOutputStream(part));
                // A failed rename stops the unpacking with an error instead of going on as if the
                // file had been replaced.
                if(!part.renameTo(out)){
                    throw new IOException("cannot replace " + out);
                }
            }
        }finally{
            zis.close();
        }
    }

    /**
     * 复制文件，isCover为false时不覆盖已有的文件
     */
    public static void copyFile(String srcPath, String destPath, boolean isCover) throws IOException{
        File dest = new File(destPath);
        // An existing destination is left untouched when isCover is false; a missing destination
        // is always written.
        if(dest.exists() && !isCover){
            return;
        }
        InputStream is = new FileInputStream(srcPath);
        try{
            write(is, new FileOutputStream(dest));
        }finally{
            is.close();
        }
    }

    /**
     * Copies until end of stream and closes os even on failure; is stays open for the caller to
     * close.
     */
    private static void write(InputStream is, OutputStream os) throws IOException{
        try{
            byte[] buffer = new byte[8192];
            int len;
            while((len = is.read(buffer)) != -1){
                os.write(buffer, 0, len);
            }
        }finally{
            os.close();
        }
    }
}
