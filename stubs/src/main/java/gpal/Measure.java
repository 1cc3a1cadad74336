/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A named expression whose value a simulation reports.
*/
public class Measure
{
	private String name;
	private String expression;

	public Measure(String name, String expression)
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
