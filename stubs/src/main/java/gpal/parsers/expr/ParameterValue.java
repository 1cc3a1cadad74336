/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.parsers.expr;

/**
*  A parameter's value as written.
*/
public class ParameterValue
{
	private String rawValue;

	public ParameterValue(String rawValue)
	{
		this.rawValue = rawValue;
	}

	public String getRawValue()
	{
		return rawValue;
	}
}
