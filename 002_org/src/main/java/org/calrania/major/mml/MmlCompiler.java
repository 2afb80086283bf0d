package org.calrania.major.mml;

import com.sun.tools.javac.code.Symtab;
import com.sun.tools.javac.file.JavacFileManager;
import com.sun.tools.javac.util.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.calrania.major.logging.LogUtil;
import org.calrania.major.mml.antlr.MmlLexer;
import org.calrania.major.mml.antlr.MmlParser;
import org.calrania.major.mutation.SymtabUtil;
import org.calrania.major.mutation.operator.TreeMutationProvider;
import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

/**
 * Command-line entry point that parses an MML script, attributes it and serializes the resulting
 * tree.
 */
public class MmlCompiler
{
  private static Logger LOGGER;

  private static final String MAJOR_MMLC_DEBUG = "major.mmlc.debug";
  
  public static void main(String[] args)
  {
    // Sets up logging before the logger is fetched and initialized.
    LogUtil.mmlc();
    LOGGER = Logger.getLogger(MmlCompiler.class.getName());
    LogUtil.initLogger(LOGGER);

    // Accepts the script file and an optional output file; any other argument count exits with
    // status 1.
    if (args.length < 1 || args.length > 2) {
      System.err.println("Usage: java " + MmlCompiler.class.getName() + " <script-file> [<out-file>]");
      System.exit(1);
    }
    
    // "-version" is checked after the count, so it is only reached with one or two arguments.
    if (args[0].trim().equalsIgnoreCase("-version")) {
      try {
        Properties props = new Properties();
        InputStream in = MmlCompiler.class.getResourceAsStream(MmlCompiler.class.getSimpleName() + ".properties");
        props.load(in);
        in.close();
        System.out.println("mmlc " + props.getProperty("version"));
      } catch (Exception e) {
        System.err.println("mmlc " + e.getMessage());
      }
      return;
    }
    // Without an explicit output file, the output is written next to the script with a ".bin"
    // suffix.
    final String outFileName = 
        args.length == 1 
        ? args[0] + ".bin"
        : args[1];
    
    LOGGER.info("mml: " + args[0]);
    LOGGER.info("out: " + outFileName);
    
    try {
      ANTLRInputStream in = null;
      try {
        in = new ANTLRInputStream(new FileInputStream(args[0]));
      } catch (Exception e) {
        LOGGER.severe("Cannot open source file: " + args[0]);
        // Exits here, so the lexer is never built over a null stream.
        System.exit(1);
      }
      LOGGER.finer("Creating lexer and parser");
      MmlLexer lexer = new MmlLexer(in);
      CommonTokenStream tokens = new CommonTokenStream(lexer);
      MmlParser parser = new MmlParser(tokens);
      
      LOGGER.info("Parsing mml file");
      parser.script();
      // The symbol table is checked before the parser error flag, so a symbol table failure is the
      // one reported when both fail.
      if(parser.getSymbolTable().failed()) {
        LOGGER.severe("Failed to get symbol table from parsing");
        exitWithErr();
      }
      if (parseFailed(lexer, parser, tokens)) {
        LOGGER.severe("Parsing encountered an error");
        exitWithErr();
      }
      
      // Cheap hack to get a valid Context object to create a Symtab for attribution
      Context dummyCtx = new Context();
      // The file manager is constructed only for its side effect of registering itself in the
      // context, which Symtab.instance needs.
      new JavacFileManager(dummyCtx, true, null);
      Symtab symTab = Symtab.instance(dummyCtx);
      // Adjusts the symbol table in this context before the tree is attributed against it.
      SymtabUtil.updateSymtabForMutation(dummyCtx);
      TreeMutationProvider tree = parser.getTreeMutationProvider();
      
      if ("true".equalsIgnoreCase(System.getProperty(MAJOR_MMLC_DEBUG))) {
        System.out.println("Parse tree:\n" + tree);
      }
      
      // Attribution must succeed before serialization; on failure the process exits with status 1.
      if(! TreeMutationProvider.attributeNode(tree.getRootNode(), symTab)) {
        exitWithErr();
      }
      
      if ("true".equalsIgnoreCase(System.getProperty(MAJOR_MMLC_DEBUG))) {
        System.out.println("Attributed tree:\n" + tree);
      }
      
      try {
        LOGGER.info("Serializing tree");
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(outFileName));
        oos.writeObject(tree);
        oos.flush();
        oos.close();
      } catch (Exception e) {
        LOGGER.severe("Encountered exception " + e.toString() + " during serialization. Compilation terminated.");
        // Rethrown so the outer handler prints the stack trace and exits with an error status.
        throw new RuntimeException("Cannot write mml file!", e);
      }
      
    } catch (Exception e) {
      e.printStackTrace();
      exitWithErr();
    }

    LOGGER.info("MML Compilation completed successfully");
    // Handlers are closed explicitly so buffered output is flushed before the JVM exits.
    for (Handler h : LOGGER.getHandlers()) h.close();
  }


/**
 * Exits the mmlc compiler with an error indication.
 */
private static void exitWithErr() {
  // Always terminates the JVM with status 1; it never returns.
  LOGGER.severe("\nThe compilation process ended with errors!");
  System.exit(1);
}


/**
 * Besides the parser's error flag: a syntax error that the lexer or the parser reported and
 * recovered from, or input left unread (script stops at the first token no statement starts with).
 */
private static boolean parseFailed(MmlLexer lexer, MmlParser parser, CommonTokenStream tokens) {
  return parser.error() || lexer.getNumberOfSyntaxErrors() + parser.getNumberOfSyntaxErrors() > 0
      || tokens.LA(1) != Token.EOF;
}


/**
 * Compiles a script read from the provided input stream. This method is intended to be used by
 * programs, whereas {@link #main(String[])} should be used by humans. It has the following
 * differences:
 * <ul>
 *   <li>Does not log progress messages but throws on errors.
 *   <li>Returns the compiled tree serialized as a bytearray instead of writing it to file.
 * </ul>
 * This method should either return a valid MML script or throw a {@link RuntimeException}.
 * @param in the stream to read the script from
 * @return The serialized tree as a bytearray
 */
public static byte[] compileMML(InputStream in) {

  LogUtil.mmlc();
  
  ANTLRInputStream input = null;
  try {
    // Errors are reported as RuntimeException rather than by exit, so a caller embedding the
    // compiler keeps running.
    input = new ANTLRInputStream(in);
  } catch (Exception e) {
    throw new RuntimeException("Cannot read input stream!", e);
  }
  MmlLexer lexer = new MmlLexer(input);
  CommonTokenStream tokens = new CommonTokenStream(lexer);
  MmlParser parser = new MmlParser(tokens);
  
  try {
    parser.script();
  } catch (RecognitionException e) {
    throw new RuntimeException("Failed to parse mml script!", e);
  }
  if(parser.getSymbolTable().failed()) {
    throw new RuntimeException("Failed to get symbol table from parsing");
  }
  if (parseFailed(lexer, parser, tokens)) {
    throw new RuntimeException("Parsing encountered an error");
  }
  
  // Cheap hack to get a valid Context object to create a Symtab for attribution
  Context dummy = new Context();
  new JavacFileManager(dummy, true, null);
  Symtab symTab = Symtab.instance(dummy);
  // Uses the same context setup as main, so the attributed tree is the same for either entry
  // point.
  SymtabUtil.updateSymtabForMutation(dummy);
  TreeMutationProvider tree = parser.getTreeMutationProvider();
  
  if ("true".equalsIgnoreCase(System.getProperty(MAJOR_MMLC_DEBUG))) {
    System.out.println("Parse tree:\n" + tree);
  }
  
  if(! TreeMutationProvider.attributeNode(tree.getRootNode(), symTab)) {
    throw new RuntimeException("Failed to attribute tree!");
  }
  
  if ("true".equalsIgnoreCase(System.getProperty(MAJOR_MMLC_DEBUG))) {
    System.out.println("Attributed tree:\n" + tree);
  }
  
  
  ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
  
  try {
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    oos.writeObject(tree);
    oos.flush();
    oos.close();
  } catch (Exception e) {
    throw new RuntimeException("Failed to serialize mutation operator tree!", e);
  }
  
  // Holds the serialized tree only after the stream has been flushed and closed.
  return bos.toByteArray();
}

}
