/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import gpal.errors.NetError;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
*  A Petri net: places, transitions, arcs, definitions, measures and modules.
*/
public class Net
{
	/** The tokentypes every net knows. */
	public static final List<String> BASIC_TOKENTYPES = Arrays.asList("int", "real", "string", "bool");

	protected List<Place> places = new ArrayList<Place>();
	protected List<Transition> transitions = new ArrayList<Transition>();
	protected List<Arc> arcs = new ArrayList<Arc>();
	protected List<Definition> definitions = new ArrayList<Definition>();
	protected List<Measure> measures = new ArrayList<Measure>();
	protected List<RecordTokentype> tokentypes = new ArrayList<RecordTokentype>();
	protected List<Module> modules = new ArrayList<Module>();
	protected List<ModuleInstance> moduleInstances = new ArrayList<ModuleInstance>();
	protected List<ModulePin> modulePins = new ArrayList<ModulePin>();
	private int placeCount = 0;
	private int transitionCount = 0;

	/**
	* Adds the place; one without an id gets P&lt;n&gt;.
	*/
	public void addPlace(Place place)
	{
		placeCount++;
		if(place.getId() == null)
			place.setId("P" + placeCount);
		places.add(place);
	}

	public Place findPlaceByName(String name)
	{
		for(Place p : places)
			if(p.getName().equals(name))
				return p;
		return null;
	}

	public Place findPlaceById(String id)
	{
		for(Place p : places)
			if(p.getId().equals(id))
				return p;
		return null;
	}

	/**
	* Adds the transition; one without an id gets T&lt;n&gt;.
	*/
	public void addTransition(Transition transition)
	{
		transitionCount++;
		if(transition.getId() == null)
			transition.setId("T" + transitionCount);
		transitions.add(transition);
	}

	public Transition findTransitionByName(String name)
	{
		for(Transition t : transitions)
			if(t.getName().equals(name))
				return t;
		return null;
	}

	public Transition findTransitionById(String id)
	{
		for(Transition t : transitions)
			if(t.getId().equals(id))
				return t;
		return null;
	}

	public void addArc(Arc arc)
	{
		arcs.add(arc);
	}

	public void addDefinition(Definition definition)
	{
		definitions.add(definition);
	}

	public Definition findDefinitionByName(String name)
	{
		for(Definition d : definitions)
			if(d.getName().equals(name))
				return d;
		return null;
	}

	public void addMeasure(Measure measure)
	{
		measures.add(measure);
	}

	public Measure findMeasureByName(String name)
	{
		for(Measure m : measures)
			if(m.getName().equals(name))
				return m;
		return null;
	}

	public List<Measure> getMeasures()
	{
		return measures;
	}

	public Module findModuleByName(String name)
	{
		for(Module m : modules)
			if(m.getName().equals(name))
				return m;
		return null;
	}

	public void addModuleInstance(ModuleInstance instance)
	{
		moduleInstances.add(instance);
	}

	public void addModulePin(ModulePin pin)
	{
		modulePins.add(pin);
	}

	/**
	* Gives each module instance its parameter values.
	*/
	public void prepare()
	{
		for(ModuleInstance instance : moduleInstances)
			instance.prepare();
	}

	/**
	* Lists the net's faults, one NetError each.
	*/
	public List<NetError> check()
	{
		List<NetError> errors = new ArrayList<NetError>();
		Set<String> names = new HashSet<String>();
		Set<String> known = new HashSet<String>(BASIC_TOKENTYPES);
		for(RecordTokentype tt : tokentypes)
			known.add(tt.getName());

		for(Place p : places)
		{
			if(!names.add(p.getName()))
				errors.add(new NetError("Place name '" + p.getName() + "' is used more than once."));
			if(!known.contains(p.getTokentype()))
				errors.add(new NetError("Place '" + p.getName() + "' has the unknown tokentype '" +
					p.getTokentype() + "'."));
		}

		names.clear();
		for(Transition t : transitions)
			if(!names.add(t.getName()))
				errors.add(new NetError("Transition name '" + t.getName() + "' is used more than once."));

		for(Arc a : arcs)
			if(a.getInscription() == null || a.getInscription().trim().isEmpty())
				errors.add(new NetError("Arc between place '" + a.getPlace().getName() + "' and transition '" +
					a.getTransition().getName() + "' has an empty inscription."));
		return errors;
	}
}
