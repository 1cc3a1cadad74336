/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import java.util.ArrayList;
import java.util.List;

/**
*  The place of a net, with its attributes kept as given.
*/
public class PlaceImpl implements Place
{
	private String id;
	private String name;
	private String tokentype;
	private String capacity;
	private String queue;
	private String watch;
	private String initialMarking;
	private int[] position;
	private List<Arc> inputArcs = new ArrayList<Arc>();
	private List<Arc> outputArcs = new ArrayList<Arc>();

	public PlaceImpl(String name, String tokentype, String capacity, String queue, String watch,
		String initialMarking)
	{
		this.name = name;
		this.tokentype = tokentype;
		this.capacity = capacity;
		this.queue = queue;
		this.watch = watch;
		this.initialMarking = initialMarking;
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

	public String getTokentype()
	{
		return tokentype;
	}

	public String getCapacity()
	{
		return capacity;
	}

	public String getQueue()
	{
		return queue;
	}

	public String getWatch()
	{
		return watch;
	}

	public String getInitialMarking()
	{
		return initialMarking;
	}

	public int[] getPosition()
	{
		return position;
	}

	public void setPosition(int[] position)
	{
		this.position = position;
	}

	public void addInputArc(Arc arc)
	{
		inputArcs.add(arc);
	}

	public void addOutputArc(Arc arc)
	{
		outputArcs.add(arc);
	}
}
