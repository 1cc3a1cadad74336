/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  An arc from a place to a transition.
*/
public class InputArc extends Arc
{
	public InputArc(Net net, Place place, Transition transition, String inscription)
	{
		super(net, place, transition, inscription);
	}
}
