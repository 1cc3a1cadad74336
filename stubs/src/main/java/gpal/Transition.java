/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import java.util.ArrayList;
import java.util.List;

/**
*  A transition of a net; the subclasses give its kind.
*/
public abstract class Transition
{
	private String id;
	private String name;
	private int[] position;
	private List<Arc> inputArcs = new ArrayList<Arc>();
	private List<Arc> outputArcs = new ArrayList<Arc>();

	protected Transition(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	/** The position, or null while the transition has none. */
	public int[] getPosition()
	{
		return position;
	}

	public void setPosition(int[] position)
	{
		this.position = position;
	}

	/** Registers an arc that ends in this transition. */
	public void addInputArc(Arc arc)
	{
		inputArcs.add(arc);
	}

	/** Registers an arc that starts in this transition. */
	public void addOutputArc(Arc arc)
	{
		outputArcs.add(arc);
	}
}
