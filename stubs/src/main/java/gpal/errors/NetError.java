/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.errors;

/**
*  One fault that Net.check() found; its text names the element.
*/
public class NetError
{
	private String message;

	public NetError(String message)
	{
		this.message = message;
	}

	public String toString()
	{
		return message;
	}
}
