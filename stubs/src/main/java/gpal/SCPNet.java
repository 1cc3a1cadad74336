/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import gpal.errors.NetError;
import gpal.modules.ExternalInputPort;
import gpal.modules.ExternalOutputPort;
import gpal.modules.Module;
import gpal.modules.ModuleImplementation;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;
import gpal.modules.ModulePort;
import gpal.parsers.expr.ParameterValue;
import gpal.util.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
*  A net stored in an XML file, with its tokentypes and imported module libraries.
*/
public class SCPNet extends Net
{
	private File file;
	private List<LibImport> imports = new ArrayList<LibImport>();

	/**
	* Creates a net for the given file.
	* @param file the net's file; its folder is where imported libraries are found
	* @param load whether to read the net from the file
	* @throws IllegalArgumentException if the file cannot be read
	*/
	public SCPNet(File file, boolean load)
	{
		this.file = file;
		if(load)
			read(parse(file));
	}

	public void addLibImport(LibImport libImport)
	{
		imports.add(libImport);
	}

	public void addTokentype(RecordTokentype tokentype)
	{
		tokentypes.add(tokentype);
	}

	/**
	* Reads the modules of each imported library once, then prepares the net.
	*/
	public void prepare()
	{
		for(LibImport lib : imports)
		{
			if(lib.getModules() != null || lib.isUnreadable())
				continue;
			try
			{
				lib.setModules(readModules(parse(new File(file.getParentFile(), lib.getFilename()))));
			}
			catch(IllegalArgumentException e)
			{
				lib.setUnreadable(true);
			}
		}
		super.prepare();
	}

	/**
	* The faults of Net.check(), and each imported library that cannot be read.
	*/
	public List<NetError> check()
	{
		List<NetError> errors = super.check();
		for(LibImport lib : imports)
			if(lib.isUnreadable())
				errors.add(new NetError("Library '" + lib.getFilename() + "' cannot be read."));
		return errors;
	}

	/**
	* Finds a module of the net itself or of an imported library.
	*/
	public Module findModuleByName(String name)
	{
		for(LibImport lib : imports)
			if(lib.getModules() != null)
				for(Module m : lib.getModules())
					if(m.getName().equals(name))
						return m;
		return super.findModuleByName(name);
	}

	/**
	* Moves the imported modules into the net and drops the imports.
	*/
	public void inline()
	{
		for(LibImport lib : imports)
			if(lib.getModules() != null)
				modules.addAll(lib.getModules());
		imports.clear();
	}

	/**
	* Gives each place and transition without a position one on a grid of ten columns.
	*/
	public void layout()
	{
		int idx = 0;
		for(Place p : places)
		{
			if(p.getPosition() == null)
				p.setPosition(new int[] { idx % 10, idx / 10 });
			idx++;
		}
		for(Transition t : transitions)
		{
			if(t.getPosition() == null)
				t.setPosition(new int[] { idx % 10, idx / 10 });
			idx++;
		}
	}

	public Document getXMLDocument()
	{
		Document doc = XmlHelper.documentBuilder().newDocument();
		Element root = doc.createElement("net");
		doc.appendChild(root);

		for(LibImport lib : imports)
			add(root, "import", "file", lib.getFilename());
		for(RecordTokentype tt : tokentypes)
			add(root, "recordtokentype", "name", tt.getName());
		for(Place p : places)
			position(add(root, "place", "id", p.getId(), "name", p.getName(), "tokentype", p.getTokentype(),
				"capacity", p.getCapacity(), "queue", p.getQueue(), "watch", p.getWatch(),
				"marking", p.getInitialMarking()), p.getPosition());
		for(Transition t : transitions)
		{
			Element e;
			if(t instanceof ImmediateTransition)
				e = add(root, "immediatetransition", "id", t.getId(), "name", t.getName(),
					"priority", ((ImmediateTransition) t).getPriority(), "weight", ((ImmediateTransition) t).getWeight());
			else if(t instanceof TimedTransition)
				e = add(root, "timedtransition", "id", t.getId(), "name", t.getName(),
					"delay", ((TimedTransition) t).getDelay());
			else
				e = add(root, "substitutiontransition", "id", t.getId(), "name", t.getName(),
					"replications", String.valueOf(((SubstitutionTransition) t).getReplications().size()));
			position(e, t.getPosition());
		}
		for(Arc a : arcs)
			add(root, a instanceof InputArc ? "inputarc" : "outputarc", "place", a.getPlace().getId(),
				"transition", a.getTransition().getId(), "inscription", a.getInscription());
		for(Definition d : definitions)
			add(root, "definition", "name", d.getName(), "expression", d.getExpression());
		for(Measure m : measures)
			add(root, "measure", "name", m.getName(), "expression", m.getExpression());
		for(Module m : modules)
		{
			Element e = add(root, "module", "name", m.getName());
			for(ModulePort port : m.getPorts())
				add(e, port instanceof ExternalInputPort ? "inputport" : "outputport", "name", port.getName());
			for(ModuleImplementation impl : m.getImplementations())
				add(e, "implementation", "name", impl.getName());
			for(Parameter param : m.getParameters())
				add(e, "parameter", "name", param.getName(), "default", param.getDefaultValue());
		}
		for(ModuleInstance mi : moduleInstances)
		{
			Element e = add(root, "moduleinstance", "name", mi.getName(), "module", mi.getModule().getName(),
				"implementation", mi.getImplementation() == null ? null : mi.getImplementation().getName());
			for(ModulePin pin : mi.getInputPins())
				add(e, "inputpin", "name", pin.getName());
			for(ModulePin pin : mi.getOutputPins())
				add(e, "outputpin", "name", pin.getName());
			for(Map.Entry<Parameter, ParameterValue> v : mi.getValues().getValues().entrySet())
				add(e, "parametervalue", "name", v.getKey().getName(), "value", v.getValue().getRawValue());
		}
		return doc;
	}

	/**
	* Reads the net's elements from its document; module instances are skipped.
	*/
	private void read(Element root)
	{
		for(Element e : elements(root, "import"))
			addLibImport(new LibImport(attr(e, "file")));
		for(Element e : elements(root, "recordtokentype"))
			addTokentype(new RecordTokentype(attr(e, "name")));
		for(Element e : elements(root, "place"))
		{
			Place p = new PlaceImpl(attr(e, "name"), attr(e, "tokentype"), attr(e, "capacity"), attr(e, "queue"),
				attr(e, "watch"), attr(e, "marking"));
			p.setId(attr(e, "id"));
			p.setPosition(position(e));
			addPlace(p);
		}
		for(Element e : elements(root, "immediatetransition"))
			readTransition(e, new ImmediateTransition(attr(e, "name"), attr(e, "priority"), attr(e, "weight")));
		for(Element e : elements(root, "timedtransition"))
			readTransition(e, new TimedTransition(attr(e, "name"), attr(e, "delay")));
		for(Element e : elements(root, "substitutiontransition"))
		{
			SubstitutionTransition st = new SubstitutionTransition(this, attr(e, "name"));
			for(int i = Integer.parseInt(attr(e, "replications")); i > 0; i--)
				st.addReplication(new Replication(st));
			readTransition(e, st);
		}
		for(Element e : elements(root, "inputarc"))
		{
			Arc arc = new InputArc(this, findPlaceById(attr(e, "place")), findTransitionById(attr(e, "transition")),
				attr(e, "inscription"));
			arc.getTransition().addInputArc(arc);
			arc.getPlace().addOutputArc(arc);
			addArc(arc);
		}
		for(Element e : elements(root, "outputarc"))
		{
			Arc arc = new OutputArc(this, findTransitionById(attr(e, "transition")), findPlaceById(attr(e, "place")),
				attr(e, "inscription"));
			arc.getTransition().addOutputArc(arc);
			arc.getPlace().addInputArc(arc);
			addArc(arc);
		}
		for(Element e : elements(root, "definition"))
			addDefinition(new Definition(attr(e, "name"), attr(e, "expression")));
		for(Element e : elements(root, "measure"))
			addMeasure(new Measure(attr(e, "name"), attr(e, "expression")));
		modules.addAll(readModules(root));
	}

	private void readTransition(Element e, Transition t)
	{
		t.setId(attr(e, "id"));
		t.setPosition(position(e));
		addTransition(t);
	}

	private static List<Module> readModules(Element root)
	{
		List<Module> list = new ArrayList<Module>();
		for(Element e : elements(root, "module"))
		{
			Module mod = new Module(attr(e, "name"));
			for(Element c : elements(e, "inputport"))
				mod.getPorts().add(new ExternalInputPort(attr(c, "name")));
			for(Element c : elements(e, "outputport"))
				mod.getPorts().add(new ExternalOutputPort(attr(c, "name")));
			for(Element c : elements(e, "implementation"))
				mod.getImplementations().add(new ModuleImplementation(attr(c, "name")));
			for(Element c : elements(e, "parameter"))
				mod.getParameters().add(new Parameter(attr(c, "name"), attr(c, "default")));
			list.add(mod);
		}
		return list;
	}

	/**
	* The root element of an XML file.
	* @throws IllegalArgumentException if the file cannot be read or parsed
	*/
	private static Element parse(File xmlFile)
	{
		try
		{
			return XmlHelper.documentBuilder().parse(xmlFile).getDocumentElement();
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Could not read '" + xmlFile + "'.", e);
		}
	}

	private static List<Element> elements(Element parent, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for(int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static String attr(Element e, String name)
	{
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static int[] position(Element e)
	{
		return e.hasAttribute("x") ? new int[] { Integer.parseInt(e.getAttribute("x")),
			Integer.parseInt(e.getAttribute("y")) } : null;
	}

	private static void position(Element e, int[] position)
	{
		if(position != null)
		{
			e.setAttribute("x", String.valueOf(position[0]));
			e.setAttribute("y", String.valueOf(position[1]));
		}
	}

	/**
	* Appends a child element with the given name/value attribute pairs; null values are left out.
	*/
	private static Element add(Element parent, String tag, String... attrs)
	{
		Element e = parent.getOwnerDocument().createElement(tag);
		for(int i = 0; i < attrs.length; i += 2)
			if(attrs[i + 1] != null)
				e.setAttribute(attrs[i], attrs[i + 1]);
		parent.appendChild(e);
		return e;
	}
}
