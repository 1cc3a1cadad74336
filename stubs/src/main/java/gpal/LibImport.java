/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import gpal.modules.Module;

import java.util.List;

/**
*  A module library that a net imports; its modules are read by SCPNet.prepare().
*/
public class LibImport
{
	private String filename;
	private List<Module> modules;
	private boolean unreadable = false;

	public LibImport(String filename)
	{
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	/** The modules read, or null while the library was not read. */
	public List<Module> getModules()
	{
		return modules;
	}

	public void setModules(List<Module> modules)
	{
		this.modules = modules;
	}

	public boolean isUnreadable()
	{
		return unreadable;
	}

	public void setUnreadable(boolean unreadable)
	{
		this.unreadable = unreadable;
	}
}
