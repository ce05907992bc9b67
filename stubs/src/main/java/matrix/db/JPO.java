// Stand-in for the platform server's program runner: loads <program>_mxJPO by name from the classpath; no server-side program store, no compilation of programs.
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

public class JPO {

  /** Builds <program>_mxJPO with (Context, String[]) and calls method(Context, String[]). */
  public static <T> T invoke(Context context, String program, String[] initArgs, String method, String[] args,
      Class<T> resultType) throws Exception {
    Class<?> programClass = Class.forName(program + "_mxJPO");
    Object instance = programClass.getConstructor(Context.class, String[].class)
        .newInstance(context, initArgs == null ? new String[0] : initArgs);
    Method m = programClass.getMethod(method, Context.class, String[].class);
    try {
      return resultType.cast(m.invoke(instance, context, args == null ? new String[0] : args));
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Exception)
        throw (Exception) cause;
      throw e;
    }
  }

  /** Carries a serializable map through String[] (one Base64 element); unpackArgs gives it back. */
  @SuppressWarnings("rawtypes")
  public static String[] packArgs(Map args) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(args);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return new String[] {Base64.getEncoder().encodeToString(bytes.toByteArray())};
  }

  public static Object unpackArgs(String[] args) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
      return in.readObject();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Does the platform's part of "execute program P -method M args": a context with an update
   * transaction, the method run, its result printed, what is still open committed.
   */
  public static void main(String[] argv) throws Exception {
    if (argv.length < 2) {
      System.err.println("Usage: JPO program method [args...]");
      System.exit(2);
    }
    Context context = new Context();
    context.start(true);
    Object result = invoke(context, argv[0], null, argv[1], Arrays.copyOfRange(argv, 2, argv.length),
        Object.class);
    System.out.println(result);
    if (context.isTransactionActive())
      context.commit();
    if (result instanceof Integer)
      System.exit((Integer) result);
  }
}
