/*
 * Stand-in for the GBA emulator library's file helper: copies an asset to external storage.
 */
package com.tiger.gba;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Copies the asset assetName to <external storage>/dir/fileName, making the folders. */
	public void CopyDatabase(String dir, String fileName, String assetName, Context context) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot make " + folder);
		}
		try (InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(new File(folder, fileName))) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
