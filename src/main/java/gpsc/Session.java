/*
 * Builds, queries, checks, exports and configures gpal nets and their modules, one call per task,
 * with the net passed in each time. The session holds only a base directory, against which net
 * files and the Tables folder are resolved, and an optional data handler, which only
 * initializeWarehouse uses. Methods that add an element create it and register it with the net;
 * arcs are also registered with both their transition and their place. Lookups return null when
 * nothing matches, and the typed transition lookups also return null, with a log entry, when a
 * transition of another kind matches. checkNet, checkNet2 and exportNet all prepare the net before
 * working on it.
 */
package gpsc;

import gpal.Attribute;
import gpal.Definition;
import gpal.DummyAttributeType;
import gpal.ImmediateTransition;
import gpal.InputArc;
import gpal.LibImport;
import gpal.Measure;
import gpal.Net;
import gpal.OutputArc;
import gpal.Parameter;
import gpal.ParameterValueContainer;
import gpal.Place;
import gpal.PlaceImpl;
import gpal.RecordTokentype;
import gpal.Replication;
import gpal.SCPNet;
import gpal.SubstitutionTransition;
import gpal.TimedTransition;
import gpal.Transition;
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

import gpsc.data.DataHandler;
import gpsc.util.SessionUtils;
import gpsc.util.Syslog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.w3c.dom.Document;

/**
* The session provides a number of convenience methods for creating and
* working with gpal models.
*/
public class Session
{
	/**
	 * Null when data integration was skipped; initializeWarehouse checks for this and returns
	 * false instead of using it.
	 */
	private DataHandler dataHandler;
	/**
	 * Root for resolving net files in createNet and the Tables subdirectory in
	 * initializeWarehouse.
	 */
	private File baseDir;

	public Session(File baseDir, DataHandler dh)
	{
		this.baseDir = baseDir;
		dataHandler = dh;
	}
	
	//================================================================
	// net operations
	//================================================================
	
	public Place addPlace(Net net, String name, String tokentypeStr, String capacity, String queue, String watch, 
		String initialMarking)
	{
		Place newPlace = new PlaceImpl(name, tokentypeStr, capacity, queue, watch, initialMarking);
		net.addPlace(newPlace);
		return newPlace;
	}

	public Place getPlaceByName(Net net, String name)
	{
		return net.findPlaceByName(name);
	}

	public Place getPlaceWithId(Net net, String id)
	{
		return net.findPlaceById(id);
	}

	public ImmediateTransition addImmediateTransition(Net net, String name, String priority, String weight)
	{
		ImmediateTransition trans = new ImmediateTransition(name, priority, weight);
		net.addTransition(trans);
		return trans;
	}

	public TimedTransition addTimedTransition(Net net, String name, String delay)
	{
		TimedTransition trans = new TimedTransition(name, delay);
		net.addTransition(trans);
		return trans;
	}

	/**
	 * A null result means either that no transition has this name or that the match is not an
	 * ImmediateTransition. Only the second case is logged, so callers cannot tell the two apart
	 * from the return value. The other typed getters below follow the same pattern.
	 */
	public ImmediateTransition getImmediateTransitionWithName(Net net, String name)
	{
		Transition trans = net.findTransitionByName(name);
		if(trans == null)
			return null;
		
		if(!(trans instanceof ImmediateTransition))
		{
			Syslog.info("There is no ImmediateTransition " +
				"with the name '" + name + "'. However, " +
				"a Transition of a different type matches the " +
				"given name.");
			return null;
		}

		return (ImmediateTransition) trans;
	}

	public ImmediateTransition getImmediateTransitionWithId(Net net, String id)
	{
		Transition trans = net.findTransitionById(id);
		if(trans == null)
			return null;

		if(!(trans instanceof ImmediateTransition))
		{
			Syslog.info("There is no ImmediateTransition " +
				"with the id '" + id + "'. However, a " +
				"Transition of a different type matches the " +
				"given id.");
			return null;
		}

		return (ImmediateTransition) trans;
	}

	public TimedTransition getTimedTransitionWithName(Net net, String name)
	{
		Transition trans = net.findTransitionByName(name);
		if(trans == null)
			return null;

		if(!(trans instanceof TimedTransition))
		{
			Syslog.info("There is no TimedTransition with the " +
				"name '" + name + "'. However, a Transition " +
				"of a different type matches the given name.");
			return null;
		}

		return (TimedTransition) trans;
	}

	public TimedTransition getTimedTransitionWithId(Net net, String id)
	{
		Transition trans = net.findTransitionById(id);
		if(trans == null)
			return null;

		if(!(trans instanceof TimedTransition))
		{
			Syslog.info("There is no TimedTransition with the " +
				"id '" + id + "'. However, a Transition of a " +
				"different type matches the given id.");
			return null;
		}

		return (TimedTransition) trans;
	}

	public SubstitutionTransition addSubstitutionTransition(Net net, String name)
	{
	    SubstitutionTransition trans = new SubstitutionTransition(net, name);
		net.addTransition(trans);
		return trans;
	}

	public SubstitutionTransition getSubstituionTransitionWithId(Net net, String substId)
	{
		Transition trans = net.findTransitionById(substId);
		if(trans == null)
			return null;

		if(!(trans instanceof SubstitutionTransition))
		{
			Syslog.info("There is no SubstitutionTransition with id '" + substId + "'. " + 
				"However, " + " a Transition of a different type matches the given id."); 
			return null;
		}

		return (SubstitutionTransition) trans;
	}

	public SubstitutionTransition getSubstitutionTransitionWithName(Net net, String name)
	{
		Transition trans = net.findTransitionByName(name);
		if(trans == null)
			return null;

		if(!(trans instanceof SubstitutionTransition))
		{
			Syslog.info("There is no SubstitutionTransition with name '" + name + "'. "
					+ "However, " + " a Transition of a different type matches the given name.");
			return null;
		}

		return (SubstitutionTransition) trans;		
	}
	
	/**
	 * The replication is built from the substitution transition and then added to it, so both
	 * sides refer to each other.
	 */
	public Replication createReplication(SubstitutionTransition substTrans)
	{
		Replication replica = new Replication(substTrans);
		substTrans.addReplication(replica);
		return replica;
	}

	/**
	 * An input arc runs from place to transition. It is therefore an input of the transition and
	 * an output of the place, and all three registrations are needed for the arc to be reachable
	 * from either end and from the net.
	 */
	public InputArc addInputArc(Net net, Place place, Transition trans, String inscription)
	{
		InputArc arc = new InputArc(net, place, trans, inscription);
		trans.addInputArc(arc);
		place.addOutputArc(arc);
		net.addArc(arc);
		return arc;
	}

	/**
	 * This mirrors addInputArc with the direction reversed: the transition records the arc as an
	 * output and the place records it as an input.
	 */
	public OutputArc addOutputArc(Net net, Transition trans, Place place, String inscription)
	{
		OutputArc arc = new OutputArc(net, trans, place, inscription);
		trans.addOutputArc(arc);
		place.addInputArc(arc);
		net.addArc(arc);
		return arc;
	}

	public Definition addDefinition(Net net, String name, String expression)
	{
		Definition def = new Definition(name, expression); 
		net.addDefinition(def);
		return def;
	}
	
	public Definition getDefinitionByName(Net net, String name)
	{
		return net.findDefinitionByName(name);
	}
	
	public Measure addMeasure(Net net, String name, String expression)
	{
		Measure measure = new Measure(name, expression); 
		net.addMeasure(measure);
		return measure;	
	}
	
	public Measure getMeasureByName(Net net, String name)
	{
		return net.findMeasureByName(name);
	}	
	
	public LibImport addLibImport(SCPNet net, String filename)
	{
		LibImport importedLib = new LibImport(filename);
		net.addLibImport(importedLib);
		// The net is prepared again on every library import, so adding several libraries repeats
		// the preparation once for each import.
		net.prepare();
		return importedLib;
	}
	
	public RecordTokentype addRecordTokentype(SCPNet net, String name)
	{
		RecordTokentype recordTokentype = new RecordTokentype(name);
		net.addTokentype(recordTokentype);
		return recordTokentype;
	}

	/**
	 * Builds a standalone attribute whose type is a DummyAttributeType wrapping the type string.
	 * It is only prepared and returned; this method does not add it to recordTT.
	 */
	public Attribute getAttribute(RecordTokentype recordTT, String name, String type) 
	{
		Attribute tempAttrib = new Attribute(recordTT, name, new DummyAttributeType(type));
		tempAttrib.prepare();
		return tempAttrib;
	}
	
	//================================================================
	// basic file operations
	//================================================================
	
	public SCPNet createNet()
	{
		// Creates a net that is not read from disk; dummy.xml under baseDir only gives it a file
		// location.
		return new SCPNet(new File(baseDir, "dummy.xml"), false);
	}
	
	public SCPNet createNet(String filename)
	{
		return createNet(filename, true);
	}

	/**
	 * When loadFromFile is true, the file is located through SessionUtils.getValidFile relative to
	 * baseDir. If that returns null, a warning is logged and an empty net is returned instead of
	 * an error, so a wrong name silently gives an empty model. When loadFromFile is false, the
	 * name only sets where the new net lives.
	 */
	public SCPNet createNet(String filename, boolean loadFromFile)
	{
		if(loadFromFile)
		{
			File netFile = SessionUtils.getValidFile(baseDir, filename);
			if(netFile != null)
				return new SCPNet(netFile, true);
			else
			{
				Syslog.warn("Session.createFile: Could not " + 
				"create SCPNet from file '" + filename + "': " +
				"File not found. Creating empty net!");			 
				return createNet();
			}
		}
		else
			return new SCPNet(new File(baseDir, filename), false);
	}

	
	/**
	 * Returns one string per NetError, in list order; for example, two errors give a two-element
	 * array. An empty array means the check found nothing. Null means check returned null, or
	 * preparing or checking threw, in which case the exception is dumped to the log.
	 */
	public String[] checkNet(Net net)
	{
	    try
	    {
		net.prepare();
		List<NetError> errors = net.check();
		if(errors == null) 
			return null;
		String[] messages = new String[errors.size()];
		for(int idx=0; idx < messages.length; idx++)
		{
			messages[idx] = errors.get(idx).toString();
		}
		return messages;
	    }
	    catch(Exception e)
	    {
		Syslog.dump(e);
		return null;
	    }
	}
	
	/**
	 * Behaves like checkNet but returns the NetError objects themselves, with the same null rules.
	 */
	public NetError[] checkNet2(Net net)
	{
		try
		{
			net.prepare();
			List<NetError> errors = net.check();
			if(errors == null) {
				return null;
			}
			return errors.toArray(new NetError[errors.size()]);
		}
		catch(Exception e) {
			Syslog.dump(e);
			return null;
		}
	}
	
	/**
	 * Returns false for a null filename, an I/O failure or any other exception, and true only
	 * after the document has been written.
	 */
	public boolean exportNet(SCPNet net, String filename)
	{
	    try
	    {
		if(filename == null)
			return false;

		// prepare, inline and layout run in this order on the caller's net object before its XML
		// document is taken.
		net.prepare();
		net.inline();
		net.layout();
		Document doc = net.getXMLDocument();
		try (OutputStream outStream = new FileOutputStream(filename);
		    OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8"))
		{
		    XmlHelper.dumpDocument(doc, out);
		    out.close();
		    outStream.close();
		    return true;
		}
		catch(IOException ex)
		{
		    Syslog.dump(ex);
		    return false;
		}
	    }	
	    catch(Exception e)
	    {	
		Syslog.dump(e);
		return false;
	    }
	}	
	
	//===========================================================================
	// Modulfunktionen
	//===========================================================================
	
	public Module getModuleWithName(Net net, String name)
	{
		return net.findModuleByName(name);
	}

    public ModuleInstance createModuleInstance(Net net, Module baseModule, String instanceName)
    {
        // The instance is created by the module itself and must then be added to the net
        // separately.
        ModuleInstance instance = baseModule.createInstance(instanceName);
        net.addModuleInstance(instance);
        return instance;
    }

    /**
     * A pin is created only when the instance's module has a port with this exact name that is an
     * ExternalInputPort. Otherwise an error is logged and null is returned. On success the pin is
     * added to both the instance and the net.
     */
    public ModulePin addModuleInputPin(Net net, ModuleInstance instance, String inputPinName)
    {
        Module baseModule = instance.getModule();
        ModulePort port = baseModule.getPortByName(inputPinName);
        if(port != null && port instanceof ExternalInputPort)
        {
            ModulePin pin = new ModulePin(inputPinName, instance);
            instance.addInputPin(pin);
            net.addModulePin(pin);
            return pin;
        }
        else
        {
            Syslog.error("Session.addModuleInputPin: No port matching the input pin name was found.");
            return null;
        }        
    }
    
    /**
     * Same rule as addModuleInputPin, but the port must be an ExternalOutputPort.
     */
    public ModulePin addModuleOutputPin(Net net, ModuleInstance instance, String outputPinName)
    {
        Module baseModule = instance.getModule();
        ModulePort port = baseModule.getPortByName(outputPinName);
        if(port != null && port instanceof ExternalOutputPort)
        {
            ModulePin pin = new ModulePin(outputPinName, instance);
            instance.addOutputPin(pin);
            net.addModulePin(pin);
            return pin;
        }
        else
        {
            Syslog.error("Session.addModuleOutputPin: No port matching the output pin name was found.");
            return null;
        }        
    }

    /**
     * Returns the name read back from the instance after setting it, not implName as passed in.
     */
    public String selectModuleImplementation(ModuleInstance instance, String implName)
    {
        ModuleImplementation impl = instance.getModule().getImplementationByName(implName);
        instance.setImplementation(impl);

        return instance.getImplementation().getName();
    }

    public void setModuleParameter(ModuleInstance instance, String paramName, String paramValue)
    {
        instance.setParameter(paramName, paramValue);
    }

    /**
     * The instance is prepared before its value container is read. The result is the raw value
     * text, or null if the module has no parameter with this name or no value is stored for it.
     */
    public String getModuleParameterValue(ModuleInstance instance, String paramName)
    {
        instance.prepare();
        ParameterValueContainer tmpContainer = instance.getValues();
        Parameter param = tmpContainer.getParameter(paramName);
        if( param != null )
        {
            ParameterValue value = tmpContainer.get(param);
            return ( value != null ? value.getRawValue() : null );
        }

        return null;
    }

	/**
	 * The file is searched for only under baseDir/Tables. Note that the file is located and parsed
	 * before the data handler is checked, so with integration skipped a valid file is still parsed
	 * and then rejected.
	 */
	public boolean initializeWarehouse(String filename)
	{
		File searchPath = new File(baseDir.getPath() + File.separator + "Tables");
		File xmlFile = SessionUtils.getValidFile(searchPath, filename);
		if(xmlFile == null) {
			Syslog.error("Session.initializeWarehouse: Cannot find file '" + filename +
				"' or '" + baseDir.getAbsolutePath() + File.separator + filename + "'");
			return false;
		}

		Document doc = null;
		
		try
		{
			doc = XmlHelper.documentBuilder().parse(xmlFile);
		}
		catch(Exception e)
		{
			Syslog.error("Session.initializeWarehouse: " + "Error while parsing xml-file.");
			Syslog.dump(e);
			return false;
		}
		
		if(dataHandler == null)
		{
			Syslog.error("Session.initializeWarehouse: " + "No DataHandler, data integration was skipped.");
			return false;
		}

		// Only a non-null parsed document is handed to the data handler.
		if(doc != null)
		{
			dataHandler.initDocument(doc);
			return true;
		}
		else
		{
			Syslog.error("Session.initializeWarehouse: " + "DataHandler not updated, " +
				"document extracted from file was 'null'.");			
			return false;
		}
	}

	/**
	 * Lets a script abort with a GPSCException. Its message is always prefixed with "JAVASCRIPT
	 * ERROR: ", and this no-argument form uses a fixed default reason.
	 */
	public void throwException() throws GPSCException
	{
		throwException("no reason given.");
	}

	public void throwException(String message) throws GPSCException
	{
		throw new GPSCException("JAVASCRIPT ERROR: " + message);
	}
}
