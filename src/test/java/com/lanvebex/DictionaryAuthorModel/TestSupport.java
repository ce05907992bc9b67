package com.lanvebex.DictionaryAuthorModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * What the tests share: a context with an update transaction, the MQL journal and the admin's
 * answers of the host stand-in, and calls of the steps that run behind a licence check.
 */
public class TestSupport
{
    /** A context with an update transaction, as the platform hands it to a program. */
    public static Context context() throws Exception
    {
        Context context = new Context();
        context.start(true);
        return context;
    }

    /** A context that records how its transactions end. */
    public static Context recording(List<String> ends)
    {
        return new Context()
        {
            @Override
            public void commit() throws MatrixException
            {
                ends.add("commit");
                super.commit();
            }

            @Override
            public void abort() throws MatrixException
            {
                ends.add("abort");
                super.abort();
            }
        };
    }

    /** Sends the MQL journal to a new file in dir. */
    public static Path journalTo(Path dir) throws Exception
    {
        Path journal = Files.createTempFile(dir, "mql", ".log");
        System.setProperty("mql.journal", journal.toString());
        return journal;
    }

    /** The admin answers each regex with its output (lines "regex\toutput"). */
    public static void answers(Path dir, String... lines) throws Exception
    {
        Path answers = Files.createTempFile(dir, "answers", ".txt");
        Files.write(answers, Arrays.asList(lines));
        System.setProperty("mql.answers", answers.toString());
    }

    /** Calls a method by name and argument count, private ones too, and throws what it throws. */
    public static Object call(Object target, String name, Object... args) throws Exception
    {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                if (m.getName().equals(name) && m.getParameterCount() == args.length)
                {
                    m.setAccessible(true);
                    try
                    {
                        return m.invoke(target instanceof Class ? null : target, args);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
