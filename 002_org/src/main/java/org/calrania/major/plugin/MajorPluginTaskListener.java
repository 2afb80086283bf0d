package org.calrania.major.plugin;

import com.sun.source.util.TaskEvent;
import com.sun.source.util.TaskListener;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.comp.AttrContext;
import com.sun.tools.javac.comp.Enter;
import com.sun.tools.javac.comp.Env;
import com.sun.tools.javac.main.JavaCompiler;
import com.sun.tools.javac.processing.JavacProcessingEnvironment;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Log;
import com.sun.tools.javac.util.Options;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.lang.model.element.Name;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mutation.Mutator;
import org.calrania.major.mutation.Refactorer;
import org.calrania.major.mutation.SymtabUtil;
import org.calrania.major.mutation.operator.DefaultMutationProvider;
import org.calrania.major.mutation.operator.MutationProvider;
import org.calrania.major.providers.ReflectionProvider;

/**
 * Perform mutation during the compilation pipeline
 */
public class MajorPluginTaskListener implements TaskListener {

	/* The java compilers environment context */
    private Context context;
	/* Compiler log used to report errors */
	private	Log log;
	/* Java compiler instance */
    private JavaCompiler javac;

	/* Plugin options */
	public final Map<String, String> pluginOptions;


    private MutationProvider provider;

	private final Logger LOGGER;

	public static final String OPT_MML = "mml";

	private long timeElapsed = 0;



	/**
	 * Creates a plugin task listener
	 * @param context			The java compiler plugin context
	 * @param args			The plugin arguments
	 */
    public MajorPluginTaskListener(Context context,
                    String... args) {
        this.context = context;
		pluginOptions = new HashMap<>();
		log = Log.instance(this.context);
		javac = JavaCompiler.instance(this.context);

		// Options must be parsed before initMutator runs, because every Mutator and Refactorer
		// setting below is read from pluginOptions.
		parsePluginOptions(args);

		// Set up LOGGER
		LOGGER = Logger.getLogger(MajorPluginTaskListener.class.getName());
		LogUtil.initLogger(LOGGER, Level.FINEST);

		LOGGER.info("Created MajorPluginTaskListener with options: " + Arrays.toString(args));
		initMutator();
    }

	/**
	 * Parses the plugin options from the arguments passed to the constructor and add them to the
	 * pluginOptions dictionary
	 * @param options The array of options/arguments
	 */
	private void parsePluginOptions(String[] options) {
		for (String opt : options) {
			int idx = opt.indexOf(':');
			if (idx < 0) {
				// A bare option such as "strict.checks" maps to itself, so containsKey works for
				// flags. Only the first colon splits, so "mml:a:b" gives key "mml" and value
				// "a:b".
				pluginOptions.put(opt, opt);
			} else {
				pluginOptions.put(opt.substring(0, idx), opt.substring(idx + 1));
			}
		}
		// Logging options are applied while parsing so they take effect before the listener's own
		// logger is set up.
		if (pluginOptions.containsKey("logging")) {
			String logOptArg = pluginOptions.get("logging");
			// The value is comma separated, e.g. "logging:a,b" passes the array {"a","b"}.
			String[] logOptSplit = logOptArg.split(",");
			try {
				LogUtil.handleOptions(logOptSplit);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("Error parsing logging options");
			}
		}
	}

	/**
	 * Invoked when the Java Compiler starts work on a task.
	 * @param e a task event
	 */
	@Override
    public void started(TaskEvent e) { }

	/**
	 * Invoked when the Java Compiler has finished work on a task.
	 * @param e a task event
	 */
	@Override
    public void finished(TaskEvent e) {
        // Mutation runs once attribution and flow analysis have finished for a type, so the tree
        // is fully typed.
        if (e.getKind() == TaskEvent.Kind.ANALYZE) {
            Env<AttrContext> env = getEnv(e);
            if(env == null){
                return;
            }
			JCTree.JCCompilationUnit toplevel = (JCTree.JCCompilationUnit)e.getCompilationUnit();
			Name name = e.getTypeElement().getSimpleName();
			// ANALYZE fires once per class, but mutate works on the whole env; only a class
			// declared at the top level of the compilation unit triggers it, so nested classes do
			// not mutate twice.
			toplevel.getTypeDecls().stream().filter(t -> ((JCTree.JCClassDecl)t).getSimpleName().equals(name)).
					findAny().ifPresent(t -> mutate(env));
        }
    }

	/**
	 * Get the attribution environment of the type of the current task
	 * @param e a task event
	 * @return the attribution environment for the current task's type, or null
	 */
	@SuppressWarnings("unchecked")
    private Env<AttrContext> getEnv(TaskEvent e) {
        // Get the attribution env
        Enter enter;

        // Obtain the Enter class
        try {
            // Enter.instance can throw here when the listener holds a context that is no longer
            // current; the fallback then takes the context from the processing environment and
            // rebinds javac to it.
            enter = Enter.instance(context);
        } catch(IllegalStateException isa){
			LOGGER.info("Enter.instance(context) causes an IllegalStateException");
            // Try a different approach to getting the context
            JavacProcessingEnvironment procEnv =  (JavacProcessingEnvironment)ReflectionProvider.getField(javac, "procEnvImpl");
            context = procEnv.getContext();
            javac = JavaCompiler.instance(context);
            enter = Enter.instance(context);
        }

        // Get the type environment field from enter
        Object typeEnvs = ReflectionProvider.getField(enter,"typeEnvs");
        // Get the TypeEnvs class
        Class<?> typeEnvsClass = ReflectionProvider.getClass("com.sun.tools.javac.comp", "TypeEnvs");
        // Get the env for the current type
        return (Env<AttrContext>)ReflectionProvider.invoke(typeEnvsClass, "get", new Class[] {Symbol.TypeSymbol.class},
                                                        typeEnvs, new Object[] {e.getTypeElement()});
    }

    /**
	 * Initialise the mutator with custom or default mutation providers
	 */
	private void initMutator() {
		// Set javac generation options
		javac.genEndPos = true;
		// End positions and line debug info are switched on here, before any tree is parsed, so
		// that the mutator has source positions to work with.
		javac.lineDebugInfo = true;

		// Set some mutator defaults
        Mutator.EXPORT_MUTANTS = false;
		Mutator.EXPORT_MUTANTS_DIR = "mutants";
		Mutator.EXPORT_CONTEXT = false;
		Mutator.EXPORT_CONTEXT_FILE = "mutants.context";
		Mutator.MUTANTS_LOG = "mutants.log";

		Mutator.STRICT_FLOW = false;
		Mutator.ENABLE_SUPPRESSION = true;
		Mutator.LOG_COMPATIBLE = false;
		Mutator.ENABLE_DECL_REFACTOR = false;
		Mutator.ENABLE_METHOD_REFACTOR = false;

		// If no mutator specified use default
		if (pluginOptions.get(OPT_MML) == null) {
			LOGGER.info("No mutator provided: using default mutation provider");
			Symtab syms = (Symtab)ReflectionProvider.getField(javac, "syms");
			Options options = (Options)ReflectionProvider.getField(javac, "options");
			// Initialise common symbols
			SymtabUtil.updateSymtabForMutation(context);
			// Create the default mutation provider
			provider = new DefaultMutationProvider(syms, options, pluginOptions);
		}

		// setup the operators according to the plugin options
		for (String opt : pluginOptions.keySet()) {
			switch (opt) {
				case OPT_MML: {
					String mmlFile = pluginOptions.get(OPT_MML);
					LOGGER.fine(String.format("Reading mmlc file \"%s\"", mmlFile));
					// load serialised mutator
					try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(mmlFile))) {
						this.provider = (MutationProvider)ois.readObject();
					} catch (IOException | ClassNotFoundException e) {
						LOGGER.severe("Error reading mml file: " + e.toString());
						LOGGER.severe("MMLC may have been updated: Try recompiling your MML file?");
						log.error("error.reading.file", "mml file <" + mmlFile + ">", e);
					}
				} break;
				case "enable.decl.refactor": {
					Mutator.ENABLE_DECL_REFACTOR = true;
					String declRefactorParams = pluginOptions.get("decl.refactor.params");
					if (declRefactorParams != null) {
						String params[] = declRefactorParams.split(",");
						try {
							// The value needs two comma separated integers, e.g. "1000,50". A
							// missing second value or a non-number ends up as
							// IllegalArgumentException from the catch below.
							int maxTotalElems = Integer.parseInt(params[0]);
							int maxIndividualElems = Integer.parseInt(params[1]);

							// Both limits must be at least 2; the exception thrown here is caught
							// right away and rethrown with the generic message.
							if (maxTotalElems > 1 && maxIndividualElems > 1) {
								Refactorer.MAX_TOTAL_ELEMS = maxTotalElems;
								Refactorer.MAX_INDIVIDUAL_ELEMS = maxIndividualElems;
							} else {
								throw new IllegalArgumentException("refactor params must be greater than 1");
							}
						} catch (Exception e) {
							throw new IllegalArgumentException("invalid argument to decl.refactor.params" );
						}
					} else {
						// These defaults apply only when the option is enabled without params.
						Refactorer.MAX_TOTAL_ELEMS = Refactorer.DEFAULT_MAX_TOTAL_ELEMS;
						Refactorer.MAX_INDIVIDUAL_ELEMS = Refactorer.DEFAULT_MAX_INDIVIDUAL_ELEMS;
					}
				} break;
				case "enable.method.refactor": {
					Mutator.ENABLE_METHOD_REFACTOR = true;
					String methodRefactorParams = pluginOptions.get("method.refactor.params");
					if (methodRefactorParams != null) {
						String params[] = methodRefactorParams.split(",");
						try {
							int mutantThreshold = Integer.parseInt(params[0]);
							int mutantsPerMethod = Integer.parseInt(params[1]);

							// Both values must be at least 1, e.g. "1000,250".
							if (mutantThreshold >= 1 && mutantsPerMethod >= 1) {
								Refactorer.MUTANT_THRESHOLD = mutantThreshold;
								Refactorer.MUTANTS_PER_METHOD = mutantsPerMethod;
							} else {
								throw new IllegalArgumentException("refactor params must be positive" );
							}
						} catch (Exception e) {
							throw new IllegalArgumentException("invalid argument to method.refactor.params" );
						}
					} else {
						Refactorer.MUTANT_THRESHOLD = Refactorer.DEFAULT_MUTANT_THRESHOLD;
						Refactorer.MUTANTS_PER_METHOD = Refactorer.DEFAULT_MUTANTS_PER_METHOD;
					}
				} break;
				// Options that are only read by other code or by another case still need a case,
				// or the default branch rejects them as unknown.
				case "logging": {
					// do nothing
				} break;
				case "strict.checks": {
					Mutator.STRICT_FLOW = true;
				} break;
				case "disable.suppression": {
					Mutator.ENABLE_SUPPRESSION = false;
				} break;
				case "export.mutants": {
					Mutator.EXPORT_MUTANTS = true;
				} break;
				case "mutants.directory": {
					Mutator.EXPORT_MUTANTS_DIR = pluginOptions.get("mutants.directory");
				} break;
                case "export.context": {
                    Mutator.EXPORT_CONTEXT = true;
                } break;
				case "context.file": {
					Mutator.EXPORT_CONTEXT_FILE = pluginOptions.get("context.file");
				} break;
				case "mutants.log": {
					Mutator.MUTANTS_LOG = pluginOptions.get("mutants.log");
				} break;
				case "log.compatible": {
					Mutator.LOG_COMPATIBLE = true;
				} break;
				case "method.refactor.params":{
					//do nothing
				} break;
				case "decl.refactor.params":{
					//do nothing
				} break;
				// Any unrecognised key stops plugin creation, so a new option needs a case here.
				default:
					throw new IllegalArgumentException("Unknown plugin option: " + opt);
			}
		}
	}

	/**
	 * Mutate the top level declaration in the current compiler context
	 *
	 * @param env The current compilers enter context
	 * @return The given environment
	 */
    public Env<AttrContext> mutate(Env<AttrContext> env) {
		LOGGER.finer("Entering TaskEnv.mutate()");
        // With no Mutator for this context, the env is returned unchanged.
        Mutator mutator = Mutator.instance(context, provider);

        // No mutator available for this context
        if (mutator == null) {
            return env;
        }

		long start = System.currentTimeMillis();
        mutator.mutateTree(env);
		long stop = System.currentTimeMillis();
		// The time adds up over every class mutated so far, so the summary reports the total.
		timeElapsed += (stop - start);

        if (javac.todo.isEmpty()) {
			String msg = String.format("Generated %d mutants (%d ms)",  mutator.getMutationCounter(), timeElapsed);
			LOGGER.info(msg);
			System.out.println(msg);

			// Close our handlers since we are done mutating
			for (Handler handler : LOGGER.getHandlers()) { handler.close(); }
        }

        return env;
    }
}
