/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A tokentype of the net's own, known by its name.
*/
public class RecordTokentype
{
	private String name;

	public RecordTokentype(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
