import com.lanvebex.DictionaryAuthorModel.DAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;

import java.util.Map;

import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.db.JPO;

public class emxDictionaryAuthorUpdateProgram_mxJPO {

  /**
   * Constructor of the update program
   *
   * @param context
   * @param args
   * @throws Exception
   */
  public emxDictionaryAuthorUpdateProgram_mxJPO(Context context, String[] args) throws Exception {
  }

  /**
   * Applies a published package's scripts to the admin: the create script, followed by the
   * deletion of the admin and ontology objects absent from the package, as DAuPackage.publish does.
   *
   * @param context
   * @param args the packed map: mqlCreate, mqlDisable, mqlRemove, mqlDelete, mqlDeleteAbsentAdmin,
   *          mqlDeleteAbsentOnto, name and ODTMode
   * @return "" on success, else the error text
   */
  public String updateAdmin(Context context, String[] args) {
    try {
      Map params = (Map) JPO.unpackArgs(args);
      DAuComparatorResult result = new DAuComparatorResult();
      result.MQLCREATE = (String) params.get("mqlCreate");
      result.MQLDISABLE = (String) params.get("mqlDisable");
      result.MQLREMOVE = (String) params.get("mqlRemove");
      result.MQLDELETE = (String) params.get("mqlDelete");
      result.MQLDELETEABSENTAdmin = (String) params.get("mqlDeleteAbsentAdmin");
      result.MQLDELETEABSENTOnto = (String) params.get("mqlDeleteAbsentOnto");
      String filePath = DAuPackage.writeToFile((String) params.get("name"), result).get(0);
      return MqlUtil.mqlCommand(context, false, "run $1 ;", true, new String[] { filePath });
    } catch (Exception e) {
      return e.toString();
    }
  }
}
