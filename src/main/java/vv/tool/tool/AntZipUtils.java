/*
 * Extracts every entry of a zip archive under an output folder through one 4 KB buffer. It stops
 * with an IOException at the first entry whose path resolves outside that folder, and entries
 * written before that one stay on disk.
 */
package vv.tool.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class AntZipUtils {
	public static void uncompressFile(String zipFile, String outDir) throws IOException {
		File root = new File(outDir);
		root.mkdirs();
		// The trailing separator makes the prefix test exact: with outDir /data/out, a file
		// resolving to /data/out2/x does not start with /data/out/.
		String rootPath = root.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buf = new byte[4096];
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(root, entry.getName());
				if (!file.getCanonicalPath().startsWith(rootPath))
					throw new IOException("entry outside the folder: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are made here too, since an archive may list a/b.txt without a separate
				// a/ entry.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zip.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
