/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.util;

import java.io.File;

/**
*  Helpers for file names.
*/
public class StringHelper
{
	/**
	* The folder part of a path, or "" when there is none.
	*/
	public static String getDirName(String path)
	{
		int idx = path.lastIndexOf(File.separatorChar);
		return idx < 0 ? "" : path.substring(0, idx);
	}

	/**
	* The name without its last extension.
	*/
	public static String getFName(String name)
	{
		int idx = name.lastIndexOf('.');
		return idx < 0 ? name : name.substring(0, idx);
	}
}
