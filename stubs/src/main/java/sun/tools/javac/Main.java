/*
 * Stand-in for sun.tools.javac.Main, the old JDK compiler entry point that JDK 17 no longer has.
 * It hands the same command-line arguments on to the JDK's compiler through javax.tools.
 */
package sun.tools.javac;

import java.io.OutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main
{
    private final OutputStream out;
    private final String program;

    /** Messages go to out; program names the tool in them. */
    public Main(OutputStream out, String program)
    {
        this.out = out;
        this.program = program;
    }

    /** Compiles as javac would with these arguments; true when it succeeded. */
    public synchronized boolean compile(String[] args)
    {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null)
        {
            new java.io.PrintStream(out, true).println(program + ": no Java compiler in this runtime");
            return false;
        }
        return compiler.run(null, out, out, args) == 0;
    }
}
