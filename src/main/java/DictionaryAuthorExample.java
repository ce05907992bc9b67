/*
 * Builds a package through the manager inside one update transaction. It prints the platform
 * package names from two getDSPublicPackages calls, then prints each attribute of each of the
 * package's types with its type, unit text and default, and commits last.
 */
import java.util.ArrayList;
import java.util.List;

import com.lanvebex.DictionaryAuthorModel.DAuAttrInfos;
import com.lanvebex.DictionaryAuthorModel.DAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;

import matrix.db.Context;

/**
 * Drives the library as the authoring UI does: builds a platform package of the dictionary in the
 * model, lists the platform packages, and shows the attributes of the package's types with their
 * units. Arguments: the package name (PRDProductModeler by default).
 */
public class DictionaryAuthorExample
{
    public static void main(String[] args) throws Exception
    {
        String packageName = args.length > 0 ? args[0] : "PRDProductModeler";
        Context context = new Context();
        context.start(true);
        DAuManager manager = (DAuManager) DAuManager.getDAuManager();

        IDAuPackage pkg = manager.createDSPackage(context, packageName, true);
        System.out.println("Built package " + pkg.getName(context) + " (prefix " + pkg.getPrefix(context) + ")");

        // Copying the first result into a new list keeps addAll from changing the list the manager
        // returned; the packages from the true call print first.
        List<Object> packages = new ArrayList<Object>(manager.getDSPublicPackages(context, true));
        packages.addAll(manager.getDSPublicPackages(context, false));
        System.out.println("Platform packages:");
        for (Object p : packages)
            System.out.println("  " + ((IDAuPackage) p).getName(context));

        for (Object t : pkg.getTypes(context))
        {
            IDAuType type = (IDAuType) t;
            System.out.println("Attributes of " + type.getName(context) + ":");
            for (Object a : type.getAttributes(context))
            {
                IDAuAttribute attribute = (IDAuAttribute) a;
                // The cast to the model class is needed for getVisualDefaultValue, which
                // IDAuAttrInfos does not declare.
                DAuAttrInfos infos = (DAuAttrInfos) attribute.getAttrInfos(context);
                String magnitude = infos.getMagnitude(context);
                // A null magnitude prints "no unit". A magnitude such as LENGTH with preferred
                // unit mm prints "LENGTH in mm of " followed by the manager's units for LENGTH.
                String units = magnitude == null ? "no unit"
                        : magnitude + " in " + infos.getPreferredUnit(context) + " of " + manager.getMagnitudeUnits(context, magnitude);
                System.out.println("  " + attribute.getName(context) + ": " + infos.getType(context) + ", " + units
                        + ", default '" + infos.getVisualDefaultValue(context) + "'");
            }
        }
        // An exception thrown above leaves main before this line, so nothing is committed.
        context.commit();
    }
}
