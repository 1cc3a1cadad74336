package gpsc.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Procedural class that provides means of text output (error messages, alive 
 * flags, etc.).<br>
 * The various versions of println() log the value / string handed on at the
 * given or default level. Syslog is realized using the Apache library Log4j.
 */
public class Syslog {

    /** The persistent logger, this is where all the magic happens. */
    private static final Logger logger;

    /** Default name used by the logger. */
    private static final String LOG_NAME = "GPSCLog";

    /** Default log level used during program execution. */
    public static final Level DEFAULT = Level.DEBUG;

    /**
     * Constructs the logger, sets some defaults and reconfigures the logging bits
     * and pieces for Syslog.
     */
    static {
        // The static block runs once, on the first use of Syslog, and configures Log4j for the
        // whole program.
        logger = Logger.getLogger(LOG_NAME);
        // This sets the level of this logger only; the root logger's level is left alone.
        logger.setLevel(Level.DEBUG);

        // Replace any existing configuration by the basic console configuration.
        BasicConfigurator.resetConfiguration();
        BasicConfigurator.configure();
    }


    /**
     * Logs a message at the given level.
     *
     * @param level The Log4j-like log level.
     * @param o The message to log
     */
    public static synchronized void println(Level level, String o) {
        // All logging methods synchronize on the Syslog class, so calls from different threads are
        // serialized.
        logger.log(level, o);
    }
    /**
     * Logs a message. Uses log level DEFAULT.
     * 
     * @param o The message to log
     */         
    public static synchronized void println (String o) {
        // DEFAULT is DEBUG, so these messages disappear once the level is raised above DEBUG.
        println(DEFAULT, o);
    }

    /**
     * Logs a simple int variable. Uses log level DEFAULT.
     * 
     * @param i the int value to print
     * @see #println(String)
     */ 
    public static synchronized void println (int i) {
        println(DEFAULT, String.valueOf(i));
    }

    /**
     * Prints a given string using DEBUG priority level
     * @param message The Debug string to print
     */
    public static synchronized void debug(String message){
        println(Level.DEBUG,message);
    }

    /**
     * Prints a given string using INFO priority level
     * @param message The Info string to print
     */
    public static synchronized void info(String message){
        println(Level.INFO,message);
    }

    /**
     * Prints a given string using WARNING priority level
     * @param message The Warning string to print
     */
    public static synchronized void warn(String message){
        println(Level.WARN,message);
    }

    /**
     * Prints a given string using ERROR priority level
     * @param message The Error string to print
     */
    public static synchronized void error(String message){
        println(Level.ERROR,message);
    }

    /**
     * Prints a given string using FATAL ERROR priority level
     * @param message The Fatal-Error string to print
     */
    public static synchronized void fatal(String message){
        println(Level.FATAL,message);
    }

    /**
     * Sets the log level. Becomes effective immediately.
     * @param newLevel Takes a properly built Log4j-compatible level construct.
     */
    public static void setLogLevel(Level newLevel) {
        // The notice is logged at INFO under the old level, before the change. A null newLevel
        // throws here and leaves the level unchanged.
        info("Logger set to Level: '" + newLevel.toString() + "'");
        logger.setLevel(newLevel);
    }

    /** Logs the stack trace of the passed exception at ERROR level */
    public static synchronized void dump (Throwable t)
    {
        // A throwable without a message is logged with a null message. A null throwable throws a
        // NullPointerException here.
        dump(t.getMessage(), t);
    }

    /** 
     * Logs the stack trace of the passed exception at ERROR level together
     * with the additional information transferred in the string.
     */
    public static synchronized void dump(String message, Throwable t) {
        logger.error(message,t);
    }


}
