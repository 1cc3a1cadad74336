/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A named expression that the net's inscriptions may use.
*/
public class Definition
{
	private String name;
	private String expression;

	public Definition(String name, String expression)
	{
		this.name = name;
		this.expression = expression;
	}

	public String getName()
	{
		return name;
	}

	public String getExpression()
	{
		return expression;
	}
}
