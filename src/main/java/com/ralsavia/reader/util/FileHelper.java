package com.ralsavia.reader.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.log.DebugAssertions;
import app.log.Logger;

import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File copy, delete, move, read, write and unzip helpers tied to a Context used for app-private
 * directories.
 */
public class FileHelper {

	private final Context context;

	public FileHelper(final Context context) {
		this.context = context;
	}

	/**
	 * Copies the file from the given file path to the target and returns the
	 * path.
	 *
	 * @return the path of the copied file, or an empty string on error
	 */
	private String copyFile(final File fromFile, final File toFile) {
		// Returns "" on failure. The debug assertion still checks that the destination exists.
		String newPath = "";
		try {
			FileUtils.writeStreamToFile(new FileInputStream(fromFile), toFile.getAbsolutePath());
			newPath = toFile.getAbsolutePath();
		} catch (final IOException e) {
			Logger.warning("PPFileHelper.copyFile - Exception copying file: " + e.getMessage());
		}

		DebugAssertions.assertTrueWithMessage(toFile.exists(), "Error copying file, the destination does not exists");
		return newPath;
	}

	/**
	 * validate a possible path traversal in the provided zip file.
	 *
	 * @return the canonical path of the entry
	 * @throws IOException
	 */
	private String resolveZipEntryPath(final String entryPath, final String targetMustBeIn) throws IOException {
		String completePath = entryPath;
		final File file = new File(completePath);
		final String canonicalPath = file.getCanonicalPath();

		final File parentFile = new File(targetMustBeIn);
		final String canonicalTargetPath = parentFile.getCanonicalPath();

		if (!canonicalPath.startsWith(canonicalTargetPath + File.separator)) {
			throw new IllegalStateException("File is outside extraction target directory.");
		}

		completePath = canonicalPath;

		return completePath;
	}

	/**
	 * Copies the file or folder and all its subfiles from the source to the
	 * destination
	 */
	public void copyRecursively(final File fromFile, final File toFile) {

		// Missing destination directories are created, including any missing parents.
		if (fromFile.isDirectory()) {
			if (!toFile.exists()) {
				toFile.mkdirs();
			}
			// Entries are copied depth-first. Files go through copyFile, so a single failure is
			// logged and the copy continues.
			final String[] fromList = fromFile.list();
			final int length = fromList.length;
			for (int i = 0; i < length; i++) {
				final File subFromFile = new File(fromFile, fromList[i]);
				final File subToFile = new File(toFile, fromList[i]);
				copyRecursively(subFromFile, subToFile);
			}
		} else {
			copyFile(fromFile, toFile);
		}
	}

	/**
	 * Copies the file from the given path to the given location
	 *
	 * @return the path of created file
	 */
	public String copyFileFromPath(final String filePath, final File toFile) {
		final File fromFile = new File(filePath);
		return copyFile(fromFile, toFile);
	}

	/**
	 * Deletes the file or folder (with all its subfiles) from the given source
	 * path
	 */
	public void deleteFiles(final String srcPath) {

		final File file = new File(srcPath);
		if (!file.exists()) {
			return;
		}

		// Plain files are deleted at once. A failed delete only triggers a debug assertion.
		if (!file.isDirectory()) {
			DebugAssertions.assertTrueWithMessage(file.delete(), "PPUtilities.deleteFiles - " + srcPath);
			return;
		}

		// Children must be removed first, because a directory is only deleted once it is empty.
		final String[] fileList = file.list();
		if (fileList != null) {
			for (String fileString : fileList) {
				final File subFile = new File(srcPath, fileString);
				deleteFiles(subFile.getAbsolutePath());
			}
		}
		DebugAssertions.assertTrueWithMessage(file.delete(), "PPUtilities.deleteFiles - " + srcPath + " (dir)");
	}

	/**
	 * Deletes the parent directory of a file if there are no more files
	 * remaining in that folder
	 */
	public void deleteEmptyParentDir(final String srcPath) {
		final File fileToBeDeleted = new File(srcPath);

		final File immediateParentDirectory = fileToBeDeleted.getParentFile();

		if (!immediateParentDirectory.exists()) {
			return;
		}

		// Only an already empty parent is removed, and only the immediate parent, not any further
		// ancestors.
		if (immediateParentDirectory.listFiles().length == 0) {
			deleteFiles(immediateParentDirectory.getAbsolutePath());
		}
	}

	/**
	 * Gives the absolute {@link File} of a file in some application specific
	 * directory in the device internal memory
	 *
	 * @param dirName
	 *            name of a directory in the application specific directory
	 * @param fileName
	 *            name of a file under this directory
	 */
	public File getDirFile(final String dirName, final String fileName) {

		// getDir creates the directory if it is missing. Its name is prefixed by the platform
		// inside app storage.
		final File path = context.getDir(dirName, Context.MODE_PRIVATE);
		final File file = new File(path, fileName);
		return file;
	}

	/**
	 * Moves (copies from source and then deletes the source) the files or
	 * directory from one path to the other
	 */
	public void moveFile(final File fromPath, final File toPath) {
		if (copyRecursivelyChecked(fromPath, toPath)) {
			deleteFiles(fromPath.getAbsolutePath());
		}
	}

	private boolean copyRecursivelyChecked(final File fromFile, final File toFile) {
		if (!fromFile.isDirectory()) {
			return !copyFile(fromFile, toFile).isEmpty();
		}
		if (!toFile.exists()) {
			toFile.mkdirs();
		}
		final String[] fromList = fromFile.list();
		if (fromList == null) {
			return false;
		}
		boolean ok = true;
		for (final String name : fromList) {
			ok &= copyRecursivelyChecked(new File(fromFile, name), new File(toFile, name));
		}
		return ok;
	}

	/**
	 * Read all characters from the file to a string.
	 *
	 * @return the string containing the file's content.
	 */
	public String readAll2(final File file) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("readAll() was passed a null stream!");
		}

		// Decodes as UTF-8 and reads one character at a time until end of stream.
		final FileInputStream fis = new FileInputStream(file);
		final InputStreamReader inputStreamReader;

		// Verify the SDK >= api level 19
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			inputStreamReader = new InputStreamReader(fis, StandardCharsets.UTF_8);
		} else {
			inputStreamReader = new InputStreamReader(fis, "UTF-8");
		}

		final StringBuilder sb = new StringBuilder();

		int chunk;

		while ((chunk = inputStreamReader.read()) >= 0) {
			sb.append((char) chunk);
		}

		return sb.toString();
	}

	/**
	 * Unzips the given zip file into the given target directory
	 */
	public File unzipFile(final String targetDir, final File unzipFile, final File infoFile, final boolean delete) {

		final long ini = System.currentTimeMillis();
		long count = 0;
		long entries = 0;

		try {
			ZipInputStream zipIS = null;

			ObfUtility obfUtility = new ObfUtility();
			// The archive bytes come from ObfUtility before being read as a zip.
			InputStream is = obfUtility.d(unzipFile);
			zipIS = new ZipInputStream(is);
			DebugAssertions.assertNotNull(zipIS);

			ZipEntry entry;
			String filename;

			while ((entry = zipIS.getNextEntry()) != null) {
				filename = entry.getName();
				if (entry.isDirectory() == false) {
					// Every file entry is checked to stay inside targetDir before it is written.
					// Directory entries are skipped, and their folders are expected to be created
					// when files are written.
					filename = resolveZipEntryPath(targetDir + "/" + filename, targetDir);
					FileUtils.writeStreamToFile(zipIS, filename);
					// count is in KiB, so the limit of 2*1024*1024 equals 2 GiB. It is checked
					// after each entry, so the last entry can take the total past the limit before
					// it stops.
					count += new File(filename).length() / 1024;
					entries++;
				}

				if (count > 2 * 1024 * 1024) {
					// if unzipped is more than 2 GB
					throw new IllegalStateException("Too much space allocated.");
				}
			}

			Log.i("Ralsavia", "PPFileHelper.unzipFile - " + unzipFile.getName() + ", unzipped " + entries + " files, " + count + " K, " + (System.currentTimeMillis() - ini) + "ms");

			if (infoFile.exists()) {
				// The info file is copied next to the target as "<targetDir>.ppfileinfo", not
				// inside it.
				copyFileFromPath(infoFile.getAbsolutePath(), new File(targetDir + ".ppfileinfo"));
			}

			// The archive is deleted only after a fully successful extraction.
			if (delete) {
				unzipFile.delete();
			}
			return new File(targetDir);
		} catch (Exception e) {
			Log.e("Ralsavia", "PPFileHelper.unzipFile - error during unzipping: ", e);
			return null;
		}
	}

	public void writeStringToInternalFile(final String text, final String fileDirectoryName, final String fileName) {
		final File fileToWriteTo = getDirFile(fileDirectoryName, fileName);
		writeStringToFile(text, fileToWriteTo);
	}

	/**
	 * Writes UTF-8 text, replacing any existing content. It returns false instead of throwing on
	 * error.
	 */
	public boolean writeStringToFile(final String text, final File fileToWriteTo) {
		boolean result = true;
		try {
			final FileOutputStream outputStream = new FileOutputStream(fileToWriteTo);
			final OutputStreamWriter outputWriter;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				outputWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
			} else {
				outputWriter = new OutputStreamWriter(outputStream, "UTF-8");
			}
			outputWriter.write(text);
			outputWriter.close();
		} catch (final Exception e) {
			Log.w("Ralsavia", "PPFileHelper.writeContentsOfStringToFile() - an error occurred writing file", e);
			result = false;
		}
		return result;
	}
}
