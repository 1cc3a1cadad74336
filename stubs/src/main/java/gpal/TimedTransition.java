/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A transition that fires after a delay.
*/
public class TimedTransition extends Transition
{
	private String delay;

	public TimedTransition(String name, String delay)
	{
		super(name);
		this.delay = delay;
	}

	public String getDelay()
	{
		return delay;
	}
}
