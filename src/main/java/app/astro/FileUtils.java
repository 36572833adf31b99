/*
 * Static helpers that work on string paths: reading, writing and appending text files, renaming a
 * file to ".bak", testing whether a directory accepts writes, splitting paths on '\' or '/', and
 * reading text from a URL. Writers first call ensureDirectory, which uses getParentPath to create
 * any missing parent directories. isWritableDirectory writes a probe file through writeFile and
 * then deletes it. Failures are caught and printed, and callers see false, an empty string or
 * partial text instead of an exception.
 */
package app.astro;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileUtils {
	public static String lineSeparator = System.getProperty("line.separator"); 

	public static boolean backupFile(String path) {
		boolean ok = false;
		try {
			File oldFile = new File(path);
			// The last extension of the file's name becomes ".bak": "data/cat.txt" gives
			// "data/cat.bak". A name with no '.' gets ".bak" added.
			int dot = path.lastIndexOf('.');
			// A '.' that falls only in a directory part also counts as none: for "a.b/cat" the dot
			// is at 1, the name starts at 4, so the result is "a.b/cat.bak".
			if (dot < path.length() - getFileName(path).length()) dot = path.length();
			String newName = path.substring(0,dot)+".bak";
			File newFile = new File(newName);
			ok = oldFile.renameTo(newFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ok;
	}
	/**
	 * Each line gets a "\n" appended whatever its original terminator, so a non-empty result
	 * always ends in "\n". After an IOException, a missing file gives "", and otherwise the text
	 * read so far is returned.
	 */
	public static String readFile(String zFilePath, String encoding) {
		StringBuilder fileContents = new StringBuilder();
		String line = "";

		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					zFilePath), encoding));

		try {
			while ((line = br.readLine()) != null) {
				fileContents.append(line);
				fileContents.append("\n");
			}
		} finally {
			// Closing in finally frees the stream even when readLine throws mid-file.
			br.close();
		}

		} catch (IOException e) {
			e.printStackTrace();
			if (!fileExists(zFilePath))
				return "";
		}
		
		return fileContents.toString();
	}			
	
	public static String readFileUtf8(String pathname) {	return readFile(pathname, "UTF-8"); }
	
	public static String getDirectoryPath(String path) {
		return getParentPath(path);
	}

	public static String getBaseName(String path) {
		return getFileName(path);
	}

	public static boolean isWritableDirectory(String path) { 
		// test if system allows writing in this directory (i.e. not internally protected)
		if(!path.endsWith("/")) path += "/";
		// A file already named test.txt in that directory is overwritten and, on success, deleted.
		path += "test.txt";
		boolean success = writeFile("Testfile, delete this file.", path);
		if (success) deleteFile(path);
		return success;
	}

	
	/**
	 * Tests the parent of the given path, so "/a/b/c.txt" probes "/a/b".
	 */
	public static boolean canWriteDirectory(String path)  { return isWritableDirectory(getDirectoryPath(path)); }

	public static boolean writeFileLogged(String contents, String path, boolean log) {
		if (!FileUtils.ensureDirectory(path)) return false;
		try {
			File f = new File(path);
			// FileOutputStream truncates an existing file, and try-with-resources closes it even
			// if the write throws.
			try (FileOutputStream fOut = new FileOutputStream(f)) {
				OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
				// Below API 19 the writer keeps the platform default charset; newer devices always
				// write UTF-8.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
					myOutWriter =new OutputStreamWriter(fOut, StandardCharsets.UTF_8);
				myOutWriter.write(contents);
				myOutWriter.flush();
				myOutWriter.close();
				return true;
			}
		} catch (Exception e) {
			if (log) e.printStackTrace();
			return false;
		}
	}	
	
	public static boolean writeFile(String contents, String path) {
		return writeFileLogged(contents, path, true);
	}

	public static boolean appendToFile(String catalogContent, String store) {
		if (!FileUtils.ensureDirectory(store)) return false;
		try {
			File f = new File(store);
		    // The true flag appends at the end instead of truncating; text is encoded with the
		    // platform default charset.
		    try (FileWriter out = new FileWriter(f, true)) {
			    out.write(catalogContent);
			    out.close();
		    }
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * A backslash anywhere wins over '/': "C:\dir/file" gives "C:". A path without separators, or
	 * "/x", gives "".
	 */
	public static String getParentPath(String pathname) {
		if (pathname.contains("\\")) {
			return pathname.substring(0, pathname.lastIndexOf('\\'));
		}
		if (pathname != null && pathname.contains("/")) {
			return pathname.substring(0, pathname.lastIndexOf('/'));
		}
		return "";
	}
	
	public static String getFileName(String pathname) {
		if (pathname.contains("\\"))		
			return  pathname.substring(pathname.lastIndexOf('\\') + 1);
		// With no separator lastIndexOf is -1, so the whole string is returned.
		return  pathname.substring(pathname.lastIndexOf('/') + 1);
	}	

	public static  boolean ensureDirectory(String path) {
		String directory = FileUtils.getDirectoryPath(path);
		// An empty parent means a bare file name in the current directory, so nothing is created.
		if (directory==null || directory.trim().length() ==0) return true;
		File store = new File(directory);
		if (!store.exists()) store.mkdirs();
		// Success is judged by existence after mkdirs, not by its return value.
		if (store.exists()) return true;
		return false;
	}
	
	public static  boolean deleteFile(String path) { 
		if (path == null || !fileExists(path)) return false;
		File inst = new File(path);
		return inst.delete();
	}
	
	public static  boolean fileExists(String path) { 
		if (path == null) return false;
		File inst = new File(path);
		return inst.exists();
	}
	public static  String fetchUrlText(String url) {
		String contents = "";
		try {
			URL urlI = new URL(url+"");
		    // Each line is followed by "\r\n"; on an error the text gathered so far is returned,
		    // or "" if nothing was read.
		    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlI.openStream()))) {
			    String str; 
			    while ((str = in.readLine()) != null)
			    	contents += str + "\r\n";	
			    in.close();
		    }
		}
		catch (MalformedURLException ex){ ex.printStackTrace(); }
		catch (IOException ex){ ex.printStackTrace(); }
		catch (Exception ex){ ex.printStackTrace(); }
		return contents;
	}



}
