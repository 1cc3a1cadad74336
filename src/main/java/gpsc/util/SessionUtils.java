/*
 * Resolves a file name first as given, relative to the working directory or as an absolute path,
 * and then relative to a given folder. It returns null when neither candidate exists.
 */
package gpsc.util;

import java.io.File;

/**
*  File helpers for the Session.
*/
public class SessionUtils
{
	/**
	* Finds a file by its name as given, else inside the given folder.
	* @param dir the folder to search second
	* @param filename the file's name or path
	* @return the existing file, or null if there is none
	*/
	public static File getValidFile(File dir, String filename)
	{
		File file = new File(filename);
		if(file.exists())
			return file;

		// This fallback is tried only when the name as given does not exist, so a file in the
		// working directory wins over one of the same name inside dir.
		file = new File(dir, filename);
		return file.exists() ? file : null;
	}
}
